/*
 * Lists the current user's orders in one of two orders and lets the goods of an order be added to
 * the cart again. The by-time tab loads through GetCommonOrderList with type 4 and the
 * by-frequency tab through GetOrderListByFrq; both write into the logistics field and, on reply
 * code 0, refresh the ReplenishAdapter. Tab indicators are switched through icList, which maps
 * each tab id to its indicator image. The adapter's replenish callback turns an order's goods into
 * AddGoods entries and posts them with AddCartList. A button opens PublicGoodsListActivity with
 * the replenishment-hot list for providers.
 */
package com.nordetro.client.activity.wholesale;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.nordetro.client.R;
import com.nordetro.client.activity.BaseActivity;
import com.nordetro.client.adapter.ReplenishAdapter;
import com.nordetro.client.app.NordeTroApplication;
import com.nordetro.client.bean.AddGoods;
import com.nordetro.client.bean.Logistics;
import com.nordetro.client.bean.Order;
import com.nordetro.client.netWork.AddCartList;
import com.nordetro.client.netWork.CuncResponse;
import com.nordetro.client.netWork.GetCommonOrderList;
import com.nordetro.client.netWork.GetOrderListByFrq;
import com.nordetro.client.netWork.Server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class ReplenishmenttActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, ReplenishAdapter.OnButtonClickListener {
	private ListView mLogisticsList;
	private LinearLayout by_time;
	private LinearLayout by_frequentness;
	private ImageView goback;
	private ReplenishAdapter mAdapter;
	private Map<Integer, Integer> icList = new WeakHashMap<Integer, Integer>();
	private int OPERATETYPE_TIME = 1;
	private int OPERATETYPE_FREQUENTNESS = 2;
	private int orderType = OPERATETYPE_TIME;
	private List<Order> logistics = new ArrayList<Order>();
	private LinearLayout empty_view;

	/**
	 * Toast texts kept for each kind of request: msg for the by-time load, msg2 for the
	 * by-frequency load, and buhuomsg for adding to the cart. Each is overwritten by the server's
	 * errorMsg when a reply arrives.
	 */
	String msg = "";
	String msg2 = "";
	String buhuomsg = "补货失败";

	@Override
	protected void initData() {
		doGetOrderList(NordeTroApplication.getInstance().getUserId(), 4);
	}

	private void reFreshList() {
		mAdapter.setData(logistics);
		mAdapter.notifyDataSetChanged();
		// The empty view is attached only after a successful load, so the empty layout cannot show
		// before the first good reply.
		mLogisticsList.setEmptyView(empty_view);
	}

	/**
	 * By-time load, which callers call with type 4. A reply code other than 0, or -1 after any
	 * exception, shows msg instead of refreshing the list.
	 */
	private void doGetOrderList(final int userId, final int type) {
		Server server = new Server(this, getString(R.string.loading)) {
			@Override
			protected Integer doInBackground(String... params) {
				GetCommonOrderList getOrderList = new GetCommonOrderList();
				try {
					CuncResponse resp = getOrderList.request(userId, type);
					logistics = getOrderList.doGetOrderLIst(resp.RespBody);
					msg = resp.errorMsg;
					return resp.RespCode;
				} catch (Exception e) {
					Log.e("orderdebug", "Exception-- >" + e.toString());
				}
				return -1;
			}

			@Override
			protected void onPostExecute(Integer result) {
				super.onPostExecute(result);
				if (result == 0) {
					reFreshList();
				} else {
					Toast.makeText(ReplenishmenttActivity.this, msg, Toast.LENGTH_LONG).show();
				}
			}
		};
		server.execute("");
	}

	/**
	 * By-frequency load, with the same flow as the overload above but showing msg2 on failure.
	 * Both loads replace the same logistics list, so when both run, the one that finishes last is
	 * shown.
	 */
	private void doGetOrderList(final int userId) {
		Server server = new Server(this, getString(R.string.loading)) {
			@Override
			protected Integer doInBackground(String... params) {
				GetOrderListByFrq getOrderList = new GetOrderListByFrq();
				try {
					CuncResponse resp = getOrderList.request(userId);
					logistics = getOrderList.doGetOrderLIst(resp.RespBody);
					msg2 = resp.errorMsg;
					return resp.RespCode;
				} catch (Exception e) {
					Log.e("orderdebug", "Exception-- >" + e.toString());
				}
				return -1;
			}

			@Override
			protected void onPostExecute(Integer result) {
				super.onPostExecute(result);
				if (result == 0) {
					reFreshList();
				} else {
					Toast.makeText(ReplenishmenttActivity.this, msg2, Toast.LENGTH_LONG).show();
				}
			}
		};
		server.execute("");
	}

	@Override
	protected void setListenr() {
		by_time.setOnClickListener(this);
		by_frequentness.setOnClickListener(this);
		goback.setOnClickListener(this);
	}

	@Override
	protected void processClick(View v) {
		// icList must be filled before changeIc runs, because looking up a tab that is not in the
		// map would unbox null and throw NullPointerException.
		initIcData();
		switch (v.getId()) {
		case R.id.goback:
			this.finish();
			break;
		case R.id.by_time:
			changeIc(R.id.by_time);
			orderType = OPERATETYPE_TIME;
			doGetOrderList(NordeTroApplication.getInstance().getUserId(), 4);
			break;
		case R.id.by_frequentness:
			orderType = OPERATETYPE_FREQUENTNESS;
			doGetOrderList(NordeTroApplication.getInstance().getUserId());
			changeIc(R.id.by_frequentness);
			break;
			case R.id.look_for_hot_buy:
				Intent intent = new Intent(this,PublicGoodsListActivity.class);
				intent.putExtra("type_product", PublicGoodsListActivity.REPLENISHMENT_HOT);
				intent.putExtra("type_who", PublicGoodsListActivity.PROVIDER);
				startActivity(intent);
				break;
		default:
			break;
		}
	}

	/**
	 * Hides every indicator in icList, then shows the one for the tapped tab. Example: tapping
	 * by_time hides by_frequentness_image and by_time_selecte, then shows by_time_selecte again.
	 */
	private void changeIc(int icId) {
		for (Integer id : icList.values()) {
			View viewById = findViewById(id);
			viewById.setVisibility(View.INVISIBLE);
		}
		findViewById(icList.get(icId)).setVisibility(View.VISIBLE);
	}

	@Override
	protected void initView() {
		setContentView(R.layout.replenish_activity);
		mLogisticsList = (ListView) findViewById(R.id.logistics_list);
		goback = (ImageView) findViewById(R.id.goback);
		by_time = (LinearLayout) findViewById(R.id.by_time);
		by_frequentness = (LinearLayout) findViewById(R.id.by_frequentness);
		this.empty_view = (LinearLayout) findViewById(R.id.empty_view);
		Button look_for_hot_buy = (Button) findViewById(R.id.look_for_hot_buy);
		look_for_hot_buy.setOnClickListener(this);
		
		mAdapter = new ReplenishAdapter(ReplenishmenttActivity.this);
		mAdapter.setListener(this);
		mLogisticsList.setAdapter(mAdapter);
	}

	private void initIcData() {
		icList.put(R.id.by_frequentness, R.id.by_frequentness_image);
		icList.put(R.id.by_time, R.id.by_time_selecte);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}

	@Override
	public void replenish(int orderId, List<Logistics> goodsList) {
		// The order id from the callback is not used; the current user id goes in as the first
		// argument of addGoodsListToCart.
		addGoodsListToCart(NordeTroApplication.getInstance().getUserId(), goodsList(goodsList) );
	}
	
	/**
	 * Builds one AddGoods for each Logistics, copying goodsId and goodsNumber into goodsNum; an
	 * empty list gives an empty result.
	 */
	private List<AddGoods> goodsList(List<Logistics> goodsList){
		List<AddGoods> goodsListA = new ArrayList<AddGoods>();
		AddGoods addGoods = null;
		for (Logistics logistics : goodsList) {
			addGoods = new AddGoods();
			addGoods.goodsId = logistics.goodsId;
			addGoods.goodsNum = logistics.goodsNumber;
			goodsListA.add(addGoods);
		}
		return goodsListA;
	}

	private void addGoodsListToCart(final int orderId, final List<AddGoods> goodsList) {
		Server server = new Server(this, getString(R.string.back_order)) {
			@Override
			protected Integer doInBackground(String... params) {
				AddCartList deleteOrder = new AddCartList();
				try {
					CuncResponse resp = deleteOrder.request(orderId,goodsList);
					buhuomsg = resp.errorMsg;
					return resp.RespCode;
				} catch (Exception e) {
				}
				return -1;
			}

			@Override
			protected void onPostExecute(Integer result) {
				super.onPostExecute(result);
				// Both outcomes show buhuomsg. After an exception it keeps its previous value,
				// which starts as the default failure text.
				if (result == 0) {
					Toast.makeText(ReplenishmenttActivity.this, buhuomsg, Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(ReplenishmenttActivity.this, buhuomsg, Toast.LENGTH_LONG).show();
				}
			}
		};
		server.execute("");
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
}
