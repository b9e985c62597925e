/*
 * Shows a paged list of recommended goods for the current user, with pull-up loading of further
 * pages. initData loads the first page with a progress message, and each pull from the end of the
 * list loads the next page without one. Both go through getData, which fetches up to 30 items from
 * offset number as a Server background task. On success it replaces or appends the adapter data
 * and moves the offset forward by the number of items received. A failed result shows the empty
 * view, and the pull indicator is always stopped.
 */
package com.nordetro.client.activity;

import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.nordetro.client.R;
import com.nordetro.client.adapter.RecommendGoodAdapter;
import com.nordetro.client.app.NordeTroApplication;
import com.nordetro.client.bean.RecommendGood;
import com.nordetro.client.netWork.CuncResponse;
import com.nordetro.client.netWork.GetRecommendGood;
import com.nordetro.client.netWork.Server;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.List;

public class FriendRecommendActivity extends BaseActivity {
	private PullToRefreshListView lv_search_result;
	private RecommendGoodAdapter adapter;
	private List<RecommendGood> recommendGoodslist;
	private RelativeLayout empty_view;
	/**
	 * Offset of the next page: reset to 0 for the first load and raised by each page's size, e.g.
	 * 0, then 30, then 60 after two full pages.
	 */
	private int number;

	@Override
	protected void initView() {
		setContentView(R.layout.friend_recommend);
		findViewById(R.id.recommend_back).setOnClickListener(this);
		empty_view = (RelativeLayout) findViewById(R.id.empty);
		adapter = new RecommendGoodAdapter(this);
		initListView();
	}

	private void initListView() {
		lv_search_result = (PullToRefreshListView) findViewById(R.id.lv_search_result);
		// Only pulling up from the bottom is enabled, so every refresh means loading more and
		// calls getData(false).
		lv_search_result.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		ILoadingLayout layoutProxy = lv_search_result.getLoadingLayoutProxy(
				false, true);
		layoutProxy.setPullLabel("上拉加载更多");// 刚上拉时，显示的提示
		layoutProxy.setRefreshingLabel("正在载入");// 刷新时
		layoutProxy.setReleaseLabel("放开刷新");// 上拉达到一定距离时，显示的提示
		lv_search_result
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					@Override
					public void onRefresh(PullToRefreshBase<ListView> view) {
						getData(false);
					}
				});
		lv_search_result.setAdapter(adapter);
	}

	private void getData(final boolean isFristTime) {
		String msg = "正在加载…";
		if (isFristTime) {
			number = 0;
		} else {
			// Later pages pass a null message to Server and keep the current offset.
			msg = null;
		}
		Server server = new Server(this, msg) {
			@Override
			protected Integer doInBackground(String... params) {
				int responseCode = -1;
				GetRecommendGood getRecommendGood = new GetRecommendGood();
				try {
					// Requests at most 30 items per page, starting at the current offset.
					CuncResponse resp = getRecommendGood.request(NordeTroApplication.getInstance().getUserId(), number, 30);
					recommendGoodslist = getRecommendGood.getRecommendGood(resp.RespBody);
					responseCode = resp.RespCode;
				} catch (Exception e) {
				}
				return responseCode;
			}

			@Override
			protected void onPostExecute(Integer result) {
				super.onPostExecute(result);
				// Failure covers a nonzero code, an exception (the code stays -1) or a null list.
				if (result == 0 && recommendGoodslist != null) {
					if (isFristTime) {
						if (recommendGoodslist == null
								|| recommendGoodslist.size() == 0) {
							// A first page with no items clears the adapter and leaves the empty
							// view in place.
							lv_search_result.setEmptyView(empty_view);
							adapter.removeAll();
						} else {
							empty_view.setVisibility(View.GONE);
							adapter.addGoodsData(recommendGoodslist);
						}
					} else {
						empty_view.setVisibility(View.GONE);
						adapter.addMoreGoodsData(recommendGoodslist);
					}

					// A short last page still moves the offset by its real size, e.g. 60 + 12 =
					// 72.
					number=number+recommendGoodslist.size();
				}else{
					lv_search_result.setEmptyView(empty_view);
				}
				// Reached on every path, so the pull indicator stops after both success and
				// failure.
				lv_search_result.onRefreshComplete();
			}
		};
		server.execute("");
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
		case R.id.recommend_back:
			finish();
			break;

		default:
			break;
		}
	}
}
