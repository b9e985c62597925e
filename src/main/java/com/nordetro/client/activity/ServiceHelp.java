/*
 * Shows a help page in a WebView whose address comes from the server. initData runs GetHelp on a
 * Server task and maps the outcome to a code: 1 for a non-empty body, 2 for an empty body, 3 for
 * an IOException. onPostExecute then either loads the body as a URL or toasts a matching message.
 * The response field carries the fetched body from the background step to onPostExecute. Both the
 * back arrow and the hardware back key step back through the WebView's history first, and close
 * the activity only when no earlier page remains.
 */
package com.nordetro.client.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.Toast;

import com.nordetro.client.R;
import com.nordetro.client.netWork.CuncResponse;
import com.nordetro.client.netWork.GetHelp;
import com.nordetro.client.netWork.Server;

import java.io.IOException;

/**
 * 帮助
 */
public class ServiceHelp extends BaseActivity {
    private WebView wv_help;
    private ImageView goback;
    /**
     * Set in doInBackground and read in onPostExecute case 1, which runs only after its body has
     * been found non-empty.
     */
    private CuncResponse response;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_service_help);
        wv_help = (WebView) findViewById(R.id.wv_help);
        goback = (ImageView) findViewById(R.id.iv_back);
    }

    @Override
    protected void initData() {
        Server server = new Server(ServiceHelp.this, getString(R.string.get_url)) {
            @Override
            protected Integer doInBackground(String... strings) {
                Integer result;
                try {
                    response = new GetHelp().request();
                    // TextUtils.isEmpty treats both null and "" as empty, so a null body also
                    // yields code 2.
                    if (!TextUtils.isEmpty(response.RespBody)) {
                        result = 1;
                    } else {
                        result = 2;
                    }
                } catch (IOException e) {
                    result = 3;
                    e.printStackTrace();
                }
                return result;
            }

            @Override
            protected void onPostExecute(Integer result) {
                super.onPostExecute(result);
                switch (result) {
                    case 1:
                        wv_help.loadUrl(response.RespBody);
                        // Returning false from shouldOverrideUrlLoading lets links load inside
                        // this WebView instead of going to another app, so they land in the
                        // history that the back handling walks.
                        wv_help.setWebViewClient(new WebViewClient() {
                            @Override
                            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                                return false;
                            }
                        });
                        break;
                    case 2:
                        Toast.makeText(ServiceHelp.this, "获取地址失败", Toast.LENGTH_SHORT).show();
                        break;
                    case 3:
                        Toast.makeText(ServiceHelp.this, "网络连接异常", Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        };
        server.execute("");
    }

    @Override
    protected void setListenr() {
        goback.setOnClickListener(this);
    }

    @Override
    protected void processClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                goback();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (wv_help.canGoBack()) {
                wv_help.goBack(); //goBack()表示返回WebView的上一页面  
            } else {
                finish();
            }
        }
        return false;
    }

    /**
     * Applies the same history-first rule as the back key, for the on-screen arrow.
     */
    private void goback() {
        if (wv_help.canGoBack()) {
            wv_help.goBack(); //goBack()表示返回WebView的上一页面  
        } else {
            finish();
        }
    }
}
