/*
 * A horizontal strip whose inner width is split into size equal slots, with the first child
 * shifted by translationX onto the selected slot. setSelsec and every layout pass both recompute
 * the shift, because the width is known only after layout.
 */
package com.nordetro.client.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * 选项卡下方的指示条：宽度分成size份，指示条(第一个子View)移到选中的那一份
 */
public class ViewPagerTab extends LinearLayout {
	private int size = 1;
	private int selected;

	public ViewPagerTab(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
	}

	public void setSize(int size) {
		// The value is clamped to at least 1, so the division in moveIndicator never divides by
		// zero. The weight sum lets a child with weight 1 fill exactly one slot.
		this.size = Math.max(1, size);
		setWeightSum(this.size);
	}

	public void setSelsec(int index) {
		selected = index;
		moveIndicator();
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		moveIndicator();
	}

	private void moveIndicator() {
		if (getChildCount() > 0) {
			View indicator = getChildAt(0);
			// The offset is selected times the inner width over size. With a width of 300, no
			// padding, size 3 and index 2, that is 200 px.
			indicator.setTranslationX(selected * (getWidth() - getPaddingLeft() - getPaddingRight()) / (float) size);
		}
	}
}
