/*
 * Lists a seller's shipped orders. Each resume clears the previous list and runs a Server
 * background task that requests data for the current user id with type 2 and converts the response
 * body into AlreadyShipBean items. On completion it shows them in the list or, on failure or
 * emptiness, an empty-state view.
 */
package com.nordetro.client.activity.wholesale;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.nordetro.client.R;
import com.nordetro.client.activity.BaseActivity;
import com.nordetro.client.adapter.ShipmentsManageadapter;
import com.nordetro.client.app.NordeTroApplication;
import com.nordetro.client.bean.AlreadyShipBean;
import com.nordetro.client.netWork.CuncResponse;
import com.nordetro.client.netWork.GetShipmentsManage;
import com.nordetro.client.netWork.Server;
import com.nordetro.client.view.NoDataView;

import java.util.List;

public class ShipmentsManage extends BaseActivity {
	private ListView lv_shipmentsmanage;
	private ImageView shipmentsmanage_back;
	private List<AlreadyShipBean> alreadyShipBeans;
	private String errormag;
	private NoDataView noDataView;
	@Override
	protected void initView() {
		setContentView(R.layout.wholesale_shipmentsmanage);
		lv_shipmentsmanage = (ListView) findViewById(R.id.lv_shipmentsmanage);
		shipmentsmanage_back = (ImageView) findViewById(R.id.shipmentsmanage_back);
		noDataView = (NoDataView) findViewById(R.id.layout_nodata_shipmentsmanage);
	}

	@Override
	protected void initData() {
		
	}

	@Override
	protected void setListenr() {
		shipmentsmanage_back.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Resets the no-data view to mode 0 before each load.
		noDataView.postHandle(0);
		// Cleared before each load so only the new response's items can be shown.
		alreadyShipBeans=null;
		getData(NordeTroApplication.getInstance().getUserId());
	}
	@Override
	protected void processClick(View v) {
		switch (v.getId()) {
		case R.id.shipmentsmanage_back:
			this.finish();
			break;

		default:
			break;
		}
		
	}
	private void getData(final int  userId){
		Server server=new Server(this, getString(R.string.get_data)) {
			
			@Override
			protected Integer doInBackground(String... params) {
				GetShipmentsManage getShipmentsManage=new GetShipmentsManage();
				Integer RespCode = -1;
				try {
					CuncResponse resp = getShipmentsManage.request(userId, 2);
					alreadyShipBeans=getShipmentsManage.getPartnerManage(resp.RespBody);
					errormag=resp.errorMsg;
					RespCode = resp.RespCode;
				} catch (Exception e) {
					// a failed request is reported as -1
				}
				// Stays -1 if the request or the conversion throws, which onPostExecute treats as
				// a failure.
				return RespCode;
			}
			@Override
			protected void onPostExecute(Integer result) {
				super.onPostExecute(result);
				// Code 0 with items fills the list; code 0 with no items shows the empty state
				// silently. Any other code also shows the empty state and toasts the server's
				// error text, or a fixed fallback when that text is empty.
				if (result==0) {
					if (alreadyShipBeans!=null&&alreadyShipBeans.size()>0) {
						lv_shipmentsmanage.setVisibility(View.VISIBLE);
						ShipmentsManageadapter madapter=new ShipmentsManageadapter(ShipmentsManage.this,alreadyShipBeans);
						lv_shipmentsmanage.setAdapter(madapter);
					}else {
						lv_shipmentsmanage.setVisibility(View.GONE);
						noDataView.postHandle(3);
						noDataView.setWords("列表为空");
						noDataView.setimg(R.mipmap.ic_home_no_ordwr, true);
					}
				} else {
					lv_shipmentsmanage.setVisibility(View.GONE);
					noDataView.postHandle(3);
					noDataView.setWords("列表为空");
					noDataView.setimg(R.mipmap.ic_home_no_ordwr, true);
					if (TextUtils.isEmpty(errormag)) {
						Toast.makeText(ShipmentsManage.this, "获取列表失败", Toast.LENGTH_LONG).show();
					} else {
						Toast.makeText(ShipmentsManage.this, errormag, Toast.LENGTH_LONG).show();
					}
				}
			}
		};
		server.execute("");
	}

}
