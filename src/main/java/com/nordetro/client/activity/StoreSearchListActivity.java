/*
 * Searches stores by the text passed in the launching intent and shows the results in a
 * pull-to-refresh list, 30 at a time. getData runs the request in a background Server task. number
 * holds how many stores are already loaded and is sent as the offset; a first load resets it to 0.
 * Each finished load adds a fresh footer TextView, and a page shorter than 30 marks the end by
 * turning pulling off. A popup from the more button offers message, home and help shortcuts, and a
 * go-to-top button appears once the list has scrolled down.
 */
package com.nordetro.client.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AbsListView;
import android.widget.AbsListView.LayoutParams;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.nordetro.client.MainActivity;
import com.nordetro.client.R;
import com.nordetro.client.activity.wholesale.PartnerShop;
import com.nordetro.client.adapter.StoreSearchResultAdapter;
import com.nordetro.client.app.NordeTroApplication;
import com.nordetro.client.bean.SearchStoreListBean;
import com.nordetro.client.netWork.GetSearchStoreList;
import com.nordetro.client.netWork.Server;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.IOException;

public class StoreSearchListActivity extends BaseActivity implements OnItemClickListener {

	private StoreSearchResultAdapter adapter;
	private TextView tv_search;
	private String content;
	private ImageView iv_back;
	private View empty;
	private ImageView iv_gotop;
	private PullToRefreshListView lv_store;
	private ImageView iv_my_tracks;
	/**
	 * Offset for the next page: reset to 0 on a first load and increased by each page's size, e.g.
	 * 30 and then 60 after two full pages.
	 */
	private int number;
	/**
	 * Written by the background task and read in onPostExecute; it holds only the latest page.
	 */
	private SearchStoreListBean storeList;
	/**
	 * The footer added by the latest setFooder call; the refresh listeners remove it before
	 * loading so footers do not pile up.
	 */
	private TextView tv;
	private LinearLayout ll_search;
	private ImageView iv_search_result_more;
	private LinearLayout ll_pop;
	private PopupWindow popuWindow;
	private LinearLayout ll_search_store_more;

	@Override
	protected void initView() {
		setContentView(R.layout.activity_store_search_list);
		tv_search = (TextView) findViewById(R.id.tv_search);
		ll_search = (LinearLayout) findViewById(R.id.ll_search);
		ll_search.setOnClickListener(this);
		ll_search_store_more = (LinearLayout) findViewById(R.id.ll_search_store_more);
		ll_search_store_more.setOnClickListener(this);
		lv_store = (PullToRefreshListView) findViewById(R.id.gv_search_result);
		lv_store.setEmptyView(empty);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(this);
		empty = (View) findViewById(R.id.empty);
		initPopupWindow();
		// Must run after tv_search is bound, because it writes the search text into it.
		getIntentData();
		iv_gotop = (ImageView) findViewById(R.id.iv_gotop);
		iv_my_tracks = (ImageView) findViewById(R.id.iv_my_tracks);
		iv_gotop.setOnClickListener(this);
		iv_my_tracks.setOnClickListener(this);
		adapter = new StoreSearchResultAdapter(this);
		lv_store.getRefreshableView().setOnScrollListener(new OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

				// The go-to-top button shows once at least four rows have scrolled off the top.
				if (firstVisibleItem > 3) {
					iv_gotop.setVisibility(View.VISIBLE);
				} else {
					iv_gotop.setVisibility(View.GONE);
				}

			}
		});
		initListView();
	}

	private void getIntentData() {
		content = getIntent().getStringExtra("content");
		tv_search.setText(content);
	}

	private void initListView() {
		// Mode.BOTH enables pull-down refresh and pull-up paging; getData switches to DISABLED
		// once a short page shows there is nothing more.
		lv_store.setMode(Mode.BOTH);
		ILoadingLayout startLabels = lv_store.getLoadingLayoutProxy(true, false);
		startLabels.setPullLabel("下拉刷新");
		startLabels.setRefreshingLabel("正在载入");
		startLabels.setReleaseLabel("放开刷新");

		ILoadingLayout endLabels = lv_store.getLoadingLayoutProxy(false, true);
		endLabels.setPullLabel("上拉加载更多");
		endLabels.setRefreshingLabel("正在载入");
		endLabels.setReleaseLabel("放开刷新");

		lv_store.setOnRefreshListener(new OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				((ListView) lv_store.getRefreshableView()).removeFooterView(tv);
				getData(true);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				((ListView) lv_store.getRefreshableView()).removeFooterView(tv);
				getData(false);

			}
		});
		lv_store.setAdapter(adapter);
	}

	@Override
	protected void initData() {

		getData(true);
	}

	private void getData(final boolean isFirstTime) {
		// A first load passes the searching text to Server and restarts from offset 0; later pages
		// pass null instead of the text.
		String loadText = getString(R.string.searching);
		if (isFirstTime) {
			number = 0;
		} else {
			loadText = null;
		}

		new Server(this, loadText) {

			@Override
			protected Integer doInBackground(String... params) {

				try {
					int userId = NordeTroApplication.getInstance().getUserId();
					// The page size of 30 matches the checks for fewer than 30 results in
					// onPostExecute that end paging.
					storeList = new GetSearchStoreList().request(content, 0, 0, number, 30,
					        userId);

				} catch (IOException e) {

					// An IOException maps to -1, which onPostExecute treats as a network failure
					// without reading storeList.
					return -1;
				}

				return 1;
			}

			@Override
			protected void onPostExecute(Integer result) {

				super.onPostExecute(result);
				if (result == 1) {

					// Status 0 is a successful search; any other status shows the empty view and
					// hides the list.
					if (storeList.status == 0) {
						// 有数据
						if (storeList.body.storeList.size() > 0) {
							empty.setVisibility(View.GONE);
							lv_store.setVisibility(View.VISIBLE);
							iv_my_tracks.setVisibility(View.VISIBLE);
						} else {
							iv_my_tracks.setVisibility(View.GONE);
							empty.setVisibility(View.VISIBLE);
							lv_store.setVisibility(View.GONE);
						}
						if (isFirstTime) {
							setFooder("点击或上拉加载更多");

							// A page under 30 means the results are exhausted, so the footer text
							// changes, the footer is disabled and pulling in both directions is
							// turned off.
							if (storeList.body.storeList.size() < 30) {

								tv.setText("没有更多店铺");
								tv.setEnabled(false);
								lv_store.setMode(Mode.DISABLED);
							}
							// An empty first page is not passed to the adapter.
							if (storeList.body.storeList.size() != 0) {
								adapter.addStoreData(storeList.body.storeList);
							}
						} else {
							setFooder("点击或上拉加载更多");

							if (storeList.body.storeList.size() < 30) {
								tv.setText("没有更多店铺");
								tv.setEnabled(false);
								lv_store.onRefreshComplete();
								lv_store.setMode(Mode.DISABLED);
							}
							// Later pages are appended through addMoreStoreData rather than
							// addStoreData.
							adapter.addMoreStoreData(storeList.body.storeList);

						}

						lv_store.onRefreshComplete();
						// Example: after pages of 30 and 12 stores, number is 42.
						number += storeList.body.storeList.size();
					} else {
						setFooder("点击或上拉加载更多");
						lv_store.onRefreshComplete();
						empty.setVisibility(View.VISIBLE);
						lv_store.setVisibility(View.GONE);
					}
				} else {
					setFooder("点击或上拉加载更多");
					lv_store.onRefreshComplete();
					// On a network failure the empty view shows only if nothing has loaded yet,
					// but its text is set to the failure message either way.
					if (adapter.storeList.size() <= 0) {
						empty.setVisibility(View.VISIBLE);
					} else {
						empty.setVisibility(View.INVISIBLE);
					}
					TextView tv = (TextView) empty.findViewById(R.id.tv);
					tv.setText("网络连接失败……");
				}
			}

		}.execute("");
	}

	@Override
	protected void setListenr() {
	}

	private void initPopupWindow() {
		View popup = View.inflate(this, R.layout.pop_search_result_more, null);
		LinearLayout ll_pop_content = (LinearLayout) popup.findViewById(R.id.ll_pop_content);
		ll_pop = (LinearLayout) popup.findViewById(R.id.ll_pop);
		iv_search_result_more = (ImageView) popup.findViewById(R.id.iv_search_result_more);
		ll_pop_content.setOnClickListener(this);
		TextView tv_message = (TextView) popup.findViewById(R.id.tv_message);
		TextView tv_home = (TextView) popup.findViewById(R.id.tv_home);
		TextView tv_help = (TextView) popup.findViewById(R.id.tv_help);
		tv_message.setOnClickListener(this);
		tv_home.setOnClickListener(this);
		tv_help.setOnClickListener(this);

		// The popup covers the whole screen; a tap on its content area (ll_pop_content) dismisses
		// it.
		popuWindow = new PopupWindow(popup, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
		// 设置弹出窗体可点击，点击外部可关闭
		popuWindow.setTouchable(true);
		popuWindow.setOutsideTouchable(true);
		popuWindow.setBackgroundDrawable(new BitmapDrawable());
	}

	@Override
	protected void processClick(View view) {
		Intent intent = null;
		switch (view.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.ll_search:
			finish();
			break;
		case R.id.ll_search_store_more:
			// Drops the popup 2 px below the more button.
			popuWindow.showAsDropDown(ll_search_store_more, 0, 2);

			break;
		case R.id.iv_my_tracks:

			// Opens history for a logged-in user (id above zero) and the login screen otherwise.
			if (NordeTroApplication.getInstance().getUserId() > 0) {
				intent = new Intent(this, HistoryActivity.class);
			} else {
				intent = new Intent(this, LoginActivity.class);
			}
			startActivity(intent);
			break;

		case R.id.iv_gotop:
			lv_store.getRefreshableView().smoothScrollToPosition(0);
			break;

		case R.id.tv_message:
			// 消息

			if (NordeTroApplication.getInstance().getUserId() > 0) {
				// 登录
				intent = new Intent(this, InsideLetterActivity.class);
				startActivity(intent);
				popuWindow.dismiss();
			} else {
				intent = new Intent(this, LoginActivity.class);
				startActivity(intent);
				popuWindow.dismiss();
			}
			break;
		case R.id.ll_pop_content:
			popuWindow.dismiss();
			break;
		case R.id.tv_home:
			// 跳转主页面
			intent = new Intent(this, MainActivity.class);
			intent.putExtra("where", "Main");
			startActivity(intent);
			break;
		case R.id.tv_help:
			// 帮助
			Intent in = new Intent(this, MyWebActivity.class);
			in.putExtra("activitytype", 1);
			in.putExtra("title", "帮助");
			startActivity(in);
			popuWindow.dismiss();
			break;

		default:
			break;
		}
	}

	private void setFooder(String s) {
		tv = new TextView(this);
		tv.setTextColor(0xff333333);
		tv.setText(s);
		tv.setBackgroundColor(0xFFFFFFFF);
		tv.setGravity(Gravity.CENTER);
		// Builds a new centred footer, 36 dp high and full width, on each call; a tap on it puts
		// the list into its refreshing state to start a load.
		LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, dp2px(36));
		tv.setLayoutParams(layoutParams);
		lv_store.getRefreshableView().addFooterView(tv);
		tv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				lv_store.setRefreshing(true);
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The position is shifted by one to allow for the row before the first result in the
		// pull-to-refresh list.
		SearchStoreListBean.Body.StoreInfo storeInfo = adapter.getItem(position - 1);
		Intent intent = new Intent(this, PartnerShop.class);
		intent.putExtra("storeId", storeInfo.storeId);
		intent.putExtra("type", 1);
		startActivity(intent);
	}

}
