/*
 * Shows the partner's orders filtered by state, using five check boxes as a single-choice tab bar.
 * temp holds the selected box, which is checked and made unclickable. tag holds the state code
 * sent to GetPartnerOrderList. initView picks the starting tab from the "tag" intent extra,
 * onStart loads that tab each time the screen becomes visible, and each tab tap moves the
 * selection and reloads. The adapter gets this activity as its listener, and sendGoods opens the
 * shipping screen for an order.
 */
package com.nordetro.client.activity.wholesale;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.nordetro.client.R;
import com.nordetro.client.activity.BaseActivity;
import com.nordetro.client.adapter.PartnerOrderListAdapter;
import com.nordetro.client.app.NordeTroApplication;
import com.nordetro.client.bean.PartnerOrderListbean;
import com.nordetro.client.netWork.GetPartnerOrderList;
import com.nordetro.client.netWork.Server;

import java.io.IOException;

public class PartnerOrderManagerActivity extends BaseActivity implements
		PartnerOrderListAdapter.SendGooodsListener {

	/**
	 * State codes stored in tag and sent as the type of the order-list request.
	 */
	public final static int ALL = 0;
	public final static int DELAY_SEND = 2;
	public final static int DELAY_RECEIVE = 3;
	public final static int COMPLETED = 4;
	public final static int CANCELED = 5;

	private PartnerOrderListAdapter adapter;
	private RelativeLayout empty;
	private ListView lv_goods_list;
	private PartnerOrderListbean response;
	/**
	 * The selected tab box; it is kept checked and unclickable so it cannot be toggled off.
	 */
	private CheckBox temp;

	/**
	 * Static, so the value belongs to the class rather than the instance; initView sets it again
	 * each time the screen is created.
	 */
	private static int tag;

	private Context mContext;

	@Override
	protected void initView() {
		setContentView(R.layout.activity_partner_order_manager);
		mContext = this;
		empty = (RelativeLayout) findViewById(R.id.empty);
		lv_goods_list = (ListView) findViewById(R.id.lv_goods_list);
		ImageView iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(this);
		CheckBox bt_all = (CheckBox) findViewById(R.id.cb_all);
		bt_all.setOnClickListener(this);
		CheckBox cb_delay_send = (CheckBox) findViewById(R.id.cb_delay_send);
		CheckBox cb_delay_receive = (CheckBox) findViewById(R.id.cb_delay_receive);
		CheckBox cb_canceled = (CheckBox) findViewById(R.id.cb_canceled);
		CheckBox cb_completed = (CheckBox) findViewById(R.id.cb_completed);
		cb_delay_send.setOnClickListener(this);
		cb_delay_receive.setOnClickListener(this);
		cb_canceled.setOnClickListener(this);
		cb_completed.setOnClickListener(this);
		adapter = new PartnerOrderListAdapter(this);
		lv_goods_list.setAdapter(adapter);
		lv_goods_list.setEmptyView(empty);
		// Falls back to the delay-send box when the intent names no known tab.
		temp = cb_delay_send;
		tag = getIntent().getIntExtra("tag", -1);
		// A passed tag unchecks the default box first, then the switch picks the matching box for
		// the delay-send, delay-receive or completed codes.
		if (tag != -1) {
			temp.setChecked(false);
			switch (tag) {
			case DELAY_SEND:
				temp = cb_delay_send;
				break;
			case DELAY_RECEIVE:
				temp = cb_delay_receive;
				break;
			case COMPLETED:
				temp = cb_completed;
				break;
			}
		} else {
			// With no extra the screen opens on orders awaiting shipment.
			tag = DELAY_SEND;
		}
		temp.setChecked(true);
		temp.setClickable(false);
	}

	@Override
	protected void initData() {

	}

	@Override
	protected void onStart() {
		super.onStart();
		getData(tag);
	}

	@Override
	protected void setListenr() {

	}

	@Override
	protected void processClick(View view) {
		// A tap on the box that is already selected does nothing, so no reload is started.
		if ((view instanceof CheckBox) && (temp == view)) {
			return;
		}

		switch (view.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.cb_all:
			setCheckBoxState((CheckBox) view);
			tag = ALL;
			break;
		case R.id.cb_delay_send:
			setCheckBoxState((CheckBox) view);
			tag = DELAY_SEND;
			break;
		case R.id.cb_delay_receive:
			setCheckBoxState((CheckBox) view);
			tag = DELAY_RECEIVE;
			break;
		case R.id.cb_canceled:
			setCheckBoxState((CheckBox) view);
			tag = CANCELED;
			break;
		case R.id.cb_completed:
			setCheckBoxState((CheckBox) view);
			tag = COMPLETED;
			break;
		}
		// Reloads after the switch, so the request uses the tag of the box just selected.
		getData(tag);
	}

	/**
	 * Releases the old box (unchecked and clickable) before the tapped box becomes temp; the
	 * tapped box is already checked by its own click, so only its clickable flag is set here.
	 */
	private void setCheckBoxState(CheckBox view) {
		temp.setChecked(false);
		temp.setClickable(true);
		temp = view;
		temp.setClickable(false);
	}

	private void getData(final int type) {
		new Server(this, getString(R.string.get_order_list)) {

			@Override
			protected Integer doInBackground(String... params) {
				try {
					response = new GetPartnerOrderList().request(
							NordeTroApplication.getInstance().getUserId(), type);
				} catch (IOException e) {
					// An IO failure returns -1, which makes onPostExecute show the network toast
					// and leave the list as it was.
					return -1;
				}
				return 1;
			}

			@Override
			protected void onPostExecute(final Integer result) {
				super.onPostExecute(result);
				if (result == -1) {
					Toast.makeText(PartnerOrderManagerActivity.this,
							"网络连接失败……", Toast.LENGTH_SHORT).show();
				} else if (result == 1) {
					// A missing body or empty order list clears the adapter, so the empty view set
					// in initView shows.
					if (response.body == null
							|| response.body.orderList.size() == 0) {
						adapter.removeAllData();
					} else {
						adapter.setData(response.body.orderList);
						// Registers this activity so the adapter's rows can call sendGoods.
						adapter.setmListener(PartnerOrderManagerActivity.this);
					}
				}

			}
		}.execute("");
	}

	@Override
	public void sendGoods(String orderId) {
		// Opens the shipping screen with the order id chosen in the list.
		Intent intent = new Intent(this, Shippingone.class);
		intent.putExtra("orderId", orderId);
		startActivity(intent);
	}
}
