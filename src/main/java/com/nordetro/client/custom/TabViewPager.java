/*
 * A ViewPager that neither intercepts nor consumes touches, so swipes never change the page and
 * only setCurrentItem does.
 */
package com.nordetro.client.custom;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 主界面的ViewPager：页面只由底部选项卡切换(setCurrentItem)，不响应左右滑动
 */
public class TabViewPager extends ViewPager {

	public TabViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return false;
	}
}
