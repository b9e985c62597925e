/*
 * Shows a fixed layout with no data loading, and closes itself when the goback image is tapped.
 */
package com.nordetro.client.activity;

import android.view.View;
import android.widget.ImageView;

import com.nordetro.client.R;

/**
 * 合伙人 了解合伙人
 */

public class PartnerUnderstandActivity extends BaseActivity implements View.OnClickListener {

    private ImageView goback;

    @Override
    protected void initView() {

        setContentView(R.layout.activity_partner_understand);

        goback = (ImageView) findViewById(R.id.goback);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void setListenr() {
        // The activity itself is the listener. processClick compares the clicked view's id and
        // finishes only for goback.
        goback.setOnClickListener(this);
    }

    @Override
    protected void processClick(View view) {
        switch (view.getId()){
            case R.id.goback:
                finish();
                break;
        }
    }
}
