/*
 * Lists the current user's wholesale evaluations. Loading happens in onResume instead of initData,
 * so the list is fetched again each time the screen comes back to the foreground. getData runs the
 * request on a Server task whose background step fills evaluateManagelist and errormag.
 * onPostExecute then either binds an EvaluateManageapter or shows the NoDataView empty state,
 * adding a toast on failure.
 */
package com.nordetro.client.activity.wholesale;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.nordetro.client.R;
import com.nordetro.client.activity.BaseActivity;
import com.nordetro.client.adapter.EvaluateManageapter;
import com.nordetro.client.app.NordeTroApplication;
import com.nordetro.client.bean.EvaluateManageBean;
import com.nordetro.client.netWork.CuncResponse;
import com.nordetro.client.netWork.GetEvaluateManage;
import com.nordetro.client.netWork.Server;
import com.nordetro.client.view.NoDataView;

import java.util.List;

/**
 * 批发订单管理中的评价订单界面
 */
public class EvaluateManage extends BaseActivity {

	private ImageView wholesale_back;
	private ListView wholesale_listview;
	private NoDataView noDataView;
	private List<EvaluateManageBean> evaluateManagelist;
	private String errormag;

	@Override
	protected void initView() {
		setContentView(R.layout.wholesale_evaluatemanage);
		wholesale_back = (ImageView) findViewById(R.id.wholesale_back);
		wholesale_listview = (ListView) findViewById(R.id.wholesale_listview);
		noDataView = (NoDataView) findViewById(R.id.layout_nodata_wholesale);
	}

	@Override
	protected void initData() {

	}

	@Override
	protected void setListenr() {
		wholesale_back.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Each visit puts the empty-state view back to its initial state and drops the previously
		// loaded list before fetching again.
		noDataView.postHandle(0);
		evaluateManagelist = null;
		getData(NordeTroApplication.getInstance().getUserId());
	}
	@Override
	protected void processClick(View view) {
		switch (view.getId()) {
		case R.id.wholesale_back:
			finish();
			break;

		default:
			break;
		}
	}

	/**
	 * userId is final so the anonymous Server subclass can capture it for the background request.
	 */
	private void getData(final int userId) {
		Server server = new Server(this,getString(R.string.refreshing)){

			@Override
			protected Integer doInBackground(String... obj) {
				int code = -1;
				try {
					GetEvaluateManage request = new GetEvaluateManage();
					CuncResponse response = request.request(userId);
					evaluateManagelist = request.getPartnerManage(response.RespBody);
					errormag = response.errorMsg;
					code = response.RespCode;
				} catch (Exception e) {
					// Exceptions collapse to -1, which sends control to the failure branch just
					// like a non-zero RespCode.
					code = -1;
				}
				return code;
			}
			@Override
			protected void onPostExecute(Integer result) {
				super.onPostExecute(result);
				if (result == 0) {
					// Success with a null or empty list is treated as an empty state and raises no
					// toast. Only a non-zero code does.
					if(evaluateManagelist != null && evaluateManagelist.size() > 0) {
						wholesale_listview.setVisibility(View.VISIBLE);
						EvaluateManageapter madapter = new EvaluateManageapter(EvaluateManage.this,evaluateManagelist);
						wholesale_listview.setAdapter(madapter);
					}else{
						wholesale_listview.setVisibility(View.GONE);
						noDataView.postHandle(3);
						noDataView.setWords("列表为空");
						noDataView.setimg(R.mipmap.ic_home_no_ordwr,true);
					}
				} else {
					wholesale_listview.setVisibility(View.GONE);
					noDataView.postHandle(3);
					noDataView.setWords("列表为空");
					noDataView.setimg(R.mipmap.ic_home_no_ordwr,true);
					// The server's message replaces the fixed fallback text whenever it is
					// non-empty.
					if (TextUtils.isEmpty(errormag)) {
						Toast.makeText(EvaluateManage.this, "获取评价列表失败", Toast.LENGTH_LONG).show();
					} else {
						Toast.makeText(EvaluateManage.this, errormag, Toast.LENGTH_LONG).show();
					}
				}
			}};
			server.execute("");
	}
}
