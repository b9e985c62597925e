/*
 * Shows a wholesale buyer's orders split into status tabs and lets the buyer act on them. On every
 * resume the whole order list is fetched in the background into the shared logistics field. On
 * success reFreshList filters that list by the current tab index and hands the result to the
 * adapter. Tab clicks change index, move the marker icon and refilter the already fetched list
 * without a new request. Delete, cancel and sign go through a confirmation dialog and an
 * operateOrder request, after which the full list is fetched again, while pay and appraise open
 * other screens.
 */
package com.nordetro.client.activity.wholesale;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.nordetro.client.R;
import com.nordetro.client.activity.BaseActivity;
import com.nordetro.client.adapter.WholesaleLogisticsAdapter;
import com.nordetro.client.adapter.WholesaleLogisticsAdapter.OnButtonClickListener;
import com.nordetro.client.app.NordeTroApplication;
import com.nordetro.client.bean.Order;
import com.nordetro.client.netWork.CuncResponse;
import com.nordetro.client.netWork.DeliverGoodsNotify;
import com.nordetro.client.netWork.Server;
import com.nordetro.client.netWork.WholeBuyerGetOrderList;
import com.nordetro.client.netWork.WsOperateOrder;
import com.nordetro.client.view.CenterDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Receives the adapter's per-row button callbacks (delete, sign, cancel, appraise, pay, notify) as
 * well as tab clicks.
 */
public class WholesaleOrderListActivity extends BaseActivity implements OnClickListener, OnItemClickListener, OnButtonClickListener {

	private TextView mAllOrder; // 全部订单

	private LinearLayout mWaitPay; // 待付款

	private LinearLayout mShipments; // 待发货

	private LinearLayout mRevice; // 待收货

	private LinearLayout mAppraise; // 待评价

	private LinearLayout mReimburse; // 退款/售后

	private ImageView goback; // 返回

	private ListView mLogisticsList; // 物流列表

	private WholesaleLogisticsAdapter mAdapter;

	/**
	 * Maps each tab view id to the id of its marker image, so changeIc can hide every marker and
	 * show the one for the clicked tab; the all-orders tab has no entry.
	 */
	private Map<Integer, Integer> icList = new WeakHashMap<Integer, Integer>(); // 文字上面的图标
	private CenterDialog dialog;
	/**
	 * Current tab, one of the constants below; it starts from the "index" intent extra and decides
	 * which orders reFreshList shows.
	 */
	private int index = 0;

	/**
	 * Tab index values; they match the "index" extra, not the server order states that
	 * getTypeByIndex maps them to.
	 */
	private final int all = 0;

	private final int WaitPay = 1;

	private final int Revice = 2;

	private final int Appraise = 3;

	private final int reimburse = 4;

	private final int shipments = 5;

	private View empty;

	@Override
	protected void initData() {
		// A missing extra gives 0, the all-orders tab, which has no marker image to show.
		index = getIntent().getIntExtra("index", 0);
		switch (index) {
		case all:

			break;
		case WaitPay:
			findViewById(R.id.wait_pay_image).setVisibility(View.VISIBLE);
			break;
		case Revice:
			findViewById(R.id.wait_recive_image).setVisibility(View.VISIBLE);
			break;
		case Appraise:
			findViewById(R.id.wait_appraise_image).setVisibility(View.VISIBLE);
			break;
		case reimburse:
			findViewById(R.id.wait_reimburse_image).setVisibility(View.VISIBLE);
			break;
		case shipments:
			findViewById(R.id.wait_shipments_image).setVisibility(View.VISIBLE);
			break;
		}
	}

	/**
	 * Runs after each successful fetch and after each tab change, so switching tabs reuses the
	 * last fetched list. Setting the empty view here makes the empty layout appear whenever the
	 * filtered list has no rows.
	 */
	private void reFreshList() {
		int type = getTypeByIndex(index);
		List<Order> orderList = getOrderListByType(type);
		mAdapter.setData(orderList);
		mAdapter.notifyDataSetChanged();
		mLogisticsList.setEmptyView(empty);
	}

	/**
	 * Maps a tab index to the order state used for filtering, with -1 meaning no filter; for
	 * example the shipments tab (5) gives 20 and the receive tab (2) gives 30. The appraise and
	 * refund tabs both give 40, and only the appraise tab is narrowed further in
	 * getOrderListByType. An index outside 0..5 keeps -1 and shows every order.
	 */
	private int getTypeByIndex(int index) {
		int type = -1;
		switch (index) {
		case all:
			type = -1;
			break;
		case WaitPay: // 10
			type = 10;
			break;
		case Revice: // 待收货
			type = 30;
			break;
		case Appraise: // 待评价: 40, those still to appraise (ifEvaluation 1)
			type = 40;
			break;
		case reimburse: // 退款/售后
			type = 40;
			break;
		case shipments: // 待发货
			type = 20;
			break;
		}
		return type;
	}

	/**
	 * Last order list fetched from the server, replaced as a whole by each doGetOrderList; all tab
	 * filtering reads from it.
	 */
	List<Order> logistics = new ArrayList<>();

	/**
	 * Server error text from the last fetch, shown in a toast when the response code is not 0.
	 */
	String orderMessage = "";

	/**
	 * The request and parsing run in doInBackground, and onPostExecute reacts to the returned
	 * code. Code 0 refreshes the list; any other code, including -1 after an exception, shows
	 * orderMessage, which then still holds its previous value.
	 */
	private void doGetOrderList(final int userId) {
		Server server = new Server(this,
				getString(R.string.loading)) {
			@Override
			protected Integer doInBackground(String... params) {
				WholeBuyerGetOrderList getOrderList = new WholeBuyerGetOrderList();
				try {
					CuncResponse resp = getOrderList.request(userId);
					logistics = getOrderList.doGetOrderLIst(resp.RespBody);
					orderMessage = resp.errorMsg;
					return resp.RespCode;
				} catch (Exception e) {
					Log.e("afei", "Exception-- >" + e.toString());
				}
				return -1;
			}

			protected void onPostExecute(Integer result) {
				super.onPostExecute(result);
				if (result == 0) {
					reFreshList(); // 刷新列表
				} else {
					Toast.makeText(WholesaleOrderListActivity.this,
							orderMessage, Toast.LENGTH_LONG).show();
				}
			};

		};
		server.execute("");
	}

	/**
	 * For -1 the shared logistics list itself is returned, not a copy. For any other state a new
	 * list holds only the orders whose orderState equals type exactly, on the Appraise tab only
	 * those still to appraise.
	 */
	private List<Order> getOrderListByType(int type) {
		List<Order> orderList;
		if (type == -1) {
			orderList = logistics;
			return orderList;
		} else {
			orderList = new ArrayList<Order>();
			orderList.clear();
			for (Order order : logistics) {
				// For example, with type 40 an order in state 40 with ifEvaluation 0 is left out
				// on the appraise tab but kept on the refund tab.
				if (order.orderState == type && (index != Appraise || order.ifEvaluation == 1)) {
					orderList.add(order);
				}
			}
			return orderList;
		}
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
	protected void processClick(View view) {
		// Refills icList before each click so it is populated before changeIc reads it; putting
		// the same pairs again only overwrites them.
		initIcData();
		switch (view.getId()) {
		case R.id.goback:
			finish();
			break;
		case R.id.all_order:
			index = all;
			changeIc(R.id.all_order);
			break;
		case R.id.wait_pay_view:
			index = WaitPay;
			changeIc(R.id.wait_pay_view);
			break;
		case R.id.wait_shipments_view:
			index = shipments;
			changeIc(R.id.wait_shipments_view);
			break;
		case R.id.wait_recive_view:
			index = Revice;
			changeIc(R.id.wait_recive_view);
			break;
		case R.id.wait_appraise_view:
			index = Appraise;
			changeIc(R.id.wait_appraise_view);
			break;
		case R.id.wait_reimburse_view:
			index = reimburse;
			changeIc(R.id.wait_reimburse_view);
			break;
		}

	}

	/**
	 * Apart from all_order, only view ids put into icList by initIcData may be passed, since the
	 * marker id is looked up there.
	 */
	private void changeIc(int icID) {
		for (int id : icList.values()) {
			findViewById(id).setVisibility(View.INVISIBLE);
		}
		if (icID != R.id.all_order) {
			findViewById(icList.get(icID)).setVisibility(View.VISIBLE);
		}
		getOrderListByType(index);
		// Refilters the cached list for the new index and redraws it.
		reFreshList();
	}

	@Override
	protected void initView() {
		setContentView(R.layout.wholesale_activity_logistics);
		mLogisticsList = (ListView) findViewById(R.id.logistics_list);

		goback = (ImageView) findViewById(R.id.goback);

		mWaitPay = (LinearLayout) findViewById(R.id.wait_pay_view);

		mShipments = (LinearLayout) findViewById(R.id.wait_shipments_view);

		mRevice = (LinearLayout) findViewById(R.id.wait_recive_view);

		mAppraise = (LinearLayout) findViewById(R.id.wait_appraise_view);

		mReimburse = (LinearLayout) findViewById(R.id.wait_reimburse_view);

		mAllOrder = (TextView) findViewById(R.id.all_order);

		empty = findViewById(R.id.empty_layout);

		mAdapter = new WholesaleLogisticsAdapter(this);
		mAdapter.setListener(this);
		mLogisticsList.setAdapter(mAdapter);

	}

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

	/**
	 * Operation codes passed to WsOperateOrder as operateType.
	 */
	private int OPERATETYPE_DELETE = 1;
	private int OPERATETYPE_SIGN = 3;
	private int OPERATETYPE_CANCEL = 2;
	/**
	 * Toast text for a failed operation; replaced by the server's errorMsg once a response
	 * arrives.
	 */
	String msg = "操作失败！";

	@Override
	public void delete(final int orderId) {

		if (dialog == null) {
			dialog = new CenterDialog(WholesaleOrderListActivity.this,
					R.layout.widget_dialog_center);
		}
		dialog.setMessage("是否确认删除？").setPositive("确定").setNegative("取消")
				.setCancelabel(false)
				.showCenterDialog(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (dialog != null && dialog.isShowing()) {
							dialog.dismiss();
						}
                        operateOrder(orderId, OPERATETYPE_DELETE);
					}
				}, new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (dialog != null && dialog.isShowing()) {
							dialog.dismiss();
						}
					}
				});
	}

	@Override
	public void sign(final int orderId) {
		if (dialog == null) {
			dialog = new CenterDialog(WholesaleOrderListActivity.this,
					R.layout.widget_dialog_center);
		}
		dialog.setMessage("是否确认收货？").setPositive("确定").setNegative("取消")
				.setCancelabel(false)
				.showCenterDialog(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (dialog != null && dialog.isShowing()) {
							dialog.dismiss();
						}
                        operateOrder(orderId, OPERATETYPE_SIGN);
					}
				}, new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (dialog != null && dialog.isShowing()) {
							dialog.dismiss();
						}
					}
				});
	}

	@Override
	public void cancel(final int orderId) {
		if (dialog == null) {
			dialog = new CenterDialog(WholesaleOrderListActivity.this,
					R.layout.widget_dialog_center);
		}
		dialog.setMessage("是否取消订单？").setPositive("确定").setNegative("取消")
				.setCancelabel(false)
				.showCenterDialog(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (dialog != null && dialog.isShowing()) {
							dialog.dismiss();
						}
                        operateOrder(orderId, OPERATETYPE_CANCEL);
					}
				}, new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (dialog != null && dialog.isShowing()) {
							dialog.dismiss();
						}
					}
				});
	}

	@Override
	public void appraise(Order order) {
		Intent intent = new Intent(this,
				WholesaleOrderAppraiseActivity.class);
		intent.putExtra("order", order);
		startActivity(intent);
	}

	@Override
	public void goToPay(String paySn, String totalPrice, String orderId, int useBalance) {
		Intent intent = new Intent();
		intent.setClass(WholesaleOrderListActivity.this, CashierActivity2.class);
		intent.putExtra("paySn", paySn);
		intent.putExtra("price", totalPrice);
        intent.putExtra("type",1);
        intent.putExtra("orderId",orderId);
        intent.putExtra("useBalance", useBalance);
		startActivity(intent);
	}

	@Override
	public void notifySend(final int orderId) {
		new Server(this, getString(R.string.loading)) {
			@Override
			protected Integer doInBackground(String... params) {
				try {
					CuncResponse response = new DeliverGoodsNotify().request(
                            NordeTroApplication.getInstance().getUserId(),orderId,
							"https://app.shop.example/pifa-web/messageController/deliverGoodsNotify.do");
					if (response.RespCode == 0) {
						return 1;
					} else {
						return 2;
					}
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
					Toast.makeText(WholesaleOrderListActivity.this, "提醒成功", Toast.LENGTH_SHORT).show();
					break;
				case 2:
					Toast.makeText(WholesaleOrderListActivity.this, "提醒失败", Toast.LENGTH_SHORT).show();
					break;
				case 3:
					Toast.makeText(WholesaleOrderListActivity.this, "联网错误", Toast.LENGTH_SHORT).show();
					break;
				}
			}
		}.execute("");
	}

	/**
	 * After code 0 the whole list is fetched again rather than editing the local copy, so the tabs
	 * reflect the server's new states. Any other code, including -1 after an exception, shows msg
	 * in a toast.
	 */
	private void operateOrder(final int orderId, final int operateType) {
		Server server = new Server(this,
				getString(R.string.loading)) {
			@Override
			protected Integer doInBackground(String... params) {
				WsOperateOrder operateOrder = new WsOperateOrder();
				try {
                    CuncResponse resp = operateOrder.request(orderId, NordeTroApplication.getInstance().getUserId(), operateType);
                    msg = resp.errorMsg;
					return resp.RespCode;
				} catch (Exception e) {
					Log.e("afei", "Exception-- >" + e.toString());
				}
				return -1;
			}

			protected void onPostExecute(Integer result) {
				super.onPostExecute(result);
				if (result == 0) {
                    doGetOrderList(NordeTroApplication.getInstance().getUserId());
				} else {
					Toast.makeText(WholesaleOrderListActivity.this, msg,
							Toast.LENGTH_LONG).show();
				}
			};

		};
		server.execute("");
	}

	@Override
	protected void onResume() {
        // Reloading on every resume means the list is refreshed when the buyer returns from the
        // cashier or appraise screens.
        doGetOrderList(NordeTroApplication.getInstance().getUserId());
		super.onResume();
	}

}
