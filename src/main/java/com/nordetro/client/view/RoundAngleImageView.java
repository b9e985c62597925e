/*
 * Clips an ImageView's drawing to a rounded rectangle with a fixed 5 dp corner radius. onDraw
 * rebuilds the clip path from the current size on every draw, so a resize needs no extra call.
 */
package com.nordetro.client.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆角图片
 */
public class RoundAngleImageView extends ImageView {
	private final Path clipPath = new Path();
	private final RectF rect = new RectF();
	private final float radius;

	public RoundAngleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		radius = 5 * getResources().getDisplayMetrics().density;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		clipPath.reset();
		rect.set(0, 0, getWidth(), getHeight());
		clipPath.addRoundRect(rect, radius, radius, Path.Direction.CW);
		// The save/restore pair limits the clip to the image's own drawing on the shared canvas.
		canvas.save();
		canvas.clipPath(clipPath);
		super.onDraw(canvas);
		canvas.restore();
	}
}
