/*
 * Builds a bottom-aligned option menu in code: a rounded white card holding an optional grey title
 * and the items, with a separate rounded cancel button below. builder() must run first, since it
 * creates the views and the Dialog that setTitle, addSheetItem, setCancelable and show all use.
 * Each item click dismisses the dialog and then reports the item's 1-based position.
 */
package com.nordetro.client.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nordetro.client.R;

/**
 * 底部弹出的选项菜单：可选标题、若干选项和取消按钮。
 * 用法：new ActionSheetDialog(context).builder().setTitle(..).addSheetItem(..).show()
 */
public class ActionSheetDialog {
	private Context context;
	private Dialog dialog;
	private TextView txtTitle;
	private LinearLayout lLayoutContent;
	/**
	 * Screen density, used by dp to turn dp values into pixels.
	 */
	private float density;
	/**
	 * Number of items added so far; also the source of each item's 1-based which.
	 */
	private int itemCount;

	public ActionSheetDialog(Context context) {
		this.context = context;
		density = context.getResources().getDisplayMetrics().density;
	}

	public ActionSheetDialog builder() {
		// At density 2.0 this is 16 px, used for the outer padding and the gap above the cancel
		// button.
		int margin = dp(8);
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setPadding(margin, margin, margin, margin);

		lLayoutContent = new LinearLayout(context);
		lLayoutContent.setOrientation(LinearLayout.VERTICAL);
		lLayoutContent.setBackground(roundWhite());
		txtTitle = createText("", Color.parseColor("#8F8F8F"), 13);
		// The title starts hidden and takes no space until setTitle makes it visible.
		txtTitle.setVisibility(View.GONE);
		lLayoutContent.addView(txtTitle);
		root.addView(lLayoutContent);

		TextView txtCancel = createText(context.getString(R.string.cancel), Color.BLACK, 18);
		txtCancel.setBackground(roundWhite());
		LinearLayout.LayoutParams cancelParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		cancelParams.topMargin = margin;
		root.addView(txtCancel, cancelParams);
		txtCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// dialog is assigned further down in this method; this listener only runs later,
				// on a click.
				dialog.dismiss();
			}
		});

		dialog = new Dialog(context, R.style.Dialog_Bottom);
		dialog.setContentView(root);
		Window window = dialog.getWindow();
		window.setGravity(Gravity.BOTTOM);
		// Full screen width and only as tall as the content, pinned to the bottom by the gravity
		// above.
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		return this;
	}

	public ActionSheetDialog setTitle(String title) {
		txtTitle.setText(title);
		txtTitle.setVisibility(View.VISIBLE);
		return this;
	}

	public ActionSheetDialog setCancelable(boolean cancel) {
		dialog.setCancelable(cancel);
		return this;
	}

	public ActionSheetDialog setCanceledOnTouchOutside(boolean cancel) {
		dialog.setCanceledOnTouchOutside(cancel);
		return this;
	}

	/**
	 * 添加一个选项；点击后关闭菜单并回调，which为选项序号(从1开始)
	 */
	public ActionSheetDialog addSheetItem(String strItem, SheetItemColor color,
			final OnSheetItemClickListener listener) {
		// A 1-px divider goes before every item except the first one when no title is visible, so
		// setTitle must be called before addSheetItem to get a divider under the title.
		if (itemCount > 0 || txtTitle.getVisibility() == View.VISIBLE) {
			View line = new View(context);
			line.setBackgroundColor(Color.parseColor("#E5E5E5"));
			lLayoutContent.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
		}
		// Pre-increment: the first item gets which 1, the second 2, and so on.
		final int which = ++itemCount;
		// A null color falls back to Blue.
		TextView item = createText(strItem, Color.parseColor(color == null ? SheetItemColor.Blue.getName() : color.getName()), 18);
		item.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog is dismissed before the callback, so a listener that opens another
				// dialog does so after this one is closing.
				dialog.dismiss();
				if (listener != null) {
					listener.onClick(which);
				}
			}
		});
		lLayoutContent.addView(item);
		return this;
	}

	public void show() {
		dialog.show();
	}

	/**
	 * Package-private so ActionSheet can return this Dialog from onCreateDialog.
	 */
	Dialog getDialog() {
		return dialog;
	}

	private TextView createText(String text, int color, int size) {
		TextView tv = new TextView(context);
		tv.setText(text);
		tv.setTextColor(color);
		tv.setTextSize(size);
		tv.setGravity(Gravity.CENTER);
		// The 12 dp top and bottom padding, together with the text size, sets the row height.
		tv.setPadding(0, dp(12), 0, dp(12));
		return tv;
	}

	private GradientDrawable roundWhite() {
		GradientDrawable bg = new GradientDrawable();
		bg.setColor(Color.WHITE);
		bg.setCornerRadius(dp(8));
		return bg;
	}

	private int dp(int value) {
		// Truncates: 8 dp at density 1.5 gives 12 px, and 5 dp at 0.75 gives 3 px.
		return (int) (value * density);
	}

	public interface OnSheetItemClickListener {
		void onClick(int which);
	}

	public enum SheetItemColor {
		/**
		 * Hex color strings passed to Color.parseColor in addSheetItem.
		 */
		Blue("#037BFF"), Red("#FD4A2E");

		private String name;

		SheetItemColor(String name) {
			this.name = name;
		}

		public String getName() {
			return name;
		}
	}
}
