/*
 * Shows the user's coupons in a pull-to-load list with three tabs: unused, used and expired.
 * initView builds the views and the list, and initData fetches the first page for the current
 * couponType. Each tab click clears the adapter, switches couponType, reloads from offset 0 and
 * moves the tab indicator. Pulling at the list's end fetches the next page, using the adapter's
 * current size as the offset. getCouponList does the request inside a Server task's doInBackground
 * and passes the outcome to onPostExecute through the coupons and orderMsg fields.
 */
package com.nordetro.client.activity;

import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.nordetro.client.R;
import com.nordetro.client.adapter.CouponListAdapter;
import com.nordetro.client.app.NordeTroApplication;
import com.nordetro.client.bean.Coupon;
import com.nordetro.client.netWork.CuncResponse;
import com.nordetro.client.netWork.GetCouponList;
import com.nordetro.client.netWork.Server;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.List;

public class CouponActivity extends BaseActivity implements View.OnClickListener{

	private ImageView goback;
	private LinearLayout unuse_view,use_view,out_time_view;
	private TextView unuse_image,use_image,out_time_image;
	private PullToRefreshListView mCouponList;
	CouponListAdapter couponListAdapter;
	
	private int couponType=1;//优惠券类型 1未使用2已使用3过期
	/**
	 * Page size sent with every request, so each load asks for at most 30 coupons.
	 */
	private int count=30;
	List<Coupon> coupons;
	/**
	 * Default toast text for a failed load; each response that arrives overwrites it with the
	 * response's errorMsg.
	 */
	String orderMsg = "优惠券列表获取失败";
	
	@Override
	protected void initView() {
		setContentView(R.layout.activity_coupon);
		goback = (ImageView)findViewById(R.id.goback);
		unuse_view = (LinearLayout)findViewById(R.id.unuse_view);
		use_view = (LinearLayout)findViewById(R.id.use_view);
		out_time_view = (LinearLayout)findViewById(R.id.out_time_view);
		unuse_image = (TextView)findViewById(R.id.unuse_image);
		use_image = (TextView)findViewById(R.id.use_image);
		out_time_image = (TextView)findViewById(R.id.out_time_image);
		initListView();
	}

	@Override
	protected void initData() {
		// First load starts at offset 0 with firstTime true, so onPostExecute attaches the adapter
		// and the empty view.
		getCouponList(NordeTroApplication.getInstance().getUserId(), count,0, couponType, true);
	}

	@Override
	protected void setListenr() {
		goback.setOnClickListener(this);
		unuse_view.setOnClickListener(this);
		use_view.setOnClickListener(this);
		out_time_view.setOnClickListener(this);
	}

	@Override
	protected void processClick(View v) {
		switch (v.getId()) {
		case R.id.goback:
			finish();
			break;
		case R.id.unuse_view:
			// Clearing first makes the new tab's list start empty, matching the offset of 0 passed
			// below; the three indicator TextViews are set so only the chosen tab's one is
			// visible.
			couponListAdapter.removeAll();
			couponType = 1;
			getCouponList(NordeTroApplication.getInstance().getUserId(), count,0, couponType, true);
			unuse_image.setVisibility(View.VISIBLE);
			use_image.setVisibility(View.INVISIBLE);
			out_time_image.setVisibility(View.INVISIBLE);
			break;
		case R.id.use_view:
			couponListAdapter.removeAll();
			couponType = 2;
			getCouponList(NordeTroApplication.getInstance().getUserId(), count,0, couponType, true);
			unuse_image.setVisibility(View.INVISIBLE);
			use_image.setVisibility(View.VISIBLE);
			out_time_image.setVisibility(View.INVISIBLE);
			break;
		case R.id.out_time_view:
			couponListAdapter.removeAll();
			couponType = 3;
			getCouponList(NordeTroApplication.getInstance().getUserId(), count,0, couponType, true);
			unuse_image.setVisibility(View.INVISIBLE);
			use_image.setVisibility(View.INVISIBLE);
			out_time_image.setVisibility(View.VISIBLE);
			break;
		}
	}
	
	
	private void initListView() {
		mCouponList = (PullToRefreshListView)findViewById(R.id.coupon_list);
		// Only a pull from the list's end triggers onRefresh, so the gesture works as "load more"
		// paging rather than a reload.
		mCouponList.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		couponListAdapter = new CouponListAdapter(this);
		ILoadingLayout endLabels = mCouponList
				.getLoadingLayoutProxy(false, true);
		endLabels.setPullLabel("上拉加载更多");// 刚上拉时，显示的提示
		endLabels.setRefreshingLabel("正在载入");// 刷新时
		endLabels.setReleaseLabel("放开刷新");// 上拉到一定距离时，显示的提示
		
		mCouponList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// The offset is the number of coupons already shown: after one page of 30, the
				// next request starts at 30. firstTime false makes the results append.
				getCouponList(NordeTroApplication.getInstance().getUserId(), count,couponListAdapter.couponList.size(), couponType, false);
			}
		});
		
	}
	
	
	
	private void getCouponList(final int userId, final int count,final int number,final int type, final boolean firstTime){
	Server server = new Server(CouponActivity.this, getString(R.string.loading)) {
		
		@Override
		protected Integer doInBackground(String... params) {
			Integer result;
			GetCouponList getCouponList = new GetCouponList();
			try {
				CuncResponse response = getCouponList.request(userId, count,number,type);
				coupons = getCouponList.getCouponList(response.RespBody);
				orderMsg = response.errorMsg;
				result = response.RespCode;
				
			} catch (Exception e) {
				// Any exception, including a null response, becomes -1, which onPostExecute treats
				// as failure and reports with the current orderMsg.
				result = -1;
				Log.e("afei", "Exception-- >" + e.toString());
			}

			return result;
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);

			// A response code of 0 means success; any other code, or the -1 above, goes to the
			// failure branch.
			if (result == 0) {
				if(firstTime){
					couponListAdapter.addData(coupons,type);
					// The adapter is set again on every tab switch, and the empty view covers a
					// tab with no coupons.
					mCouponList.setAdapter(couponListAdapter);
					mCouponList.setEmptyView(findViewById(R.id.empty));
				}else{
					couponListAdapter.addMoreData(coupons);
					mCouponList.onRefreshComplete();
				}
				
			}else {
				// Ends the pull indicator on failure too, so a failed "load more" does not leave
				// the loading footer spinning.
				mCouponList.onRefreshComplete();
				Toast.makeText(CouponActivity.this, orderMsg, Toast.LENGTH_LONG).show();
				
			}
		}
	};
	server.execute("");
	}

}
