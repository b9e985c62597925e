/*
 * Shows a popup for editing a whole-number quantity, with minus, plus, cancel and confirm buttons.
 * setOnData stores the callback and reads the starting text from it once. showPopupWindow places
 * the popup and fills the field with that text, or dismisses it if it is already showing. Confirm
 * hands the trimmed text back through the callback and closes, so setOnData has to come before
 * showing or confirming.
 */
package com.nordetro.client.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.nordetro.client.R;

public class EditPopWindow extends PopupWindow {
	
	private View conentView;
	private View view;
	EditText edit_subitem_txt_num;
	OnGetData mOnGetData;
	private String con;

	public EditPopWindow(Activity content, View view) {

		this.view = view;
		this.conentView = LayoutInflater.from(content).inflate(R.layout.cart_editnum_view,null);
		// The popup is the screen width minus 100 pixels, e.g. a 1080-pixel display gives 980.
		int w = content.getWindowManager().getDefaultDisplay().getWidth();
		// 设置弹出窗体的View
		this.setContentView(conentView);
		// 设置弹出窗体的宽
		this.setWidth(w-100);
		// 设置弹出窗体的高
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// 设置弹出窗体可点击
		this.setFocusable(true);
		// Together with the background drawable set below, this lets a touch outside close the
		// popup.
		this.setOutsideTouchable(true);
		// 刷新状态
		this.update();
		// 实例化一个透明的ColorDrawable
		ColorDrawable dw = new ColorDrawable(0);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);

		// 子控件的点击事件
		edit_subitem_txt_num=(EditText) conentView.findViewById(R.id.edit_subitem_txt_num);
		conentView.findViewById(R.id.edit_subitem_minus).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {

				// An empty field counts as 1, and this button never takes the value below 1, e.g.
				// 3 becomes 2 while 1 stays 1.
				String count = edit_subitem_txt_num.getText().toString().trim();
				if (TextUtils.isEmpty(count)) {
					count = "1";
					edit_subitem_txt_num.setText("1");
				}
				int min = Integer.parseInt(count);
				if (min > 1) {
					edit_subitem_txt_num.setText((min - 1) + "");
				}

			}
		});
		conentView.findViewById(R.id.edit_subitem_plus).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {

				String count = edit_subitem_txt_num.getText().toString().trim();
				if (TextUtils.isEmpty(count)) {
					// An empty field counts as 0, so plus turns it into 1.
					count = 0 + "";
				}
				int plu = Integer.parseInt(count);
				edit_subitem_txt_num.setText((plu + 1) + "");

			}
		});
		conentView.findViewById(R.id.edit_no).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				dismiss();

			}
		});
		conentView.findViewById(R.id.edit_yes).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				String count = edit_subitem_txt_num.getText().toString().trim();
				// Empty text or exactly "0" resets the field to 1 and keeps the popup open instead
				// of reporting a value.
				if (TextUtils.isEmpty(count) || count.equals(0 + "")) {
					edit_subitem_txt_num.setText("1");
					return;
				}
				mOnGetData.onDataCallBack(count);
				dismiss();
			}
		});
	}

	/**
	 * 显示popupWindow
	 */
	public void showPopupWindow() {

		if (!this.isShowing()) {
			// 垂直居中显示popupwindow
			this.showAtLocation(view, Gravity.CENTER_VERTICAL,0,0);
			
			// Uses the text captured when setOnData ran, so later changes on the callback side are
			// not seen here.
			edit_subitem_txt_num.setText(con);
		} else {
			this.dismiss();
		}
	}
	public void setOnData(OnGetData sd) {
		this.mOnGetData = sd;
		if (mOnGetData != null) {
			con = mOnGetData.onGetString();
		}
	}

	/**
	 * onGetString supplies the starting quantity text; onDataCallBack receives the confirmed text.
	 */
	public interface OnGetData {
		public void onDataCallBack(String num);
		public String onGetString();
	}
}
