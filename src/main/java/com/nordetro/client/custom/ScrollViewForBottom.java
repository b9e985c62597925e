/*
 * A ScrollView that, on a downward drag while already at its top, lets its parent intercept the
 * touch stream again, so an enclosing pager can take the gesture.
 */
package com.nordetro.client.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * 上下翻页中下一页的ScrollView：在顶部继续下拉时，放开对父View拦截的禁止，
 * 外层VerticalViewPager接手翻回上一页。
 */
public class ScrollViewForBottom extends ScrollView {
	private float lastY;

	public ScrollViewForBottom(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		boolean handled = super.onTouchEvent(ev);
		// 已到顶部且手指下移：让父View可以拦截
		if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && ev.getY() > lastY && !canScrollVertically(-1)
				&& getParent() != null) {
			getParent().requestDisallowInterceptTouchEvent(false);
		}
		// lastY is updated on every event, so the direction is always measured against the
		// previous event.
		lastY = ev.getY();
		return handled;
	}
}
