/*
 * Shows one sub-payment request that another user (the applyer) made, and lets the current user
 * settle or refuse it. The request's id and state arrive as intent extras. initData fetches the
 * detail with the current user id, and once it arrives showData fills the views from the shared
 * response field. Confirming hands the loaded detail to NewCashierActivity, while refusing sends a
 * separate request and closes the page when the server reports status 0. Both network calls follow
 * the same pattern: the background step returns 1, or -1 when the request throws, and the post
 * step checks that code before reading results.
 */
package com.nordetro.client.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nordetro.client.R;
import com.nordetro.client.app.NordeTroApplication;
import com.nordetro.client.bean.BaseBean;
import com.nordetro.client.bean.SubPayOrderDetail;
import com.nordetro.client.netWork.PayerGetDetail;
import com.nordetro.client.netWork.RefuseToPayForAnother;
import com.nordetro.client.netWork.Server;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 代付详情页面
 */

public class PayAgentDetail extends BaseActivity {

    private TextView tv_time;
    private TextView tv_username_0;
    private TextView tv_username_1;
    private TextView tv_order_detail;
    private TextView tv_price;
    private TextView tv_status;
    private ImageView iv_pic;
    private LinearLayout ll_bt;
    /**
     * Holds the loaded detail. It stays null until the fetch succeeds, which is why the confirm
     * branch checks it before use.
     */
    private com.nordetro.client.bean.SubPayOrderDetail response;
    private int subPayId;
    private ImageLoader instance;
    private DisplayImageOptions options;
    private int subPayState;
    private TextView tv_notice;
    /**
     * Result of the refuse request, written in the background step and read in the post step.
     */
    private BaseBean bean;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_pay_agent_detail);
        View iv_back = findViewById(R.id.iv_back);
        // Passing this compiles only because BaseActivity implements View.OnClickListener. The
        // three clickable views are told apart by id in processClick.
        iv_back.setOnClickListener(this);
        View bt_refuse = findViewById(R.id.bt_refuse);
        bt_refuse.setOnClickListener(this);
        View bt_sure = findViewById(R.id.bt_sure);
        bt_sure.setOnClickListener(this);

        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_username_0 = (TextView) findViewById(R.id.tv_username_0);
        tv_username_1 = (TextView) findViewById(R.id.tv_username_1);
        tv_order_detail = (TextView) findViewById(R.id.tv_order_detail);
        tv_price = (TextView) findViewById(R.id.tv_price);
        tv_status = (TextView) findViewById(R.id.tv_status);
        iv_pic = (ImageView) findViewById(R.id.iv_pic);
        ll_bt = (LinearLayout) findViewById(R.id.ll_bt);

        tv_notice = (TextView) findViewById(R.id.tv_notice);


        instance = ImageLoader.getInstance();

        // The same head image shows while loading and when the avatar URL is empty. Images are
        // cached in memory and on disk, so revisiting the page can reuse them.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.order_details_head) // resource or drawable
                .showImageForEmptyUri(R.mipmap.order_details_head) // resource or drawable
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .build();
    }

    @Override
    protected void initData() {
        // Both extras default to -1 when absent, so a missing subPayState also hides the action
        // area.
        subPayId = getIntent().getIntExtra("subPayId", -1);
        subPayState = getIntent().getIntExtra("subPayState", -1);
        // Only state 1 keeps the notice and the refuse/confirm buttons visible. Every other state
        // makes the page read-only.
        if (subPayState != 1){
            tv_notice.setVisibility(View.GONE);
            ll_bt.setVisibility(View.GONE);
        }
        new Server(this, getString(R.string.get_order_detail)){
            @Override
            protected Integer doInBackground(String... params) {
                try {
                    response = new PayerGetDetail().request(NordeTroApplication.getInstance().getUserId(),subPayId);
                } catch (Exception e) {
                    e.printStackTrace();
                    return -1;
                }
                return 1;
            }

            @Override
            protected void onPostExecute(Integer result) {
                super.onPostExecute(result);
                // A successful call with a null response or body shows nothing and no message.
                // Only a thrown exception produces the connection-failure toast.
                if (result == 1){
                    if (response != null && response.body != null) {
                        showData();
                    }
                } else {
                    Toast.makeText(PayAgentDetail.this, "网络连接失败", Toast.LENGTH_SHORT).show();
                }
            }
        }.execute("");
    }

    private void showData() {
        tv_time.setText(response.body.applyTime);
        tv_username_0.setText(response.body.applyerName);
        // The second name field stacks the name and the mobile number on two lines.
        tv_username_1.setText(response.body.applyerName + "\n" + response.body.applyerMobile);
        tv_order_detail.setText(response.body.orderInfo);
        tv_status.setText(response.body.subPayStateDescribe);
        // The amount is shown as an outgoing sum, so a subPayAmount of 25.5 becomes "-25.5".
        tv_price.setText("-" + response.body.subPayAmount);

        instance.displayImage(response.body.applyerAvatar, iv_pic, options);

    }

    @Override
    protected void setListenr() {

    }

    @Override
    protected void processClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.bt_refuse:
                refuse();
                break;
            case R.id.bt_sure:
                // Tapping confirm before the detail has loaded does nothing.
                if (response == null || response.body == null) {
                    break;
                }
                Intent intent = new Intent(PayAgentDetail.this,
                        NewCashierActivity.class);
                intent.putExtra("paySn", response.body.paySn);
                intent.putExtra("price", response.body.subPayAmount);
                // subPayId is sent as a string here, unlike the int extras this page reads. type 1
                // is passed on to the cashier as is.
                intent.putExtra("subPayId", ""+response.body.subPayId);
                intent.putExtra("type", 1);
                startActivity(intent);
                break;
        }
    }

    private void refuse(){
        new Server(this, getString(R.string.get_order_detail)){
            @Override
            protected Integer doInBackground(String... params) {
                try {
                    // Uses the id from the intent rather than the loaded detail, so refusing does
                    // not depend on the detail fetch having succeeded.
                    bean = new RefuseToPayForAnother().request(NordeTroApplication.getInstance().getUserId(),subPayId);
                } catch (Exception e) {
                    e.printStackTrace();
                    return -1;
                }
                return 1;
            }

            @Override
            protected void onPostExecute(Integer result) {
                super.onPostExecute(result);
                if (result == 1){
                    if (bean != null) {
                        // Status 0 closes the page. The server's message is toasted in both cases,
                        // so any other status leaves the page open with that message shown.
                        if (bean.status == 0) {
                            PayAgentDetail.this.finish();
                        }
                        Toast.makeText(PayAgentDetail.this, bean.msg, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(PayAgentDetail.this, "网络连接失败", Toast.LENGTH_SHORT).show();
                }
            }
        }.execute("");
    }
}
