/*
 * Builds a bottom menu dialog from parallel lists of icons and text resource ids. The layout has
 * two fixed item buttons and a cancel button. The first two entries go onto those buttons with the
 * icon above the text, and each item click reports its text id and closes the dialog. The dialog
 * is returned without being shown, so the caller must call show.
 */
package com.nordetro.client.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nordetro.client.R;
import com.nordetro.client.view.DatePicker.utils.DisplayUtil;

import java.util.List;

public class UiComponent {
	/**
	 * 弹出底部通用菜单的弹窗
	 * 
	 * @param context
	 * @param imgRes
	 *            显示在图标上面的图片资源
	 * @param textIds
	 *            图标的文本内容
	 * @param clickListener
	 *            所有按钮的点击事件
	 * @return Dialog
	 */
	public static final Dialog popBottomMenu(Context context,
			List<Drawable> imgRes, List<Integer> textIds,
			OnBottomMenuItemClickListener clickListener) {
		// Both lists must be non-empty and of equal length, otherwise a RuntimeException is thrown
		// before any view is created.
		if (imgRes == null || imgRes.size() == 0 || textIds == null
				|| textIds.size() == 0) {
			throw new RuntimeException("图片资源或文本资源为空");
		}
		int len = imgRes.size();
		if (len != textIds.size()) {
			throw new RuntimeException("图片资源的数量与文本资源的数量不一致");
		}

		final Dialog dialog = new Dialog(context, R.style.Dialog_Bottom);
		LinearLayout layout = (LinearLayout) LayoutInflater.from(context)
				.inflate(R.layout.widget_bottom_dialog, null);

		// ----------弹窗样式设置
		TextView item = null;
		// h is the available width (screen width minus 66.2dp) and w, one fifth of it, is the
		// square icon size, e.g. 900 pixels available gives 180-pixel icons.
		int h = DisplayUtil.getScreenWith(context) - DisplayUtil.dip2px(context, 66.2f);
		int w = h / 5;
		for (int i = 0; i < len; i++) {
			// Only indices 0 and 1 have their own buttons in the layout.
			switch (i) {
			case 0:
				item = (TextView) layout.findViewById(R.id.button_dis_collect);
				break;
			case 1:
				item = (TextView) layout.findViewById(R.id.button_goto_store);
				break;

			default:
				break;
			}
			// With a single entry the second button is hidden and the first loses its padding.
			if (len == 1) {
				TextView item2 = (TextView) layout.findViewById(R.id.button_dis_collect);
				item2.setPadding(0, 0, 0, 0);
				layout.findViewById(R.id.button_goto_store).setVisibility(View.GONE);
			}
			// Bounds are required because setCompoundDrawables draws the drawable at its own
			// bounds.
			imgRes.get(i).setBounds(0, 0, w, w);
			item.setCompoundDrawables(null, imgRes.get(i), null, null);
			item.setText(textIds.get(i));
			// The text resource id doubles as the value reported to the listener on click.
			item.setOnClickListener(new OnBottomMenuClick(dialog, clickListener, textIds.get(i)));
		}

		((TextView) layout.findViewById(R.id.cancel_btn))
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});

		// ----------弹窗布局属性设置
		layout.setMinimumWidth(10000);
		Window window = dialog.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.x = 0;
		lp.y = -1000;
		// Bottom gravity anchors the dialog window to the screen's lower edge.
		lp.gravity = android.view.Gravity.BOTTOM;
		dialog.onWindowAttributesChanged(lp);

		// A tap outside the menu dismisses it.
		dialog.setCanceledOnTouchOutside(true);
		dialog.setContentView(layout);

		return dialog;
	}

	/**
	 * 底部menu菜单点击事件
	 */
	private static final class OnBottomMenuClick implements View.OnClickListener {

		private Dialog dialog;
		private OnBottomMenuItemClickListener listener;
		/**
		 * Text resource id of the item, passed back unchanged on click.
		 */
		private int coordinate;

		public OnBottomMenuClick(Dialog dialog,
				OnBottomMenuItemClickListener listener, int coordinate) {
			super();
			this.listener = listener;
			this.coordinate = coordinate;
			this.dialog = dialog;
		}

		public void onClick(View v) {
			// Reports the item before dismissing, so the listener runs while the dialog is still
			// open.
			listener.onBottomMenuItemClick(coordinate);
			dialog.dismiss();
		}
	}

	/**
	 * 底部弹窗某个子项点击事件
	 */
	public static interface OnBottomMenuItemClickListener {
		/**
		 * 点击事件，参数coordinate为被点击子项的文本资源id
		 */
		void onBottomMenuItemClick(int coordinate);
	}
}
