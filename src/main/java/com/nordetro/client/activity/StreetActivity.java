/*
 * Shows a web page whose address arrives in the "url" intent extra, with JavaScript enabled and a
 * bridge named "goods" through which the page can open a product detail screen. A load failure
 * swaps the WebView for a tappable error image. The isSelectionError flag is shared by the error
 * callback, the progress callback and the image's click handler. When loading reaches 100 percent,
 * the shown view therefore reflects whether an error occurred, and tapping the image clears the
 * flag and reloads.
 */
package com.nordetro.client.activity;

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

/**
 * 周边街道
 *
 */
public class StreetActivity extends BaseActivity {
    private String url;
    private WebView wbStreet;
    private ImageView ivBack;
    private ImageView webview_selections_error;

    /**
     * Set by onReceivedError and cleared only by tapping the error image, so it stays true across
     * progress updates until the user retries.
     */
    boolean isSelectionError = false;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_street);

        url = getIntent().getStringExtra("url");

        ivBack = (ImageView) findViewById(R.id.iv_back);
        wbStreet= (WebView) findViewById(R.id.wb_street);

        webview_selections_error = (ImageView) findViewById(R.id.webview_selections_error);
        webview_selections_error.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag must be cleared before reloading, otherwise the progress callback at
                // 100 would hide the page again even after a successful retry.
                webview_selections_error.setVisibility(View.GONE);
                isSelectionError = false;
                wbStreet.reload();
            }
        });

        WebSettings settings = wbStreet.getSettings();
        // 启用javascript
        settings.setJavaScriptEnabled(true);
        // 设置默认的文字编码格式
        settings.setDefaultTextEncodingName("UTF-8");

        // Page scripts call goods.openGoodsInfo(id); only methods annotated with
        // JavascriptInterface are reachable from JavaScript.
        wbStreet.addJavascriptInterface(new WebAppInterface(this), "goods");
        wbStreet.loadUrl(url);
        wbStreet.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // The WebView is hidden here, and the progress callback repeats the same choice at
                // 100, so the page stays hidden after an error even when loading completes.
                wbStreet.setVisibility(View.GONE);
                isSelectionError = true;
                webview_selections_error.setVisibility(View.VISIBLE);
                super.onReceivedError(view, errorCode, description, failingUrl);
            }
        });
        wbStreet.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Visibility is decided only once progress reaches 100; intermediate values leave
                // both views as they are.
                if (newProgress == 100) {
                    if (isSelectionError) {
                        wbStreet.setVisibility(View.GONE);
                        webview_selections_error.setVisibility(View.VISIBLE);
                    } else {
                        wbStreet.setVisibility(View.VISIBLE);
                        webview_selections_error.setVisibility(View.GONE);
                    }
                }
                super.onProgressChanged(view, newProgress);
            }
        });

    }

    public class WebAppInterface {
        Context mContext;

        WebAppInterface(Context c) {
            mContext = c;
        }

        @JavascriptInterface
        public void openGoodsInfo(String goodsId) {
            // The goods id string from the page is passed through unchanged as the "goodsId"
            // extra.
            Intent intent = new Intent(StreetActivity.this, GoodsDetailActivity.class);
            intent.putExtra("goodsId", goodsId);
            startActivity(intent);
        }
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void setListenr() {
        // Relies on initView having already found ivBack.
        ivBack.setOnClickListener(this);
    }

    @Override
    protected void processClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            default:
                break;
        }
    }

}
