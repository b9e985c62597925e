/*
 * Wraps Dialog with a private constructor and chainable setters. The caller supplies the theme and
 * the content view, and can pin the window to the bottom edge at full width.
 */
package com.nordetro.client.custom;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

/**
 * 内容由调用者给出的对话框，可贴在屏幕底部并占满宽度。
 * 用法：CustomDialog.create(context, theme).setContentVw(view).setGravity(CGravity.BOTTOM)
 */
public class CustomDialog extends Dialog {

	public enum CGravity {
		BOTTOM
	}

	private CustomDialog(Context context, int theme) {
		super(context, theme);
	}

	public static CustomDialog create(Context context, int theme) {
		return new CustomDialog(context, theme);
	}

	public CustomDialog setContentVw(View view) {
		setContentView(view);
		return this;
	}

	public CustomDialog setGravity(CGravity gravity) {
		// Only BOTTOM changes the window. A null gravity leaves the theme's placement and size as
		// they were.
		Window window = getWindow();
		if (gravity == CGravity.BOTTOM) {
			window.setGravity(Gravity.BOTTOM);
			window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		return this;
	}
}
