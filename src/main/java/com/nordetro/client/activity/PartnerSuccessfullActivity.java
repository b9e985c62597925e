/*
 * Confirmation screen after partner sign-up: back simply closes it, while the button opens
 * MyWebActivity on a fixed page and then closes this screen.
 */
package com.nordetro.client.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.nordetro.client.R;

public class PartnerSuccessfullActivity extends BaseActivity{
    private ImageView goback;
    private Button but;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_partnersuccessful);
        but = (Button) findViewById(R.id.but);
        goback = (ImageView) findViewById(R.id.goback);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void setListenr() {
        but.setOnClickListener(this);
        goback.setOnClickListener(this);
    }

    @Override
    protected void processClick(View v) {
        switch (v.getId()){
            case R.id.goback:
                this.finish();
                break;
            case R.id.but:
                // MyWebActivity gets a title, a fixed page URL and activitytype 3 as extras; this
                // screen finishes so back does not return to it.
                Intent intent = new Intent(PartnerSuccessfullActivity.this, MyWebActivity.class);
                intent.putExtra("title", "合伙之家");
                intent.putExtra("url", "http://app.partner-shop.example/project/lingshouV1.3.5/static/html/homePage/parter-house.html?");
                intent.putExtra("activitytype", 3);
                startActivity(intent);
                this.finish();
                break;
        }
    }
}
