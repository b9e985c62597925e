/*
 * Lists the current user's after-sale orders. initView attaches a RefundLogisticsAdapter to the
 * ListView. initData requests the list for the application's user id on a background Server task,
 * which turns RespBody into Order objects and keeps the server's message and code. On RespCode 0
 * the adapter is refreshed; otherwise the empty view and the message are shown.
 */
package com.nordetro.client.activity;

import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.nordetro.client.R;
import com.nordetro.client.adapter.RefundLogisticsAdapter;
import com.nordetro.client.app.NordeTroApplication;
import com.nordetro.client.bean.Order;
import com.nordetro.client.netWork.CuncResponse;
import com.nordetro.client.netWork.GetAftermarkerList;
import com.nordetro.client.netWork.Server;

import java.util.ArrayList;
import java.util.List;

/**
 * 售后进度的列表页
 *
 */

public class AftermarketListActivity extends BaseActivity implements View.OnClickListener {

    private ImageView goback;
    private ListView mLogisticsList;
    /**
     * Replaced as a whole by the background task; reFreshList hands it to the adapter.
     */
    List<Order> logistics = new ArrayList<Order>();
    private RefundLogisticsAdapter mAdapter;

    private RelativeLayout empty_view;


    @Override
    protected void initData() {
        doGetOrderList(NordeTroApplication.getInstance().getUserId());
    }

    /**
     * A non-empty list hides the empty view and is pushed to the adapter. An empty list registers
     * empty_view so the ListView shows it.
     */
    private void reFreshList() {
        if (logistics != null && logistics.size() > 0) {
            empty_view.setVisibility(View.GONE);
            mAdapter.setData(logistics);
            mAdapter.notifyDataSetChanged();
        } else {
            mLogisticsList.setEmptyView(empty_view);
        }
    }

    /**
     * Default toast text. It is kept if the request throws before errorMsg is read, and otherwise
     * overwritten by resp.errorMsg.
     */
    String orderMsg = "订单列表获取失败";
    private void doGetOrderList(final int userId) {
        Server server = new Server(this,
                getString(R.string.loading)) {
            @Override
            protected Integer doInBackground(String... params) {
                // Stays -1 unless the server supplies a code, so any exception sends onPostExecute
                // into its failure branch.
                int resCode = -1;
                GetAftermarkerList aftermarketList = new GetAftermarkerList();
                try {
                    CuncResponse resp = null;
                    resp = aftermarketList.request(userId);
                    AftermarketListActivity.this.logistics = aftermarketList.doGetOrderLIst(resp.RespBody);
                    orderMsg = resp.errorMsg;
                    resCode = resp.RespCode;
                } catch (Exception e) {
                    Log.e("afei", "Exception-- >" + e.toString());
                    return resCode;
                }
                return resCode;
            }

            @Override
            protected void onPostExecute(Integer resCode) {
                super.onPostExecute(resCode);
                // RespCode 0 is the only value treated as success.
                if (resCode == 0) {
                    AftermarketListActivity.this.reFreshList();
                } else {
                    mLogisticsList.setEmptyView(empty_view);
                    Toast.makeText(AftermarketListActivity.this, orderMsg, Toast.LENGTH_LONG).show();
                }
            }
        };
        server.execute("");
    }

    @Override
    protected void setListenr() {
        // goback is assigned in initView, so this listener setup needs initView to have run first.
        goback.setOnClickListener(this);
    }

    @Override
    protected void processClick(View v) {
        switch (v.getId()) {
            case R.id.goback:
                finish();
                break;
            default:
                break;

        }
    }

    @Override
    protected void initView() {
        setContentView(R.layout.aftermarket_activity_logistics);
        mLogisticsList = (ListView) findViewById(R.id.logistics_list);
        goback = (ImageView) findViewById(R.id.goback);
        empty_view = (RelativeLayout) findViewById(R.id.empty);
        mAdapter = new RefundLogisticsAdapter(this,true);
        mLogisticsList.setAdapter(mAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
