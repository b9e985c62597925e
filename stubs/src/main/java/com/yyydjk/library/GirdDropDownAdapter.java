/*
 * Stand-in for the GirdDropDownAdapter of com.yyydjk.library, which no registry serves: the list of
 * a drop-down menu, one line of text per entry, the checked entry in the highlight colour. Its rows
 * are built in code.
 */
package com.yyydjk.library;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

public class GirdDropDownAdapter extends BaseAdapter {
	private final Context context;
	private final List<String> list;
	private int checkItemPosition = 0;

	public GirdDropDownAdapter(Context context, List<String> list) {
		this.context = context;
		this.list = list;
	}

	/** Marks the entry at position as checked; -1 checks none. */
	public void setCheckItem(int position) {
		checkItemPosition = position;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView text = (TextView) convertView;
		if (text == null) {
			text = new TextView(context);
			int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
					context.getResources().getDisplayMetrics());
			text.setPadding(padding, padding, padding, padding);
			text.setGravity(Gravity.CENTER_VERTICAL);
			text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			text.setBackgroundColor(Color.WHITE);
		}
		text.setText(list.get(position));
		text.setTextColor(position == checkItemPosition ? 0xFFE4393C : 0xFF333333);
		return text;
	}
}
