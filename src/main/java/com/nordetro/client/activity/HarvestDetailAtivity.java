/*
 * Shows earnings bills in four swipeable pages: untreated, in process, history and returned. Each
 * page is a fragment given the same search period and date range. The Intent comes either from
 * HarvestManagerAtivity with a "type" period or from HarvestDayChooseAtivity with two day strings;
 * whichever is absent falls back to -1 or leaves the dates null. The page field tracks the shown
 * page so the title and the left and right arrows stay in step with swipes.
 */
package com.nordetro.client.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nordetro.client.R;
import com.nordetro.client.fragment.TreatedOrderFragment;
import com.nordetro.client.fragment.UnTreatedOrderFragment;

import java.text.SimpleDateFormat;
import java.util.Date;

public class HarvestDetailAtivity extends BaseActivity implements View.OnClickListener
{
	/**
	 * Index of the shown page, 0 to 3; written both by onPageSelected and by the arrow clicks.
	 */
	private int page = 0;
	private ViewPager mViewPager;
	private ImageView goback;
	private ImageView iv_left;
	private ImageView iv_right;
	private TextView tv_ertitle;
	private int searchType;
	private String startTime;
	private String endTime;

	@Override
	protected void initView()
	{
		setContentView(R.layout.activity_harvest_detail);
		goback = (ImageView) findViewById(R.id.goback);
		iv_left = (ImageView) findViewById(R.id.iv_left);
		iv_right = (ImageView) findViewById(R.id.iv_right);
		tv_ertitle = (TextView) findViewById(R.id.tv_ertitle);
		mViewPager = (ViewPager) findViewById(R.id.list_pager);
		Intent intent = getIntent();
		// This is -1 when opened from the day chooser, which sends no "type".
		searchType = intent.getIntExtra("type", -1);
		String time1 = intent.getStringExtra("startTime");
		String time2 = intent.getStringExtra("endTime");
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		try
		{
			Date t1 = sdf.parse(time1);
			Date t2 = sdf.parse(time2);
			// Orders the two days so startTime is never later than endTime; a reversed pick is
			// swapped. If either string is missing or fails to parse, the empty catch leaves both
			// fields null.
			if (t1.getTime() >= t2.getTime())
			{
				startTime = time2;
				endTime = time1;
			} else
			{
				startTime = time1;
				endTime = time2;
			}
		} catch (Exception e)
		{
		}
		PagerAdapter pagerAdapter = new PagerAdapter(this.getSupportFragmentManager(), this);
		mViewPager.setAdapter(pagerAdapter);
		// A limit of 4 with only 4 pages keeps every fragment alive, so swiping back does not
		// rebuild a page.
		mViewPager.setOffscreenPageLimit(4);
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
		{

			@Override
			public void onPageSelected(int arg0)
			{
				// Keeps page in step with swipes so the arrow buttons step from the page actually
				// shown.
				page = arg0;
				if (arg0 == 0)
				{
					tv_ertitle.setText("未处理的账单");
				} else if (arg0 == 1)
				{
					tv_ertitle.setText("处理中的账单");
				} else if (arg0 == 2)
				{
					tv_ertitle.setText("历史账单");
				} else
				{
					tv_ertitle.setText("退回的账单");
				}

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2)
			{

			}

			@Override
			public void onPageScrollStateChanged(int arg0)
			{

			}
		});
	}

	@Override
	protected void initData()
	{

	}

	@Override
	protected void setListenr()
	{
		goback.setOnClickListener(this);
		iv_left.setOnClickListener(this);
		iv_right.setOnClickListener(this);
	}

	private class PagerAdapter extends FragmentPagerAdapter
	{
		private Context mContext;

		public PagerAdapter(FragmentManager fm, Context context)
		{
			super(fm);
			mContext = context;
		}

		/**
		 * Every page gets searchType and the ordered dates. Page 0 uses UnTreatedOrderFragment;
		 * pages 1 to 3 share TreatedOrderFragment and differ only by status 1, 2 or 3.
		 */
		@Override
		public Fragment getItem(int position)
		{
			Fragment fragment;
			Bundle bundle = new Bundle();
			if (position == 0)
			{
				bundle.putInt("searchType", searchType);
				bundle.putString("startTime", startTime);
				bundle.putString("endTime", endTime);
				fragment = Fragment.instantiate(mContext, UnTreatedOrderFragment.class.getName(), bundle);
			} else if (position == 1)
			{
				bundle.putInt("searchType", searchType);
				bundle.putString("startTime", startTime);
				bundle.putString("endTime", endTime);
				bundle.putInt("status", 1);
				fragment = Fragment.instantiate(mContext, TreatedOrderFragment.class.getName(), bundle);
			} else if (position == 2)
			{
				bundle.putInt("searchType", searchType);
				bundle.putString("startTime", startTime);
				bundle.putString("endTime", endTime);
				bundle.putInt("status", 2);
				fragment = Fragment.instantiate(mContext, TreatedOrderFragment.class.getName(), bundle);
			} else
			{
				bundle.putInt("searchType", searchType);
				bundle.putString("startTime", startTime);
				bundle.putString("endTime", endTime);
				bundle.putInt("status", 3);
				fragment = Fragment.instantiate(mContext, TreatedOrderFragment.class.getName(), bundle);
			}
			return fragment;
		}

		@Override
		public int getCount()
		{
			return 4;
		}
	}

	@Override
	protected void processClick(View v)
	{
		switch (v.getId())
		{
		case R.id.goback:
			finish();
			break;
		case R.id.iv_left:
			// The left arrow stops at page 0. The checks run from 1 upward so a page just
			// decremented is not matched again by a later check: page 2 becomes 1, and the
			// following check for 3 is skipped. In descending order one click would cascade down
			// to 0.
			if (page == 0)
			{
				break;
			}
			if (page == 1)
			{
				page--;
				tv_ertitle.setText("未处理的账单");
				mViewPager.setCurrentItem(0);
			}
			if (page == 2)
			{
				page--;
				tv_ertitle.setText("处理中的账单");
				mViewPager.setCurrentItem(1);
			}
			if (page == 3)
			{
				page--;
				tv_ertitle.setText("历史账单");
				mViewPager.setCurrentItem(2);
			}
			break;
		case R.id.iv_right:
			if (page == 3)
			{
				break;
			}
			// Mirror of the left arrow, with the checks running from 2 downward so one click moves
			// exactly one page. For example, page 0 is checked last and becomes 1 without reaching
			// the check for 1 again.
			if (page == 2)
			{
				page++;
				tv_ertitle.setText("退回的账单");
				mViewPager.setCurrentItem(3);
			}
			if (page == 1)
			{
				page++;
				tv_ertitle.setText("历史账单");
				mViewPager.setCurrentItem(2);
			}
			if (page == 0)
			{
				page++;
				tv_ertitle.setText("处理中的账单");
				mViewPager.setCurrentItem(1);
			}
		default:
			break;
		}

	}

}
