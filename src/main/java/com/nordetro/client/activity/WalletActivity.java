/*
 * Shows the user's balance and frozen balance, and routes to transaction history, online recharge
 * and withdrawal screens. Member info is fetched again on every onResume through a Server task.
 * Its background step requests and parses the info, saves it locally and stores the balance in
 * Constants.userBalance. Its post-execute step shows the figures when the response code is 0. The
 * withdrawal button chooses its first screen from the phone number in the last fetched memberInfo.
 */
package com.nordetro.client.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nordetro.client.R;
import com.nordetro.client.app.Constants;
import com.nordetro.client.app.NordeTroApplication;
import com.nordetro.client.bean.MemberInfo;
import com.nordetro.client.dbutils.UserInfoDBUtil;
import com.nordetro.client.netWork.CuncResponse;
import com.nordetro.client.netWork.GetMemberInfo;
import com.nordetro.client.netWork.Server;

public class WalletActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	private LinearLayout mRechargeOnline;
	private LinearLayout mRechargeDetail;
	private LinearLayout mDrawMoney;
	private TextView mFreeze;
	private TextView mBalance;
	private MemberInfo memberInfo;
	private ImageView goback;

	@Override
	protected void initData() {

	}

	@Override
	protected void onResume() {
		super.onResume();

		// Fetching here rather than in initData refreshes the figures each time the screen returns
		// to the foreground.
		getMemberInfo(NordeTroApplication.getInstance().getUserId());
	}

	@Override
	protected void setListenr() {

		mRechargeOnline.setOnClickListener(this);
		mDrawMoney.setOnClickListener(this);
		goback.setOnClickListener(this);
		mRechargeDetail.setOnClickListener(this);

	}

	@Override
	protected void processClick(View v) {
		switch (v.getId()) {
		case R.id.goback:
			this.finish();
			break;

		// 交易记录
		case R.id.recharge_detail_view:
			Intent intent = new Intent(this, RechargedetaillListActivity.class);
			startActivity(intent);
			break;

		// 在线充值
		case R.id.recharge_online_view:
			Intent payintent = new Intent(this, PayOne.class);
			startActivity(payintent);
			break;

		// 提现
		case R.id.draw_money:
			// With no member info yet, or no phone number on record, withdrawal starts at
			// WithdrawOne; otherwise it goes straight to WithdrawThree.
			if (memberInfo==null||TextUtils.isEmpty(memberInfo.phoneNum)) {
				Intent wdintent = new Intent(this, WithdrawOne.class);
				startActivity(wdintent);
			} else {
				Intent wdintent = new Intent(this, WithdrawThree.class);
				startActivity(wdintent);
			}

			break;

		}

	}

	/**
	 * 获取用户信息
	 * 
	 * @param userId
	 *            用户id
	 */
	private void getMemberInfo(final int userId) {

		Server server = new Server(WalletActivity.this,
				getString(R.string.refreshing)) {

			@Override
			protected Integer doInBackground(String... params) {
				// Stays -1 if any step throws, which onPostExecute turns into the failure toast.
				int result = -1;
				GetMemberInfo getMemberInfo = new GetMemberInfo();
				try {
					CuncResponse resp = getMemberInfo.request(userId);
					memberInfo = getMemberInfo.getMemberInfo(resp.RespBody);
					if (memberInfo != null) {
						// The parsed object is tagged with the application's current user id
						// before insertOrUpdataUser stores it.
						memberInfo.userId = NordeTroApplication.getInstance()
								.getUserId();
						Constants.userBalance = memberInfo.userBalance;
						UserInfoDBUtil.getinstanse(WalletActivity.this)
								.insertOrUpdataUser(memberInfo);
					}
					Log.e("devlog", "memberInfo to string" + memberInfo.toString());
					result = resp.RespCode;
				} catch (Exception e) {
				}

				return result;
			}

			@Override
			protected void onPostExecute(Integer result) {
				super.onPostExecute(result);
				// Only code 0 updates the labels, and only for a user id above zero; codes other
				// than 0 and -1 produce no feedback.
				if (result == 0) {
					if (NordeTroApplication.getInstance().getUserId() > 0) {
						// 更新界面的用户信息
						mFreeze.setText("￥" + memberInfo.freezeBalance);
						// The balance comes from the shared Constants value set in the background
						// step, which equals memberInfo.userBalance from this same fetch.
						mBalance.setText("￥" + Constants.userBalance);
					}
				} else if (result == -1) {
					Toast.makeText(WalletActivity.this, "刷新失败",
							Toast.LENGTH_LONG).show();
				}
			}
		};
		server.execute("");
	}

	@Override
	protected void initView() {
		setContentView(R.layout.activity_wallet);
		goback = (ImageView) findViewById(R.id.goback);
		mRechargeDetail = (LinearLayout) findViewById(R.id.recharge_detail_view);
		mRechargeOnline = (LinearLayout) findViewById(R.id.recharge_online_view);
		mDrawMoney = (LinearLayout) findViewById(R.id.draw_money);
		mFreeze = (TextView) findViewById(R.id.account_freeze);
		mBalance = (TextView) findViewById(R.id.account_balance);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

	}

}
