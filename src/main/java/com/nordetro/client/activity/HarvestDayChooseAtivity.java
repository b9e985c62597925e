/*
 * Lets the user pick a start day and an end day for a custom earnings search, then opens
 * HarvestDetailAtivity with both days as text extras. Both labels start at today. Each label's row
 * opens its own date picker, and that picker writes the chosen day straight into the label it was
 * created for.
 */
package com.nordetro.client.activity;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nordetro.client.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class HarvestDayChooseAtivity extends BaseActivity implements View.OnClickListener
{
	private ImageView goback;
	private LinearLayout endTimeLayout;
	private LinearLayout startTimeLayout;
	private TextView endTimeView;
	private TextView startTimeView;
	/**
	 * Set to the current moment in initData. Both labels and every date picker take their starting
	 * day from it, so a picker opens at today rather than at the day its label currently shows.
	 */
	private Calendar c = null;
	private Button dotoDetail;

	@Override
	protected void initView()
	{
		setContentView(R.layout.activity_harvest_day_choose);
		goback = (ImageView) findViewById(R.id.goback);
		endTimeLayout = (LinearLayout) findViewById(R.id.end_time_layout);
		startTimeLayout = (LinearLayout) findViewById(R.id.start_time_layout);
		endTimeView=(TextView) findViewById(R.id.end_time);
		startTimeView=(TextView) findViewById(R.id.start_time);
		dotoDetail=(Button) findViewById(R.id.goto_detail);
	}

	@Override
	protected void initData()
	{
		//默认为当天
		c = Calendar.getInstance();
		// Calendar.MONTH counts from 0, so month 0 is shown as 1; the parts are not zero-padded.
		endTimeView.setText(c.get(Calendar.YEAR) + "-" + (c.get(Calendar.MONTH) + 1) + "-" + c.get(Calendar.DAY_OF_MONTH));
		startTimeView.setText(c.get(Calendar.YEAR) + "-" + (c.get(Calendar.MONTH) + 1) + "-" + c.get(Calendar.DAY_OF_MONTH));
	}

	@Override
	protected void setListenr()
	{
		goback.setOnClickListener(this);
		endTimeLayout.setOnClickListener(this);
		startTimeLayout.setOnClickListener(this);
		dotoDetail.setOnClickListener(this);
	}
	/**
	 * A new picker is built on each click; the TextView passed in is the label the chosen day is
	 * written to.
	 */
	protected Dialog onCreateDialog(final TextView view)
	{
		Dialog dialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener()
		{
			public void onDateSet(DatePicker dp, int year, int month, int dayOfMonth)
			{
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
				Date d1 = new Date();
				long t1 = d1.getTime();
				try
				{
					long t2 = sdf.parse(year + "-" + (month + 1) + "-" + dayOfMonth).getTime();
					// t1 includes the current time of day, while t2 is midnight of the picked day.
					// Picking today therefore goes to the else branch, and only a later day lands
					// here, where it is clamped to today.
					if (t2 >= t1)
					{		
//						显示跟当前时间一样的时间
						String time = sdf.format(t1);
						view.setText(time);
						return;
					} else
					{
						// Past days and today are shown unpadded, as in initData, while a clamped
						// day comes from sdf.format and is zero-padded.
						view.setText(year + "-" + (month + 1) + "-" + dayOfMonth);
					}
				} catch (Exception e)
				{
					e.printStackTrace();
					
				}
			}
		}, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
		return dialog;
	}

	@Override
	protected void processClick(View v)
	{
		switch (v.getId())
		{
		case R.id.goback:
			finish();
			break;
		case R.id.start_time_layout:
			onCreateDialog(startTimeView).show();
			break;
		case R.id.end_time_layout:
			onCreateDialog(endTimeView).show();	
			break;
		case R.id.goto_detail:
		Intent intent=new Intent(this,HarvestDetailAtivity.class);
		intent.putExtra("startTime", startTimeView.getText());
		intent.putExtra("endTime", endTimeView.getText());
		startActivity(intent);
		default:
			break;
		}
	}
	
}
