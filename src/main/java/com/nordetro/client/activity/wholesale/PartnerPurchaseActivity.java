/*
 * Shows a wholesaler's goods as a paged list that loads more when pulled up, with two radio
 * buttons that choose the sort order. getData asks for 30 rows starting at the offset held in
 * number. A first load replaces the adapter's rows and a pull-up appends to them; in both cases
 * number then grows by the rows received. Taking an item off sale through the adapter listener
 * calls updateGoodsState, which on success removes that row and lowers number by one.
 */
package com.nordetro.client.activity.wholesale;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.nordetro.client.R;
import com.nordetro.client.activity.BaseActivity;
import com.nordetro.client.adapter.PartnerDistributionAdapter;
import com.nordetro.client.bean.BaseBean;
import com.nordetro.client.bean.PtrGoodsList;
import com.nordetro.client.netWork.GetPtrGoodsList;
import com.nordetro.client.netWork.Server;
import com.nordetro.client.netWork.UpdatePtrGoodsState;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.IOException;

/**
 * 批发商进货列表
 */
public class PartnerPurchaseActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {
	private PullToRefreshListView lv_goods;
	private PartnerDistributionAdapter distributionAdapter;
	/**
	 * Latest page response, written in getData's doInBackground and read in its onPostExecute.
	 */
	private PtrGoodsList ptrGoodsList;
	private Context mContext;
	/**
	 * Response of the last state change, written in updateGoodsState's doInBackground and read in
	 * its onPostExecute.
	 */
	private BaseBean baseBean;
	private int number;//分页上拉加载开始下标
	private int sortType;//排序方式：0按添加商品时间; 2: 按库存

	@Override
	protected void initView() {
		setContentView(R.layout.activity_partner_purchase);
		mContext = this;
		ImageView iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(this);
		RadioGroup rg_sort = (RadioGroup) findViewById(R.id.rg_sort);
		rg_sort.setOnCheckedChangeListener(this);
		lv_goods = (PullToRefreshListView) findViewById(R.id.lv_goods);
		initPullToRefresh();
	}

	private void initPullToRefresh() {
		//适配器
		distributionAdapter = new PartnerDistributionAdapter(this);
		distributionAdapter.setListener(new PartnerDistributionAdapter.distributionListener() {
			@Override
			public void edit(String id, int position) {
				// Editing is not done here; the callback only shows a toast.
				Toast.makeText(mContext, "请到pc端编辑……", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void soldOut(String id, int position) {
				updateGoodsState(id,position);
			}
		});
		// PULL_FROM_END means only pulling up at the bottom fires onRefresh, which appends the
		// next page under the current sortType; there is no pull-down reload.
		lv_goods.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		lv_goods.setAdapter(distributionAdapter);
		lv_goods.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				getData(sortType, false);
			}
		});
	}
	@Override
	protected void initData() {
		// On the first load sortType and number are both 0, so this asks for rows 0 to 29 and
		// replaces the adapter's contents.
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
		}
	}

	private void updateGoodsState(final String id, final int position){
		new Server(mContext, getString(R.string.loading)) {
			@Override
			protected Integer doInBackground(String... params) {
				try {
					baseBean = new UpdatePtrGoodsState().request(id, 1);
				} catch (IOException e) {
					e.printStackTrace();
					return -1;
				}
				return 1;
			}

			@Override
			protected void onPostExecute(Integer result) {
				super.onPostExecute(result);
				// -1 is returned only when the request threw IOException, so baseBean is read only
				// after a request that returned.
				if(result==-1) {
					Toast.makeText(mContext, "网络连接失败", Toast.LENGTH_SHORT).show();
				} else {
					// Status 0 counts as success: the row leaves the list and number drops by one,
					// so the next page starts one row earlier. For example, with 30 rows loaded
					// and one removed, the next request starts at 29. The server message is shown
					// either way.
					if (baseBean.status == 0) {
						number--;
						distributionAdapter.removeItem(position);
					}
					Toast.makeText(mContext, baseBean.msg, Toast.LENGTH_SHORT).show();
				}
			}
		}.execute("");
	}
	private void getData(final int sortBy,final boolean firstTime) {
		new Server(mContext, getString(R.string.loading)) {
			@Override
			protected Integer doInBackground(String... params) {
				try {
					// Asks for a page of 30 rows starting at number; the other arguments are fixed
					// apart from the sort.
					ptrGoodsList = new GetPtrGoodsList().request(7, sortBy ,0, number, 30,0, null);
				} catch (IOException e) {
					e.printStackTrace();
					return -1;
				}
				return 1;
			}

			@Override
			protected void onPostExecute(Integer result) {
				super.onPostExecute(result);
				if(result == 1) {
					// A non-zero status, a missing body or an empty list leaves both the adapter
					// and number unchanged.
					if (ptrGoodsList.status==0&&ptrGoodsList.body!=null&&ptrGoodsList.body.goodsList!=null&&ptrGoodsList.body.goodsList.size()!=0) {
						if (firstTime) {
							distributionAdapter.addDataAndRemoveOld(ptrGoodsList.body.goodsList);
						}else {
							distributionAdapter.addData(ptrGoodsList.body.goodsList);
						}
						// Example: a first load returns 30 rows, so number becomes 30; a pull-up
						// then asks from 30, receives 12 and number becomes 42.
						number += ptrGoodsList.body.goodsList.size();
					}
				}else {
					Toast.makeText(mContext, "网络连接失败", Toast.LENGTH_SHORT).show();
				}
				// Runs on every outcome, including failure, so the pull-up indicator always stops.
				lv_goods.onRefreshComplete();
			}
		}.execute("");
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Reset before fetching so the new sort starts from row 0; getData with firstTime true
		// then replaces the old rows.
		number = 0;
		switch (checkedId) {
			case R.id.rb_sort_time:
				// The sort value is passed in directly, so the request does not depend on sortType
				// being set first; sortType is stored for later pull-ups.
				getData(0, true);
				sortType = 0;
				break;
			case R.id.rb_sort_storage:
				getData(2, true);
				sortType = 2;
				break;
		}
	}
}
