/*
 * Shows a seller's view of one wholesale order. Each time the screen resumes it posts a
 * one-element JSON array built from the current user id and the order id passed in the intent,
 * parses the reply into SellerOrderDetails, and fills the goods list, address, shop and price
 * fields. The order state in the reply picks the status image and whether the send row shows. If
 * the intent's state is 30 or 40 and ifDeliver is 1, a second request fetches the latest logistics
 * line. The logistics row and send button open other screens with the loaded order's id. In either
 * reply, status 1 clears the stored user id and sends a login notification.
 */
package com.nordetro.client.activity.wholesale;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.nordetro.client.R;
import com.nordetro.client.activity.BaseActivity;
import com.nordetro.client.adapter.SellerOrderDetailsadapter;
import com.nordetro.client.app.NordeTroApplication;
import com.nordetro.client.bean.LastLogistics;
import com.nordetro.client.bean.SellerOrderDetails;
import com.nordetro.client.netWork.OkHttpClientManager;
import com.nordetro.client.utils.LogUtils;
import com.nordetro.client.utils.Utils;
import com.nordetro.client.view.MyListView;
import com.nordetro.client.view.NoDataView;
import com.squareup.okhttp.Request;

public class SellerOrderDetailsActivity extends BaseActivity {

	private ImageView seller_details_back;
	private ImageView seller_details_status;
	private TextView seller_details_add;
	private TextView seller_details_time;
	// 物流信息
	private LinearLayout seller_ll_details_logistics;
	private TextView seller_details_username;
	private TextView seller_details_phone;
	private TextView seller_details_address;
	private TextView seller_details_shopname;
	private MyListView seller_details_listview;
	private TextView seller_details_freight;
	private TextView seller_details_aggregate;
	private Button seller_details_send;
	private LinearLayout seller_details_ll;
	private View seller_details_line;
	
	/**
	 * Read from intent extras in initView, each -1 when the extra is missing; orderState and
	 * ifDeliver come from the caller, not the server, and only decide whether logistics is
	 * requested.
	 */
	private int orderid;
	/**
	 * Assigned by the detail response once a status-0 reply with a non-empty body parses; while
	 * null, the logistics and send clicks do nothing.
	 */
	private SellerOrderDetails orderDetails;
	private int orderState;
	private int ifDeliver;
	/** 没有数据提示界面 **/
	private NoDataView seller_nodata_order_details;
	private ScrollView seller_sl_order_details;

	@Override
	protected void initView() {

		setContentView(R.layout.activity_seller_order_details);
		orderid = getIntent().getIntExtra("orderid", -1);
		orderState = getIntent().getIntExtra("orderState", -1);
		ifDeliver = getIntent().getIntExtra("ifDeliver", -1);
		// Must follow setContentView, since findId looks views up in that layout.
		findId();
	}

	@Override
	protected void initData() {

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, not once, so returning from the shipping screen reloads the order
		// and shows its new state.
		getOrderDetails();
		// For example, orderState 30 with ifDeliver 1 requests logistics, while 20, or 30 with
		// ifDeliver 0, skips it and leaves the logistics row as the layout set it.
		if((orderState == 30 || orderState == 40) && ifDeliver == 1){
			getlogisticsInfo();
		}
	}

	@Override
	protected void setListenr() {
		seller_details_back.setOnClickListener(this);
		seller_ll_details_logistics.setOnClickListener(this);
		seller_details_send.setOnClickListener(this);
	}

	@Override
	protected void processClick(View v) {
		switch (v.getId()) {
		case R.id.seller_details_back:
			finish();
			break;
		case R.id.seller_ll_details_logistics:
			goLogisticsDetails(orderDetails);
			break;
		case R.id.seller_details_send:
			sendOut();
			break;
		default:
			break;
		}

	}

	

	private void goLogisticsDetails(SellerOrderDetails orderDetails) {
		if(orderDetails != null){
		Intent intent = new Intent(SellerOrderDetailsActivity.this, ShippingDetails.class);
		// The id goes as a String under key orderId; sendOut puts the same id without String
		// conversion, so the two extras differ in type.
		intent.putExtra("orderId", String.valueOf(orderDetails.getBody().getOrderId()));
		startActivity(intent);
		}
	}

	private void sendOut() {
		if(orderDetails != null){
		Intent intent = new Intent(SellerOrderDetailsActivity.this, Shippingone.class);
		intent.putExtra("orderId", orderDetails.getBody().getOrderId());
		startActivity(intent);
		
		}
	}

	private void findId() {
		seller_details_back = (ImageView) findViewById(R.id.seller_details_back);
		seller_details_status = (ImageView) findViewById(R.id.seller_details_status);
		seller_details_add = (TextView) findViewById(R.id.seller_details_add);
		seller_details_time = (TextView) findViewById(R.id.seller_details_time);
		seller_ll_details_logistics = (LinearLayout) findViewById(R.id.seller_ll_details_logistics);
		seller_details_username = (TextView) findViewById(R.id.seller_details_username);
		seller_details_phone = (TextView) findViewById(R.id.seller_details_phone);
		seller_details_address = (TextView) findViewById(R.id.seller_details_address);

		seller_details_shopname = (TextView) findViewById(R.id.seller_details_shopname);

		seller_details_listview = (MyListView) findViewById(R.id.seller_details_listview);
		// Keeps the embedded list inside the ScrollView from taking focus when its adapter is set.
		seller_details_listview.setFocusable(false);
		seller_details_freight = (TextView) findViewById(R.id.seller_details_freight);
		seller_details_aggregate = (TextView) findViewById(R.id.seller_details_aggregate);
		seller_details_send = (Button) findViewById(R.id.seller_details_send);

		seller_nodata_order_details = (NoDataView) findViewById(R.id.seller_nodata_order_details);
		// Starts in the same mode noData uses but with empty words, so nothing is shown as missing
		// before the first reply arrives.
		seller_nodata_order_details.postHandle(3);
		seller_nodata_order_details.setWords("");
		seller_sl_order_details = (ScrollView) findViewById(R.id.seller_sl_order_details);

		seller_details_line = findViewById(R.id.seller_details_line);
		seller_details_ll = (LinearLayout) findViewById(R.id.seller_details_ll);

	}

	/**
	 * 获取订单详情信息
	 */
	private void getOrderDetails() {
		String jsonstr = encoding(NordeTroApplication.getInstance().getUserId(), orderid);
		OkHttpClientManager.postSafeAsyn("https://app.shop.example/cct-pifa-web/sellerOrderController/sellerOrderDetail.do",
				new OkHttpClientManager.ResultCallback<String>() {

			@Override
			public void onError(Request request, Exception e) {
				dialogDismiss();
				noData();
			}

			@Override
			public void onBefore(Request request) {
				super.onBefore(request);
				dialogShow(false, null);
			}

			@Override
			public void onAfter() {
				super.onAfter();
				dialogDismiss();

			}

			@Override
			public void onResponse(String response) {
				// The reply must be a JSON array whose first element holds status, msg and body; a
				// non-array or empty array throws and ends in the catch, showing no data.
				if (!TextUtils.isEmpty(response)) {
					LogUtils.info(SellerOrderDetailsActivity.class, response);
					try {
						JSONObject jsonObject = JSONArray.parseArray(response).getJSONObject(0);
						int status = jsonObject.getInteger("status");
						String msg = jsonObject.getString("msg");
						if (status == 0 && !TextUtils.isEmpty(jsonObject.getString("body"))) {
							// The whole first element is parsed, not just its body; getBody then
							// gives the order fields.
							orderDetails = JSONObject.parseObject(jsonObject.toJSONString(), SellerOrderDetails.class);
							if (orderDetails != null) {
								// An order with no goods is shown as no data, even though
								// orderDetails is already assigned and the clicks will act on it.
								if (orderDetails.getBody().getGoodsList() != null
										&& orderDetails.getBody().getGoodsList().size() > 0) {
									SellerOrderDetailsadapter adapter = new SellerOrderDetailsadapter(
											SellerOrderDetailsActivity.this, orderDetails.getBody().getGoodsList());
									seller_details_listview.setAdapter(adapter);
									haveData();
									showView(orderDetails);
								} else {
									noData();
								}
							} else {
								noData();
							}
						} else if (status == 1) {
							// Status 1 clears the user id to 0 and sends the login notification,
							// with no toast.
							noData();
							NordeTroApplication.getInstance().setUserId(0);
							Utils.sendLoginNotify();
						} else {
							// Any other status shows the server's msg, or a fixed fallback text
							// when msg is empty.
							noData();
							if (!TextUtils.isEmpty(msg)) {
								Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
							} else {
								Toast.makeText(getApplicationContext(), "获取详情失败", Toast.LENGTH_SHORT).show();
							}
						}
					} catch (Exception e) {
						noData();
					}
				} else {
					noData();
				}
			}

		}, jsonstr);
	}

	/**
	 * 获取物流信息
	 */
	private void getlogisticsInfo() {
		// Sends a fixed userType of 2 along with the user and order ids.
		String jsonstr = encoding2(NordeTroApplication.getInstance().getUserId(), orderid, 2);
		OkHttpClientManager.postSafeAsyn("https://app.shop.example/cct-pifa-web/logisticsController/getLastLogistics.do",
				new OkHttpClientManager.ResultCallback<String>() {

			// This request shows no progress dialog, and a failed request leaves the logistics row
			// as it was.
			@Override
			public void onError(Request request, Exception e) {
				
			}

			@Override
			public void onBefore(Request request) {
				super.onBefore(request);
			}

			@Override
			public void onAfter() {
				super.onAfter();
			}

			@Override
			public void onResponse(String response) {
				LogUtils.info(SellerOrderDetailsActivity.class, "response====>>" + response);
				if (!TextUtils.isEmpty(response)) {
					try {
						JSONObject jsonObject = JSONArray.parseArray(response).getJSONObject(0);
						int status = jsonObject.getInteger("status");
						if (status == 0 && !TextUtils.isEmpty(jsonObject.getString("body"))) {
							LastLogistics lastLogistics = JSONObject.parseObject(jsonObject.toJSONString(),
									LastLogistics.class);
							if (lastLogistics != null) {
								// The row is revealed only here, filled with the reply's express
								// info and time; every failure path below hides it.
								seller_ll_details_logistics.setVisibility(View.VISIBLE);
								seller_details_add.setText(lastLogistics.getBody().getExpressInfo());
								seller_details_time.setText(lastLogistics.getBody().getExpressTime());
							}
						} else if (status == 1) {
							seller_ll_details_logistics.setVisibility(View.GONE);
							NordeTroApplication.getInstance().setUserId(0);
							Utils.sendLoginNotify();
						} else {
							seller_ll_details_logistics.setVisibility(View.GONE);
						}

					} catch (Exception e) {
						seller_ll_details_logistics.setVisibility(View.GONE);
					}
				} else {
					seller_ll_details_logistics.setVisibility(View.GONE);
				}
			}

		}, jsonstr);

	}

	private void haveData() {
		// Mode 0 on the no-data view pairs with showing the scroll view; noData does the reverse
		// with mode 3 and a text.
		seller_nodata_order_details.postHandle(0);
		seller_sl_order_details.setVisibility(View.VISIBLE);
	}

	private void noData() {
		seller_nodata_order_details.postHandle(3);
		seller_nodata_order_details.setWords("暂无数据");
		seller_sl_order_details.setVisibility(View.GONE);
	}

	/**
	 * 订单详情编码
	 * 
	 * @param userid
	 * @param orderid
	 * @return
	 */
	private String encoding(int userid, int orderid) {
		// Builds one request object; for userid 7 and orderid 15 it gives command
		// sellerOrderDetail, empty sequenceID and checkDigit, and body {"userId":7,"orderId":15}.
		org.json.JSONObject str = new org.json.JSONObject();
		try {
			str.put("command", "sellerOrderDetail");
			str.put("sequenceID", "");
			str.put("checkDigit", "");
			org.json.JSONObject str2 = new org.json.JSONObject();
			str2.put("userId", userid);
			str2.put("orderId", orderid);
			str.put("body", str2);
		} catch (Exception e) {
		}
		// The object is sent inside a one-element array, the same shape the replies are parsed
		// from.
		org.json.JSONArray str1 = new org.json.JSONArray();
		str1.put(str);
		return str1.toString();
	}

	/**
	 * 获取物流信息编码
	 * 
	 * @param userId
	 * @param orderId
	 * @param userType
	 * @return
	 */
	private String encoding2(int userId, int orderId, int userType) {
		// Same envelope as encoding, with command getLastLogistics and a body that also carries
		// userType.
		org.json.JSONObject str = new org.json.JSONObject();
		try {
			str.put("command", "getLastLogistics");
			str.put("sequenceID", "");
			str.put("checkDigit", "");
			org.json.JSONObject str2 = new org.json.JSONObject();
			str2.put("userId", userId);
			str2.put("orderId", orderId);
			str2.put("userType", userType);
			str.put("body", str2);
		} catch (Exception e) {
		}
		org.json.JSONArray str1 = new org.json.JSONArray();
		str1.put(str);
		return str1.toString();
	}

	/**
	 * 显示相关数据
	 * 
	 * @param orderDetails
	 */
	private void showView(SellerOrderDetails orderDetails) {
		// State 0, 30 and 40 hide the divider and seller_details_ll; 20 shows them only when
		// ifSendOut is 1. Each of these sets its own status image, and any other state keeps the
		// previous image and visibility.
		switch (orderDetails.getBody().getOrderState()) {
		case 0:
			cancelHide();
			break;
		case 20:
			shipmentsHide(orderDetails);
			break;
		case 30:
			receivingHide();
			break;
		case 40:
			completeHide();
			break;
		default:
			break;
		}
		seller_details_username.setText(orderDetails.getBody().getAddressName());
		seller_details_phone.setText(orderDetails.getBody().getAddressPhone());
		seller_details_address.setText(orderDetails.getBody().getAddressInfo());
		seller_details_shopname.setText(orderDetails.getBody().getStoreName());
		// Fee and total are printed as returned after the currency sign, so a fee of 10 shows as
		// ￥10.
		seller_details_freight.setText("￥" + orderDetails.getBody().getShippingFee());
		seller_details_aggregate.setText("￥" + orderDetails.getBody().getTotalPrice());
	}

	/**
	 * 显示已取消界面
	 */
	private void cancelHide() {
		seller_details_status.setImageResource(R.drawable.order_details_cancel);
		seller_details_line.setVisibility(View.GONE);
		seller_details_ll.setVisibility(View.GONE);
	}

	/**
	 * 显示待发货界面
	 * 
	 * @param orderDetails
	 */
	private void shipmentsHide(SellerOrderDetails orderDetails) {
		seller_details_status.setImageResource(R.drawable.order_details_nosend);
		// Only in state 20 can the divider and seller_details_ll appear, and only when the reply's
		// ifSendOut is 1.
		if (orderDetails.getBody().getIfSendOut() == 1) {
			seller_details_line.setVisibility(View.VISIBLE);
			seller_details_ll.setVisibility(View.VISIBLE);
		} else {
			seller_details_line.setVisibility(View.GONE);
			seller_details_ll.setVisibility(View.GONE);
		}
	}

	/**
	 * 显示待收货界面
	 */
	private void receivingHide() {
		seller_details_status.setImageResource(R.drawable.order_details_yessend);
		seller_details_line.setVisibility(View.GONE);
		seller_details_ll.setVisibility(View.GONE);
	}

	/**
	 * 显示交易完成界面
	 */
	private void completeHide() {
		seller_details_status.setImageResource(R.drawable.order_details_finish);
		seller_details_line.setVisibility(View.GONE);
		seller_details_ll.setVisibility(View.GONE);
	}

}
