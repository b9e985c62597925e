/*
 * Shows a store page in a WebView and lets the page's JavaScript open native screens. initData
 * picks the address. A URL passed in the intent is loaded with the current userId appended.
 * Otherwise a background Server task fetches the store URL, either by storeId or by the current
 * user's id, appends devType=2 and loads it. One WebAppInterface object is exposed to page script
 * under three names, goods, store and user, so any of its methods can be called through any of
 * them. A login opened from the page uses request code 10086, and its return runs initData again
 * to reload the page.
 */
package com.nordetro.client.activity.wholesale;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nordetro.client.R;
import com.nordetro.client.activity.BaseActivity;
import com.nordetro.client.activity.ChatActivity;
import com.nordetro.client.activity.GoodsDetailActivity;
import com.nordetro.client.activity.LoginActivity;
import com.nordetro.client.activity.StoreCategoryActivity;
import com.nordetro.client.app.NordeTroApplication;
import com.nordetro.client.netWork.CuncResponse;
import com.nordetro.client.netWork.GetStoreUrl;
import com.nordetro.client.netWork.Server;

//这是商铺的webview的实现类！！
public class PartnerShop extends BaseActivity{

    private WebView partnershop_wv;
    private ImageView partnershop_back;
    private TextView mTitle;
    private WebAppInterface webAppInterface;

    /**
     * Holds the error message from the last store-URL request. It is written in the background and
     * shown in a toast when the result code is not 0.
     */
    String msg ="";
    /**
     * Filled by doInBackground and read in onPostExecute, where the devType parameter is added
     * before loading.
     */
    private String storeUrl="";
    private boolean isWholesale=true;
    /**
     * Stays -1 when the intent has no "type" extra. It is forwarded unchanged to the wholesale
     * detail screen and the goods list screen.
     */
    private int  type;

    @Override
    protected void initView() {
        setContentView(R.layout.partner_shop);
        partnershop_back = (ImageView)findViewById(R.id.partnershop_back);
        partnershop_wv = (WebView)findViewById(R.id.partnershop_wv);
        mTitle = (TextView)findViewById(R.id.title);

        webAppInterface = new WebAppInterface(this);
        WebSettings webSettings = partnershop_wv.getSettings();
//        设置默认字符集
        webSettings.setDefaultTextEncodingName("UTF-8");
//        设置JavaScript可用
        webSettings.setJavaScriptEnabled(true);

        // The same instance is registered three times, so its methods are reachable from script
        // through the goods, store and user objects alike.
        partnershop_wv.addJavascriptInterface(webAppInterface, "goods");
        partnershop_wv.addJavascriptInterface(webAppInterface, "store");
        partnershop_wv.addJavascriptInterface(webAppInterface, "user");
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        String title = intent.getStringExtra("title");
        isWholesale = intent.getBooleanExtra("isWholesale", true);//点击商品跳转到不同详情页面的标识
        type = intent.getIntExtra("type", -1);
        String storeId = intent.getStringExtra("storeId");
        String url = intent.getStringExtra("url");
        if(!TextUtils.isEmpty(title))
            mTitle.setText(title);
        // A non-empty url extra takes precedence, and storeId is then ignored.
        if (TextUtils.isEmpty(url)) {

            if (!TextUtils.isEmpty(storeId)) {
                getStoreUrl(storeId, true);
            } else {
                // With no storeId, the current user's id is turned into a string by concatenation
                // and sent with isProvider false.
                getStoreUrl(NordeTroApplication.getInstance().getUserId() + "", false);
            }
        } else {
            int userid = NordeTroApplication.getInstance().getUserId();
            // Chooses the separator from any existing query. For example, shop/page with user 5
            // becomes shop/page?userId=5, while shop/page?a=1 becomes shop/page?a=1&userId=5.
            url = url.contains("?") ? (url + "&userId=" + userid) : (url + "?userId=" + userid);//判读Url中是否带有参数？
            partnershop_wv.loadUrl(url);
        }
    }

    /**
     * Runs GetStoreUrl through a Server task. The task's String parameters are ignored; the id and
     * flag reach doInBackground through the captured final arguments.
     */
    private void getStoreUrl(final String id,final boolean isProvider) {
        Server server = new Server(PartnerShop.this,getString(R.string.refreshing)){


            @Override
            protected Integer doInBackground(String... params) {
                GetStoreUrl getStoreUrl = new GetStoreUrl();
                Integer integer;
                try {
                    CuncResponse resp = getStoreUrl.request(id, isProvider);
                    storeUrl = getStoreUrl.getUrl(resp.RespBody);
                    msg = resp.errorMsg;
                    integer = resp.RespCode;
                } catch (Exception e) {
                    // If the request or URL parsing throws, the result is -1 and msg keeps its
                    // earlier value, which may still be the empty string.
                    integer = -1;
                }
                return integer;
            }

            @Override
            protected void onPostExecute(Integer result) {
                super.onPostExecute(result);
                // Only response code 0 loads the page. Every other code, including the -1 from an
                // exception, shows the toast instead.
                if(result==0) {
                    storeUrl = storeUrl.contains("?") ? (storeUrl + "&devType=2") : (storeUrl + "?devType=2");//判读Url中是否带有参数？
                    partnershop_wv.loadUrl(storeUrl);
                } else {
                    Toast.makeText(PartnerShop.this, msg, Toast.LENGTH_LONG).show();
                }
            }
        };
        server.execute("");
    }

    @Override
    protected void setListenr() {
        partnershop_back.setOnClickListener(this);
    }

    @Override
    protected void processClick(View view) {
       switch(view.getId()){
           case R.id.partnershop_back:
               finish();
               break;
       }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 10086 is the code used by login(), so the page is rebuilt and reloaded whatever
        // resultCode the login screen returns.
        if(requestCode == 10086) {
            initData();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
    public class WebAppInterface {
        Context mContext;
        /** Instantiate the interface and set the context */
        WebAppInterface(Context c) {
            mContext = c;
        }

        @JavascriptInterface
        public void openGoodsInfo(int goodsId){ //商品详情
           // The wholesale screen receives goodsId as an Integer plus the goodsType from type. The
           // other detail screen receives goodsId as a String.
           if(isWholesale){
               Intent intent = new Intent(mContext,WholesaleGoodsDetailActivity.class);
               intent.putExtra("goodsId",Integer.valueOf(goodsId));
               intent.putExtra("goodsType",type);
               startActivity(intent);
           }else{
               Intent intent = new Intent(mContext,GoodsDetailActivity.class);
               intent.putExtra("goodsId",goodsId+"");
               startActivity(intent);
           }
        }
        @JavascriptInterface
        public void clickMore(String storeId,int goodsType ){
            Intent intent = new Intent(mContext, PublicGoodsListActivity.class);
            intent.putExtra("type_product",goodsType);
            intent.putExtra("store_id",storeId);
            intent.putExtra("type_who",type);
            startActivity(intent);
        }
        @JavascriptInterface
        public void returnIndex(){ //返回首页
            Intent home = new Intent(mContext, WholeSaleMainActivity.class);
            startActivity(home);
            // Closes this store page so that back navigation from the home screen does not return
            // to it.
            finish();
        }
        @JavascriptInterface
        public void openStoreClass(String storeId){
            Intent intent = new Intent(PartnerShop.this, StoreCategoryActivity.class);
            intent.putExtra("storeId",storeId);
            startActivity(intent);
        }
         @JavascriptInterface
        public void callMan(String friendId){//与商家联系
             // A user id above 0 is treated as logged in. Otherwise login opens without a request
             // code, so returning from it does not reload the page.
             if (NordeTroApplication.getInstance().getUserId() > 0) {
                 Intent intent = new Intent(PartnerShop.this, ChatActivity.class);
                 intent.putExtra("friendId", friendId);
                 startActivity(intent);
             } else {
                 Intent intent = new Intent(PartnerShop.this, LoginActivity.class);
                 startActivity(intent);
             }
        }
        @JavascriptInterface
        public void login(){
            Intent intent = new Intent(PartnerShop.this, LoginActivity.class);
            startActivityForResult(intent,10086);
        }
    }


}
