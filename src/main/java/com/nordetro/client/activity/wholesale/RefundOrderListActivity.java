/*
 * Fetches the current user's order list through GetReturnList on a background Server task. If the
 * reply code is 0, it hands the parsed orders to a RefundLogisticsAdapter; any other result shows
 * orderMsg as a toast. initView builds the list and the adapter, setListenr wires the back button,
 * and initData starts the load.
 */
package com.nordetro.client.activity.wholesale;

import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.nordetro.client.R;
import com.nordetro.client.activity.BaseActivity;
import com.nordetro.client.adapter.RefundLogisticsAdapter;
import com.nordetro.client.app.NordeTroApplication;
import com.nordetro.client.bean.Order;
import com.nordetro.client.netWork.CuncResponse;
import com.nordetro.client.netWork.GetReturnList;
import com.nordetro.client.netWork.Server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class RefundOrderListActivity extends BaseActivity implements View.OnClickListener {
	private ListView mLogisticsList;
	private ImageView goback;
	private RefundLogisticsAdapter mAdapter;
	private Map<Integer, Integer> icList = new WeakHashMap<Integer, Integer>();
	private int index = 0;
	List<Order> logistics = new ArrayList<Order>();
	/**
	 * Replaced by the server's errorMsg once the reply has been parsed, so this default shows only
	 * when an exception ends the task before that point.
	 */
	String orderMsg = "订单列表获取失败";

	@Override
	protected void initData() {
		doGetOrderList(NordeTroApplication.getInstance().getUserId());
	}

	private void reFreshList() {
		mAdapter.setData(logistics);
		mAdapter.notifyDataSetChanged();
	}

	private void doGetOrderList(final int userId) {
		Server server = new Server(this, getString(R.string.loading)) {
			@Override
			protected Integer doInBackground(String... params) {
				GetReturnList getOrderList = new GetReturnList();
				try {
					CuncResponse resp = getOrderList.request(userId);
					// The parsed list replaces logistics entirely on the background thread;
					// reFreshList later hands it to the adapter.
					logistics = getOrderList.doGetOrderLIst(resp.RespBody);
					orderMsg = resp.errorMsg;
					return resp.RespCode;
				} catch (Exception e) {
					Log.e("orderdebug", "Exception-- >" + e.toString());
				}
				return -1;
			}

			@Override
			protected void onPostExecute(Integer result) {
				super.onPostExecute(result);
				if (result == 0) {
					reFreshList();
				} else {
					Toast.makeText(RefundOrderListActivity.this, orderMsg, Toast.LENGTH_LONG).show();
				}
			}
		};
		server.execute("");
	}

	@Override
	protected void setListenr() {
		goback.setOnClickListener(this);
	}

	@Override
	protected void processClick(View v) {
		switch (v.getId()) {
		case R.id.goback:
			this.finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void initView() {
		setContentView(R.layout.refund_activity_logistics);
		mLogisticsList = (ListView) findViewById(R.id.logistics_list);
		goback = (ImageView) findViewById(R.id.goback);
		mAdapter = new RefundLogisticsAdapter(RefundOrderListActivity.this, false);
		mLogisticsList.setAdapter(mAdapter);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
}
