/*
 * Shows a web page in a JavaScript-enabled WebView, taking its address from the "url" launch
 * extra, and lets that page open native screens through a bridge object named "goods". A load
 * error hides the WebView, sets isSelectionError and shows an error image; tapping the image
 * clears the flag and reloads. Once loading reaches 100, the progress callback reads the same flag
 * and picks which of the two views is visible. The error and progress callbacks cooperate only
 * through that shared field.
 */
package com.nordetro.client.activity.wholesale;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.nordetro.client.R;
import com.nordetro.client.activity.BaseActivity;

public class WholesaleStreetActivity extends BaseActivity{
    private ImageView ivBack;
    private WebView wbStreet;
    private String url;
    private ImageView webview_selections_error;
    /**
     * True from a load error until the error image is tapped, and read only when progress reaches
     * 100.
     */
    boolean isSelectionError = false;

    @Override
    protected void initView() {
        setContentView(R.layout.wholesale_activity_street);
        url = getIntent().getStringExtra("url");
        ivBack = (ImageView)findViewById(R.id.iv_back);
        wbStreet = (WebView) findViewById(R.id.wb_street);
        webview_selections_error = (ImageView) findViewById(R.id.webview_selections_error);
        webview_selections_error.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is cleared before reloading so that a clean reload ends with the page
                // shown; the WebView itself stays hidden until progress reaches 100.
                webview_selections_error.setVisibility(View.GONE);
                isSelectionError = false;
                wbStreet.reload();
            }
        });

        WebSettings webSettings = wbStreet.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // 设置编码
        webSettings.setDefaultTextEncodingName("UTF-8");
        // Registered before loadUrl, so scripts on the first page can already call
        // goods.openGoodsInfo and goods.openIndustry.
        wbStreet.addJavascriptInterface(new WebAppInterface(this), "goods");
        wbStreet.loadUrl(url);
        wbStreet.setWebViewClient(new WebViewClient(){
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                wbStreet.setVisibility(View.GONE);
                isSelectionError = true;
                webview_selections_error.setVisibility(View.VISIBLE);
                super.onReceivedError(view, errorCode, description, failingUrl);
            }
        });
        wbStreet.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Intermediate progress changes nothing. For example, an error at 40 percent sets
                // the flag, and at 100 the error image stays up instead of the page.
                if(newProgress==100){
                    if(isSelectionError){
                        wbStreet.setVisibility(View.GONE);
                        webview_selections_error.setVisibility(View.VISIBLE);
                    }else {
                        wbStreet.setVisibility(View.VISIBLE);
                        webview_selections_error.setVisibility(View.GONE);
                    }
                }
                super.onProgressChanged(view, newProgress);
            }
        });
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void setListenr() {
        ivBack.setOnClickListener(this);
    }

    @Override
    protected void processClick(View v) {
        switch (v.getId()){
            case R.id.iv_back:
                finish();
                break;
        }
    }


    public class WebAppInterface {
        Context mContext;

        /** Instantiate the interface and set the context  */
        WebAppInterface(Context c) {
            mContext = c;
        }

        /** Open the goods detail page from the web page  */
        @JavascriptInterface
        public void openGoodsInfo(int goodsId) {
            Intent intent = new Intent(WholesaleStreetActivity.this,WholesaleGoodsDetailActivity.class);
            intent.putExtra("goodsId",goodsId);
            // The goods id travels as an int extra, with goodsType fixed at 1.
            intent.putExtra("goodsType",1);
            startActivity(intent);
        }

        /** Open the goods list of a category from the web page  */
        @JavascriptInterface
        public void openIndustry(String  classId) {
            Intent intent = new Intent(WholesaleStreetActivity.this,WholesaleGoodsSearchListActivity.class);
            intent.putExtra("classId",classId);
            intent.putExtra("from","category");
            startActivity(intent);
        }

    }
}
