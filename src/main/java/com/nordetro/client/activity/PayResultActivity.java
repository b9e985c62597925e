/*
 * Shows the outcome text of a payment and decides where to go when the user leaves. The text comes
 * from the payresult extra; a missing or empty extra shows the payment-failed text instead.
 */
package com.nordetro.client.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nordetro.client.BroadCast.PayBroadCast;
import com.nordetro.client.R;
import com.nordetro.client.activity.wholesale.WholesaleOrderListActivity;
import com.nordetro.client.dbutils.UmengDataUtils;
import com.umeng.analytics.MobclickAgent;

public class PayResultActivity extends BaseActivity {

    private ImageView back;
    private TextView tv_result;
    private String payresult = "";

    @Override
    protected void initView() {
        setContentView(R.layout.pay_result);
        payresult = getIntent().getStringExtra("payresult");
        tv_result = (TextView) findViewById(R.id.tv_result);
        tv_result.setText(TextUtils.isEmpty(payresult) ? "支付失败" : payresult);
        back = (ImageView) findViewById(R.id.cart_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                selectActivity();
            }
        });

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

    private void selectActivity() {
        // Only the exact balance-payment success message counts as success. It logs an analytics
        // event, then routes by the static PayBroadCast.payfrom: 1 calls keeptopActivity, 2 also
        // opens the wholesale order list, and any other value leaves this screen open. Any other
        // result simply closes it.
        if ("订单已通过余额支付完成".equalsIgnoreCase(payresult)) {
            MobclickAgent.onEvent(this, UmengDataUtils.pay_ok);
            if (PayBroadCast.payfrom == 1) {
                keeptopActivity();
            } else if (PayBroadCast.payfrom == 2) {
                keeptopActivity();
                Intent intent = new Intent(this, WholesaleOrderListActivity.class);
                startActivity(intent);
            }
        } else {
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Every key, not just back, is routed here and consumed by returning true.
        selectActivity();
        return true;
    }


}
