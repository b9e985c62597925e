/*
 * Shows a menu of distribution features, and clicking a row opens that feature's screen. initView
 * looks up the rows, setListenr gives each the activity as click listener, and processClick maps
 * the clicked view id to the activity to start. The member profile is read again from the local
 * user database on every onResume, so the withdraw row chooses between the bank-selection screen
 * and the verification screen using data as new as the last return to this screen.
 */
package com.nordetro.client.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nordetro.client.R;
import com.nordetro.client.app.NordeTroApplication;
import com.nordetro.client.bean.MemberInfo;
import com.nordetro.client.dbutils.UserInfoDBUtil;

public class MydistributionAtivity extends BaseActivity implements
		View.OnClickListener {
	ImageView goback;
	LinearLayout distrbutionGoods, vipList, addVip, profit_manager,
			shareManager, collectGoods;
	/**
	 * Profile for the current user id, loaded in onResume; the withdraw branch treats null the
	 * same as a profile with no phone number.
	 */
	private MemberInfo memberInfo;

	LinearLayout mGetMoney;

	@Override
	protected void initView() {
		setContentView(R.layout.activity_distrbution);
		goback = (ImageView) findViewById(R.id.goback);
		distrbutionGoods = (LinearLayout) findViewById(R.id.distribution_goods);
		vipList = (LinearLayout) findViewById(R.id.vip_list);
		addVip = (LinearLayout) findViewById(R.id.add_vip);
		profit_manager = (LinearLayout) findViewById(R.id.profit_manager);
		shareManager = (LinearLayout) findViewById(R.id.share_manager);
		collectGoods = (LinearLayout) findViewById(R.id.collect_goods);
		mGetMoney = (LinearLayout) findViewById(R.id.get_money);
	}

	@Override
	protected void initData() {
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloading here instead of in initData means a phone number saved by another screen is
		// seen as soon as the user comes back to this one.
		memberInfo = UserInfoDBUtil.getinstanse(this).getProfile(
				NordeTroApplication.getInstance().getUserId());
	}

	@Override
	protected void setListenr() {
		distrbutionGoods.setOnClickListener(this);
		goback.setOnClickListener(this);
		vipList.setOnClickListener(this);
		addVip.setOnClickListener(this);
		profit_manager.setOnClickListener(this);
		shareManager.setOnClickListener(this);
		collectGoods.setOnClickListener(this);
		mGetMoney.setOnClickListener(this);
	}

	@Override
	protected void processClick(View v) {
		switch (v.getId()) {
		case R.id.goback:
			finish();
			break;
		case R.id.distribution_goods:
			Intent intent5 = new Intent(this,
					DistributionGoodsListActivity.class);
			startActivity(intent5);
			break;
		case R.id.vip_list:
			Intent intent4 = new Intent(this, MemberManagerAtivity.class);
			startActivity(intent4);
			break;
		case R.id.add_vip:
			Intent intent3 = new Intent(this, AddMemberActivity.class);
			startActivity(intent3);
			break;
		case R.id.profit_manager:

			Intent intent2 = new Intent(this, HarvestManagerAtivity.class);
			startActivity(intent2);
			break;
		case R.id.share_manager:
			Intent intent = new Intent(this, ShareManagerActivity.class);
			startActivity(intent);

			break;
		case R.id.collect_goods:
			Intent intent1 = new Intent(this,
					FavoritesAndHistoryActivity.class);
			startActivity(intent1);
			break;
		case R.id.get_money:
			// Example: a profile with phoneNum set sends that number to SelectBankActivity under
			// the key phoneNumber; a null profile or an empty number opens WithdrawOne with from
			// set to 1 instead.
			if (memberInfo != null
					&& !TextUtils.isEmpty(memberInfo.phoneNum)) {
				// 去提现
				Intent intent6 = new Intent(this, SelectBankActivity.class);
				intent6.putExtra("phoneNumber", memberInfo.phoneNum);
				startActivity(intent6);
			} else {
				// 去验证
				Intent intent6 = new Intent(this, WithdrawOne.class);
				intent6.putExtra("from", 1);
				startActivity(intent6);
			}
			break;
		}
	}

}
