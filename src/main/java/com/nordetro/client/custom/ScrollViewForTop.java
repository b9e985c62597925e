package com.nordetro.client.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 上下翻页中上一页的ScrollView：滚动位置变化时通知OnScroll。
 * 滚到底后继续上拉时，外层VerticalViewPager会接手翻到下一页。
 */
public class ScrollViewForTop extends ScrollView {
	private OnScroll onScroll;

	public ScrollViewForTop(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnScroll(OnScroll onScroll) {
		this.onScroll = onScroll;
	}

	@Override
	protected void onScrollChanged(int x, int y, int oldx, int oldy) {
		super.onScrollChanged(x, y, oldx, oldy);
		if (onScroll != null) {
			onScroll.onScrollChanged(this, x, y, oldx, oldy);
		}
	}

	public interface OnScroll {
		void onScrollChanged(ScrollViewForTop scrollView, int x, int y, int oldx, int oldy);
	}
}
