/*
 * Only sets the service message layout; the data, listener and click hooks are left empty, so the
 * screen has no behaviour of its own.
 */
package com.nordetro.client.activity;

import android.view.View;

import com.nordetro.client.R;

public class ServiceMessageActivity extends BaseActivity {
    @Override
    protected void initView() {
        setContentView(R.layout.activity_service_message);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void setListenr() {

    }

    @Override
    protected void processClick(View view) {

    }
}
