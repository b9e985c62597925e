/*
 * A ScrollView that reports each scroll offset change to an optional OnScroll listener. On an
 * upward drag while already at its bottom, it lets its parent intercept the touch stream again.
 */
package com.nordetro.client.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * 上下翻页中上一页的ScrollView：滚动位置变化时通知OnScroll。
 * 滚到底后继续上拉时，放开对父View拦截的禁止，外层VerticalViewPager接手翻到下一页。
 */
public class ScrollViewForTop extends ScrollView {
	private OnScroll onScroll;
	private float lastY;

	public ScrollViewForTop(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnScroll(OnScroll onScroll) {
		this.onScroll = onScroll;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// The superclass handles the event first, so the bottom check sees the position after this
		// move has scrolled.
		boolean handled = super.onTouchEvent(ev);
		// 已到底部且手指上移：让父View可以拦截
		if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && ev.getY() < lastY && !canScrollVertically(1)
				&& getParent() != null) {
			getParent().requestDisallowInterceptTouchEvent(false);
		}
		lastY = ev.getY();
		return handled;
	}

	@Override
	protected void onScrollChanged(int x, int y, int oldx, int oldy) {
		super.onScrollChanged(x, y, oldx, oldy);
		// The listener receives this view along with the new and old offsets.
		if (onScroll != null) {
			onScroll.onScrollChanged(this, x, y, oldx, oldy);
		}
	}

	public interface OnScroll {
		void onScrollChanged(ScrollViewForTop scrollView, int x, int y, int oldx, int oldy);
	}
}
