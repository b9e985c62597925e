/*
 * Opens the payment page given in the "jumpUrl" extra in a WebView with JavaScript and DOM storage
 * enabled. WebAppInterface is exposed to the page as "pay", and the page reports the outcome
 * through payCallResult. Either outcome shows a toast, calls BaseActivity.keeptopActivity and
 * starts MainActivity.
 */
package com.nordetro.client.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Toast;

import com.nordetro.client.MainActivity;
import com.nordetro.client.R;

public class BankListActivity extends BaseActivity {

    private WebView web;
    /**
     * Starts empty and is replaced by the extra whenever the activity has an intent.
     */
    private String jumpUrl = "";

    @Override
    protected void initView() {
        setContentView(R.layout.activity_banklist);
        web = (WebView) findViewById(R.id.wb_banklist);
        // Registered before loadUrl so the page's scripts can call the object under the name
        // "pay".
        web.addJavascriptInterface(new WebAppInterface(this), "pay");
        Intent intent = getIntent();
        if (intent != null) {
            jumpUrl = intent.getStringExtra("jumpUrl");
        }
        web.getSettings().setSupportZoom(true);
        web.getSettings().setSaveFormData(false);
        web.getSettings().setSavePassword(false);
        web.getSettings().setPluginState(WebSettings.PluginState.ON);
        web.getSettings().setUseWideViewPort(true);
        web.getSettings().setJavaScriptEnabled(true);
        web.getSettings().setBlockNetworkLoads(false);
        web.getSettings().setLoadWithOverviewMode(true);
        web.getSettings().setDatabaseEnabled(true);
        web.getSettings().setDomStorageEnabled(true);
        // LOAD_NO_CACHE fetches the page from the network on each load instead of reusing cached
        // copies.
        web.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        // 加载需要显示的网页
        web.loadUrl(jumpUrl);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void setListenr() {
        findViewById(R.id.bank_back).setOnClickListener(this);
    }

    @Override
    protected void processClick(View v) {
        switch (v.getId()) {
            case R.id.bank_back:
                finish();
                break;
            default:
                break;
        }
    }

    class WebAppInterface {
        Context mContext;

        /**
         * Instantiate the interface and set the context
         */
        WebAppInterface(Context c) {
            mContext = c;
        }

        @JavascriptInterface
        public void payCallResult(String msg) {
            if (!TextUtils.isEmpty(msg) && msg.equals("1")) {
                Toast.makeText(mContext, "支付成功", Toast.LENGTH_SHORT).show();
                BaseActivity.keeptopActivity();
                BankListActivity.this.startActivity(new Intent(mContext, MainActivity.class));
            } else {
                Toast.makeText(mContext, "支付失败", Toast.LENGTH_SHORT).show();
                BaseActivity.keeptopActivity();
                BankListActivity.this.startActivity(new Intent(mContext, MainActivity.class));
            }
        }
    }

}
