/*
 * Lists the partner's goods that are on sale in a list that loads more when pulled up from the
 * bottom. Rows can be ticked and taken off sale together, and the list reloads when a sort button
 * is chosen. getData runs GetPtrGoodsList in a Server task and either replaces or appends the
 * adapter's rows. number counts the rows loaded and is sent as a paging value: a new sort resets
 * it, each load grows it, and a successful sold-out shrinks it. soldOut joins the ticked goods
 * ids, sends them with UpdatePtrGoodsState, then removes those rows from the adapter.
 */
package com.nordetro.client.activity.wholesale;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.nordetro.client.R;
import com.nordetro.client.activity.BaseActivity;
import com.nordetro.client.adapter.PartnerOnOfferAdapter;
import com.nordetro.client.bean.BaseBean;
import com.nordetro.client.bean.PtrGoodsList;
import com.nordetro.client.netWork.GetPtrGoodsList;
import com.nordetro.client.netWork.Server;
import com.nordetro.client.netWork.UpdatePtrGoodsState;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.IOException;

/**
 * Serves as its own radio-group and list-item listener, and is also passed as the click listener
 * for the back icon and the sold-out button, whose clicks are handled in processClick.
 */
public class PartnerOnOfferActivity extends BaseActivity implements
		RadioGroup.OnCheckedChangeListener, AdapterView.OnItemClickListener {

	private PullToRefreshListView lv_goods;
	private PartnerOnOfferAdapter onOfferAdapter;

	/**
	 * Rows currently loaded, passed as the fourth argument of the list request so a pull-up asks
	 * for goods after those already shown; e.g. two loads of 30 rows each leave it at 60.
	 */
	private int number;

	/**
	 * Written by the worker thread in getData and read back in its onPostExecute.
	 */
	private PtrGoodsList ptrGoodsList;

	private Button bt_sold_out;

	/**
	 * Sold-out response, set in doInBackground and read in onPostExecute.
	 */
	private BaseBean baseBean;

	private Context mContext;

	/**
	 * Sort code for later pull-up loads; it stays 0 (time) until a sort button is chosen.
	 */
	private int sortType;

	@Override
	protected void initView() {
		setContentView(R.layout.activity_partner_on_offer);
		mContext = this;
		ImageView iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(this);
		RadioGroup rg_sort = (RadioGroup) findViewById(R.id.rg_sort);
		rg_sort.setOnCheckedChangeListener(this);
		lv_goods = (PullToRefreshListView) findViewById(R.id.lv_goods);
		bt_sold_out = (Button) findViewById(R.id.bt_sold_out);
		bt_sold_out.setOnClickListener(this);
		initPullToRefresh();
	}

	private void initPullToRefresh() {
		onOfferAdapter = new PartnerOnOfferAdapter(this);
		// Only pulling up from the list end triggers a refresh, so the refresh acts as "load
		// more"; the label proxy below is taken for the end layout only (false, true).
		lv_goods.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		ILoadingLayout layoutProxy = lv_goods
				.getLoadingLayoutProxy(false, true);
		layoutProxy.setPullLabel("上拉加载更多");
		layoutProxy.setRefreshingLabel("正在载入");
		layoutProxy.setReleaseLabel("放开刷新");
		lv_goods.setAdapter(onOfferAdapter);
		lv_goods.setOnItemClickListener(this);
		lv_goods.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// A pull-up appends rows using the sort that was last chosen.
				getData(sortType, false);
			}
		});
	}

	@Override
	protected void initData() {
		// The first load replaces any rows and uses the default sort code 0.
		getData(sortType, true);
	}

	@Override
	protected void setListenr() {

	}

	@Override
	protected void processClick(View view) {
		switch (view.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.bt_sold_out:
			soldOut();
			break;
		default:
			break;
		}
	}

	private void soldOut() {
		StringBuffer buffer = new StringBuffer();
		// Ticked rows have state set to true; each id is followed by a semicolon, so ids 5 and 9
		// give "5;9;".
		for (PtrGoodsList.Body.GoodsInfo bean : onOfferAdapter.getList()) {
			if (bean.state) {
				buffer.append(bean.goodsId + ";");
			}
		}

		// An empty buffer means no row was ticked, so no request is sent.
		if (TextUtils.isEmpty(buffer.toString())) {
			Toast.makeText(this, "还没有选择……", Toast.LENGTH_SHORT).show();
			return;
		}

		new Server(this, getString(R.string.loading)) {

			@Override
			protected Integer doInBackground(String... params) {
				try {
					baseBean = new UpdatePtrGoodsState().request(
							buffer.toString(), 3);
				} catch (IOException e) {
					e.printStackTrace();
					return -1;
				}
				return 1;
			}

			@Override
			protected void onPostExecute(Integer result) {
				super.onPostExecute(result);
				if (result == -1) {
					Toast.makeText(PartnerOnOfferActivity.this, "网络连接失败",
							Toast.LENGTH_SHORT).show();
				} else if (baseBean.status == 0) {
					Toast.makeText(PartnerOnOfferActivity.this, "下架成功……",
							Toast.LENGTH_SHORT).show();
					for (PtrGoodsList.Body.GoodsInfo bean : onOfferAdapter.getList()) {
						if (bean.state) {
							number--;
						}
					}
					onOfferAdapter.removeItems();
				} else {
					Toast.makeText(PartnerOnOfferActivity.this, baseBean.msg,
							Toast.LENGTH_SHORT).show();
				}
			}
		}.execute("");

	}

	/**
	 * 
	 * @param sortType
	 *            0时间1销量2库存
	 * @param isNeedUpdate
	 *            true时替换原有数据，false时追加
	 */
	private void getData(final int sortType, final boolean isNeedUpdate) {
		new Server(this, getString(R.string.loading)) {

			@Override
			protected Integer doInBackground(String... params) {
				try {
					ptrGoodsList = new GetPtrGoodsList().request(1, sortType,
							0, number, 30, 0, null);
				} catch (IOException e) {
					e.printStackTrace();
					return -1;
				}
				// Success returns null rather than 1, so onPostExecute tests for null before
				// comparing, which avoids unboxing null.
				return null;
			}

			@Override
			protected void onPostExecute(Integer result) {
				super.onPostExecute(result);
				if (result != null && result == -1) {
					Toast.makeText(PartnerOnOfferActivity.this, "网络连接失败",
							Toast.LENGTH_SHORT).show();
					lv_goods.onRefreshComplete();
					return;
				}
				// On status 0 an empty or missing list changes neither the adapter nor number, but
				// the refresh indicator is still closed.
				if (ptrGoodsList.status == 0) {
					if (ptrGoodsList.body != null && ptrGoodsList.body.goodsList != null
							&& ptrGoodsList.body.goodsList.size() != 0) {
						// 更新
						if (isNeedUpdate) {
							onOfferAdapter
									.addDataAndRemoveOld(ptrGoodsList.body.goodsList);
						} else {
							onOfferAdapter
									.addData(ptrGoodsList.body.goodsList);
						}
						// Grows by the rows just received, whether they replaced the list or were
						// added to it.
						number += ptrGoodsList.body.goodsList.size();
					}
					lv_goods.onRefreshComplete();
				} else {
					// On a nonzero status the server message is shown and the refresh ends.
					Toast.makeText(PartnerOnOfferActivity.this,
							ptrGoodsList.msg, Toast.LENGTH_SHORT).show();
					lv_goods.onRefreshComplete();
				}
			}
		}.execute("");
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// 排序
		number = 0;
		// number was reset to 0 above, so the new order starts from the first row; getData
		// receives the code directly, and sortType is stored afterwards for later pull-ups.
		switch (checkedId) {
		case R.id.rb_sort_time:
			getData(0, true);
			sortType = 0;
			break;
		case R.id.rb_sort_storage:
			getData(2, true);
			sortType = 2;
			break;
		case R.id.rb_sort_sales_volume:
			getData(1, true);
			sortType = 1;
			break;
		default:
			break;
		}
	}

	/**
	 * The position is reduced by one because the pull-to-refresh list places its loading header at
	 * position 0.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// 跳转至商品详情
		PtrGoodsList.Body.GoodsInfo info = onOfferAdapter.getItem(position - 1);
		Intent intent = new Intent(this, WholesaleGoodsDetailActivity.class);
		intent.putExtra("goodsType", 2);
		try {
			// parseInt throws on an id that is not numeric; the catch below then shows a toast and
			// does not open the detail screen.
			intent.putExtra("goodsId", Integer.parseInt(info.goodsId));
			startActivity(intent);
		} catch (Exception e) {
			Toast.makeText(this, "参数错误", Toast.LENGTH_SHORT).show();
		}
	}
}
