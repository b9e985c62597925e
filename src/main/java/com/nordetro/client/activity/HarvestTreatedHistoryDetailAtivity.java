/*
 * Lists commission entries for one bill, filtered by a category chosen with four radio buttons
 * that also move a tab indicator. The caller's period, dates and cashId stay fixed, while the
 * radio choice sets type. Each change clears the list and requests again. The result is appended
 * to the adapter only when the status is 0 and the list is non-empty; otherwise the no-match text
 * shows.
 */
package com.nordetro.client.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.nordetro.client.R;
import com.nordetro.client.adapter.HarvestDetailAdapter;
import com.nordetro.client.app.NordeTroApplication;
import com.nordetro.client.bean.CommissionListInfo;
import com.nordetro.client.netWork.CommissionList;
import com.nordetro.client.netWork.Server;
import com.nordetro.client.view.ViewPagerTab;

public class HarvestTreatedHistoryDetailAtivity extends BaseActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener
{
	private ImageView goback;
	/**
	 * Category sent with each request and given to the adapter, 1 to 4 matching rb_1 to rb_4;
	 * starts at 1.
	 */
	private int type = 1;
	private ListView detailListV;
	private HarvestDetailAdapter harvestDetailAdapter;
	private CommissionListInfo response;
	private ViewPagerTab mTabViewPager;
	private ImageView childView;
	private int searchType;
	private String startTime;
	private String endTime;
	private TextView tv;
	private String cashId;

	@Override
	protected void initView()
	{
		setContentView(R.layout.activity_harvest_treated_history_detail);
		goback = (ImageView) findViewById(R.id.goback);
		detailListV = (ListView) findViewById(R.id.detaillsit);
		tv = (TextView) findViewById(R.id.tv_no_match);
		harvestDetailAdapter = new HarvestDetailAdapter(this);
		detailListV.setAdapter(harvestDetailAdapter);
		RadioGroup rg_sort = (RadioGroup) findViewById(R.id.rg_sort);
		rg_sort.setOnCheckedChangeListener(this);
		mTabViewPager = (ViewPagerTab) findViewById(R.id.tab_group_view);
		childView = new ImageView(this);
		// Width 0 with weight 1 makes the yellow line take a weighted share of the strip's width;
		// setSize(4) matches the four radio buttons.
		LinearLayout.LayoutParams layout_param1 = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
		childView.setImageResource(R.mipmap.harvest_yellowline);
		childView.setLayoutParams(layout_param1);
		mTabViewPager.setSize(4);
		mTabViewPager.addView(childView);
		Intent intent = getIntent();
		// searchType (the period of the list it was opened from), the dates and cashId come from
		// the caller unchanged; missing extras give -1 or null.
		searchType = intent.getIntExtra("searchType", -1);
		startTime = intent.getStringExtra("startTime");
		endTime = intent.getStringExtra("endTime");
		cashId = intent.getStringExtra("cashId");

	}

	@Override
	protected void initData()
	{
		Server sever = new Server(this, getString(R.string.loading))
		{
			@Override
			protected Integer doInBackground(String... str)
			{
				Integer flag = 2;
				try
				{
					// The third argument is always 0 here. type is read when the task runs, so it
					// carries the latest radio choice.
					response = new CommissionList().request(NordeTroApplication.getInstance().getUserId(), type, 0, startTime, endTime, searchType, cashId);
					flag = 1;
				} catch (Exception e)
				{
				}
				return flag;
			}

			@Override
			protected void onPostExecute(Integer flag)
			{
				super.onPostExecute(flag);
				switch (flag)
				{
				case 1:
					if (response.status == 0)
					{
						getData();
					} else
					{
						Toast.makeText(HarvestTreatedHistoryDetailAtivity.this, "获取数据失败", Toast.LENGTH_SHORT).show();
					}
					break;
				case 2:
					Toast.makeText(HarvestTreatedHistoryDetailAtivity.this, "请检查网络", Toast.LENGTH_SHORT).show();
					break;
				}
			}
		};
		sever.execute("");

	}

	@Override
	protected void setListenr()
	{
		goback.setOnClickListener(this);
	}

	@Override
	protected void processClick(View v)
	{
		switch (v.getId())
		{
		case R.id.goback:
			finish();
			break;
		default:
			break;
		}
	}

	private void getData()
	{
		// addData appends, so a fresh list depends on onCheckedChanged clearing the adapter first.
		// A null or empty list adds nothing and shows the no-match text.
		if (response.commissionList != null && response.commissionList.size() != 0)
		{
			harvestDetailAdapter.setType(type);
			harvestDetailAdapter.addData(response.commissionList);
			tv.setVisibility(View.INVISIBLE);
		} else
		{
			tv.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId)
	{
		// Cleared before the new request so rows from the previous category are not mixed with new
		// ones; the list stays empty if the new request fails.
		harvestDetailAdapter.clearData();
		switch (checkedId)
		{
		case R.id.rb_1:
			mTabViewPager.setSelsec(0);
			type = 1;
			break;
		case R.id.rb_2:
			mTabViewPager.setSelsec(1);
			type = 2;
			break;
		case R.id.rb_3:
			mTabViewPager.setSelsec(2);
			type = 3;
			break;
		case R.id.rb_4:
			mTabViewPager.setSelsec(3);
			type = 4;
			break;
		}
		// Reuses initData to fetch the list for the new type, so each check change starts another
		// request.
		initData();
	}
}
