/*
 * A full-size Gallery that moves forward one item per interval on the main thread, wrapping from
 * the last item to the first, and passes selection changes and clicks to optional listeners.
 * turnTask reposts itself, so the timer runs from startTimer() until cancelTimer(). A selection
 * reported twice for the same position reaches ItemChange only once.
 */
package com.nordetro.client.codescan.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Gallery;

/**
 * 首页轮播图：每页占满整个控件，按设定的间隔自动翻到下一张，最后一张之后回到第一张；
 * 翻页时通知ItemChange，点击时通知OnItemClick。
 */
@SuppressWarnings("deprecation")
public class ShufflingGallery extends Gallery {
	private final Handler handler = new Handler(Looper.getMainLooper());
	private int autoInterval = 3000;
	private ItemChange itemChange;
	private OnItemClick onItemClick;
	/**
	 * Last position seen by the selection listener. It starts at -1 so the first selection,
	 * including position 0, counts as a change.
	 */
	private int reportedPosition = -1;

	private final Runnable turnTask = new Runnable() {
		@Override
		public void run() {
			int count = getCount();
			if (count > 1) {
				// With 3 items at position 2, (2 + 1) % 3 = 0, which wraps back to the first item.
				setSelection((getSelectedItemPosition() + 1) % count);
			}
			// Reposts even with 0 or 1 items, so the loop keeps running and starts turning once a
			// second item exists.
			handler.postDelayed(this, autoInterval);
		}
	};

	public ShufflingGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
		setSpacing(0);
		setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// 同一位置的选中会报两次，只通知一次
				if (itemChange != null && position != reportedPosition) {
					itemChange.change(position);
				}
				// Updated even when no listener is set, so a listener attached later is not told
				// about the current position again.
				reportedPosition = position;
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (onItemClick != null) {
					onItemClick.click(position);
				}
			}
		});
	}

	@Override
	protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
		// Children created without layout params fill the whole gallery, which gives one item per
		// screen.
		return new Gallery.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
	}

	public void setAutoInterval(int autoInterval) {
		this.autoInterval = autoInterval;
	}

	public void startTimer() {
		// Removing first stops repeated startTimer calls from stacking several loops that would
		// turn faster than the interval.
		handler.removeCallbacks(turnTask);
		handler.postDelayed(turnTask, autoInterval);
	}

	public void cancelTimer() {
		handler.removeCallbacks(turnTask);
	}

	public void setOnItemChanged(ItemChange itemChange) {
		this.itemChange = itemChange;
	}

	public void setOnItemClick(OnItemClick onItemClick) {
		this.onItemClick = onItemClick;
	}

	public interface ItemChange {
		void change(int position);
	}

	public interface OnItemClick {
		void click(int position);
	}
}
