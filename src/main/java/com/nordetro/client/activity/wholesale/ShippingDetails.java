/*
 * Shows the logistics details of one order. The order id arrives as the "orderId" intent extra,
 * and a GetShippingDetails request in getData fills shippingDetailsBean. On response code 0 that
 * bean feeds the list adapter, the status header and the first goods row. Further goods entries
 * sit under a toggle label: the first expand inflates one row per extra item into
 * shippingdetails_root, and later toggles only show or hide that container. On failure the
 * NoDataView is switched and a toast shows the error.
 */
package com.nordetro.client.activity.wholesale;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.nordetro.client.R;
import com.nordetro.client.activity.BaseActivity;
import com.nordetro.client.adapter.ShippingDetailAdapter;
import com.nordetro.client.app.NordeTroApplication;
import com.nordetro.client.bean.ShippingDetailsBean;
import com.nordetro.client.netWork.CuncResponse;
import com.nordetro.client.netWork.GetShippingDetails;
import com.nordetro.client.netWork.Server;
import com.nordetro.client.utils.Utils;
import com.nordetro.client.view.FrameImageView;
import com.nordetro.client.view.NoDataView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 物流详情
 * 
 */
public class ShippingDetails extends BaseActivity {

	private ImageView shippingdetails_back;
	private FrameImageView shippingdetails_pic2;
	private TextView shippingdetails_sta;
	private TextView shippingdetails_col;
	private TextView shippingdetails_num;
	private TextView shippingdetails_good;
	private TextView shippingdetails_des;
	private TextView shippingdetails_price;
	private TextView shippingdetails_more;
	private TextView shippingdetails_goodnum;
	private ListView shippingdetails_list;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options = Utils.getDisplayImageOptions();
	/**
	 * Written by the background step of getData, then read by setView, showMore and the collapse
	 * branch of processClick; it is null until a request has returned.
	 */
	private ShippingDetailsBean shippingDetailsBean;
	private String orderId;
	/**
	 * Server error text from the last response; it is not assigned when the request throws, so the
	 * fallback toast text is used then unless an earlier value remains.
	 */
	private String errormag;
	private LinearLayout shippingdetails_root;
	private NoDataView layout_nodata_shippingdetails;

	@Override
	protected void initView() {
		setContentView(R.layout.shipping_details);
		orderId = getIntent().getStringExtra("orderId");
		findId();

	}

	@Override
	protected void initData() {
		getData();
	}
	
	@Override
	protected void setListenr() {
		shippingdetails_back.setOnClickListener(this);
	}

	@Override
	protected void processClick(View v) {
		switch (v.getId()) {
		case R.id.shippingdetails_back:
			finish();
			break;
		// Reached only after setView has registered this listener, which it does only when there
		// is more than one goods entry.
		case R.id.shippingdetails_more:

			// The label text doubles as the expanded state: "收起" means the extra rows are visible.
			// Collapsing restores the count label: with 4 goods, size() - 1 is 3 and the label
			// becomes "显示其余3件", because the subtraction runs before the string concatenation.
			if (shippingdetails_more.getText().equals("收起")) {
				shippingdetails_more.setText("显示其余"
						+ (shippingDetailsBean.goodsList.size() - 1
								+ "件"));
				shippingdetails_root.setVisibility(View.GONE);
			} else {
				shippingdetails_more.setText("收起");
				showMore();
			}
			break;
		default:
			break;
		}
	}

	private void findId() {
		shippingdetails_back = (ImageView) findViewById(R.id.shippingdetails_back);
		shippingdetails_pic2 = (FrameImageView) findViewById(R.id.shippingdetails_pic2);
		shippingdetails_sta = (TextView) findViewById(R.id.shippingdetails_sta);
		shippingdetails_col = (TextView) findViewById(R.id.shippingdetails_col);
		shippingdetails_num = (TextView) findViewById(R.id.shippingdetails_num);
		shippingdetails_good = (TextView) findViewById(R.id.shippingdetails_good);
		shippingdetails_des = (TextView) findViewById(R.id.shippingdetails_des);
		shippingdetails_price = (TextView) findViewById(R.id.shippingdetails_price);
		shippingdetails_more = (TextView) findViewById(R.id.shippingdetails_more);
		shippingdetails_goodnum = (TextView) findViewById(R.id.shippingdetails_goodnum);
		shippingdetails_list = (ListView) findViewById(R.id.shippingdetails_list);
		shippingdetails_root = (LinearLayout) findViewById(R.id.shippingdetails_root);
		layout_nodata_shippingdetails = (NoDataView) findViewById(R.id.layout_nodata_shippingdetails);
		// Starts the page at its top once the views are bound.
		ScrollView shippingdetails_sv = (ScrollView) findViewById(R.id.shippingdetails_sv);
		shippingdetails_sv.smoothScrollTo(0, 0);

	}

	
	/**
	 * Used both inside the request's exception handler and for any non-zero result code.
	 */
	private void noData() {
		layout_nodata_shippingdetails.postHandle(3);
	}

	// 有数据
	private void haveData() {
		layout_nodata_shippingdetails.postHandle(0);
		
	}
	
	private void getData() {
		Server server = new Server(this, getString(R.string.get_data)) {

			@Override
			protected Integer doInBackground(String... params) {
				Integer resCode;
				GetShippingDetails getShippingDetails = new GetShippingDetails();
				try {
					CuncResponse resp = getShippingDetails.request(
							NordeTroApplication.getInstance().getUserId(),
							orderId, "2");
					// The bean and error text go into activity fields here so onPostExecute can
					// read them back.
					shippingDetailsBean = getShippingDetails.getPartnerManage(resp.RespBody);
					errormag = resp.errorMsg;
					resCode = resp.RespCode;
				} catch (Exception e) {
					noData();
					resCode = -1;
				}

				return resCode;
			}
			@Override
			protected void onPostExecute(Integer result) {
				super.onPostExecute(result);
				// Only code 0 counts as success; -1 from the catch block and any other server code
				// take the failure branch, which shows the server message if present and "获取列表失败"
				// otherwise.
				if (result == 0) {
					haveData();
					// The adapter receives the whole bean, while setView fills the header and the
					// first goods row separately.
					ShippingDetailAdapter shippingDetailAdapter = new ShippingDetailAdapter(shippingDetailsBean,ShippingDetails.this);
					shippingdetails_list.setAdapter(shippingDetailAdapter);
					setView();
				} else {
					noData();
					if (TextUtils.isEmpty(errormag)) {
						Toast.makeText(ShippingDetails.this, "获取列表失败",
								Toast.LENGTH_LONG).show();
					} else {
						Toast.makeText(ShippingDetails.this, errormag,
								Toast.LENGTH_LONG).show();
					}
				}
			}
		};
		server.execute("");
	}

	private void setView() {
		// Everything here reads goodsList.get(0), so a successful response must carry at least one
		// goods entry; entry 0 fills the fixed row and entries from index 1 go to showMore.
		imageLoader.displayImage(shippingDetailsBean.goodsList.get(0).goodsPicUrl,
				shippingdetails_pic2, options);
		shippingdetails_sta
		.setText("运输状态: " + shippingDetailsBean.expressState);
		shippingdetails_col.setText("承运来源: " + shippingDetailsBean.messageFrom);
		shippingdetails_num.setText("运单编号: "+shippingDetailsBean.expressNo);
		// The toggle listener is attached only here; with a single item the label is disabled,
		// reads "没有更多商品" and the extra-rows container stays hidden.
		if (shippingDetailsBean.goodsList.size() > 1) {
			shippingdetails_more.setText("显示其余"
					+ (shippingDetailsBean.goodsList.size() - 1 + "件"));
			shippingdetails_more.setOnClickListener(this);
		} else {
			shippingdetails_more.setEnabled(false);
			shippingdetails_more.setText("没有更多商品");
			shippingdetails_root.setVisibility(View.GONE);
		}

		shippingdetails_good.setText(shippingDetailsBean.goodsList.get(0).goodsName);
		shippingdetails_des.setText(shippingDetailsBean.goodsList.get(0).goodsMessage);
		shippingdetails_price.setText("￥" + shippingDetailsBean.goodsList.get(0).goodsPrice);
		shippingdetails_goodnum.setText("x" + shippingDetailsBean.goodsList.get(0).goodsNumber);
	}

	private void showMore() {
		// Rows are inflated only once: if the container already has children from an earlier
		// expand, it is just made visible again.
		if (shippingdetails_root.getChildCount() > 0) {
			shippingdetails_root.setVisibility(View.VISIBLE);

		} else {
			shippingdetails_root.setVisibility(View.VISIBLE);
			shippingdetails_root.removeAllViews();
			// Starts at index 1 because item 0 is already shown in the fixed row by setView; with
			// 3 goods this adds rows for items 1 and 2.
			for (int i = 1; i < shippingDetailsBean.goodsList.size(); i++) {
				View view = View.inflate(this,
						R.layout.shipping_details_item, null);
				FrameImageView shippingdetails_item_pic2 = (FrameImageView) view
						.findViewById(R.id.shippingdetails_item_pic2);
				TextView shippingdetails_item_good = (TextView) view
						.findViewById(R.id.shippingdetails_item_good);
				TextView shippingdetails_item_des = (TextView) view
						.findViewById(R.id.shippingdetails_item_des);
				TextView shippingdetails_item_price = (TextView) view
						.findViewById(R.id.shippingdetails_item_price);
				TextView shippingdetails_item_goodnum = (TextView) view
						.findViewById(R.id.shippingdetails_item_goodnum);
				imageLoader.displayImage(shippingDetailsBean.goodsList
						.get(i).goodsPicUrl, shippingdetails_item_pic2,options);
				shippingdetails_item_good.setText(shippingDetailsBean.goodsList.get(i).goodsName);
				shippingdetails_item_des.setText(shippingDetailsBean.goodsList
                        .get(i).goodsMessage);
				shippingdetails_item_price.setText("￥"+shippingDetailsBean.goodsList
						.get(i).goodsPrice);
				shippingdetails_item_goodnum.setText("x"+shippingDetailsBean.goodsList
						.get(i).goodsNumber);
				shippingdetails_root.addView(view);
			}
			
		}
	}
}
