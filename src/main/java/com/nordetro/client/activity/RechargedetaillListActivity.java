/*
 * Lists the user's recharge records. initView starts a background request for the current user id,
 * and its result replaces the recharges field. On a 0 code onPostExecute attaches a
 * RechargedetaillAdapter over that list to the ListView. On -1 (any exception) it shows a toast,
 * and other codes do nothing.
 */
package com.nordetro.client.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.nordetro.client.R;
import com.nordetro.client.adapter.RechargedetaillAdapter;
import com.nordetro.client.app.NordeTroApplication;
import com.nordetro.client.bean.Recharge;
import com.nordetro.client.netWork.CuncResponse;
import com.nordetro.client.netWork.GetRechargeList;
import com.nordetro.client.netWork.Server;

import java.util.ArrayList;
import java.util.List;

public class RechargedetaillListActivity extends BaseActivity implements
		View.OnClickListener {
	private ImageView goback;
	private ListView lv;
	private List<Recharge> recharges = new ArrayList<>() ;

	@Override
	protected void initView() {
		setContentView(R.layout.activity_rechargedetaill_list);
		lv = (ListView) findViewById(R.id.lv);
		goback = (ImageView) findViewById(R.id.goback);
		// Load starts as soon as the views are bound, since initData is empty.
		getRechargeList(NordeTroApplication.getInstance().getUserId());
	}

	@Override
	protected void initData() {
	}

	@Override
	protected void setListenr() {
		goback.setOnClickListener(this);
	}

	@Override
	protected void processClick(View view) {
		switch (view.getId()) {
			case R.id.goback:
				finish();
				break;
		}
	}
	
	private void getRechargeList(final int userId) {
		Server server = new Server(this, getString(R
				.string.get_address_list)) {
			@Override
			protected Integer doInBackground(String... params) {
				final GetRechargeList getRechargeList = new GetRechargeList();
				int code;
				try {
					CuncResponse resp = getRechargeList.request(userId);
					// Parsed on the background thread and read only in onPostExecute after the
					// task completes.
					recharges = getRechargeList.getRechargeList(resp
							.RespBody);
					code = resp.RespCode;
				} catch (Exception e) {
					code = -1;
				}
				return code;
			}

			@Override
			protected void onPostExecute(Integer code) {
				super.onPostExecute(code);
				// A new adapter is created per load instead of updating an existing one.
				if (code == 0) {
					RechargedetaillAdapter adapter = new RechargedetaillAdapter(
							RechargedetaillListActivity
							.this, recharges);
					lv.setAdapter(adapter);
				} else if (code == -1) {
					Toast.makeText(RechargedetaillListActivity.this,
							"数据刷新失败", Toast
									.LENGTH_LONG).show();
				}
			}
		};
		server.execute("");
	}
}
