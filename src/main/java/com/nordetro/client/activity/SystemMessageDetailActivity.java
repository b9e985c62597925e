/*
 * Shows one system message: `initView` puts the "time" and "content" intent extras into their text
 * views, and the back icon closes the screen. `setListenr` uses `ivBack`, so it depends on
 * `initView` having run first.
 */
package com.nordetro.client.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nordetro.client.R;

/**
 * 系统消息详情：显示消息的发送时间和内容
 */
public class SystemMessageDetailActivity extends BaseActivity {

    private ImageView ivBack;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_system_message_detail);
        ivBack = (ImageView) findViewById(R.id.iv_back);
        ((TextView) findViewById(R.id.tv_message_time)).setText(getIntent().getStringExtra("time"));
        ((TextView) findViewById(R.id.tv_message_content)).setText(getIntent().getStringExtra("content"));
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
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            default:
                break;
        }
    }
}
