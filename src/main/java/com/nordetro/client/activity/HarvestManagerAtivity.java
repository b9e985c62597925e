/*
 * Earnings hub. On each resume it reloads the signed-in member's profile from the local store and
 * fetches the rebate summary in the background. It then shows either the totals as text or an H5
 * page in a WebView. The period rows open HarvestDetailAtivity with a type from 1 to 4, the search
 * row opens the day chooser, and the two money actions depend on the cached profile and the last
 * summary.
 */
package com.nordetro.client.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nordetro.client.R;
import com.nordetro.client.app.NordeTroApplication;
import com.nordetro.client.bean.MemberInfo;
import com.nordetro.client.bean.PartnerRebate;
import com.nordetro.client.dbutils.UserInfoDBUtil;
import com.nordetro.client.netWork.PartnerRebateInfo;
import com.nordetro.client.netWork.Server;

public class HarvestManagerAtivity extends BaseActivity implements View.OnClickListener
{
	ImageView goback;
	LinearLayout mHarvestWeek, mHarvestMonth, mHarvestHalf_year, mHarvestYear, mHarvestSearch;
	private TextView change_to_pocket,balance;
	private TextView tv_total;
	private TextView tv_enable;
	/**
	 * Last rebate summary, written in doInBackground and read in onPostExecute and by the pocket
	 * button; stays null until a request succeeds.
	 */
	private PartnerRebate response;
	private WebView wv_page;
	private MemberInfo memberInfo;
	@Override
	protected void initView()
	{
		setContentView(R.layout.activity_harvest_manager);
		goback = (ImageView) findViewById(R.id.goback);
		mHarvestWeek = (LinearLayout) findViewById(R.id.harvest_week);
		mHarvestMonth = (LinearLayout) findViewById(R.id.harvest_month);
		mHarvestHalf_year = (LinearLayout) findViewById(R.id.harvest_half_year);
		mHarvestYear = (LinearLayout) findViewById(R.id.harvest_year);
		mHarvestSearch = (LinearLayout) findViewById(R.id.harvest_search);
		change_to_pocket=(TextView) findViewById(R.id.change_to_pocket);
		balance=(TextView) findViewById(R.id.balance);
		tv_total=(TextView) findViewById(R.id.tv_total);
		tv_enable=(TextView) findViewById(R.id.tv_enable);
		wv_page=(WebView) findViewById(R.id.wv_page);
		WebSettings streetWBS = wv_page.getSettings();
		streetWBS.setJavaScriptEnabled(true);
		//编码问题
		streetWBS.setDefaultTextEncodingName("UTF-8");
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Re-read on every resume, so changes made while another screen was on top are picked up;
		// may be null, which the balance click handles.
		memberInfo=UserInfoDBUtil.getinstanse(HarvestManagerAtivity.this).getProfile(NordeTroApplication.getInstance().getUserId());
		getData();
		
	}

	private void getData()
	{
		Server saha = new Server(HarvestManagerAtivity.this, getString(R.string.get_balabce))
		{
			@Override
			protected Integer doInBackground(String... str)
			{
				// 2 means the request threw and is reported as a network problem; 1 means a
				// response arrived, whatever its status.
				Integer flag = 2;
				try
				{
					response = new PartnerRebateInfo().request(NordeTroApplication.getInstance().getUserId());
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
					// Status 0 is the only one treated as success; any other status shows a
					// failure toast and leaves the views as they were.
					if (response.status == 0)
					{
						// Without an h5Url the totals are shown as text and the WebView is
						// hidden; otherwise the page is loaded into the visible WebView.
						if(TextUtils.isEmpty(response.h5Url)){
							tv_total.setText(response.totalAmount+"元");
							tv_enable.setText(response.availableAmount+"元");
							wv_page.setVisibility(View.GONE);
						}else{
							wv_page.setVisibility(View.VISIBLE);
							wv_page.loadUrl(response.h5Url);
						}	
					} else
					{
						Toast.makeText(HarvestManagerAtivity.this, "获取数据失败", Toast.LENGTH_SHORT).show();
					}
					break;
				case 2:
					Toast.makeText(HarvestManagerAtivity.this, "请检查网络", Toast.LENGTH_SHORT).show();
					break;
				}
			}
		};
		saha.execute("");
	}
	@Override
	protected void initData()
	{

	}

	@Override
	protected void setListenr()
	{
		goback.setOnClickListener(this);
		mHarvestWeek.setOnClickListener(this);
		mHarvestMonth.setOnClickListener(this);
		mHarvestHalf_year.setOnClickListener(this);
		mHarvestYear.setOnClickListener(this);
		mHarvestSearch.setOnClickListener(this);
		change_to_pocket.setOnClickListener(this);
		balance.setOnClickListener(this);
	}

	@Override
	protected void processClick(View v)
	{
		Intent intent;
		switch (v.getId())
		{
		case R.id.goback:
			this.finish();
			break;
		// Types 1 to 4 for the week, month, half-year and year rows reach HarvestDetailAtivity as
		// searchType. No dates are sent, so its date range stays null.
		case R.id.harvest_week:
			intent = new Intent(this, HarvestDetailAtivity.class);
			intent.putExtra("type", 1);
			startActivity(intent);
			break;
		case R.id.harvest_month:
			intent = new Intent(this, HarvestDetailAtivity.class);
			intent.putExtra("type", 2);
			startActivity(intent);
			break;
		case R.id.harvest_half_year:
			intent = new Intent(this, HarvestDetailAtivity.class);
			intent.putExtra("type", 3);
			startActivity(intent);
			break;
		case R.id.harvest_year:
			intent = new Intent(this, HarvestDetailAtivity.class);
			intent.putExtra("type", 4);
			startActivity(intent);
			break;
		case R.id.harvest_search:
			intent = new Intent(this, HarvestDayChooseAtivity.class);
			startActivity(intent);
			break;
		case R.id.balance:
			// Members with a stored phone number go straight to choosing a bank card with that
			// number; otherwise WithdrawOne opens with from set to 1.
			if(memberInfo!=null && !TextUtils.isEmpty(memberInfo.phoneNum)){
				intent=new Intent(HarvestManagerAtivity.this, SelectBankActivity.class);
				intent.putExtra("phoneNumber", memberInfo.phoneNum);
				startActivity(intent);
			}else{
				intent=new Intent(HarvestManagerAtivity.this, WithdrawOne.class);
				intent.putExtra("from", 1);
				startActivity(intent);
			}
			
			break;
		case R.id.change_to_pocket:
			// Ignored until a summary has loaded, since the available amount passed on comes from
			// it.
			if(response==null){
				break;
			}
			intent=new Intent(HarvestManagerAtivity.this, IntoBalanceActivity.class);
			intent.putExtra("amount", response.availableAmount);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

}
