/*
 * A horizontal progress bar fixed to the range 0–100 that draws its progress as centered black
 * text, such as "42%", over the bar the superclass draws.
 */
package com.nordetro.client.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * 水平进度条(0-100)，中间显示百分比
 */
public class CustomProgressBar extends ProgressBar {
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public CustomProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs, android.R.attr.progressBarStyleHorizontal);
		setIndeterminate(false);
		setMax(100);
		textPaint.setColor(Color.BLACK);
		textPaint.setTextAlign(Paint.Align.CENTER);
		// The size is in scaled pixels, so the text follows the user's font size setting.
		textPaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		String text = getProgress() + "%";
		// Subtracting half of descent plus ascent centers the glyphs vertically. Ascent is
		// negative: with ascent -11 and descent 3 on a 40-pixel bar, the baseline is 20 + 4 = 24.
		float y = getHeight() / 2f - (textPaint.descent() + textPaint.ascent()) / 2f;
		canvas.drawText(text, getWidth() / 2f, y, textPaint);
	}
}
