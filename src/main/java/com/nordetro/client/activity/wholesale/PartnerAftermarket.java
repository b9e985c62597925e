/*
 * Shows the wholesale after-sales menu, with entries for consultation, complaints and returns,
 * plus a back icon. initView inflates the layout and looks up the four views. setListenr registers
 * the activity itself as their click listener, so it needs initView to have run first, or the
 * fields are still null. processClick switches on the clicked view's id, opening a new screen for
 * each menu entry and finishing the activity for the back icon.
 */
package com.nordetro.client.activity.wholesale;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nordetro.client.R;
import com.nordetro.client.activity.BaseActivity;
import com.nordetro.client.activity.InsideLetterActivity;

/**
 * 批发售后
 */
public class PartnerAftermarket extends BaseActivity{
    private LinearLayout aftermarket_consult;
    private LinearLayout aftermarket_complaint;
    private LinearLayout aftermarket_returns;
    private ImageView aftermarket_back;
    @Override
    protected void initView() {
        setContentView(R.layout.partner_aftermarket);
        aftermarket_consult = (LinearLayout) findViewById(R.id.aftermarket_consult);
        aftermarket_complaint = (LinearLayout) findViewById(R.id.aftermarket_complaint);
        aftermarket_returns = (LinearLayout) findViewById(R.id.aftermarket_returns);
        aftermarket_back = (ImageView) findViewById(R.id.aftermarket_back);

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void setListenr() {
        aftermarket_consult.setOnClickListener(this);
        aftermarket_complaint.setOnClickListener(this);
        aftermarket_returns.setOnClickListener(this);
        aftermarket_back.setOnClickListener(this);
    }

    @Override
    protected void processClick(View v) {
        // An id not listed below falls through the switch and does nothing.
        switch (v.getId()){
            case R.id.aftermarket_consult:
                //咨询
                Intent intent = new Intent(this, InsideLetterActivity.class);
                startActivity(intent);

                break;
            case R.id.aftermarket_complaint:
                //投诉
                Intent intent1 = new Intent(this, AftermarketComplaint.class);
                startActivity(intent1);

                break;
            case R.id.aftermarket_returns:
                //退货
                Intent intent2 = new Intent(this, AftermarketRetgoods.class);
                startActivity(intent2);

                break;
            case R.id.aftermarket_back:
                finish();
                break;
        }
    }
}
