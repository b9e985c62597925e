/*
 * Builds a loading dialog in code: a centred vertical panel with a rounded, translucent black
 * background that holds a progress spinner above a line of white text. The spinner starts hidden.
 * Callers show it with startAnimation and hide it with stopAnimation, and setContent replaces the
 * default loading text.
 */
package com.nordetro.client.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nordetro.client.R;

/**
 * 加载中对话框：转动的进度圈和一行提示文字
 */
public class MyLoadingNowPageDialog extends Dialog {
	private ProgressBar progressBar;
	private TextView tvContent;

	public MyLoadingNowPageDialog(Context context) {
		super(context, R.style.transparentDialog);
		float density = context.getResources().getDisplayMetrics().density;
		// Padding is 20 dp in pixels, so at density 2.0 it is 40 px. The text gets half of that
		// above it.
		int padding = (int) (20 * density);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER);
		layout.setPadding(padding, padding, padding, padding);
		GradientDrawable bg = new GradientDrawable();
		// The first byte of the ARGB colour is alpha, CC out of FF, so the black is about 80%
		// opaque.
		bg.setColor(Color.parseColor("#CC000000"));
		bg.setCornerRadius(8 * density);
		layout.setBackground(bg);
		progressBar = new ProgressBar(context);
		// GONE also frees the spinner's space, so until startAnimation the text sits alone in the
		// centre.
		progressBar.setVisibility(View.GONE);
		layout.addView(progressBar);
		tvContent = new TextView(context);
		tvContent.setTextColor(Color.WHITE);
		tvContent.setTextSize(14);
		tvContent.setPadding(0, padding / 2, 0, 0);
		tvContent.setText(R.string.loading);
		layout.addView(tvContent);
		setContentView(layout);
	}

	public void setContent(String content) {
		tvContent.setText(content);
	}

	public void startAnimation() {
		progressBar.setVisibility(View.VISIBLE);
	}

	public void stopAnimation() {
		progressBar.setVisibility(View.GONE);
	}
}
