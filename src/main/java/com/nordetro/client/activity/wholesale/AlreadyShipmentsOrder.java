/*
 * Shows the wholesale orders that have already shipped. getData, started from initData, fetches
 * the current user's list on a Server task. The task's background step stores the beans and the
 * error message in fields. onPostExecute reads those fields back and either fills the ListView
 * through AlreadyShipAdapter or hides it and switches the NoDataView to its empty state. onResume
 * does not fetch again, so the list reflects the moment the screen opened.
 */
package com.nordetro.client.activity.wholesale;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.nordetro.client.R;
import com.nordetro.client.activity.BaseActivity;
import com.nordetro.client.adapter.AlreadyShipAdapter;
import com.nordetro.client.app.NordeTroApplication;
import com.nordetro.client.bean.AlreadyShipBean;
import com.nordetro.client.netWork.CuncResponse;
import com.nordetro.client.netWork.GetAlreadyShip;
import com.nordetro.client.netWork.Server;
import com.nordetro.client.view.NoDataView;

import java.util.List;

/**
 * 批发中已经发过货的订单列表
 */
public class AlreadyShipmentsOrder extends BaseActivity {

	private ImageView al_shipping_back;
	private ListView al_shipping_list;
	private NoDataView noDataView;
	/**
	 * Written by the background step and read in onPostExecute. When the request throws before
	 * this field is set, it keeps its previous value, which is null on the first load, and the
	 * generic failure toast is chosen.
	 */
	private String errormag;
	private List<AlreadyShipBean> alreadyShipBeans;
	@Override
	protected void initView() {
		setContentView(R.layout.wholesale_alreadyshipmentsorder);
		al_shipping_back = (ImageView) findViewById(R.id.al_shipping_back);
		al_shipping_list = (ListView) findViewById(R.id.al_shipping_list);
		noDataView = (NoDataView) findViewById(R.id.layout_nodata_shipping);
		noDataView.postHandle(0);
	}

	@Override
	protected void initData() {
		getData();
	}

	@Override
	protected void setListenr() {
		al_shipping_back.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	@Override
	protected void processClick(View view) {
		switch (view.getId()) {
		case R.id.al_shipping_back:
			finish();
			break;

		default:
			break;
		}
	}
	private void getData() {
		Server server = new Server(this,getString(R.string.get_data)){

			@Override
			protected Integer doInBackground(String... obj) {
				int code = -1;
				try {
					GetAlreadyShip request = new GetAlreadyShip();
					CuncResponse response = request.request(NordeTroApplication.getInstance().getUserId(), 3);
					alreadyShipBeans = request.getPartnerManage(response.RespBody);
					errormag = response.errorMsg;
					code = response.RespCode;
				} catch (Exception e) {
					// Any exception leaves the code at -1, so a network or parse failure takes the
					// same non-zero path as an error code from the server.
					code = -1;
				}
				return code;
			}
			@Override
			protected void onPostExecute(Integer result) {
				super.onPostExecute(result);
				// Only RespCode 0 counts as success. A successful response with a null or empty
				// list still shows the empty state, without a toast.
				if (result == 0) {
					if(alreadyShipBeans != null && alreadyShipBeans.size() > 0) {
						al_shipping_list.setVisibility(View.VISIBLE);
						AlreadyShipAdapter madapter = new AlreadyShipAdapter(AlreadyShipmentsOrder.this,alreadyShipBeans);
						al_shipping_list.setAdapter(madapter);
					}else{
						al_shipping_list.setVisibility(View.GONE);
						noDataView.postHandle(3);
						noDataView.setWords("列表为空");
						noDataView.setimg(R.mipmap.ic_home_no_ordwr,true);
					}
				} else {
					al_shipping_list.setVisibility(View.GONE);
					noDataView.postHandle(3);
					noDataView.setWords("列表为空");
					noDataView.setimg(R.mipmap.ic_home_no_ordwr,true);
					// A non-empty message from the server is preferred, and the fixed text is the
					// fallback.
					if (TextUtils.isEmpty(errormag)) {
						Toast.makeText(AlreadyShipmentsOrder.this, "获取列表失败", Toast.LENGTH_LONG).show();
					} else {
						Toast.makeText(AlreadyShipmentsOrder.this, errormag, Toast.LENGTH_LONG).show();
					}
				}
			}};
			server.execute("");
	}
}
