/*
 * Supplies single-line, centred text rows from a list of strings to WheelView, reusing a TextView
 * passed back as convertView. The DataSetObservable holds the observers that a wheel registers and
 * unregisters when it takes or drops this adapter.
 */
package com.nordetro.client.view.DatePicker.adapter;

import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

/**
 * 以一组文字为条目的滚轮适配器
 */
public class ArrayWheelAdapter implements WheelViewAdapter {
	private final Context context;
	/**
	 * Held as passed in, not copied.
	 */
	private final List<String> items;
	private final DataSetObservable observable = new DataSetObservable();

	public ArrayWheelAdapter(Context context, List<String> items) {
		this.context = context;
		this.items = items;
	}

	@Override
	public int getItemsCount() {
		return items.size();
	}

	@Override
	public View getItem(int index, View convertView, ViewGroup parent) {
		TextView textView;
		// A TextView passed back is reused and only its text is reset; the styling set on creation
		// stays.
		if (convertView instanceof TextView) {
			textView = (TextView) convertView;
		} else {
			textView = new TextView(context);
			textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			// 8 dp padding on every side, which together with the 16 sp text sets the row height
			// WheelView measures.
			int padding = (int) (8 * context.getResources().getDisplayMetrics().density);
			textView.setPadding(padding, padding, padding, padding);
			textView.setGravity(Gravity.CENTER);
			textView.setTextSize(16);
			textView.setTextColor(Color.parseColor("#333333"));
			textView.setSingleLine();
		}
		// WheelView only asks for indexes from 0 to getItemsCount() - 1.
		textView.setText(items.get(index));
		return textView;
	}

	@Override
	public View getEmptyItem(View convertView, ViewGroup parent) {
		// WheelView never calls this, so it does not affect how rows are drawn.
		return null;
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		observable.registerObserver(observer);
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		observable.unregisterObserver(observer);
	}
}
