/*
 * An EditText that records where a touch starts and answers move events from the drag direction
 * itself, without passing them to the text field.
 */
package com.nordetro.client.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

public class MyEditText extends EditText{
	private float startX,startY;
	public MyEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			float disX=Math.abs(ev.getX()-startX);
			float disY=Math.abs(ev.getY()-startY);
			// A mostly vertical drag (dx 5, dy 20) reports unhandled, while an equal or horizontal
			// one reports handled; neither reaches the superclass.
			return !(disX<disY);
		case MotionEvent.ACTION_DOWN:
			// Falls through to the default case, so the down event is still dispatched normally.
			startX=ev.getX();
			startY=ev.getY();
		default:
			return super.dispatchTouchEvent(ev);
		}
		
	}
}
