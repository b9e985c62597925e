/*
 * Shows four swipeable intro pages. The button on the last page opens the wholesale introduction
 * screen, stores first=false in the "nordetro" preferences and closes this screen.
 */
package com.nordetro.client.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.nordetro.client.R;
import com.nordetro.client.activity.wholesale.WholsaleIntroductionActivity;
import com.nordetro.client.adapter.GuidePagerAdapter;

import java.util.ArrayList;

/**
 * 引导页
 */
public class GuideActivity extends BaseActivity {

	private ViewPager viewPager;
	private SharedPreferences sp;
	private SharedPreferences.Editor editor;
	private ImageView btnGoHome;
	private ArrayList<View> viewPagers;

	@Override
	protected void initView() {
		setContentView(R.layout.activity_guide);
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		viewPagers = new ArrayList<View>();
		View view1 = View.inflate(this, R.layout.page_guideone, null);
		View view2 = View.inflate(this, R.layout.page_guidetwo, null);
		View view3 = View.inflate(this, R.layout.page_guidethree, null);
		View view4 = View.inflate(this, R.layout.page_guidefour, null);
		// Only the fourth page holds the go-home button, so leaving the guide this way needs a
		// swipe to the end.
		btnGoHome = (ImageView) view4.findViewById(R.id.btn_go_home);

		viewPagers.add(view1);
		viewPagers.add(view2);
		viewPagers.add(view3);
		viewPagers.add(view4);
		viewPager.setAdapter(new GuidePagerAdapter(this, viewPagers));
	}

	@Override
	protected void initData() {
		// Uses the same "nordetro" preferences file where the "first" flag lives.
		sp = getSharedPreferences("nordetro", Context.MODE_PRIVATE);
		editor = sp.edit();
	}

	@Override
	protected void setListenr() {
		btnGoHome.setOnClickListener(this);
	}

	@Override
	protected void processClick(View view) {
		switch (view.getId()) {
		case R.id.btn_go_home:
			// 跳转到首页
			Intent intent = new Intent();
			intent.setClass(this, WholsaleIntroductionActivity.class);
			startActivity(intent);
			// 在配置文件中将第一次进入改为false
			editor.putBoolean("first", false);
			// commit writes synchronously before finish runs, so the flag is already stored when
			// this screen closes.
			editor.commit();
			this.finish();
			break;
		}
	}
}
