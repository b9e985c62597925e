/*
 * Builds a centered dialog from the dialog_area_select layout, 85% of the screen wide and as tall
 * as its content. Callers reach the inner views through getCustomView() to fill and wire them.
 */
package com.nordetro.client.codescan.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nordetro.client.R;

/**
 * 地区选择对话框：上方TextView(R.id.address)显示已选路径，下方ListView(R.id.address_list)
 * 列出当前一级的地区；列表的适配器和点击由调用者通过getCustomView()设置。
 */
public class AddressDialog extends Dialog {
	private View customView;

	public AddressDialog(Context context) {
		super(context, R.style.Dialog_Center);
		customView = LayoutInflater.from(context).inflate(R.layout.dialog_area_select, null);
		// For example, a 1080-pixel-wide screen gives content 918 pixels wide.
		int width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.85f);
		setContentView(customView, new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
		setCanceledOnTouchOutside(true);
	}

	public View getCustomView() {
		return customView;
	}
}
