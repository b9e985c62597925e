/*
 * Shows the wholesale logistics menu with entries for shipment management, already-shipped orders
 * and evaluations, plus a back icon. initView looks up the four views and setListenr registers the
 * activity as their click listener, so setListenr depends on initView having run first.
 * processClick opens the matching screen for each entry by view id, and the back icon finishes the
 * activity.
 */
package com.nordetro.client.activity.wholesale;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nordetro.client.R;
import com.nordetro.client.activity.BaseActivity;

/**
 * 批发---物流
 */
public class PartnerLogistics extends BaseActivity{
    private LinearLayout logistics_shipment;
    private LinearLayout logistics_alout;
    private LinearLayout logistics_evaluate;
    private ImageView logistics_back;

    @Override
    protected void initView() {
        setContentView(R.layout.partner_logistics);
        logistics_shipment = (LinearLayout) findViewById(R.id.logistics_shipment);
        logistics_alout = (LinearLayout) findViewById(R.id.logistics_alout);
        logistics_evaluate = (LinearLayout) findViewById(R.id.logistics_evaluate);
        logistics_back = (ImageView) findViewById(R.id.logistics_back);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void setListenr() {
        logistics_shipment.setOnClickListener(this);
        logistics_alout.setOnClickListener(this);
        logistics_evaluate.setOnClickListener(this);
        logistics_back.setOnClickListener(this);
    }

    @Override
    protected void processClick(View v) {
        // Ids not listed fall through and are ignored; each entry starts a new activity without
        // any extras.
        switch (v.getId()){
            case R.id.logistics_shipment:
                startActivity(new Intent(this, ShipmentsManage.class));
                break;
            case R.id.logistics_alout:
                startActivity(new Intent(this, AlreadyShipmentsOrder.class));
                break;
            case R.id.logistics_evaluate:
                startActivity(new Intent(this, EvaluateManage.class));
                break;
            case R.id.logistics_back:
                finish();
                break;
        }
    }
}
