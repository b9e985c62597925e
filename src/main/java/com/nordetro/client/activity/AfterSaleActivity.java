/*
 * Entry screen for after-sale service on one order item: it reads orderId, goodsId and from from
 * the launching intent. Its two rows open RetrunOfGoodsActivity with type 2 for received goods or
 * type 1 for goods not yet received, always with serverType 2 and the same forwarded values.
 * Whatever result comes back, this screen then closes.
 */
package com.nordetro.client.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.nordetro.client.R;

/**
 * Description：售后Activity
 */
public class AfterSaleActivity extends BaseActivity {

    /**
     * -1 when the extra is missing, and that blocks both rows.
     */
    private int orderId;
    private int goodsId;
    /**
     * Passed on unchanged to the next screen.
     */
    private String from;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_after_sale);
        ImageView goback = (ImageView) findViewById(R.id.goback);
        goback.setOnClickListener(this);

        LinearLayout ll_received = (LinearLayout) findViewById(R.id.ll_received);
        ll_received.setOnClickListener(this);

        LinearLayout ll_unreceived = (LinearLayout) findViewById(R.id.ll_unreceived);
        ll_unreceived.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        orderId = intent.getIntExtra("orderId",-1);
        goodsId = intent.getIntExtra("goodsId",-1);
        from = intent.getStringExtra("from");
    }

    @Override
    protected void setListenr() {

    }

    @Override
    protected void processClick(View view) {
        Intent intent = null;
        switch (view.getId()){
            case R.id.goback:
                finish();
                break;
            case R.id.ll_received:
                /**
                 * type  1：未收货 2：已收货
                 */
                if (orderId != -1 && goodsId != -1){
                    intent = new Intent(AfterSaleActivity.this, RetrunOfGoodsActivity.class);
                    intent.putExtra("type",2);
                    intent.putExtra("serverType",2);
                    intent.putExtra("orderId",orderId);
                    intent.putExtra("goodsId",goodsId);
                    intent.putExtra("from",from);
                    // Opened for a result so that its return can close this screen as well.
                    startActivityForResult(intent,1);
                }else showToast();
                break;
            case R.id.ll_unreceived:
                /**
                 * type  1：未收货 2：已收货
                 */
                if (orderId != -1 && goodsId != -1){
                    intent = new Intent(AfterSaleActivity.this, RetrunOfGoodsActivity.class);
                    intent.putExtra("type",1);
                    intent.putExtra("serverType",2);
                    intent.putExtra("orderId",orderId);
                    intent.putExtra("goodsId",goodsId);
                    intent.putExtra("from",from);
                    startActivityForResult(intent,1);
                }else showToast();
                break;
        }
    }

    private void showToast(){
        Toast.makeText(AfterSaleActivity.this,"参数异常,请稍后再试！",Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Finishes on any return, whatever the request or result code, so backing out of the
        // return screen also leaves this one.
        super.onActivityResult(requestCode, resultCode, data);
        finish();
    }
}
