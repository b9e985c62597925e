/*
 * Shows the favorites screen with a back arrow and a NoDataView set to its initial state. No data
 * is requested.
 */
package com.nordetro.client.activity.wholesale;

import android.view.View;
import android.widget.ImageView;

import com.nordetro.client.R;
import com.nordetro.client.activity.BaseActivity;
import com.nordetro.client.view.NoDataView;

/**
 * 我的=>我的收藏
 */
public class MarksAndHistory extends BaseActivity {

	private ImageView ivBack;
	private NoDataView noDataView;

	@Override
	protected void initView() {
		setContentView(R.layout.activity_marksandhistory);
		ivBack = (ImageView) findViewById(R.id.iv_back);
		noDataView = (NoDataView) findViewById(R.id.no_data_favorites);
		noDataView.postHandle(0);
	}

	@Override
	protected void initData() {

	}

	@Override
	protected void setListenr() {
		ivBack.setOnClickListener(this);

	}
	@Override
	protected void processClick(View view) {
		switch (view.getId()) {
		// ivBack is the only view registered in setListenr, so finishing the activity is the one
		// action handled here.
		case R.id.iv_back:
			finish();
			break;

		default:
			break;
		}
	}

}
