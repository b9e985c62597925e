/*
 * Lets the user pick one coupon from the list carried in a SettlementBean under the
 * "SETTLEMENTBEAN" extra, and returns the choice to the calling screen as an activity result.
 */
package com.nordetro.client.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.nordetro.client.R;
import com.nordetro.client.adapter.CouponListAdapter;
import com.nordetro.client.bean.Coupon;
import com.nordetro.client.bean.SettlementBean;

/**
 * 选择红包
 * 
 */
public class UsecouponActivity extends BaseActivity {
	private SettlementBean settlementBean;

	private ListView lv_usecoupon;
	private RelativeLayout empty_view;

	@Override
	protected void initView() {
		setContentView(R.layout.activity_usecoupon);
		Intent intent = getIntent();
		settlementBean = (SettlementBean) intent
				.getSerializableExtra("SETTLEMENTBEAN");

		lv_usecoupon = (ListView) findViewById(R.id.lv_usecoupon);
		empty_view = (RelativeLayout) findViewById(R.id.empty);
	}

	@Override
	protected void initData() {
		empty_view.setVisibility(View.GONE);

		// Without a bean there is nothing to list, so the empty view is shown and neither an
		// adapter nor a click listener is set.
		if (settlementBean == null) {
			empty_view.setVisibility(View.VISIBLE);
			lv_usecoupon.setEmptyView(empty_view);
			return;
		}

		CouponListAdapter couponListAdapter = new CouponListAdapter(this);
		couponListAdapter.addData(settlementBean.getBody().getCouponList(), 1);

		lv_usecoupon.setAdapter(couponListAdapter);

		lv_usecoupon.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				// 把优惠券信息通过intent返回到上一页面
				Coupon coupon = (Coupon) settlementBean.getBody().getCouponList().get(position);
				// The position indexes the bean's coupon list directly, the same list handed to
				// the adapter, and the chosen coupon goes back under "COUPON" with RESULT_OK.
				Intent intent = new Intent();
				intent.putExtra("COUPON", coupon);
				setResult(RESULT_OK, intent);
				UsecouponActivity.this.finish();
			}
		});
	}

	@Override
	protected void setListenr() {
		findViewById(R.id.goback).setOnClickListener(this);
	}

	@Override
	protected void processClick(View v) {
		switch (v.getId()) {

		case R.id.goback:
			// Finishing without setResult gives the caller RESULT_CANCELED and no data.
			this.finish();
			break;
		}
	}
}
