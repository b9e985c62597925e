/*
 * Displays the partner_aftermarket layout as a static screen; it loads no data and registers no
 * listeners, so processClick has nothing to handle.
 */
package com.nordetro.client.activity.wholesale;

import android.view.View;

import com.nordetro.client.R;
import com.nordetro.client.activity.BaseActivity;

public class AftermarketRefund  extends BaseActivity {
    @Override
    protected void initView() {
        setContentView(R.layout.partner_aftermarket);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void setListenr() {

    }

    @Override
    protected void processClick(View v) {

    }
}
