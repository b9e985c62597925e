/*
 * Routes an incoming link to the matching screen. The URL comes from the intent data or, failing
 * that, the "result" extra. With neither, the "goodsId" extra opens GoodsDetailActivity directly.
 * Otherwise the URL is matched by substring against a fixed sequence of prefixes: shop and
 * wholesale item pages, two register pages, the bare hosts, static shop pages with a goodsId
 * query, and a custom scheme. A match that yields a target starts it and finishes this activity;
 * otherwise the TextView shows a message and the screen stays open until back is tapped.
 */
package com.nordetro.client.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nordetro.client.R;
import com.nordetro.client.activity.wholesale.WholesaleGoodsDetailActivity;
import com.nordetro.client.activity.wholesale.WholsaleRegisterActivity;

public class IntentActivity extends Activity implements View.OnClickListener{
    private ImageView ivBack;
    private TextView tv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intent);
        ivBack = ((ImageView) findViewById(R.id.iv_back));
        tv = ((TextView) findViewById(R.id.tv));
        ivBack.setOnClickListener(this);
        initData();
    }

    protected void initData() {
        String url ="";
        Uri uri = getIntent().getData();
        if (uri!=null) {
           url = uri.toString();
        }

        if (TextUtils.isEmpty(url)) {
            url = getIntent().getStringExtra("result");
        }

        Log.e("IntentActivity","url----mm"+url);

        // With no URL at all, the goodsId extra is forwarded even if it is absent.
        if (TextUtils.isEmpty(url)) {
            String goodsId = getIntent().getStringExtra("goodsId");
            Intent intent = new Intent(this,GoodsDetailActivity.class);
            intent.putExtra("goodsId", goodsId);
            startActivity(intent);
            finish();
            return;
        }

        if (url.contains("http://www.shop.example/mb_app.html")) {
            tv.setText("app已经下载");
        } else if(url.contains("http://www.shop.example/item")) {
            if (url.contains("-") && url.contains(".") && !url.contains("@") && url.lastIndexOf('-') < url.lastIndexOf('.')) {
                // the goods id sits between the last '-' and the last '.'
                String goodsId = url.substring(url.lastIndexOf('-')+1, url.lastIndexOf('.'));
                if (!TextUtils.isEmpty(goodsId)) {
                    Intent intent = new Intent(this,GoodsDetailActivity.class);
                    intent.putExtra("goodsId", goodsId);
                    startActivity(intent);
                    finish();
                }else {
                    tv.setText("没有找到该商品，请搜索");
                }

            }
        } else if(url.contains("http://pifa.shop.example/item")) {
            if (url.contains("-") && url.contains(".") && !url.contains("@") && url.lastIndexOf('-') < url.lastIndexOf('.')) {
                String goodsId = url.substring(url.lastIndexOf('-')+1, url.lastIndexOf('.'));
                if (!TextUtils.isEmpty(goodsId)) {
                    Intent intent = new Intent(this,WholesaleGoodsDetailActivity.class);
                    try {
                        // Wholesale details take an Integer id, while retail details take a
                        // String. A non-numeric id shows the message and returns without
                        // finishing.
                        intent.putExtra("goodsId", Integer.valueOf(goodsId));
                    } catch (NumberFormatException e) {
                        tv.setText("没有找到该商品，请搜索");
                        return;
                    }
                    startActivity(intent);
                    finish();
                }else {
                    tv.setText("没有找到该商品，请搜索");
                }

            }
        } else if (url.contains("http://app.shop.example/common/html/user/register.html?")) {
                Intent intent = new Intent(this, RegisterActivity.class);
                // the inviting user's id follows the '@'
                if (url.contains("@")) {

                    // For "...register.html?x@42", ss[1] is "42". If nothing follows '@', ss[1] is
                    // out of range, and that exception, like a parse failure, is caught; the
                    // register screen then opens without an inviter.
                    String[] ss = url.split("@");
                    try {
                        int userId = Integer.parseInt(ss[1]);
                        intent.putExtra("inviteUserId", userId);
                        startActivity(intent);
                        finish();
                    } catch (Exception e) {
                        startActivity(intent);
                        finish();
                    }

                } else {

                    startActivity(intent);
                    finish();
                }

        } else if (url.contains("http://app.shop.example/cct-pifa-web/static/html/user/register.html?")) {
            Intent intent = new Intent(this, WholsaleRegisterActivity.class);
            if (url.contains("@")) {

                String[] ss = url.split("@");
                try {
                    int userId = Integer.parseInt(ss[1]);
                    intent.putExtra("inviteUserId", userId);
                    startActivity(intent);
                    finish();
                } catch (Exception e) {
                    startActivity(intent);
                    finish();
                }

            } else {

                startActivity(intent);
                finish();
            }

        } else if(url.contains("http://www.shop.example")) {
            tv.setText("没有找到该商品，请搜索");
        } else if(url.contains("http://pifa.shop.example")) {
            tv.setText("没有找到该商品，请搜索");
        } else if(url.contains("http://app.shop.example/cct-shop-web/static/html")) {
            if (url.contains("goodsId=")) {
                // Adding 8 skips "goodsId=", and the value is cut at the next '&';
                // "...?goodsId=55&from=a" gives "55".
                String goodsId = url.substring(url.indexOf("goodsId=")+8, url.length());
                if (goodsId.contains("&")) {
                    goodsId = goodsId.substring(0,goodsId.indexOf("&"));
                }
                Intent intent = new Intent(this, GoodsDetailActivity.class);
                intent.putExtra("goodsId", goodsId);
                startActivity(intent);
                finish();
            } else {
                tv.setText("不是站内商品");
            }
        } else if(url.contains("cunkoudian2016://")) {
                String type = url.substring(url.indexOf("type=") + 5, url.length());
                if (type.equals("1")) {
                    String goodsId = url.substring(url.indexOf("goodsId=") + 8, url.indexOf("type=") - 1);
                    Intent intent = new Intent(this, GoodsDetailActivity.class);
                    intent.putExtra("goodsId", goodsId);
                    startActivity(intent);
                    finish();
                } else if (type.equals("2")) {
                    // For type "2", SplashActivity is started in a new task only when
                    // BaseActivity.stackActivity is null; either way this screen finishes. Any
                    // other type leaves the screen open with no message.
                    if(BaseActivity.stackActivity==null){
                        Intent intentIndex = new Intent(this, SplashActivity.class);
                        intentIndex.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intentIndex);
                    }
                    finish();
                }
        } else {
            tv.setText("不是站内商品");
        }
    }

    @Override
    public void onClick(View v) {
        finish();
    }
}
