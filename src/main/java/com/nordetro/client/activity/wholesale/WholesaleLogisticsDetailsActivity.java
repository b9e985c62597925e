/*
 * Shows one order's logistics: the order id from the launching intent is sent with the current
 * user id, and the parsed response fills the status, tracking number and source text views plus a
 * list of tracking entries. The request and parsing run in a Server task's doInBackground, which
 * hands the response code to onPostExecute for display. The views bound in initView are used by
 * both the click setup and the result handler.
 */
package com.nordetro.client.activity.wholesale;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.nordetro.client.R;
import com.nordetro.client.activity.BaseActivity;
import com.nordetro.client.adapter.WholesaleLogisticsDetailAdapter;
import com.nordetro.client.app.NordeTroApplication;
import com.nordetro.client.bean.WholesaleLogisticsDetails;
import com.nordetro.client.netWork.CuncResponse;
import com.nordetro.client.netWork.GetLogisticsDetail;
import com.nordetro.client.netWork.Server;

/**
 * 物流详情
 */
public class WholesaleLogisticsDetailsActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Displays expressState despite its name.
     */
    private TextView mStatic;
    private TextView mNum;
    private TextView mType;
    private ListView mLogisticsList;
    /**
     * Written in doInBackground and read in onPostExecute only when the response code is 0.
     */
    private WholesaleLogisticsDetails logisticsDetails;
    private ImageView goback;

    @Override
    protected void initData() {


        Intent intent = getIntent();
        // The extra key is spelled "oiderId". A missing extra gives -1, which is still sent as the
        // order id.
        int oiderId = intent.getIntExtra("oiderId", -1);
        getLogistList(oiderId);
    }

    private void getLogistList(final int orderId) {
        Server server = new Server(this,getString(R.string.loading)) {
            @Override
            protected Integer doInBackground(String... strings) {
                GetLogisticsDetail getOrderList = new GetLogisticsDetail();
                CuncResponse resp = null;
                try {
                    resp = getOrderList.request(orderId, NordeTroApplication.getInstance().getUserId());
                    logisticsDetails = getOrderList.getLogistics(resp.RespBody);
                    // Hands the server's RespCode to onPostExecute; only a code of 0 fills the
                    // views.
                    return resp.RespCode;
                } catch (Exception e) {
                    // Any exception from the request or the parsing is logged and mapped to -1.
                    Log.e("dev_tag", "Exception-- >" + e.toString());
                }
                return -1;
            }

            @Override
            protected void onPostExecute(Integer result) {
                super.onPostExecute(result);
                // Codes other than 0 and -1 produce no message. A server RespCode of -1 shows the
                // same failure toast as an exception.
                if (result == 0) {
                    mStatic.setText(logisticsDetails.expressState);
                    mNum.setText(logisticsDetails.expressNo);
                    mType.setText(logisticsDetails.messageFrom);
                    WholesaleLogisticsDetailAdapter logisticsAdapter = new WholesaleLogisticsDetailAdapter(logisticsDetails.expressList, WholesaleLogisticsDetailsActivity.this);
                    mLogisticsList.setAdapter(logisticsAdapter);
                    Toast.makeText(WholesaleLogisticsDetailsActivity.this, "获取列表成功", Toast.LENGTH_LONG).show();
                } else if (result == -1) {
                    Toast.makeText(WholesaleLogisticsDetailsActivity.this, "服务器去修炼了", Toast.LENGTH_LONG).show();
                }
            }


        };
        server.execute("");
    }

    @Override
    protected void setListenr() {
        // goback is assigned in initView, which must have run before this call, or the reference
        // is null.
        goback.setOnClickListener(this);
    }

    @Override
    protected void processClick(View view) {
        switch (view.getId()) {
            case R.id.goback:
                Log.e("dev_tag", "LogisticsDetails goback");
                finish();
                break;
            default:
                break;

        }
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_logistics_details);
        mStatic = (TextView) findViewById(R.id.goods_static);
        mNum = (TextView) findViewById(R.id.logistics_num);
        mType = (TextView) findViewById(R.id.logistics_type);
        mLogisticsList = (ListView) findViewById(R.id.logistics_list);
        goback = (ImageView) findViewById(R.id.goback);
    }

}
