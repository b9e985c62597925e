/*
 * Shows one order's details, loaded from the server on every resume, and offers whichever actions
 * suit the order's state through nine bottom buttons. getOrderDetails parses the response into the
 * orderDetails field, fills the goods list, and lets showView pick a status image and a button set
 * from orderState (0, 10, 20, 30 or 40). The click handlers then read orderDetails to build
 * intents or to post delete, cancel, confirm-receipt and remind-shipment requests, whose payloads
 * come from the encoding helpers. When the intent's orderState is 30 or 40, a second request fills
 * the latest-logistics row. The msg field is shared by the detail load and the negotiation task.
 */
package com.nordetro.client.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.nordetro.client.R;
import com.nordetro.client.adapter.OrderDetailsadapter;
import com.nordetro.client.app.NordeTroApplication;
import com.nordetro.client.bean.Logistics;
import com.nordetro.client.bean.LogisticsInfo;
import com.nordetro.client.bean.NegotiationBean;
import com.nordetro.client.bean.Order;
import com.nordetro.client.bean.OrderDetails;
import com.nordetro.client.netWork.CuncResponse;
import com.nordetro.client.netWork.GetNegotiation;
import com.nordetro.client.netWork.OkHttpClientManager;
import com.nordetro.client.netWork.Server;
import com.nordetro.client.utils.LogUtils;
import com.nordetro.client.utils.Utils;
import com.nordetro.client.view.CenterDialog;
import com.nordetro.client.view.MyListView;
import com.nordetro.client.view.NoDataView;
import com.squareup.okhttp.Request;

import java.util.ArrayList;

/**
 * 订单详情
 */
public class OrderDetailsActivity extends BaseActivity {
	/** 返回 **/
	private ImageView details_back;
	/** 订单状态 **/
	private ImageView details_status;
	/** 详细地址 **/
	private TextView details_add;
	/** 时间 **/
	private TextView details_time;
	/** 物流详情 **/
	private LinearLayout ll_details_logistics;
	/** 姓名 **/
	private TextView details_username;
	/** 电话 **/
	private TextView details_phone;
	/** 地址 **/
	private TextView details_address;
	/** 商户 **/
	private TextView details_shopname;
	/** item **/
	private MyListView details_listview;
	/** 邮费 **/
	private TextView details_freight;
	/** 总价 **/
	private TextView details_aggregate;
	/** 推广费 **/
	private TextView details_pushmoney;
	/** 优惠券 **/
	private TextView details_volume;
	/** 红包 **/
	private TextView details_redenvelope;
	/** 联系商家 **/
	private LinearLayout details_contact;
	/** 联系电话 **/
	private LinearLayout details_tephone;
	/** 底部1 **/
	private Button details_bt1;
	/** 底部2 **/
	private Button details_bt2;
	/** 底部3 **/
	private Button details_bt3;
	/** 底部4 **/
	private Button details_bt4;
	/** 底部5 **/
	private Button details_bt5;
	/** 底部6 **/
	private Button details_bt6;
	/** 底部7 **/
	private Button details_bt7;
	/** 底部8 **/
	private Button details_bt8;
	/** 底部9 **/
	private Button details_bt9;
	/** 订单id **/
	private int orderid;
	/**
	 * Last successfully parsed detail response; null until the first load succeeds. Several click
	 * handlers call getBody() on it without a null check, so they rely on a load having completed
	 * first.
	 */
	private OrderDetails orderDetails;
	/**
	 * Written by the negotiation task's background step and read in its onPostExecute.
	 */
	private NegotiationBean negotiationBean;
	/** 原因 **/
	private String msg = "请求失败";
	/** 状态 **/
	private int orderState;
	/** 无数据 **/
	private NoDataView nodata_order_details;
	/** 主scrollview **/
	private ScrollView sl_order_details;
	/** 门店名字 **/
	private RelativeLayout rl_details_shopname;
	/**
	 * Order number, creation time and pay time lines; showView prefixes each with its label.
	 */
	private TextView details_orderSn;
	private TextView details_createTime;
	private TextView details_payTime;
	/**
	 * Sections that setData always hides after each successful load.
	 */
	private RelativeLayout rl_order_state;
	private LinearLayout ll_order_description;
	private RelativeLayout rl_order_state_two;
	private TextView tv_order_price;
	private RelativeLayout rl_pay_description;
	private TextView tv_pay_description;
	/**
	 * Divider views that setData hides together with the unused sections.
	 */
	private View view1;
	private View view2;
	private View view3;
	private View view4;
	
	/**
	 * One confirm dialog, created on first use and reused by delete, cancel and confirm-receipt;
	 * each use installs fresh button listeners.
	 */
	private CenterDialog dialog;
	@Override
	protected void initView() {
		// orderid and orderState come from the launching intent; when an extra is absent it
		// defaults to -1, and -1 is then sent to the server unchanged as the order id.
		setContentView(R.layout.activity_order_details);
		orderid = getIntent().getIntExtra("orderid", -1);
		orderState = getIntent().getIntExtra("orderState", -1);
		findId();
	}

	/**
	 * Binds every view field; it must run before any listener or request callback touches these
	 * fields, which is why initView calls it right after setContentView.
	 */
	private void findId() {
		details_back = (ImageView) findViewById(R.id.details_back);
		details_status = (ImageView) findViewById(R.id.details_status);
		details_add = (TextView) findViewById(R.id.details_add);
		details_time = (TextView) findViewById(R.id.details_time);
		ll_details_logistics = (LinearLayout) findViewById(R.id.ll_details_logistics);
		details_username = (TextView) findViewById(R.id.details_username);
		details_phone = (TextView) findViewById(R.id.details_phone);
		details_address = (TextView) findViewById(R.id.details_address);
		rl_details_shopname = (RelativeLayout) findViewById(R.id.rl_details_shopname);
		details_shopname = (TextView) findViewById(R.id.details_shopname);
		details_listview = (MyListView) findViewById(R.id.details_listview);
		details_listview.setFocusable(false);
		details_freight = (TextView) findViewById(R.id.details_freight);
		details_aggregate = (TextView) findViewById(R.id.details_aggregate);
		details_pushmoney = (TextView) findViewById(R.id.details_pushmoney);
		details_volume = (TextView) findViewById(R.id.details_volume);
		details_redenvelope = (TextView) findViewById(R.id.details_redenvelope);
		details_contact = (LinearLayout) findViewById(R.id.details_contact);
		details_tephone = (LinearLayout) findViewById(R.id.details_tephone);
		details_bt1 = (Button) findViewById(R.id.details_bt1);
		details_bt2 = (Button) findViewById(R.id.details_bt2);
		details_bt3 = (Button) findViewById(R.id.details_bt3);
		details_bt4 = (Button) findViewById(R.id.details_bt4);
		details_bt5 = (Button) findViewById(R.id.details_bt5);
		details_bt6 = (Button) findViewById(R.id.details_bt6);
		details_bt7 = (Button) findViewById(R.id.details_bt7);
		details_bt8 = (Button) findViewById(R.id.details_bt8);
		details_bt9 = (Button) findViewById(R.id.details_bt9);
		nodata_order_details = (NoDataView) findViewById(R.id.nodata_order_details);
		// Starts the placeholder in the same mode noData uses, but with blank words, so no text
		// shows before the first response arrives.
		nodata_order_details.postHandle(3);
		nodata_order_details.setWords("");
		sl_order_details = (ScrollView) findViewById(R.id.sl_order_details);
		details_orderSn = (TextView) findViewById(R.id.details_orderSn);
		details_createTime = (TextView) findViewById(R.id.details_createTime);
		details_payTime = (TextView) findViewById(R.id.details_payTime);
		rl_order_state = (RelativeLayout) findViewById(R.id.rl_order_state);
		ll_order_description = (LinearLayout) findViewById(R.id.ll_order_description);
		rl_order_state_two = (RelativeLayout) findViewById(R.id.rl_order_state_two);
		tv_order_price = (TextView) findViewById(R.id.tv_order_price);
		rl_pay_description = (RelativeLayout) findViewById(R.id.rl_pay_description);
		tv_pay_description = (TextView) findViewById(R.id.tv_pay_description);
		//线
		view1 = (View) findViewById(R.id.view1);
		// The four divider views that setData hides after each load.
		view2 = (View) findViewById(R.id.view2);
		view3 = (View) findViewById(R.id.view3);
		view4 = (View) findViewById(R.id.view4);
	}

	/**
	 * Nothing to load here; loading happens in onResume so it repeats every time the screen comes
	 * back.
	 */
	@Override
	protected void initData() {
	}
	
	@Override
	protected void onResume() {
		// Reloading on every resume refreshes the page after returning from payment, evaluation or
		// refund screens; operateOredr also calls this method directly to refresh after a cancel
		// or confirm-receipt.
		super.onResume();
		getOrderDetails();
		// The check uses the orderState passed in the intent, not the freshly loaded state, so
		// logistics are fetched only for orders opened as awaiting receipt (30) or finished (40).
		if (orderState == 30 || orderState == 40) {
			getlogisticsInfo();
		}
	}

	/**
	 * Every clickable view routes to processClick; which bottom buttons are visible is decided
	 * later in showView.
	 */
	@Override
	protected void setListenr() {
		details_back.setOnClickListener(this);
		ll_details_logistics.setOnClickListener(this);
		details_contact.setOnClickListener(this);
		details_tephone.setOnClickListener(this);
		rl_details_shopname.setOnClickListener(this);
		details_bt1.setOnClickListener(this);
		details_bt2.setOnClickListener(this);
		details_bt3.setOnClickListener(this);
		details_bt4.setOnClickListener(this);
		details_bt5.setOnClickListener(this);
		details_bt6.setOnClickListener(this);
		details_bt7.setOnClickListener(this);
		details_bt8.setOnClickListener(this);
		details_bt9.setOnClickListener(this);
	}

	/**
	 * Button map: bt1 evaluate, bt2 track logistics, bt3 delete, bt4 pay, bt5 cancel, bt6 remind
	 * shipment, bt7 confirm receipt, bt8 negotiate refund, bt9 return request. Delete, cancel and
	 * confirm first ask for confirmation.
	 */
	@Override
	protected void processClick(View view) {
		switch (view.getId()) {
		case R.id.details_back:// 返回
			finish();
			break;
		case R.id.ll_details_logistics:// 物流详情
			// 去物流详情
			goLogisticsDetails(orderDetails);
			break;
		case R.id.rl_details_shopname:
			goStore(orderDetails);
			break;
		case R.id.details_contact:// 联系商家
			goChat(orderDetails);
			break;
		case R.id.details_tephone:// 联系电话
			callPhone(orderDetails);
			break;
		case R.id.details_bt9:// 退货申请
			// Opens the return request screen with the order id and serverType 1.
			Intent returnofIntent = new Intent(this,
					RetrunOfGoodsActivity.class);
			returnofIntent.putExtra("orderId", orderDetails.getBody()
					.getOrderId());
			returnofIntent.putExtra("serverType", 1);
			startActivity(returnofIntent);
			break;
		case R.id.details_bt8:// 协商退款
			 // Starts the negotiation lookup with the order's pay serial number.
			 engotiation(orderDetails.getBody().getPaySn());
			break;
		case R.id.details_bt7:// 确认收货
			// Lazily creates the shared dialog; later confirmations reuse this same instance.
			if(dialog==null){
				dialog=new CenterDialog(OrderDetailsActivity.this,R.layout.widget_dialog_center);
			}
			// The positive listener dismisses the dialog and then posts operateType 3; the
			// negative listener only dismisses it.
			dialog.setMessage("是否确认收货？").setPositive("确定").setNegative("取消").setCancelabel(false).showCenterDialog(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(dialog!=null&&dialog.isShowing()){
						dialog.dismiss();
					}
					// Type 3 is confirm receipt; on success the page reloads instead of showing a
					// toast.
					operateOredr(3,"确认收货");
				}
			}, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(dialog!=null&&dialog.isShowing()){
						dialog.dismiss();
					}
				}
			});
			break;
		case R.id.details_bt6:// 提醒发货
			notifySend();
			break;
		case R.id.details_bt5:// 取消订单
			if(dialog==null){
				dialog=new CenterDialog(OrderDetailsActivity.this,R.layout.widget_dialog_center);
			}
			dialog.setMessage("是否取消订单？").setPositive("确定").setNegative("取消").setCancelabel(false).showCenterDialog(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(dialog!=null&&dialog.isShowing()){
						dialog.dismiss();
					}
					// Type 2 is cancel; like confirm receipt, success reloads the page without a
					// toast.
					operateOredr(2, "取消订单");
				}
			}, new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(dialog!=null&&dialog.isShowing()){
						dialog.dismiss();
					}
				}
			});
			break;
		case R.id.details_bt4:// 去支付
			goToPay(orderDetails);
			break;
		case R.id.details_bt3:// 删除订单
			if(dialog==null){
				dialog=new CenterDialog(OrderDetailsActivity.this,R.layout.widget_dialog_center);
			}
			dialog.setMessage("是否删除订单？").setPositive("确定").setNegative("取消").setCancelabel(false).showCenterDialog(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(dialog!=null&&dialog.isShowing()){
						dialog.dismiss();
					}
					// Type 1 is delete; on success the activity finishes, since the order no
					// longer exists to show.
					operateOredr(1, "删除订单");
				}
			}, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(dialog!=null&&dialog.isShowing()){
						dialog.dismiss();
					}
				}
			});
			break;
		case R.id.details_bt2:// 物流跟踪
			goLogisticsDetails(orderDetails);
			break;
		case R.id.details_bt1:// 订单评价
			goEvaluate();
			break;

		default:
			break;
		}
	}

	/**
	 * 发起协商
	 */
	public void engotiation(final String paySn) {
		// Runs GetNegotiation for the current user with paySn and the literal "2", then opens one
		// of two screens depending on the returned bean.
		Server server = new Server(OrderDetailsActivity.this,
				getString(R.string.loading)) {
			@Override
			protected Integer doInBackground(String... params) {
				// Stays -1 if the request or parsing throws, which sends onPostExecute to its
				// failure branch.
				Integer result = -1;
				GetNegotiation getNegotiation = new GetNegotiation();
				try {
					// The user id is turned into a String by prefixing an empty string.
					CuncResponse resp = getNegotiation.request(""
							+ NordeTroApplication.getInstance().getUserId(),
							paySn, "2");
					negotiationBean = getNegotiation.getNegotiationBean(
							resp.RespBody);
					// Stores the server message in the shared msg field; if the call throws before
					// this line, the failure toast shows whatever msg already held, initially 请求失败
					// or the last detail-load message.
					msg = resp.errorMsg;
					result = resp.RespCode;
				} catch (Exception e) {
				}
				return result;
			}

			@Override
			protected void onPostExecute(Integer result) {
				super.onPostExecute(result);
				// Only RespCode 0 counts as success; any other code, including the -1 default,
				// just shows msg as a toast.
				switch (result) {// 如果参数为０说明状态成功，其他为失败
				case 0:
					Intent intent;
					// substituteState "1" opens the Negotiation screen with the pay serial, goods
					// name, amount and user name; any other value opens NegotiationResult with the
					// bean's message.
					if (negotiationBean.substituteState.equals("1")) {
						intent = new Intent(getApplicationContext(),
								Negotiation.class);
						intent.putExtra("paySn", paySn);
						intent.putExtra("goodsName", negotiationBean.goodsName);
						intent.putExtra("amount", negotiationBean.amount);
						intent.putExtra("userName", negotiationBean.userName);
					} else {
						intent = new Intent(getApplicationContext(),
								NegotiationResult.class);
						intent.putExtra("message", negotiationBean.message);
					}
					startActivity(intent);
					break;
				default:
					Toast.makeText(OrderDetailsActivity.this, msg,
							Toast.LENGTH_SHORT).show();
					break;
				}
			}
		};
		// The string argument is unused by the overridden doInBackground, which reads paySn from
		// the enclosing method.
		server.execute("");
	}

	/**
	 * 跳转到支付页面详情页面
	 * @param orderDetails
	 */
	public void goToPay(OrderDetails orderDetails) {
		// Passes pay serial, total price, order id as a String, and the use-balance value to the
		// cashier; type 1 is passed through as a fixed value.
		Intent intent = new Intent();
		intent.setClass(this, NewCashierActivity.class);
		intent.putExtra("paySn", orderDetails.getBody().getPaySn());
		intent.putExtra("price", orderDetails.getBody().getTotalPrice());
		intent.putExtra("type", 1);
		intent.putExtra("orderId", orderDetails.getBody().getOrderId() + "");
		intent.putExtra("useBalance", orderDetails.getBody().getUseBalance());
		startActivity(intent);
	}

	/**
	 * 跳转到物流查看详情页面
	 * @param orderDetails
	 */
	private void goLogisticsDetails(OrderDetails orderDetails) {
		// No-op until details have loaded. The receiving screen must read the same extra key,
		// "oiderId".
		if (orderDetails != null) {
			Intent intent = new Intent(this, LogisticsDetailsActivity.class);
			intent.putExtra("oiderId", orderDetails.getBody().getOrderId());
			startActivity(intent);
		}
	}

	/**
	 * 跳转到聊天页面
	 * @param orderDetails
	 */
	private void goChat(OrderDetails orderDetails) {
		// Chat opens only when the store's user id is non-empty; otherwise the click does nothing
		// and gives no feedback.
		if (orderDetails != null
				&& !TextUtils.isEmpty(orderDetails.getBody().getStoreUserId())) {
			Intent chatIntent = new Intent(this, ChatActivity.class);
			chatIntent.putExtra("friendId", orderDetails.getBody()
					.getStoreUserId());
			chatIntent.putExtra("name", orderDetails.getBody().getStoreName());
			startActivity(chatIntent);
		}
	}

	/**
	 * 拨打电话
	 * @param orderDetails
	 */
	private void callPhone(OrderDetails orderDetails) {
		if (orderDetails != null
				&& !TextUtils.isEmpty(orderDetails.getBody().getStorePhone())) {
			// ACTION_DIAL only fills the dialer with tel: plus the number and does not place the
			// call; with no loaded details or no phone number, a toast says the merchant left
			// none.
			Intent intent = new Intent(Intent.ACTION_DIAL);
			Uri data = Uri.parse("tel:" + orderDetails.getBody().getStorePhone());
			intent.setData(data);
			startActivity(intent);
		} else {
			Toast.makeText(this, "该商家暂未留下电话号码", Toast.LENGTH_SHORT)
					.show();
		}
	}

	/**
	 * 商店详情
	 * @param orderDetails
	 */
	private void goStore(OrderDetails orderDetails) {
		// Opens the store in MyWebActivity with the store id as a String and activitytype 4.
		if (orderDetails != null
				&& !TextUtils.isEmpty("" + orderDetails.getBody().getStoreId())) {
			// The store id is converted to a String with an empty-string prefix.
			Intent intent = new Intent(this, MyWebActivity.class);
			intent.putExtra("storeId", "" + orderDetails.getBody().getStoreId());
			intent.putExtra("activitytype", 4);
			startActivity(intent);
		}
	}

	/**
	 * 订单评价
	 */
	private void goEvaluate() {
		// setAppraise returns null when details are not loaded or the goods list is empty, and
		// then nothing opens.
		Order oredr = setAppraise();
		if (oredr != null) {
			Intent intent = new Intent(this, OrderAppraiseActivity.class);
			Bundle mBundle = new Bundle();
			mBundle.putSerializable("order", oredr);
			intent.putExtras(mBundle);
			startActivity(intent);
		}
	}

	/**
	 * 提醒发货
	 */
	private void notifySend() {
		// Builds a deliverGoodsNotify payload for the current user and order and posts it; a
		// progress dialog covers the request from onBefore to onAfter.
		String jsonstr = encoding3(NordeTroApplication.getInstance().getUserId(),
				orderDetails.getBody().getOrderId());
		OkHttpClientManager.ResultCallback<String> resultCallback = new OkHttpClientManager.ResultCallback<String>() {
			@Override
			public void onError(Request request, Exception e) {
				dialogDismiss();
				Toast.makeText(OrderDetailsActivity.this, "提醒失败",
						Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onResponse(String response) {
				// An empty response leaves the user with no toast at all.
				if (!TextUtils.isEmpty(response)) {
					try {
						JSONArray jsonarray = JSONArray.parseArray(response);
						JSONObject jsonObject = jsonarray.getJSONObject(0);
						// Status 0 means reminded; 1 means the session is no longer valid, so the
						// user id is cleared to 0 and a login notification is sent; any other
						// status shows the server msg, or 提醒失败 when msg is empty.
						int status = jsonObject.getInteger("status");
						String msg = jsonObject.getString("msg");
						if (status == 0) {
							Toast.makeText(getApplicationContext(), "提醒成功",
									Toast.LENGTH_SHORT).show();
						} else if (status == 1) {
							// Clears the stored user id before asking for a new login.
							NordeTroApplication.getInstance().setUserId(0);
							// 登录失败
							Utils.sendLoginNotify();
						} else {
							if (!TextUtils.isEmpty(msg)) {
								Toast.makeText(getApplicationContext(), msg,
										Toast.LENGTH_SHORT).show();
							} else {
								Toast.makeText(getApplicationContext(),
										"提醒失败", Toast.LENGTH_SHORT).show();
							}
						}
					} catch (Exception e) {
						Toast.makeText(getApplicationContext(), "提醒失败",
								Toast.LENGTH_SHORT).show();
					}
				}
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
		};
		// Base address and controller path are joined here; the other three requests use the same
		// base with different controller paths.
		String url = "https://app.shop.example"
				+ "/cct-shop-web/messageController/deliverGoodsNotify.do";
		// Posts the JSON string asynchronously; onResponse, onError, onBefore and onAfter run as
		// the request progresses.
		OkHttpClientManager.postSafeAsyn(url, resultCallback, jsonstr);
	}

	/**
	 * 操作订单(1删除 2取消订单 3确认收货)
	 * @param type
	 * @param message
	 */
	private void operateOredr(final int type, final String message) {
		// Posts operateOrder with operateType 1, 2 or 3 for the loaded order; message is the
		// action's label used in toasts, for example 取消订单 gives 取消订单失败 on a network error.
		String jsonstr = encoding2(NordeTroApplication.getInstance().getUserId(), type,
				orderDetails.getBody().getOrderId());
		OkHttpClientManager.ResultCallback<String> resultCallback = new OkHttpClientManager.ResultCallback<String>() {
			@Override
			public void onError(Request request, Exception e) {
				dialogDismiss();
				Toast.makeText(OrderDetailsActivity.this, message + "失败",
						Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onResponse(String response) {
				if (!TextUtils.isEmpty(response)) {
					try {
						JSONArray jsonarray = JSONArray.parseArray(response);
						JSONObject jsonObject = jsonarray.getJSONObject(0);
						int status = jsonObject.getInteger("status");
						String msg = jsonObject.getString("msg");
						// The status codes follow the same scheme as the other requests: 0
						// success, 1 login expired, other values are errors.
						if (status == 0) {
							// Delete finishes the screen and still reaches the success toast
							// below, which uses the application context so it can show after the
							// activity closes.
							if (type == 1) {
								finish();
							} else if (type == 2 || type == 3) {
								// 刷新页面，不提示
								onResume();
								// Returning here skips the success toast for cancel and confirm;
								// calling onResume reloads details and, where the intent state
								// allows, logistics.
								return;
							}
							// Reached only for type 1 on success, for example 删除订单成功.
							Toast.makeText(getApplicationContext(),
									message + "成功", Toast.LENGTH_SHORT).show();
						} else if (status == 1) {
							// 登录失败
							NordeTroApplication.getInstance().setUserId(0);
							// Same session-expired handling as the reminder request; the user id
							// has already been cleared to 0 on the line above.
							Utils.sendLoginNotify();
						} else {
							if (!TextUtils.isEmpty(msg)) {
								Toast.makeText(getApplicationContext(), msg,
										Toast.LENGTH_SHORT).show();
							} else {
								Toast.makeText(getApplicationContext(),
										message + "失败", Toast.LENGTH_SHORT)
										.show();
							}
						}
					} catch (Exception e) {
					}
				}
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
		};
		String url = "https://app.shop.example"
				+ "/cct-shop-web/v1_1_3/orderController/operateOrder.do";
		OkHttpClientManager.postSafeAsyn(url, resultCallback, jsonstr);
	}

	/**
	 * 获取订单详情数据
	 */
	private void getOrderDetails() {
		// Requests orderDetail for the intent's order id; every failure path ends in noData, which
		// hides the scroll view and shows 暂无数据.
		String jsonstr = encoding(NordeTroApplication.getInstance().getUserId(),
				orderid, "orderDetail");
		OkHttpClientManager.ResultCallback<String> resultCallback = new OkHttpClientManager.ResultCallback<String>() {
			@Override
			public void onError(Request request, Exception e) {
				dialogDismiss();
				noData();
			}

			@Override
			public void onResponse(String response) {
				// Logs the raw response before parsing it.
				if (!TextUtils.isEmpty(response)) {
					LogUtils.info(OrderDetailsActivity.class, response);
					try {
						JSONArray jsonarray = JSONArray.parseArray(response);
						JSONObject jsonObject = jsonarray.getJSONObject(0);
						int status = jsonObject.getInteger("status");
						msg = jsonObject.getString("msg");
						// Success needs status 0 and a non-empty body string; a 0 status with an
						// empty body falls to the error branch, which toasts msg or 获取详情失败.
						if (status == 0
								&& !TextUtils.isEmpty(jsonObject
										.getString("body"))) {
							// Parses the whole first array element, including status and msg, into
							// OrderDetails, replacing any previous value of the field.
							orderDetails = JSONObject.parseObject(jsonObject.toJSONString(),OrderDetails.class);
							// Orders with no goods are treated as having no data even when the
							// status is 0.
							if (orderDetails != null
									&& orderDetails.getBody().getGoodsList() != null
									&& orderDetails.getBody().getGoodsList()
											.size() > 0) {
								// The adapter gets the goods list, the order id and a fixed 0.
								OrderDetailsadapter adapter = new OrderDetailsadapter(
										OrderDetailsActivity.this,
										orderDetails.getBody().getGoodsList(),
										orderDetails.getBody().getOrderId(),0);
								details_listview.setAdapter(adapter);
								haveData();
								showView(orderDetails);
								// setData runs after showView and hides the unused sections and
								// dividers after every load.
								setData();
							} else {
								noData();
							}
						} else if (status == 1) {
							// Login-expired handling: show the empty state, clear the user id, ask
							// for a new login.
							noData();
							NordeTroApplication.getInstance().setUserId(0);
							Utils.sendLoginNotify();
						} else {
							noData();
							if (!TextUtils.isEmpty(msg)) {
								Toast.makeText(getApplicationContext(), msg,
										Toast.LENGTH_SHORT).show();
							} else {
								Toast.makeText(getApplicationContext(),
										"获取详情失败", Toast.LENGTH_SHORT).show();
							}
						}
					} catch (Exception e) {
						// Any parse or field error, such as a missing status key, falls back to
						// the empty state without a toast.
						noData();
					}
				} else {
					noData();
				}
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
		};
		String url = "https://app.shop.example"
				+ "/cct-shop-web/v1_3_5/orderController/orderDetail.do";
		OkHttpClientManager.postSafeAsyn(url, resultCallback, jsonstr);
	}

	/**
	 * 获取物流信息
	 */
	private void getlogisticsInfo() {
		// Asks for the latest logistics entry of the intent's order id; this request shows no
		// progress dialog, and network errors are ignored.
		String jsonstr = encoding(NordeTroApplication.getInstance().getUserId(),
				orderid, "doGetLastLogistics");
		OkHttpClientManager.ResultCallback<String> resultCallback = new OkHttpClientManager.ResultCallback<String>() {
			@Override
			public void onError(Request request, Exception e) {
			}

			@Override
			public void onResponse(String response) {
				if (!TextUtils.isEmpty(response)) {
					try {
						JSONArray jsonarray = JSONArray.parseArray(response);
						JSONObject jsonObject = jsonarray.getJSONObject(0);
						int status = jsonObject.getInteger("status");
						// Same success test as the detail load: status 0 and a non-empty body.
						if (status == 0
								&& !TextUtils.isEmpty(jsonObject
										.getString("body"))) {
							LogisticsInfo logisticsinfo = JSONObject
									.parseObject(jsonObject.toJSONString(),
											LogisticsInfo.class);
							if (logisticsinfo != null) {
								// The logistics row becomes visible only here; every other outcome
								// hides it, apart from a network error, which leaves it unchanged.
								ll_details_logistics.setVisibility(View.VISIBLE);
								details_add.setText(logisticsinfo.getBody()
										.getTrackAddressAndLinkman());// 物流地址
								details_time.setText(logisticsinfo.getBody()
										.getTrackTime());// 物流时间
							}
						} else if (status == 1) {
							// The session has expired: hide the row, clear the user id, notify
							// login.
							ll_details_logistics.setVisibility(View.GONE);
							NordeTroApplication.getInstance().setUserId(0);
							Utils.sendLoginNotify();
						} else {
							ll_details_logistics.setVisibility(View.GONE);
						}
					} catch (Exception e) {
						ll_details_logistics.setVisibility(View.GONE);
					}
				} else {
					ll_details_logistics.setVisibility(View.GONE);
				}
			}

			@Override
			public void onBefore(Request request) {
				// Unlike the other requests, onBefore and onAfter add nothing here, so no progress
				// dialog appears.
				super.onBefore(request);
			}

			@Override
			public void onAfter() {
				super.onAfter();
			}
		};
		String url = "https://app.shop.example"
				+ "/cct-shop-web/v1_1_3/logisticsController/doGetLastLogistics.do";
		OkHttpClientManager.postSafeAsyn(url, resultCallback, jsonstr);
	}

	/**
	 * 加载数据页面
	 */
	private void haveData() {
		// Shows the scroll view and puts the placeholder in the mode used for loaded data.
		nodata_order_details.postHandle(0);
		sl_order_details.setVisibility(View.VISIBLE);
	}

	/**
	 * 没有数据
	 */
	private void noData() {
		// Puts the placeholder back in its starting mode, now with the 暂无数据 text, and hides the
		// scroll view with all order content.
		nodata_order_details.postHandle(3);
		nodata_order_details.setWords("暂无数据");
		sl_order_details.setVisibility(View.GONE);
	}

	/**
	 * 封装数据command
	 * @param userId
	 *            用户id
	 * @param orderId
	 *            订单Id
	 * @param commend
	 *            命令
	 * @return
	 */
	private String encoding(final int userId, final int orderId,
			String commend) {
		// Builds a one-element JSON array holding an object with command, sequenceID and
		// checkDigit, plus a body object with userId and orderId; for example, userId 5, orderId
		// 12 and orderDetail produce an array whose only object has command orderDetail and body
		// {userId 5, orderId 12}.
		org.json.JSONObject json = null;
		org.json.JSONObject bodyJson = null;
		org.json.JSONArray jsonarray = new org.json.JSONArray();
		json = new org.json.JSONObject();
		try {
			json.put("command", commend);// 状态
			json.put("sequenceID", "");
			json.put("checkDigit", "");
			bodyJson = new org.json.JSONObject();
			bodyJson.put("userId", userId);// 用户id
			bodyJson.put("orderId", orderId);// 订单id
			json.put("body", bodyJson);
		} catch (Exception e) {
		}
		// The array is returned even if a put threw, carrying whatever fields were set before the
		// failure.
		jsonarray.put(json);
		return jsonarray.toString();
	}

	/**
	 * 封装数据
	 * @param userId
	 *            用户id
	 * @param operateType
	 *            操作类型
	 * @param orderId
	 *            订单Id
	 * @return
	 */
	private String encoding2(final int userId, final int operateType,
			final int orderId) {
		// Same envelope as encoding, with a fixed operateOrder command and operateType added to
		// the body.
		org.json.JSONObject json = null;
		org.json.JSONObject bodyJson = null;
		org.json.JSONArray jsonarray = new org.json.JSONArray();
		json = new org.json.JSONObject();
		try {
			json.put("command", "operateOrder");
			json.put("sequenceID", "");
			json.put("checkDigit", "");
			bodyJson = new org.json.JSONObject();
			bodyJson.put("userId", userId);
			// operateType carries the action code chosen by the caller: 1 delete, 2 cancel, 3
			// confirm receipt.
			bodyJson.put("operateType", operateType);
			bodyJson.put("orderId", orderId);
			json.put("body", bodyJson);
		} catch (Exception e) {
		}
		jsonarray.put(json);
		return jsonarray.toString();
	}

	/**
	 * 封装数据
	 * @param userId
	 *            用户id
	 * @param orderId
	 *            订单Id
	 * @return
	 */
	private String encoding3(final int userId, final int orderId) {
		// Same envelope again with the fixed deliverGoodsNotify command; the body holds only
		// orderId and userId.
		org.json.JSONObject json = null;
		org.json.JSONObject bodyJson = null;
		org.json.JSONArray jsonarray = new org.json.JSONArray();
		json = new org.json.JSONObject();
		try {
			json.put("command", "deliverGoodsNotify");
			json.put("sequenceID", "");
			json.put("checkDigit", "");
			bodyJson = new org.json.JSONObject();
			bodyJson.put("orderId", orderId);
			bodyJson.put("userId", userId);
			json.put("body", bodyJson);
		} catch (Exception e) {
		}
		jsonarray.put(json);
		return jsonarray.toString();
	}

	/**
	 * 布局设置
	 */
	private void setData() {
		// These four sections and the four dividers are hidden on every successful load, whatever
		// the order state.
		rl_order_state.setVisibility(View.GONE); // 不使用
		ll_order_description.setVisibility(View.GONE); // 不使用
		rl_order_state_two.setVisibility(View.GONE); // 不使用
		rl_pay_description.setVisibility(View.GONE); // 不使用
		//线
		view1.setVisibility(View.GONE);
		view2.setVisibility(View.GONE);
		view3.setVisibility(View.GONE);
		view4.setVisibility(View.GONE);
	}

	/**
	 * 根据订单状态不同，改变布局
	 */
	private void showView(OrderDetails orderDetails) {
		// States other than 0, 10, 20, 30 and 40 match no case, leaving the status image and
		// buttons as they already were; the text fields below are filled for every state.
		switch (orderDetails.getBody().getOrderState()) {
		case 0:
			cancelHide();
			break;
		case 10:
			nopaymentHide();
			break;
		case 20:
			shipmentsHide();
			break;
		case 30:
			receivingHide(orderDetails);
			break;
		case 40:
			finishHide(orderDetails);
			break;
		}
		// Recipient name, phone and address, then the store name.
		details_username.setText(orderDetails.getBody().getAddressName());
		details_phone.setText(orderDetails.getBody().getAddressPhone());
		details_address.setText(orderDetails.getBody().getAddressInfo());
		details_shopname.setText(orderDetails.getBody().getStoreName());
		// Each amount is shown with a ￥ prefix added to its string form, so the exact format comes
		// from the getter's type.
		details_freight.setText("￥"+orderDetails.getBody().getShippingFee());// 邮费
		details_aggregate.setText("￥"+orderDetails.getBody().getTotalPrice());
		details_pushmoney.setText("￥"+orderDetails.getBody().getExtractAmount());
		details_volume.setText("￥"+orderDetails.getBody().getCouponAmount());
		details_redenvelope.setText("￥"+orderDetails.getBody().getRpAmount());// 红包

		details_orderSn.setText("订单编号:" + orderDetails.getBody().getOrderSn());
		details_createTime.setText("下单时间:"
				+ orderDetails.getBody().getCreateTime());
		// TextUtils.isEmpty also treats null as empty, so unpaid orders hide the pay-time line.
		if (TextUtils.isEmpty(orderDetails.getBody().getPayTime())) {
			details_payTime.setVisibility(View.GONE);
		} else {
			details_payTime.setVisibility(View.VISIBLE);
			details_payTime.setText("支付时间:"
					+ orderDetails.getBody().getPayTime());
		}
	}

	/**
	 * 取消订单状态
	 */
	private void cancelHide() {
		// Cancelled order: only delete shows, plus the return button when ifRefundCancel is 1.
		details_status.setImageResource(R.drawable.order_details_cancel);// 订单状态
		details_bt1.setVisibility(View.GONE);
		details_bt2.setVisibility(View.GONE);
		// Delete is offered for cancelled orders.
		details_bt3.setVisibility(View.VISIBLE);
		details_bt4.setVisibility(View.GONE);
		details_bt5.setVisibility(View.GONE);
		details_bt6.setVisibility(View.GONE);
		details_bt7.setVisibility(View.GONE);
		details_bt8.setVisibility(View.GONE);
		// The same ifRefundCancel test ends each state method, so the return button in every state
		// depends only on this flag.
		if (orderDetails.getBody().getIfRefundCancel() == 1) {
			details_bt9.setVisibility(View.VISIBLE);
		} else {
			details_bt9.setVisibility(View.GONE);
		}
	}

	/**
	 * 待付款状态
	 */
	private void nopaymentHide() {
		// Awaiting payment: pay shows when ifPayment is 1, cancel when ifBuyerCancel is 1, and
		// negotiate refund shows unconditionally.
		details_status.setImageResource(R.drawable.order_details_nopayment);// 订单状态
		details_bt1.setVisibility(View.GONE);
		details_bt2.setVisibility(View.GONE);
		details_bt3.setVisibility(View.GONE);
		// Server flags decide each optional button; any value other than 1 hides it.
		if (orderDetails.getBody().getIfPayment() == 1) {
			details_bt4.setVisibility(View.VISIBLE);
		} else {
			details_bt4.setVisibility(View.GONE);
		}
		if (orderDetails.getBody().getIfBuyerCancel() == 1) {
			details_bt5.setVisibility(View.VISIBLE);
		} else {
			details_bt5.setVisibility(View.GONE);
		}
		details_bt6.setVisibility(View.GONE);
		details_bt7.setVisibility(View.GONE);
		// The only button shown regardless of flags in this state.
		details_bt8.setVisibility(View.VISIBLE);
		if (orderDetails.getBody().getIfRefundCancel() == 1) {
			details_bt9.setVisibility(View.VISIBLE);
		} else {
			details_bt9.setVisibility(View.GONE);
		}
	}

	/**
	 * 待发货状态
	 */
	private void shipmentsHide() {
		// Awaiting shipment: only the reminder button, plus the conditional return button.
		details_status.setImageResource(R.drawable.order_details_shipments);// 订单状态
		details_bt1.setVisibility(View.GONE);
		details_bt2.setVisibility(View.GONE);
		details_bt3.setVisibility(View.GONE);
		details_bt4.setVisibility(View.GONE);
		details_bt5.setVisibility(View.GONE);
		// Remind shipment is the one unconditional action while waiting for shipment.
		details_bt6.setVisibility(View.VISIBLE);
		details_bt7.setVisibility(View.GONE);
		details_bt8.setVisibility(View.GONE);
		if (orderDetails.getBody().getIfRefundCancel() == 1) {
			details_bt9.setVisibility(View.VISIBLE);
		} else {
			details_bt9.setVisibility(View.GONE);
		}
	}

	/**
	 * 待收货状态
	 */
	private void receivingHide(OrderDetails orderDetails) {
		// Awaiting receipt: tracking shows when ifDeliver is 1 and confirm receipt when ifReceive
		// is 1; all other buttons except the conditional return button are hidden.
		details_status.setImageResource(R.drawable.order_details_receiving);// 订单状态

		// Receives the same orderDetails the field holds, since showView passes the field in.
		if (orderDetails.getBody().getIfDeliver() == 1) {
			details_bt2.setVisibility(View.VISIBLE);
		} else {
			details_bt2.setVisibility(View.GONE);
		}

		details_bt1.setVisibility(View.GONE);
		details_bt3.setVisibility(View.GONE);
		details_bt4.setVisibility(View.GONE);
		details_bt5.setVisibility(View.GONE);
		details_bt6.setVisibility(View.GONE);

		// Confirm receipt depends on ifReceive being 1.
		if (orderDetails.getBody().getIfReceive() == 1) {// 是否显示确认收货
			details_bt7.setVisibility(View.VISIBLE);
		} else {
			details_bt7.setVisibility(View.GONE);
		}

		details_bt8.setVisibility(View.GONE);
		if (orderDetails.getBody().getIfRefundCancel() == 1) {
			details_bt9.setVisibility(View.VISIBLE);
		} else {
			details_bt9.setVisibility(View.GONE);
		}
	}

	/**
	 * 交易完成状态
	 */
	private void finishHide(OrderDetails orderDetails) {
		// Finished order: evaluate depends on ifEvaluation, tracking on ifDeliver, and delete
		// always shows.
		details_status.setImageResource(R.drawable.order_details_finish);// 订单状态

		// Any ifEvaluation value other than 1 hides the evaluate button.
		if (orderDetails.getBody().getIfEvaluation() == 1) {
			details_bt1.setVisibility(View.VISIBLE);// 评价
		} else {
			details_bt1.setVisibility(View.GONE);
		}

		if (orderDetails.getBody().getIfDeliver() == 1) {
			details_bt2.setVisibility(View.VISIBLE);// 查看物流
		} else {
			details_bt2.setVisibility(View.GONE);
		}

		// Delete is always offered once a trade is finished.
		details_bt3.setVisibility(View.VISIBLE);
		details_bt4.setVisibility(View.GONE);
		details_bt5.setVisibility(View.GONE);
		details_bt6.setVisibility(View.GONE);
		details_bt7.setVisibility(View.GONE);
		details_bt8.setVisibility(View.GONE);

		if (orderDetails.getBody().getIfRefundCancel() == 1) {
			details_bt9.setVisibility(View.VISIBLE);
		} else {
			details_bt9.setVisibility(View.GONE);
		}
	}

	/**
	 * 订单评价数据
	 * @return
	 */
	private Order setAppraise() {
		// Copies the loaded details into the Order and Logistics beans that the evaluation screen
		// takes; it returns null when nothing is loaded or the goods list is empty.
		Order oredr = null;
		// Only orderDetails is null-checked here; the goods list is expected to be non-null.
		if (orderDetails != null && orderDetails.getBody().getGoodsList().size() > 0) {
			oredr = new Order();
			ArrayList<Logistics> loglist = new ArrayList<Logistics>();

			// Order-level fields, including the refund, evaluation and delivery flags, are copied
			// one by one.
			oredr.orderState = orderDetails.getBody().getOrderState();// 订单状态
			oredr.totalPrice = orderDetails.getBody().getTotalPrice();
			oredr.storeId = ""
					+ orderDetails.getBody().getStoreId();
			oredr.orderId = orderDetails.getBody().getOrderId();
			oredr.storeName = orderDetails.getBody().getStoreName();
			oredr.shippingFee = orderDetails.getBody().getShippingFee();
			oredr.storePicUrl = orderDetails.getBody().getStorePicUrl();// 商铺头像地址
			oredr.paySn = orderDetails.getBody().getPaySn();
			oredr.useBalance = orderDetails.getBody().getUseBalance();
			oredr.ifRefundCance = orderDetails.getBody().getIfRefundCancel();
			oredr.ifEvaluation = orderDetails.getBody().getIfEvaluation();
			oredr.ifDeliver = orderDetails.getBody().getIfDeliver();
			// Builds one Logistics entry per goods item, in the goods list's order.
			for (int i = 0; i < orderDetails.getBody().getGoodsList().size(); i++) {
				Logistics logistics = new Logistics();
				logistics.goodsPicUrl = orderDetails.getBody().getGoodsList().get(i).getGoodsPicUrl();
				logistics.goodsName = orderDetails.getBody().getGoodsList().get(i).getGoodsName();
				logistics.goodsPrice = orderDetails.getBody().getGoodsList().get(i).getGoodsPrice();
				// The goods number arrives as text and must parse as an int, or this throws
				// NumberFormatException out of the click.
				logistics.goodsNumber = Integer.parseInt(orderDetails.getBody().getGoodsList().get(i).getGoodsNumber());
				logistics.goodsId = orderDetails.getBody().getGoodsList().get(i).getGoodsId();
				logistics.goodsType = orderDetails.getBody().getGoodsList().get(i).getGoodsType();
				logistics.ifComplain = orderDetails.getBody().getGoodsList().get(i).getIfComplain();
				logistics.ifGoodsRefundCancel = orderDetails.getBody().getGoodsList().get(i).getIfGoodsRefundCancel();

				loglist.add(logistics);
			}
			// The new list is attached only after every goods item has been converted.
			oredr.goodsList = loglist;
		}
		return oredr;
	}
}
