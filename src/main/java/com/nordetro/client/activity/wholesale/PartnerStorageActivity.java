/*
 * Lists the wholesaler's goods in one of three groups chosen by tabs, with a radio group for the
 * sort order and loading of further pages on pull-up. Tabs and sort buttons set the fields type
 * and sortType, which getData reads when it asks for 30 rows from offset number. A firstTime load
 * sets number to zero and replaces the rows, while a pull-up appends. The adapter also holds a
 * string tag naming the current group. It calls back soldOut, which changes an item's state on the
 * server and on success drops the row and lowers number by one.
 */
package com.nordetro.client.activity.wholesale;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nordetro.client.R;
import com.nordetro.client.activity.BaseActivity;
import com.nordetro.client.adapter.PartnerStorageAdapter;
import com.nordetro.client.bean.BaseBean;
import com.nordetro.client.bean.PtrGoodsList;
import com.nordetro.client.netWork.GetPtrGoodsList;
import com.nordetro.client.netWork.Server;
import com.nordetro.client.netWork.UpdatePtrGoodsState;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.IOException;
import java.util.ArrayList;

/**
 * 批发仓库
 */
public class PartnerStorageActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener,PartnerStorageAdapter.SoldOutListener {
	/**
	 * The currently selected tab; its tag holds the underline View that is visible beneath it.
	 */
	private TextView temp;//存储点击的View
	private PullToRefreshListView lv;//商品列表
	private PartnerStorageAdapter storageAdapter;
	private int number;//分页上拉加载开始下标
	private int type=3;//请求商品类型 3：仓库 4：待审核 5：未通过
	private PtrGoodsList ptrGoodsList;
	/**
	 * Passed as-is to the request; onCheckedChanged sets it to 0 or 2.
	 */
	private int sortType = 0;
	/**
	 * The list shows this layout whenever the adapter has no rows.
	 */
	private RelativeLayout empty;
	private BaseBean baseBean;

	@Override
	protected void initView() {
		setContentView(R.layout.activity_partner_storage);
		empty = (RelativeLayout) findViewById(R.id.empty);

		ImageView iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(this);

		RadioGroup rg_sort = (RadioGroup) findViewById(R.id.rg_sort);
		rg_sort.setOnCheckedChangeListener(this);

		TextView tv_unaudited = (TextView) findViewById(R.id.tv_unaudited);
		TextView tv_illegal = (TextView) findViewById(R.id.tv_illegal);
		TextView tv_storage = (TextView) findViewById(R.id.tv_storage);
		View view_unaudited = findViewById(R.id.view_unaudited);
		View view_illegal = findViewById(R.id.view_illegal);
		View view_storage = findViewById(R.id.view_storage);

		// Each tab carries its underline View as its tag; changeState reads the tag to hide the
		// old underline and show the new one.
		tv_unaudited.setTag(view_unaudited);
		tv_illegal.setTag(view_illegal);
		tv_storage.setTag(view_storage);

		tv_unaudited.setOnClickListener(this);
		tv_illegal.setOnClickListener(this);
		tv_storage.setOnClickListener(this);
		// The storage tab starts selected, so a later changeState call on it does nothing.
		temp = tv_storage;
		temp.setTextColor(getResources().getColor(R.color.mainColor));

		lv = (PullToRefreshListView) findViewById(R.id.lv);
		lv.setEmptyView(empty);
		// Must run before the switch below, because the switch uses storageAdapter, which is
		// created here.
		initPullToRefresh();
		// The incoming extra picks the starting group; only "storage" and "illegal" are handled,
		// and any other string keeps type 3 and the storage tab.
		String tag = getIntent().getStringExtra("tag");
		switch (tag) {
		case "storage":
			type = 3;
			storageAdapter.setTag("storage");
			// tv_storage is already temp, so this call neither restyles nor fetches.
			changeState(tv_storage);
			break;
		case "illegal":
			type = 5;
			storageAdapter.setTag("illegal");
			// Moves the highlight to the illegal tab and reloads with type 5.
			changeState(tv_illegal);
			break;
		}
	}

	private void initPullToRefresh() {
		//适配器
		storageAdapter = new PartnerStorageAdapter(this);
		storageAdapter.setTag("storage");
		storageAdapter.setSoldOutListener(this);
		lv.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		// The arguments (false, true) pick only the bottom indicator's labels, which matches
		// PULL_FROM_END.
		ILoadingLayout layoutProxy = lv.getLoadingLayoutProxy(false, true);
		layoutProxy.setPullLabel("上拉加载更多");
		layoutProxy.setRefreshingLabel("正在载入");
		layoutProxy.setReleaseLabel("放开刷新");
		lv.setAdapter(storageAdapter);
		lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				getData(false);
			}
		});
	}

	@Override
	protected void initData() {
		getData(true);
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
		case R.id.tv_unaudited:
			// type and the adapter tag are set before changeState because its reload reads type.
			type = 4;
			storageAdapter.setTag("unaudited");
			changeState((TextView) view);
			break;
		case R.id.tv_illegal:
			type = 5;
			storageAdapter.setTag("illegal");
			changeState((TextView) view);
			break;
		case R.id.tv_storage:
			type = 3;
			storageAdapter.setTag("storage");
			changeState((TextView) view);
			break;
		}
	}

	private void changeState(TextView view) {
		// Clicking the tab that is already selected does nothing: it neither restyles nor reloads.
		if (temp != view) {
			temp.setTextColor(getResources().getColor(R.color.gray_666666));
			((View) temp.getTag()).setVisibility(View.INVISIBLE);

			temp = view;
			temp.setTextColor(getResources().getColor(R.color.mainColor));
			((View) temp.getTag()).setVisibility(View.VISIBLE);
			getData(true);
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// sortType is set before getData because getData reads the field; each sort change reloads
		// from row 0 for the current group.
		switch (checkedId) {
			case R.id.rb_sort_time:
				sortType = 0;
				getData(true);
				break;
			case R.id.rb_sort_storage:
				sortType = 2;
				getData(true);
				break;
		}
	}

	private void getData(final boolean firstTime) {
		// Resetting here means every full reload starts at row 0, while pull-ups continue from the
		// number of rows received so far.
		if (firstTime) {
			number=0;
		}
		new Server(PartnerStorageActivity.this, getString(R.string.loading)) {
			@Override
			protected Integer doInBackground(String... params) {
				try {
					ptrGoodsList = new GetPtrGoodsList().request(type, sortType, 0, number, 30, 0, null);
				} catch (IOException e) {
					e.printStackTrace();
					return -1;
				}
				return 1;
			}

			@Override
			protected void onPostExecute(Integer result) {
				super.onPostExecute(result);
				if (result == -1 ) {
					Toast.makeText(PartnerStorageActivity.this, "网络连接失败……", Toast.LENGTH_SHORT).show();
				} else {
					if (ptrGoodsList.status == 0) {
						if (firstTime) {
							// On a first load, a success without a list still replaces the rows
							// with an empty list, so the previous group's goods disappear and the
							// empty view shows.
							storageAdapter.addDataAndRemoveOld(ptrGoodsList.body != null && ptrGoodsList.body.goodsList != null ? ptrGoodsList.body.goodsList : new ArrayList<>());
						} else {
							if (ptrGoodsList.body != null &&  ptrGoodsList.body.goodsList != null)
								storageAdapter.addData(ptrGoodsList.body.goodsList);
						}
						// Example: a first load returns 30 rows, so number is 30; a pull-up then
						// returns 5 and number becomes 35.
						if (ptrGoodsList.body != null && ptrGoodsList.body.goodsList != null)
							number += ptrGoodsList.body.goodsList.size();
					} else {
						// A non-zero status shows the server's message and keeps the rows already
						// shown.
						Toast.makeText(PartnerStorageActivity.this, ptrGoodsList.msg, Toast.LENGTH_SHORT).show();
					}
				}
				// Runs on every outcome so the bottom loading indicator always stops.
				lv.onRefreshComplete();
			}
		}.execute("");
	}
	@Override
	public void soldOut(final String id, final int position) {
		// Shows the on_sale string while the request runs and sends state value 2 for this item
		// id.
		new Server(PartnerStorageActivity.this, getString(R.string.on_sale)) {
			@Override
			protected Integer doInBackground(String... params) {
				try {
					baseBean = new UpdatePtrGoodsState().request(id, 2);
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
					Toast.makeText(PartnerStorageActivity.this, "联网失败，请重试……", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(PartnerStorageActivity.this, baseBean.msg, Toast.LENGTH_SHORT).show();
					// The server message is shown first. Then on status 0 the row is removed and
					// number drops by one so the page offset still matches the rows shown; for
					// example, with 35 loaded and one removed, the next pull-up asks from 34.
					if (baseBean.status == 0) {
						number--;
						storageAdapter.removeItem(position);
					}
				}
			}
		}.execute("");
	}
}
