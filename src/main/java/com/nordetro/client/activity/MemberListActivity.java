/*
 * Lists members of one type in pages of 30, with pull-up loading. initData requests the first page
 * at offset 0 and attaches the adapter. Each pull-up at the list end requests the next page, using
 * the number of members the adapter already holds as the offset, and appends the result. The type
 * comes from the launching intent's "member_type" extra and stays fixed for the screen's life.
 * Each request runs in a Server task that stores the parsed page in memberList for onPostExecute.
 */
package com.nordetro.client.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.nordetro.client.R;
import com.nordetro.client.adapter.MemberManagerAdapter;
import com.nordetro.client.app.NordeTroApplication;
import com.nordetro.client.bean.Member;
import com.nordetro.client.netWork.CuncResponse;
import com.nordetro.client.netWork.GetMemberList;
import com.nordetro.client.netWork.Server;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.List;

public class MemberListActivity extends BaseActivity{

	private ImageView goback;
	private TextView empty;
	List<Member> memberList;
	MemberManagerAdapter harvestDetailAdapter;
	private PullToRefreshListView detailListV;
	/**
	 * Page size sent with every request.
	 */
	private int count = 30;
	String message = "获取数据失败";
	private int merberType;
	@Override
	protected void initView() {
		setContentView(R.layout.member_list_activity);
		goback = (ImageView) findViewById(R.id.goback);
		empty = (TextView) findViewById(R.id.empty);
		initListView();
	}

	private void initListView() {
		// Read here rather than in initData because the adapter and the refresh listener below
		// need it; it is -1 if the extra is absent.
		merberType = getIntent().getIntExtra("member_type", -1);
		detailListV = (PullToRefreshListView)this.findViewById(R.id.detaillsit);
		// Only pulling up from the bottom triggers a load; there is no pull-down refresh.
		detailListV.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		harvestDetailAdapter = new MemberManagerAdapter(this, merberType);
		// Labels are set only on the end (bottom) loading layout, which matches the mode above.
		ILoadingLayout endLabels = detailListV.getLoadingLayoutProxy(false, true);
		endLabels.setPullLabel("上拉加载更多");
		endLabels.setRefreshingLabel("正在载入");
		endLabels.setReleaseLabel("放开刷新");
		detailListV.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				refreshData();
			}

			private void refreshData() {
				// The offset is the current item count: after a first page of 30, this asks for
				// items starting at 30.
				getMemberList(NordeTroApplication.getInstance().getUserId(), merberType, false, harvestDetailAdapter.mHarvests.size());
			}
		});
	}


	@Override
	protected void initData() {
		getMemberList(NordeTroApplication.getInstance().getUserId(), merberType, true, 0);
	}





	@Override
	protected void setListenr() {
		goback.setOnClickListener(this);
	}


	@Override
	protected void processClick(View v) {
		switch (v.getId()) {
		case R.id.goback:
			finish();
			break;

		default:
			break;
		}
	};

	private void getMemberList(final int userId, final int memberType,final boolean isFrist, final int number) {
		Server server = new Server(this, getString(R.string.get_data)) {

			@Override
			protected Integer doInBackground(String... params) {
				int RespCode = -1;
				GetMemberList getMemberList = new GetMemberList();
				try {
					CuncResponse resp = getMemberList.request(userId, memberType, count, number);
					memberList = getMemberList.getMemberList(resp.RespBody);
					// message is recorded, but the failure toast below shows a fixed text instead.
					message = resp.errorMsg;
					RespCode = resp.RespCode;
				} catch (Exception e) {
				}
				return RespCode;
			}

			@Override
			protected void onPostExecute(Integer result) {
				super.onPostExecute(result);
				if (result == 0) {
					// The first load gives the data to the adapter and then attaches it; later
					// pages append and must end the refresh animation.
					if (isFrist) {
						harvestDetailAdapter.addData(memberList);
						detailListV.setAdapter(harvestDetailAdapter);
					} else {
						harvestDetailAdapter.addMoreData(memberList);
						detailListV.onRefreshComplete();
					}
				} else {
					// Ends the pull animation on failure too, so the list does not stay in its
					// loading state.
					detailListV.onRefreshComplete();
					Toast.makeText(MemberListActivity.this, "获取数据失败",
							Toast.LENGTH_LONG).show();
				}
			}
		};
		server.execute("");
	}

	
	
	
	
	

}
