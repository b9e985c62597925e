/*
 * Shows the reviews for one product, whose id comes from the "goodid" intent extra. There are four
 * tabs: all, good, middle and bad. The tab index doubles as the type sent to GetCommentList. On
 * start it selects tab 0 and fetches the per-tab totals. Each tab switch goes through changeIc,
 * which recolours the tabs, rebuilds the pull-up list and loads page one. Later pages are added by
 * a pull from the end or a tap on the footer. Both use the shared offset in number, and a sequence
 * counter drops replies that arrive for an older request.
 */
package com.nordetro.client.activity;

import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.nordetro.client.R;
import com.nordetro.client.adapter.NewCommentListAdapter;
import com.nordetro.client.bean.CommentCountInfo;
import com.nordetro.client.bean.CommentsListInfo;
import com.nordetro.client.netWork.GetCommentList;
import com.nordetro.client.netWork.GetEvaluateCount;
import com.nordetro.client.netWork.Server;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class CommentListActivity extends BaseActivity implements View.OnClickListener {

	private ImageView goback;
	private LinearLayout ll_all;
	private LinearLayout ll_good;
	private LinearLayout ll_min;
	private LinearLayout ll_bad;
	private TextView tv_all;
	private TextView tv_good;
	private TextView tv_min;
	private TextView tv_bad;
	private TextView tv_all_num;
	private TextView tv_good_num;
	private TextView tv_min_num;
	private TextView tv_bad_num;
	/**
	 * Tab title views and tab count views, filled by initIcData in the order all, good, middle,
	 * bad so that position i matches the index values set in processClick.
	 */
	private List<TextView> icList = new ArrayList<TextView>();
	private List<TextView> teList = new ArrayList<TextView>();
	/**
	 * Selected tab 0..3; it is also the comment type passed to the request, so pull-up loads stay
	 * on the current tab.
	 */
	private int index;
	private PullToRefreshListView comment_list;

	private View empty;

	private CommentCountInfo count;
	private NewCommentListAdapter mAdapter;
	private int pagesize = 10;
	private String goodid;
	/**
	 * Offset of the next page, equal to how many comments of the current tab have arrived; reset
	 * to 0 only by a first-time load.
	 */
	private int number;
	/**
	 * Incremented for every list request; a reply whose captured seq no longer equals it is
	 * ignored.
	 */
	private int requestSeq;
	/**
	 * The footer currently attached to the list; setFooder replaces it with a new view on each
	 * reply.
	 */
	private TextView tv;
	private CommentsListInfo response;
	/**
	 * Holds only the last page received, not the whole list; the adapter keeps the full list.
	 */
	List<CommentsListInfo.CommentList> logistics = new ArrayList<CommentsListInfo.CommentList>();

	@Override
	protected void initView() {
		setContentView(R.layout.activity_commentlist);
		goback = (ImageView) findViewById(R.id.goback);
		ll_all = (LinearLayout) findViewById(R.id.ll_all);
		ll_good = (LinearLayout) findViewById(R.id.ll_good);
		ll_min = (LinearLayout) findViewById(R.id.ll_min);
		ll_bad = (LinearLayout) findViewById(R.id.ll_bad);
		tv_all = (TextView) findViewById(R.id.tv_all);
		tv_good = (TextView) findViewById(R.id.tv_good);
		tv_min = (TextView) findViewById(R.id.tv_min);
		tv_bad = (TextView) findViewById(R.id.tv_bad);
		tv_all_num = (TextView) findViewById(R.id.tv_all_num);
		tv_good_num = (TextView) findViewById(R.id.tv_good_num);
		tv_min_num = (TextView) findViewById(R.id.tv_min_num);
		tv_bad_num = (TextView) findViewById(R.id.tv_bad_num);

		empty = (View) findViewById(R.id.empty_layout);
		comment_list = (PullToRefreshListView) findViewById(R.id.comment_list);
		mAdapter = new NewCommentListAdapter(this);

		goodid = getIntent().getStringExtra("goodid");
	}

	/**
	 * Runs on every tab switch, so the mode and labels set here undo the DISABLED mode set once a
	 * tab ran out of comments.
	 */
	private void initListView() {
		comment_list.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		ILoadingLayout layoutProxy = comment_list.getLoadingLayoutProxy(false,
				true);
		layoutProxy.setPullLabel("上拉加载更多");// 加载前
		layoutProxy.setRefreshingLabel("正在载入");// 刷新中
		layoutProxy.setReleaseLabel("放开刷新");
		comment_list
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					@Override
					public void onRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// The old footer is removed before loading, because the reply path adds a
						// fresh one through setFooder.
						comment_list.getRefreshableView().removeFooterView(tv);
						doGetCommentList(goodid, index, false);
					}
				});
		comment_list.setAdapter(mAdapter);
	}

	@Override
	protected void initData() {
		initIcData();
		// initIcData must fill the lists before changeIc, which indexes them with icList.get(i).
		index = 0;
		changeIc(index);
		doGetCommentCount(goodid);
	}

	private void doGetCommentCount(final String goodid) {

		// The background step returns 1 when the request did not throw and 2 when it did;
		// onPostExecute then checks count.status, where 0 means the totals can be shown.
		new Server(this, getString(R.string.loading)) {

			@Override
			protected Integer doInBackground(String... arg0) {
				try {
					count = new GetEvaluateCount().request(goodid);
					return 1;
				} catch (Exception e) {
					return 2;
				}
			}

			@Override
			protected void onPostExecute(Integer result) {
				super.onPostExecute(result);
				switch (result) {
				case 1:
					if (count.status == 0) {
						initCount();
					} else {
						Toast.makeText(CommentListActivity.this, "获取数据失败",
								Toast.LENGTH_SHORT).show();
					}
					break;
				case 2:
					Toast.makeText(CommentListActivity.this, "请检查网络",
							Toast.LENGTH_SHORT).show();
					break;
				default:
					break;
				}
			}
		}.execute("");
	}

	private void initCount() {
		tv_all_num.setText(count.commentCount.total);
		tv_good_num.setText(count.commentCount.high);
		tv_min_num.setText(count.commentCount.middle);
		tv_bad_num.setText(count.commentCount.low);
	}

	/**
	 * firstTime marks a fresh load for a tab: it resets the offset, and its result replaces the
	 * adapter data instead of being appended.
	 */
	private void doGetCommentList(final String goodid, final int type,
			final boolean firstTime) {
		String string = "正在加载……";
		if (firstTime)
			number = 0;
		else
			string = null;
		// Example: if the user taps "good" while the "all" load is still running, seq 1 becomes
		// stale when seq 2 starts. Only the reply for seq 2 then touches the views.
		final int seq = ++requestSeq;
		Server server = new Server(this, string) {
			@Override
			protected Integer doInBackground(String... params) {
				GetCommentList gcl = new GetCommentList();
				try {
					response = gcl.request(goodid, type, number, pagesize);
					logistics = response.commentList;
				} catch (Exception e) {
					Log.e("CommentListActivity", "Exception-- >" + e.toString());
					return 2;
				}
				return 1;
			}

			@Override
			protected void onPostExecute(Integer result) {
				super.onPostExecute(result);
				if (seq != requestSeq)
					return;
				switch (result) {
				case 1:
					if (response.status == 0) {
						if (firstTime) {
							setFooder("点击或上拉加载更多");
							// A page shorter than pagesize means the server has no more. With
							// pagesize 10, a reply of 4 turns the footer into "no more comments",
							// disables it and turns off pulling.
							if (logistics.size() < pagesize) {
								tv.setText("没有更多评论");
								tv.setEnabled(false);
								comment_list.setMode(PullToRefreshBase.Mode.DISABLED);
							}
							mAdapter.setData(response.commentList);
						} else {
							setFooder("点击或上拉加载更多");
							if (logistics.size() < pagesize) {
								tv.setText("没有更多评论");
								tv.setEnabled(false);
								// The pull that started this load is finished before the mode is
								// set to DISABLED.
								comment_list.onRefreshComplete();
								comment_list.setMode(PullToRefreshBase.Mode.DISABLED);
							}
							mAdapter.setMoreData(response.commentList);
						}
						// Visibility is decided from the adapter's accumulated list, so an empty
						// later page does not hide comments already shown.
						if (mAdapter.logistics.size() <= 0) {
							empty.setVisibility(View.VISIBLE);
							comment_list.setVisibility(View.GONE);
						} else {
							empty.setVisibility(View.GONE);
							comment_list.setVisibility(View.VISIBLE);
						}
						// Example: the first page returns 10 and number becomes 10. The next pull
						// asks from offset 10, and a reply of 4 leaves number at 14.
						number += logistics.size();
						comment_list.onRefreshComplete();
					} else {
						Toast.makeText(CommentListActivity.this, "网络连接失败",
								Toast.LENGTH_LONG).show();
						if (!firstTime) {
							setFooder("点击或上拉加载更多");
							comment_list.onRefreshComplete();
						}
						if (mAdapter.logistics.size() <= 0) {
							empty.setVisibility(View.VISIBLE);
							comment_list.setVisibility(View.GONE);
						} else {
							empty.setVisibility(View.GONE);
							comment_list.setVisibility(View.VISIBLE);
						}
					}
					break;
				// A thrown request leaves the adapter and the empty view as they were, so the last
				// shown state stays on screen.
				case 2:
					Toast.makeText(CommentListActivity.this, "请检查网络",
							Toast.LENGTH_SHORT).show();
					if (!firstTime) {
						setFooder("点击或上拉加载更多");
						comment_list.onRefreshComplete();
					}
					break;
				}
			}
		};
		server.execute("");
	}

	private void setFooder(String str) {
		// Builds a new footer TextView each time: grey text on white, centred, full width and 36
		// dp tall.
		tv = new TextView(this);

		tv.setTextColor(0xff999999);
		tv.setText(str);
		tv.setBackgroundColor(0xffffffff);
		tv.setGravity(Gravity.CENTER);

		tv.setLayoutParams(new AbsListView.LayoutParams(
				AbsListView.LayoutParams.FILL_PARENT, dp2px(36)));
		comment_list.getRefreshableView().addFooterView(tv);
		tv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A tap on the footer starts the list's refreshing state. That reaches the same
				// onRefresh listener as a pull from the end, so the next page loads.
				comment_list.setRefreshing(true);
			}
		});
	}

	@Override
	protected void setListenr() {
		ll_all.setOnClickListener(this);
		ll_good.setOnClickListener(this);
		ll_min.setOnClickListener(this);
		ll_bad.setOnClickListener(this);
		goback.setOnClickListener(this);
	}

	@Override
	protected void processClick(View v) {
		switch (v.getId()) {
		case R.id.goback:
			finish();
			break;
		case R.id.ll_all:
			index = 0;
			changeIc(index);
			break;
		case R.id.ll_good:
			index = 1;
			changeIc(index);
			break;
		case R.id.ll_min:
			index = 2;
			changeIc(index);
			break;
		case R.id.ll_bad:
			index = 3;
			changeIc(index);
			break;
		default:
			break;
		}
	}

	/**
	 * Colours the title and count at position i with detailtext and the other three with
	 * text_color. Then it resets the list and starts a first-time load with i as the type.
	 */
	private void changeIc(int i) {
		for (int j = 0; j < icList.size(); j++) {
			if (icList.get(j) == icList.get(i)) {
				icList.get(j)
						.setTextColor(
								getResources().getColor(R.color.detailtext));
			} else {
				icList.get(j).setTextColor(
						getResources().getColor(R.color.text_color));
			}

		}
		for (int j = 0; j < teList.size(); j++) {
			if (teList.get(j) == teList.get(i)) {
				teList.get(j).setTextColor(
						getResources().getColor(R.color.detailtext));
			} else {
				teList.get(j).setTextColor(
						getResources().getColor(R.color.text_color));
			}
		}
		initListView();
		// The footer is removed before the reload, because the reply will add a new one; on the
		// first call tv is still null.
		comment_list.getRefreshableView().removeFooterView(tv);
		doGetCommentList(goodid, i, true);
	}

	/**
	 * The order here defines the mapping from index to tab and must match the values in
	 * processClick.
	 */
	private void initIcData() {
		icList.add(tv_all);
		icList.add(tv_good);
		icList.add(tv_min);
		icList.add(tv_bad);

		teList.add(tv_all_num);
		teList.add(tv_good_num);
		teList.add(tv_min_num);
		teList.add(tv_bad_num);
	}
}
