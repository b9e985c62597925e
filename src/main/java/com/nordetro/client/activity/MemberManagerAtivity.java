/*
 * Shows member and order totals for the current user. initData fetches one summary record through
 * a Server task, and on code 0 its fields fill ten labels, several with a unit suffix added.
 * Tapping either of two member rows opens MemberListActivity with a "member_type" extra that picks
 * which list to show. The back arrow closes the screen.
 */
package com.nordetro.client.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nordetro.client.R;
import com.nordetro.client.app.NordeTroApplication;
import com.nordetro.client.bean.MemberManagerBen;
import com.nordetro.client.netWork.CuncResponse;
import com.nordetro.client.netWork.MemberManager;
import com.nordetro.client.netWork.Server;

public class MemberManagerAtivity extends BaseActivity {

	private ImageView goback;
	private LinearLayout mem_layout,com_mem_layout;
	private TextView closeParMemTotal;
	private TextView comMemTotal;
	private TextView memberTotal;
	private TextView orderAmount;
	private TextView orderAmountByWeek;
	private TextView orderTotal;
	private TextView orderTotalByWeek;
	private TextView parMemTotal;
	private TextView returnAmount;
	private TextView returnTotal;
	/**
	 * Written by the background step and read in onPostExecute; it is null until a response is
	 * parsed.
	 */
	MemberManagerBen memberManagerBen;
	String message = "数据获取失败";
	@Override
	protected void initView() {
		setContentView(R.layout.activity_member_manager);
		goback = (ImageView) findViewById(R.id.goback);
		closeParMemTotal = (TextView) findViewById(R.id.close_par_mem_total);
		comMemTotal = (TextView) findViewById(R.id.com_mem_total);
		memberTotal = (TextView) findViewById(R.id.member_total);
		orderAmount = (TextView) findViewById(R.id.order_amount);
		orderAmountByWeek = (TextView) findViewById(R.id.order_amount_by_week);
		orderTotal = (TextView) findViewById(R.id.order_total);
		orderTotalByWeek = (TextView) findViewById(R.id.order_total_by_week);
		parMemTotal = (TextView) findViewById(R.id.par_mem_total);
		returnAmount = (TextView) findViewById(R.id.return_amount);
		returnTotal = (TextView) findViewById(R.id.return_total);
		mem_layout = (LinearLayout) findViewById(R.id.mem_layout);
		com_mem_layout = (LinearLayout) findViewById(R.id.com_mem_layout);
		
		
		
		mem_layout.setOnClickListener(this);
		com_mem_layout.setOnClickListener(this);
	}


	@Override
	protected void initData() {
		getMemberInfo(NordeTroApplication.getInstance().getUserId());
	}



	@Override
	protected void setListenr() {
		goback.setOnClickListener(this);
		mem_layout.setOnClickListener(this);
		com_mem_layout.setOnClickListener(this);
	}


	@Override
	protected void processClick(View v) {
		// Built before the switch so both member rows can share it; goback does not use it.
		Intent intent = new  Intent(MemberManagerAtivity.this, MemberListActivity.class);
		switch (v.getId()) {
		case R.id.goback:
			finish();
			break;
			
		case R.id.mem_layout:
			// Type 2 for this row and type 1 for com_mem_layout; MemberListActivity passes the
			// value to its adapter and to every page request.
			intent.putExtra("member_type", 2);
			startActivity(intent);
			break;
		case R.id.com_mem_layout:
			intent.putExtra("member_type", 1);
			startActivity(intent);
			break;
		default:
			break;
		}
	};

	private void getMemberInfo(final int userId) {
		Server server = new Server(this, getString(R.string.get_data)) {

			@Override
			protected Integer doInBackground(String... params) {
				int RespCode = -1;
				MemberManager doLogin = new MemberManager();
				try {
					CuncResponse resp = doLogin.request(userId);
					// The message is copied before parsing, so if getMemberInfo throws, RespCode
					// stays -1 and the toast shows the server's message instead of the default.
					message = resp.errorMsg;
					memberManagerBen = doLogin.getMemberInfo(resp.RespBody);
					RespCode = resp.RespCode;
				} catch (Exception e) {
				}
				return RespCode;
			}

			@Override
			protected void onPostExecute(Integer result) {
				super.onPostExecute(result);
				if (result == 0) {
					// Covers a code-0 response whose body parsed to null; in that case the labels
					// keep their layout text.
					if (memberManagerBen != null) {
						closeParMemTotal.setText(memberManagerBen.closeParMemTotal);
						comMemTotal.setText(memberManagerBen.comMemTotal);
						memberTotal.setText(memberManagerBen.memberTotal);
						parMemTotal.setText(memberManagerBen.parMemTotal);
						// Amounts get 元 and counts get 单 or 笔 added as display units, while
						// orderTotalByWeek is shown without one.
						orderAmount.setText(memberManagerBen.orderAmount+"元");
						orderAmountByWeek.setText(memberManagerBen.orderAmountByWeek+"元");
						orderTotal.setText(memberManagerBen.orderTotal+"单");
						orderTotalByWeek.setText(memberManagerBen.orderTotalByWeek);
						returnAmount.setText(memberManagerBen.returnAmount+"元");
						returnTotal.setText(memberManagerBen.returnTotal+"笔");
					}
				} else {
					// Shown for any non-zero code; message holds the default text only when no
					// response arrived.
					Toast.makeText(MemberManagerAtivity.this, message,
							Toast.LENGTH_LONG).show();
				}
			}
		};
		server.execute("");
	}

	

}
