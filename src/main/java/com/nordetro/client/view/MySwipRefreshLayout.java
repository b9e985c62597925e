/*
 * A SwipeRefreshLayout that declines to intercept mainly horizontal moves, leaving them to its
 * children, and otherwise intercepts as the superclass decides.
 */
package com.nordetro.client.view;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class MySwipRefreshLayout extends SwipeRefreshLayout{
	private float startX,startY;
	public MySwipRefreshLayout(Context context) {
		super(context);
	}

	public MySwipRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			float disX=Math.abs(ev.getX()-startX);
			float disY=Math.abs(ev.getY()-startY);
			// The reference point moves on every move event, so each comparison uses the step
			// since the previous event rather than since touch-down.
			startX=ev.getX();
			startY=ev.getY();
			// A step of dx 12, dy 4 returns false and the child keeps the gesture; ties and
			// vertical steps go to the superclass.
			if (disX>disY) {
				return false;
			}
			return super.onInterceptTouchEvent(ev);
		case MotionEvent.ACTION_DOWN:
			startX=ev.getX();
			// Falls through so the superclass also sees the down event.
			startY=ev.getY();
		default:
			return super.onInterceptTouchEvent(ev);
		}
	}
	
	
}
