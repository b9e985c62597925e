/*
 * Shows the signed-in user's orders as a paged list, filtered by a status tab, and handles the
 * actions each order row offers. Each load runs through a `Server` task: `doInBackground` fetches
 * one page of at most `pagesize` orders starting at offset `number`, and `onPostExecute` either
 * replaces or appends the adapter data and rebuilds the "load more" footer `tv`. A tab click, a
 * successful row operation and every `onResume` all follow the same order: reset the list, remove
 * the old footer, then reload from offset 0 with the current `index`. Row buttons in
 * `LogisticsAdapter` call back into this class, which shows a confirm dialog, sends a request or
 * starts another screen.
 */
package com.nordetro.client.activity;

import android.content.Intent;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AbsListView.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.nordetro.client.R;
import com.nordetro.client.adapter.LogisticsAdapter;
import com.nordetro.client.adapter.LogisticsAdapter.OnButtonClickListener;
import com.nordetro.client.app.NordeTroApplication;
import com.nordetro.client.bean.NegotiationBean;
import com.nordetro.client.bean.Order;
import com.nordetro.client.netWork.CuncResponse;
import com.nordetro.client.netWork.DeleteOrder;
import com.nordetro.client.netWork.DeliverGoodsNotify;
import com.nordetro.client.netWork.GetNegotiation;
import com.nordetro.client.netWork.GetOrderList;
import com.nordetro.client.netWork.Server;
import com.nordetro.client.view.CenterDialog;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class OrderListActivity extends BaseActivity implements OnClickListener,
		OnItemClickListener, OnButtonClickListener {
	private LogisticsAdapter mAdapter;
	private ImageView goback;
	private LinearLayout mWaitPay, mShipments;
	private LinearLayout mRevice;
	private LinearLayout mAppraise, mReimburse;
	private PullToRefreshListView mLogisticsList;

	private TextView mAllOrder;
	private TextView wait_pay_tv, wait_shipments_tv, wait_recive_tv,
			wait_appraise_tv, wait_reimburse_tv;
	/**
	 * Maps each status tab's view id to the id of its selected-indicator image; the "all orders"
	 * tab has no entry, so it has no indicator to show.
	 */
	private Map<Integer, Integer> icList = new WeakHashMap<Integer, Integer>();
	/**
	 * Current status filter, sent to the server as the order type; 0 is all orders and 1 to 5
	 * match the tabs as set in `processClick`.
	 */
	private int index = 0;
	/**
	 * Page size requested from the server; a page shorter than this is taken to mean there are no
	 * more orders.
	 */
	private int pagesize = 10;
	private final int all = 0, WaitPay = 1, Revice = 2, Appraise = 3,
			reimburse = 4, shipments = 5;
	/**
	 * Holds only the most recently fetched page; the full list shown on screen lives in the
	 * adapter.
	 */
	List<Order> logistics = new ArrayList<Order>();
	String orderMsg = "订单列表获取失败";
	private NegotiationBean negotiationBean;
	/**
	 * Operation codes passed to `DeleteOrder.request`: delete is 1, cancel is 2, confirm receipt
	 * is 3.
	 */
	private int OPERATETYPE_DELETE = 1;
	private int OPERATETYPE_SIGN = 3;
	private int OPERATETYPE_CANCEL = 2;
	/**
	 * Shared by the negotiation and order-operation tasks; when a request throws, the toast shows
	 * whatever message was stored last.
	 */
	String msg = "请求失败！";
	/**
	 * Offset of the next page: reset to 0 on a first load and increased by each page's size after
	 * a successful load.
	 */
	private int number;
	/**
	 * Placeholder view shown instead of the list whenever the adapter holds no orders.
	 */
	private View empty;
	/**
	 * Created on first use and then reused by `delete`, `sign` and `cancel`, each of which resets
	 * its message before showing it.
	 */
	private CenterDialog dialog;

	@Override
	protected void initView() {
		setContentView(R.layout.activity_logistics);
		goback = (ImageView) findViewById(R.id.goback);
		mWaitPay = (LinearLayout) findViewById(R.id.wait_pay_view);
		mShipments = (LinearLayout) findViewById(R.id.wait_shipments_view);
		mRevice = (LinearLayout) findViewById(R.id.wait_recive_view);
		mAppraise = (LinearLayout) findViewById(R.id.wait_appraise_view);
		mReimburse = (LinearLayout) findViewById(R.id.wait_reimburse_view);
		mAllOrder = (TextView) findViewById(R.id.all_order);
		wait_pay_tv = (TextView) findViewById(R.id.wait_pay_tv);
		wait_shipments_tv = (TextView) findViewById(R.id.wait_shipments_tv);
		wait_recive_tv = (TextView) findViewById(R.id.wait_recive_tv);
		wait_appraise_tv = (TextView) findViewById(R.id.wait_appraise_tv);
		wait_reimburse_tv = (TextView) findViewById(R.id.wait_reimburse_tv);
		empty = findViewById(R.id.empty_layout);
		mLogisticsList = (PullToRefreshListView) findViewById(R.id.logistics_list);
		// The adapter reports row button clicks back through this activity's
		// `OnButtonClickListener` methods.
		mAdapter = new LogisticsAdapter(this);
		mAdapter.setListener(this);
		initListView();
	}

	/**
	 * 初始化ListView
	 */
	private void initListView() {
		// Only pulling up from the bottom is enabled, so the gesture means "load next page". This
		// call also re-enables pulling after a short page set the mode to `DISABLED`.
		mLogisticsList.setMode(Mode.PULL_FROM_END);
		ILoadingLayout layoutProxy = mLogisticsList.getLoadingLayoutProxy(
				false, true);
		layoutProxy.setPullLabel("上拉加载更多");
		layoutProxy.setRefreshingLabel("正在载入");
		layoutProxy.setReleaseLabel("放开刷新");
		mLogisticsList
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

					@Override
					public void onRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// A new footer is added after each load, so the current one is removed
						// first. Otherwise footers would pile up. The page is requested at offset
						// `number` with `firstTime` false, so it is appended.
						ListView lv = mLogisticsList.getRefreshableView();
						lv.removeFooterView(tv);
						doGetOrderList(NordeTroApplication.getInstance()
								.getUserId(), index, false);
					}
				});
		// `initListView` runs again before every reload, so the adapter is set again each time.
		mLogisticsList.setAdapter(mAdapter);
	}

	@Override
	protected void initData() {
		Intent intent = getIntent();
		// The filter tab comes from the launching intent, defaulting to 0 (all orders), and only
		// its indicator image is made visible. Here 2 is shipments and 5 is appraise, as in
		// `processClick`.
		index = intent.getIntExtra("index", 0);
		switch (index) {
		case 1:
			findViewById(R.id.wait_pay_image).setVisibility(View.VISIBLE);
			break;
		case 2:
			findViewById(R.id.wait_shipments_image).setVisibility(View.VISIBLE);
			break;
		case 3:
			findViewById(R.id.wait_recive_image).setVisibility(View.VISIBLE);
			break;
		case 4:
			findViewById(R.id.wait_reimburse_image).setVisibility(View.VISIBLE);
			break;
		case 5:
			findViewById(R.id.wait_appraise_image).setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}

	/**
	 * 获取订单列表
	 */
	private void doGetOrderList(final int userId, final int orderType, final boolean firstTime) {
		String tips = "正在加载……";
		// A first load starts at offset 0 and shows a loading text; a "load more" passes null in
		// its place.
		if (firstTime) {
			number = 0;
		} else {
			tips = null;
		}
		Server server = new Server(this, tips) {
			@Override
			protected Integer doInBackground(String... param) {
				GetOrderList getOrderList = new GetOrderList();
				try {
					// Runs off the UI thread. Any exception, including a failed parse, becomes
					// result -1, so `onPostExecute` takes the failure branch.
					CuncResponse resp = getOrderList.request(userId, orderType, number, pagesize);
					logistics = getOrderList.doGetOrderLIst(resp.RespBody);
					orderMsg = resp.errorMsg;
					return resp.RespCode;
				} catch (Exception e) {
					Log.e("orderlist", "Exception-- >" + e.toString());
					return -1;
				}
			}

			@Override
			protected void onPostExecute(Integer result) {
				super.onPostExecute(result);
				// A response code of 0 is success. Every success adds a fresh footer; if the page
				// has fewer than 10 rows (say 4), the footer reads "no more orders", is disabled
				// and pull-up is turned off.
				if (result == 0) {
					if (firstTime) {
						setFooder("点击或上拉加载更多");
						if (logistics.size() < pagesize) {
							tv.setText("没有更多订单");
							tv.setEnabled(false);
							mLogisticsList.setMode(Mode.DISABLED);
						}
						// A first load replaces the adapter's data; the branch below appends the
						// page to what is already shown.
						mAdapter.setData(logistics);
					} else {
						setFooder("点击或上拉加载更多");
						if (logistics.size() < pagesize) {
							tv.setText("没有更多订单");
							tv.setEnabled(false);
							mLogisticsList.onRefreshComplete();
							mLogisticsList.setMode(Mode.DISABLED);
						}
						mAdapter.setMoreData(logistics);
					}
					// Visibility depends on the adapter's whole list, not the last page, so an
					// empty later page keeps the list visible.
					if (mAdapter.logistics.size() > 0) {
						empty.setVisibility(View.GONE);
						mLogisticsList.setVisibility(View.VISIBLE);
					} else {
						empty.setVisibility(View.VISIBLE);
						mLogisticsList.setVisibility(View.GONE);
					}
					// Advances the offset: pages of 10 and then 4 leave `number` at 14 for any
					// further request.
					number += logistics.size();
					mLogisticsList.onRefreshComplete();
				} else {
					Toast.makeText(OrderListActivity.this, "网络连接失败",
							Toast.LENGTH_LONG).show();
					// On failure only a "load more" re-adds the footer, since `onRefresh` had
					// removed it; after a failed first load the list has no footer.
					if (!firstTime) {
						setFooder("点击或上拉加载更多");
					}
					mLogisticsList.onRefreshComplete();
					if (mAdapter.logistics.size() > 0) {
						empty.setVisibility(View.GONE);
						mLogisticsList.setVisibility(View.VISIBLE);
					} else {
						empty.setVisibility(View.VISIBLE);
						mLogisticsList.setVisibility(View.GONE);
					}
				}
			}
		};
		server.execute("");
	}

	/**
	 * The current footer view. `setFooder` replaces it with a new instance, so the old one must be
	 * removed from the `ListView` first, or it cannot be reached again.
	 */
	private TextView tv;

	/**
	 * 上拉加载效果
	 * 
	 * @param text
	 *            显示的文字
	 * */

	private void setFooder(String text) {
		// Builds a new full-width footer 36dp high, with gray (`0xff999999`) text on white, and
		// adds it under the list.
		tv = new TextView(this);
		tv.setTextColor(0xff999999);
		tv.setText(text);
		tv.setBackgroundColor(0xffffffff);
		tv.setGravity(Gravity.CENTER);
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, dp2px(36));
		tv.setLayoutParams(lp);

		ListView lv = mLogisticsList.getRefreshableView();
		lv.addFooterView(tv);
		// Tapping the footer starts the library's refreshing state, which fires the `onRefresh`
		// listener set in `initListView`, just as a pull-up would.
		tv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mLogisticsList.setRefreshing(true);
			}
		});
	}

	@Override
	protected void setListenr() {
		mShipments.setOnClickListener(this);
		mRevice.setOnClickListener(this);
		mAppraise.setOnClickListener(this);
		mReimburse.setOnClickListener(this);
		goback.setOnClickListener(this);
		mWaitPay.setOnClickListener(this);
		mAllOrder.setOnClickListener(this);
	}

	@Override
	protected void processClick(View v) {
		// Fills the tab-to-indicator map on every click; re-putting the same pairs leaves its
		// contents unchanged.
		initIcData();
		switch (v.getId()) {
		case R.id.goback:
			finish();
			break;
		case R.id.all_order:
			// `index` is set before `changeIc` because `changeIc` reloads the list with the
			// current `index`.
			index = 0;
			changeIc(R.id.all_order);
			wait_pay_tv.setTextColor(getResources().getColor(
					R.color.app_text_gray));
			wait_shipments_tv.setTextColor(getResources().getColor(
					R.color.app_text_gray));
			wait_recive_tv.setTextColor(getResources().getColor(
					R.color.app_text_gray));
			wait_appraise_tv.setTextColor(getResources().getColor(
					R.color.app_text_gray));
			wait_reimburse_tv.setTextColor(getResources().getColor(
					R.color.app_text_gray));
			break;
		case R.id.wait_pay_view:
			index = 1;
			changeIc(R.id.wait_pay_view);
			wait_pay_tv.setTextColor(getResources().getColor(R.color.mainColor));
			wait_shipments_tv.setTextColor(getResources().getColor(
					R.color.app_text_gray));
			wait_recive_tv.setTextColor(getResources().getColor(
					R.color.app_text_gray));
			wait_appraise_tv.setTextColor(getResources().getColor(
					R.color.app_text_gray));
			wait_reimburse_tv.setTextColor(getResources().getColor(
					R.color.app_text_gray));
			break;
		case R.id.wait_shipments_view:
			index = 2;
			changeIc(R.id.wait_shipments_view);
			wait_pay_tv.setTextColor(getResources().getColor(
					R.color.app_text_gray));
			wait_shipments_tv.setTextColor(getResources().getColor(
					R.color.mainColor));
			wait_recive_tv.setTextColor(getResources().getColor(
					R.color.app_text_gray));
			wait_appraise_tv.setTextColor(getResources().getColor(
					R.color.app_text_gray));
			wait_reimburse_tv.setTextColor(getResources().getColor(
					R.color.app_text_gray));
			break;
		case R.id.wait_recive_view:
			index = 3;
			changeIc(R.id.wait_recive_view);
			wait_pay_tv.setTextColor(getResources().getColor(
					R.color.app_text_gray));
			wait_shipments_tv.setTextColor(getResources().getColor(
					R.color.app_text_gray));
			wait_recive_tv.setTextColor(getResources().getColor(R.color.mainColor));
			wait_appraise_tv.setTextColor(getResources().getColor(
					R.color.app_text_gray));
			wait_reimburse_tv.setTextColor(getResources().getColor(
					R.color.app_text_gray));
			break;
		case R.id.wait_appraise_view:
			index = 5;
			changeIc(R.id.wait_appraise_view);
			wait_pay_tv.setTextColor(getResources().getColor(
					R.color.app_text_gray));
			wait_shipments_tv.setTextColor(getResources().getColor(
					R.color.app_text_gray));
			wait_recive_tv.setTextColor(getResources().getColor(
					R.color.app_text_gray));
			wait_appraise_tv.setTextColor(getResources().getColor(
					R.color.mainColor));
			wait_reimburse_tv.setTextColor(getResources().getColor(
					R.color.app_text_gray));
			break;
		case R.id.wait_reimburse_view:
			index = 4;
			changeIc(R.id.wait_reimburse_view);
			wait_pay_tv.setTextColor(getResources().getColor(
					R.color.app_text_gray));
			wait_shipments_tv.setTextColor(getResources().getColor(
					R.color.app_text_gray));
			wait_recive_tv.setTextColor(getResources().getColor(
					R.color.app_text_gray));
			wait_appraise_tv.setTextColor(getResources().getColor(
					R.color.app_text_gray));
			wait_reimburse_tv.setTextColor(getResources().getColor(
					R.color.mainColor));
			break;
		default:
			break;
		}
	}

	/**
	 * 改变已点击View
	 * 
	 */
	private void changeIc(int resid) {
		// Hides every tab indicator, shows the clicked tab's indicator unless it is "all orders",
		// and then reloads the first page with the new filter.
		for (int id : icList.values())
			findViewById(id).setVisibility(View.INVISIBLE);
		if (resid != R.id.all_order)
			findViewById(icList.get(resid)).setVisibility(View.VISIBLE);
		initListView();
		mLogisticsList.getRefreshableView().removeFooterView(tv);
		doGetOrderList(NordeTroApplication.getInstance().getUserId(), index,
				true);
	}

	/**
	 * 初始所有 icon 的id
	 * 
	 */
	private void initIcData() {
		icList.put(R.id.wait_pay_view, R.id.wait_pay_image);
		icList.put(R.id.wait_shipments_view, R.id.wait_shipments_image);
		icList.put(R.id.wait_recive_view, R.id.wait_recive_image);
		icList.put(R.id.wait_appraise_view, R.id.wait_appraise_image);
		icList.put(R.id.wait_reimburse_view, R.id.wait_reimburse_image);

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}

	@Override
	public void delete(final int orderId) {
		// All three confirm dialogs use the same non-cancelable `CenterDialog`. The positive
		// button dismisses it and then sends the operation, while the negative button only
		// dismisses it.
		if (dialog == null) {
			dialog = new CenterDialog(this, R.layout.widget_dialog_center);
		}
		dialog.setMessage("删除之后可以从电脑端订单回收站恢复")
				.setPositive("确定").setNegative("取消").setCancelabel(false)
				.showCenterDialog(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (dialog != null && dialog.isShowing())
							dialog.dismiss();
						// Delete, sign and cancel all go through `dodeleteOrder` and differ only
						// in the operation code.
						dodeleteOrder(orderId, OPERATETYPE_DELETE);
					}
				}, new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (dialog != null && dialog.isShowing())
							dialog.dismiss();
					}
				});
	}

	@Override
	public void sign(final int orderId) {
		if (dialog == null) {
			dialog = new CenterDialog(this, R.layout.widget_dialog_center);
		}
		dialog.setMessage("是否确认收货？")
				.setPositive("确定").setNegative("取消").setCancelabel(false)
				.showCenterDialog(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (dialog != null && dialog.isShowing())
							dialog.dismiss();
						dodeleteOrder(orderId, OPERATETYPE_SIGN);
					}
				}, new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (dialog != null && dialog.isShowing())
							dialog.dismiss();
					}
				});
	}

	@Override
	public void cancel(final int orderId) {
		if (dialog == null) {
			dialog = new CenterDialog(this, R.layout.widget_dialog_center);
		}
		dialog.setMessage("是否取消订单？")
				.setPositive("确定").setNegative("取消").setCancelabel(false)
				.showCenterDialog(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (dialog != null && dialog.isShowing())
							dialog.dismiss();
						dodeleteOrder(orderId, OPERATETYPE_CANCEL);
					}
				}, new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (dialog != null && dialog.isShowing())
							dialog.dismiss();
					}
				});
	}

	@Override
	public void appraise(Order order) {
		Intent intent = new Intent(this, OrderAppraiseActivity.class);
		// Passes the whole `Order` as an intent extra for the appraise screen.
		intent.putExtra("order", order);
		startActivity(intent);
	}

	@Override
	public void goToPay(String paySn, String totalPrice,String orderId,int useBalance) {
		Intent intent = new Intent();
		intent.setClass(this, NewCashierActivity.class);
		intent.putExtra("paySn", paySn);
		intent.putExtra("price", totalPrice);
		intent.putExtra("type", 1);
		intent.putExtra("orderId", orderId);
		intent.putExtra("useBalance", useBalance);
		startActivity(intent);
	}

	@Override
	public void notifySend(final int orderId) {
		new Server(this, getString(R.string.loading)) {

			@Override
			protected Integer doInBackground(String... param) {
				try {
					DeliverGoodsNotify request = new DeliverGoodsNotify();
					// Returns 1 when the server answers with code 0 and 2 for any other code. Only
					// an `IOException` falls through to 3, which `onPostExecute` reports as a
					// network error.
					CuncResponse response = request.request(NordeTroApplication
							.getInstance().getUserId(), orderId,
							"http://app.shop.example/shop-web/messageController/deliverGoodsNotify.do");
					if (response.RespCode == 0)
						return 1;
					else
						return 2;
				} catch (IOException e) {
					e.printStackTrace();
				}
				return 3;
			}

			@Override
			protected void onPostExecute(Integer result) {
				super.onPostExecute(result);
				switch (result) {
				case 1:
					Toast.makeText(OrderListActivity.this, "提醒成功",
							Toast.LENGTH_SHORT).show();
					break;
				case 2:
					Toast.makeText(OrderListActivity.this, "提醒失败",
							Toast.LENGTH_SHORT).show();
					break;
				case 3:
					Toast.makeText(OrderListActivity.this, "联网错误",
							Toast.LENGTH_SHORT).show();
					break;
				default:
					break;
				}
			}
		}.execute("");
	}

	@Override
	public void engotiation(final String paySn) {
		Server server = new Server(this, "努力加载中……") {
			@Override
			protected Integer doInBackground(String... params) {
				try {
					GetNegotiation getNegotiation = new GetNegotiation();
					// The user id is sent as a string and `paySn` identifies the payment. On code
					// 0 the parsed bean picks the next screen.
					CuncResponse resp = getNegotiation.request(""
							+ NordeTroApplication.getInstance().getUserId(),
							paySn, "2");
					negotiationBean = getNegotiation.getNegotiationBean(resp.RespBody);
					msg = resp.errorMsg;
					return resp.RespCode;
				} catch (Exception e) {
					return -1;
				}
			}

			@Override
			protected void onPostExecute(Integer result) {
				super.onPostExecute(result);
				if (result == 0) {
					Intent intent;
					// A `substituteState` of "1" opens `Negotiation` with the payment and goods
					// details; any other state opens `NegotiationResult` with the server's
					// message.
					if (negotiationBean.substituteState.equals("1")) {
						intent = new Intent(getApplicationContext(),
								Negotiation.class);
						intent.putExtra("paySn", paySn);// 支付流水号
						intent.putExtra("goodsName", negotiationBean.goodsName);// 商品名字
						intent.putExtra("amount", negotiationBean.amount);// 商品价格
						intent.putExtra("userName", negotiationBean.userName);// 会员用户名
					} else {
						intent = new Intent(getApplicationContext(),
								NegotiationResult.class);
						intent.putExtra("message", negotiationBean.message);
					}
					startActivity(intent);
				} else {
					Toast.makeText(OrderListActivity.this, msg,
							Toast.LENGTH_LONG).show();
				}
			}
		};
		server.execute("");
	}

	private void dodeleteOrder(final int orderId, final int operateType) {
		Server server = new Server(this, "努力加载中……") {
			@Override
			protected Integer doInBackground(String... params) {
				try {
					DeleteOrder deleteOrder = new DeleteOrder();
					// The server's `errorMsg` is kept in `msg` so a failure toast can show it.
					CuncResponse resp = deleteOrder.request(orderId,
							NordeTroApplication.getInstance().getUserId(),
							operateType);
					msg = resp.errorMsg;
					return resp.RespCode;
				} catch (Exception e) {
					Log.e("orderlist", "Exception-- >" + e.toString());
					return -1;
				}
			}

			@Override
			protected void onPostExecute(Integer result) {
				super.onPostExecute(result);
				if (result == 0) {
					// After a successful operation the list is rebuilt from offset 0 with the
					// current filter, so the changed order shows its new state.
					initListView();
					ListView lv = mLogisticsList.getRefreshableView();
					lv.removeFooterView(tv);
					doGetOrderList(NordeTroApplication.getInstance().getUserId(), index, true);
				} else {
					Toast.makeText(OrderListActivity.this, msg,
							Toast.LENGTH_LONG).show();
				}
			}
		};
		server.execute("");
	}

	@Override
	protected void onResume() {
		// Every resume discards the shown pages and reloads the first page of the current tab, so
		// changes made in the screens started from here appear on return.
		initListView();
		mLogisticsList.getRefreshableView().removeFooterView(tv);
		doGetOrderList(NordeTroApplication.getInstance().getUserId(), index,
				true);
		super.onResume();
	}
}
