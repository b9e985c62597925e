/*
 * Draws the image first and then a thin grey rectangle outline over its edges.
 */
package com.nordetro.client.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 带细边框的商品图片
 */
public class FrameImageView extends ImageView {
	private final Paint framePaint = new Paint();

	public FrameImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		framePaint.setStyle(Paint.Style.STROKE);
		framePaint.setColor(Color.parseColor("#DDDDDD"));
		// One dp in pixels, but never below 1, so at density 3 the line is 3 px wide.
		framePaint.setStrokeWidth(Math.max(1, getResources().getDisplayMetrics().density));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Inset by half the stroke so the whole line lies inside the view: a 2 px stroke on a 100
		// px view spans 0 to 100 instead of being half clipped.
		float half = framePaint.getStrokeWidth() / 2;
		canvas.drawRect(half, half, getWidth() - half, getHeight() - half, framePaint);
	}
}
