/*
 * Base for the bottom pickers: the constructor builds a bar with cancel, a centred title and sure,
 * above an empty horizontal row that subclasses fill through addWheel. Sure dismisses the dialog
 * and then calls the subclass's onSure, which reads the wheels' current positions; cancel and
 * touches outside only dismiss.
 */
package com.nordetro.client.view.DatePicker;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nordetro.client.R;

/**
 * 底部弹出的滚轮选择框：上方一行"取消/标题/确定"，下方并排若干滚轮
 */
abstract class WheelPickerDialog extends Dialog {
	/**
	 * Horizontal row holding the wheels, created in the constructor before any subclass calls
	 * addWheel.
	 */
	private LinearLayout wheels;

	WheelPickerDialog(Context context, String title) {
		super(context, R.style.Dialog_Bottom);
		// 12 dp in pixels, used for the bar text padding and the wheel row's side padding.
		int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.WHITE);

		LinearLayout bar = new LinearLayout(context);
		bar.setGravity(Gravity.CENTER_VERTICAL);
		bar.setBackgroundColor(Color.parseColor("#F5F5F5"));
		TextView cancel = barText(context.getString(R.string.cancel), Color.parseColor("#666666"), padding);
		TextView tvTitle = barText(title, Color.parseColor("#333333"), padding);
		tvTitle.setGravity(Gravity.CENTER);
		TextView sure = barText(context.getString(R.string.sure), Color.parseColor("#FF6600"), padding);
		bar.addView(cancel);
		// Width 0 with weight 1 lets the title take all the space left between cancel and sure.
		bar.addView(tvTitle, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		bar.addView(sure);
		root.addView(bar);

		wheels = new LinearLayout(context);
		wheels.setPadding(padding, 0, padding, 0);
		root.addView(wheels);

		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Dismissal comes first, so the dialog is already closing when onSure hands the
				// result on.
				dismiss();
				onSure();
			}
		});
		setContentView(root);
		Window window = getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		setCanceledOnTouchOutside(true);
	}

	private TextView barText(String text, int color, int padding) {
		TextView tv = new TextView(getContext());
		tv.setText(text);
		tv.setTextColor(color);
		tv.setTextSize(16);
		tv.setPadding(padding, padding, padding, padding);
		return tv;
	}

	/** 添加一个等宽的滚轮 */
	WheelView addWheel() {
		WheelView wheel = new WheelView(getContext());
		// Width 0 with weight 1 splits the row evenly, so three wheels each get a third.
		wheels.addView(wheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		return wheel;
	}

	/** 点击确定时调用 */
	abstract void onSure();
}
