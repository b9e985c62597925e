/*
 * A scrolling wheel drawn entirely in onDraw: adapter views are measured, laid out and drawn onto
 * the canvas one at a time through a single reused view, not added as children. Scroll state is
 * currentItem plus a pixel offset, and position() combines them into an absolute pixel scroll that
 * drags, flings and snaps all move through scrollPixels. Touches become a drag past the touch
 * slop, a Scroller fling on a fast release, or a snap to the tapped row on a tap; computeScroll
 * steps the Scroller each frame, and finishScroll snaps to a whole row before scroll listeners
 * hear that scrolling finished.
 */
package com.nordetro.client.view.DatePicker;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import com.nordetro.client.view.DatePicker.adapter.WheelViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮：竖直排列adapter给出的条目，中间一格为当前项；拖动、甩动后停在整格上。
 * 当前项变化时通知OnWheelChangedListener，滚动开始/结束时通知OnWheelScrollListener，
 * 点击条目时通知OnWheelClickedListener并滚到该条目。
 */
public class WheelView extends View {
	/**
	 * Rows shown; the middle one is the selection.
	 */
	private static final int DEFAULT_VISIBLE_ITEMS = 5;
	/**
	 * Duration in milliseconds of snap and tap scrolls.
	 */
	private static final int SNAP_DURATION = 300;

	private WheelViewAdapter viewAdapter;
	private int currentItem;
	private int visibleItems = DEFAULT_VISIBLE_ITEMS;
	/**
	 * Height of the tallest adapter item, set in onMeasure; every row is drawn at this height.
	 */
	private int itemHeight;
	/** 相对当前项的滚动偏移(像素)，正值表示滚向后面的条目 */
	private int offset;
	/**
	 * True from the first drag or tap scroll until the final snap ends, so onScrollingStarted and
	 * onScrollingFinished each fire once per scroll.
	 */
	private boolean scrolling;

	private final Scroller scroller;
	private VelocityTracker velocityTracker;
	private final int touchSlop;
	private final int minFlingVelocity;
	private float downY, lastY;
	/**
	 * True once the finger has moved past the touch slop, or when the touch lands on a moving
	 * wheel; on release it decides between fling or snap and tap.
	 */
	private boolean dragged;

	/** 画条目时重复使用的View */
	private View recycledItem;
	private final Paint linePaint = new Paint();
	private final Paint maskPaint = new Paint();

	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();
	private final List<OnWheelClickedListener> clickingListeners = new ArrayList<OnWheelClickedListener>();

	/**
	 * Any adapter data notice clamps the selection and remeasures the wheel.
	 */
	private final DataSetObserver dataObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			dataChanged();
		}

		@Override
		public void onInvalidated() {
			dataChanged();
		}
	};

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new Scroller(context);
		ViewConfiguration configuration = ViewConfiguration.get(context);
		touchSlop = configuration.getScaledTouchSlop();
		minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
		linePaint.setColor(Color.parseColor("#DDDDDD"));
		linePaint.setStrokeWidth(Math.max(1, getResources().getDisplayMetrics().density));
		maskPaint.setColor(Color.parseColor("#99FFFFFF"));
	}

	public void setViewAdapter(WheelViewAdapter adapter) {
		if (viewAdapter != null) {
			viewAdapter.unregisterDataSetObserver(dataObserver);
		}
		viewAdapter = adapter;
		if (viewAdapter != null) {
			viewAdapter.registerDataSetObserver(dataObserver);
		}
		// Stops any running scroll and returns to item 0 without calling the change listeners, so
		// callers that depend on the selection must refresh it themselves.
		scroller.forceFinished(true);
		currentItem = 0;
		offset = 0;
		recycledItem = null;
		requestLayout();
		invalidate();
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
		requestLayout();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int index) {
		// Clamps into range: 7 with 5 items becomes 4, and with no items it becomes 0.
		index = Math.max(0, Math.min(index, getItemsCount() - 1));
		scroller.forceFinished(true);
		offset = 0;
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			// Listeners fire only on an actual change and run synchronously, so a listener may
			// reset other wheels at once.
			notifyChanged(old, currentItem);
		}
		invalidate();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	public void addClickingListener(OnWheelClickedListener listener) {
		clickingListeners.add(listener);
	}

	private int getItemsCount() {
		return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
	}

	private void dataChanged() {
		// Moves the selection to the last item when the list got shorter, for example from 9 to 4
		// when 5 items remain.
		if (currentItem > Math.max(0, getItemsCount() - 1)) {
			setCurrentItem(getItemsCount() - 1);
		}
		requestLayout();
		invalidate();
	}

	private void notifyChanged(int oldValue, int newValue) {
		for (OnWheelChangedListener listener : changingListeners) {
			listener.onChanged(this, oldValue, newValue);
		}
	}

	private View obtainItem(int index) {
		// The same view is passed back as convertView on every call, so the adapter refills it;
		// each caller finishes with the view before the next obtainItem.
		recycledItem = viewAdapter.getItem(index, recycledItem, null);
		return recycledItem;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = 0;
		itemHeight = 0;
		// Items are measured without constraints to find their natural size.
		int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		for (int i = 0; i < getItemsCount(); i++) {
			View item = obtainItem(i);
			item.measure(unspecified, unspecified);
			width = Math.max(width, item.getMeasuredWidth());
			itemHeight = Math.max(itemHeight, item.getMeasuredHeight());
		}
		if (itemHeight == 0) {
			// The 40 dp fallback with no items keeps the height non-zero and keeps the later
			// divisions by itemHeight valid.
			itemHeight = (int) (40 * getResources().getDisplayMetrics().density);
		}
		width += getPaddingLeft() + getPaddingRight();
		// Five rows of 48 px with no padding give 240 px, which resolveSize then fits to the
		// parent's spec.
		int height = itemHeight * visibleItems + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int count = getItemsCount();
		int width = getWidth();
		// Top of the middle row: in a 240 px view with 48 px rows it is 96.
		int centerTop = (getHeight() - itemHeight) / 2;
		// Draws visibleItems / 2 + 1 rows on each side, one more than fit, so a row scrolling in
		// by up to half a row is already drawn; for 5 rows that is 3.
		int half = visibleItems / 2 + 1;
		for (int i = Math.max(0, currentItem - half); i <= Math.min(count - 1, currentItem + half); i++) {
			View item = obtainItem(i);
			item.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(itemHeight, MeasureSpec.EXACTLY));
			item.layout(0, 0, width, itemHeight);
			canvas.save();
			// Row i sits (i - currentItem) rows from the centre and is shifted up by offset, so
			// with offset 10 every row is drawn 10 px higher.
			canvas.translate(0, centerTop + (i - currentItem) * itemHeight - offset);
			item.draw(canvas);
			canvas.restore();
		}
		// 中间一格之外的条目蒙上一层半透明白色，中间一格上下画线
		canvas.drawRect(0, 0, width, centerTop, maskPaint);
		canvas.drawRect(0, centerTop + itemHeight, width, getHeight(), maskPaint);
		canvas.drawLine(0, centerTop, width, centerTop, linePaint);
		canvas.drawLine(0, centerTop + itemHeight, width, centerTop + itemHeight, linePaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || getItemsCount() == 0) {
			return false;
		}
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(event);
		float y = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// 按住正在滚动的滚轮时当作拖动，松手后仍停到整格上
			dragged = !scroller.isFinished();
			scroller.forceFinished(true);
			downY = lastY = y;
			if (getParent() != null) {
				// Keeps a scrolling parent from taking over the vertical drag.
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (!dragged && Math.abs(y - downY) > touchSlop) {
				dragged = true;
				startScrolling();
			}
			if (dragged) {
				// A finger moving up gives a positive dy, which scrolls toward later items.
				scrollPixels((int) (lastY - y));
			}
			lastY = y;
			break;
		case MotionEvent.ACTION_UP:
			if (dragged) {
				// Velocity in pixels per second, negated so an upward flick scrolls forward like
				// position() does.
				velocityTracker.computeCurrentVelocity(1000);
				int velocity = (int) -velocityTracker.getYVelocity();
				if (Math.abs(velocity) > minFlingVelocity) {
					// The fling starts at the current position and is bounded by 0 and the last
					// item's position; computeScroll applies each step and snaps when it ends.
					scroller.fling(0, position(), 0, velocity, 0, 0, 0, (getItemsCount() - 1) * itemHeight);
					invalidate();
				} else {
					finishScroll();
				}
			} else {
				// Maps the tap to a row: with 48 px rows in a 240 px view and offset 0, a tap at y
				// 200 gives round(80 / 48) = 2 rows past the current one.
				int index = currentItem + Math.round((y - getHeight() / 2f + offset) / itemHeight);
				if (index >= 0 && index < getItemsCount()) {
					// Listeners hear every tap that lands on an item, including the current one.
					for (OnWheelClickedListener listener : clickingListeners) {
						listener.onItemClicked(this, index);
					}
					if (index != currentItem) {
						startScrolling();
						// Scrolls the exact pixel distance to the tapped item, so when it ends
						// finishScroll only fires the finished callbacks.
						scroller.startScroll(0, position(), 0, index * itemHeight - position(), SNAP_DURATION);
						invalidate();
					}
				}
			}
			// The tracker is recycled after each gesture and obtained again on the next event.
			velocityTracker.recycle();
			velocityTracker = null;
			break;
		case MotionEvent.ACTION_CANCEL:
			if (dragged) {
				finishScroll();
			}
			velocityTracker.recycle();
			velocityTracker = null;
			break;
		}
		return true;
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			// Applies only the change since the last frame, so clamping and item changes work the
			// same as for drags.
			scrollPixels(scroller.getCurrY() - position());
			if (scroller.isFinished()) {
				// finishScroll either starts a snap, for a fling that ended mid-row, or reports
				// that scrolling finished.
				finishScroll();
			} else {
				// Asks for another frame until the Scroller is done.
				postInvalidateOnAnimation();
			}
		}
	}

	/**
	 * Absolute scroll in pixels: item 3 with offset -5 and 48 px rows gives 139.
	 */
	private int position() {
		return currentItem * itemHeight + offset;
	}

	/** 滚动dy像素(两端止住)，越过半格时换当前项 */
	private void scrollPixels(int dy) {
		// Clamped between 0 and the last item's position, so scrolling stops at both ends.
		int pos = Math.max(0, Math.min(position() + dy, (getItemsCount() - 1) * itemHeight));
		// Rounds to the nearest item: with 48 px rows, pos 70 gives item 1 with offset 22, and pos
		// 72 gives item 2 with offset -24.
		int item = (pos + itemHeight / 2) / itemHeight;
		offset = pos - item * itemHeight;
		if (item != currentItem) {
			int old = currentItem;
			currentItem = item;
			notifyChanged(old, currentItem);
		}
		invalidate();
	}

	private void startScrolling() {
		if (!scrolling) {
			scrolling = true;
			for (OnWheelScrollListener listener : scrollingListeners) {
				listener.onScrollingStarted(this);
			}
		}
	}

	/** 停在整格上：还有偏移时先滚回整格，然后通知滚动结束 */
	private void finishScroll() {
		if (offset != 0) {
			// When this snap ends on a whole row, computeScroll calls finishScroll again with
			// offset 0, which then fires onScrollingFinished.
			scroller.startScroll(0, position(), 0, -offset, SNAP_DURATION);
			invalidate();
		} else if (scrolling) {
			scrolling = false;
			for (OnWheelScrollListener listener : scrollingListeners) {
				listener.onScrollingFinished(this);
			}
		}
	}
}
