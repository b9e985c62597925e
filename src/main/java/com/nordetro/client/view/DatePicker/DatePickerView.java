/*
 * Three wheels for year, month and day, where the year wheel runs from fromYear to a chosen end
 * year. A change on the year or month wheel recomputes the day count for that month before the
 * date is reported, so the day wheel never holds a day past the month's end. Every wheel change,
 * whether from dragging or from setCurrentItem, sends the current date to dateChange, and the sure
 * button sends it to finish.
 */
package com.nordetro.client.view.DatePicker;

import android.content.Context;

import com.nordetro.client.view.DatePicker.adapter.ArrayWheelAdapter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * 年/月/日滚轮选择框，确定后以"yyyy-MM-dd"交给DatePickerListener.finish，
 * 滚动中日期变化时交给dateChange
 */
public class DatePickerView extends WheelPickerDialog {
	private DatePickerListener listener;
	/**
	 * Year shown at wheel position 0; every year position is stored relative to it.
	 */
	private int fromYear = 1900;
	private WheelView yearWheel, monthWheel, dayWheel;

	public DatePickerView(Context context, DatePickerListener listener) {
		super(context, "选择日期");
		this.listener = listener;
		yearWheel = addWheel();
		monthWheel = addWheel();
		dayWheel = addWheel();
		int year = Calendar.getInstance().get(Calendar.YEAR);
		// Initial range runs from 1900 to the current year.
		setFromYearAndToYear(fromYear, year);
		// Year Y sits at position Y - fromYear, so this starts on the current year.
		yearWheel.setCurrentItem(year - fromYear);
		monthWheel.setViewAdapter(new ArrayWheelAdapter(context, numbers(1, 12, "月")));
		// Fills the day wheel for January of the selected year, since the month adapter has just
		// reset the month wheel to 0.
		updateDays();
		OnWheelChangedListener changedListener = new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				if (wheel != dayWheel) {
					updateDays();
				}
				DatePickerView.this.listener.dateChange(getDate());
			}
		};
		// Listeners are attached only after the initial setup, so building the dialog triggers no
		// dateChange calls.
		yearWheel.addChangingListener(changedListener);
		monthWheel.addChangingListener(changedListener);
		dayWheel.addChangingListener(changedListener);
	}

	public void setFromYearAndToYear(int fromYear, int toYear) {
		// Reads the selected year under the old range first so the same calendar year stays
		// selected: with fromYear 1900, position 90 is 1990, and a new start of 1950 puts it at
		// position 40; years outside the new range clamp to the nearest end.
		int year = getYear();
		this.fromYear = fromYear;
		yearWheel.setViewAdapter(new ArrayWheelAdapter(getContext(), numbers(fromYear, toYear, "年")));
		yearWheel.setCurrentItem(year - fromYear);
	}

	/** month为1-12 */
	public void initDate(int year, int month, int day) {
		// Out-of-range values clamp inside setCurrentItem; each call also fires the change
		// listener, which updates days and reports dateChange.
		yearWheel.setCurrentItem(year - fromYear);
		monthWheel.setCurrentItem(month - 1);
		updateDays();
		// Set after updateDays so the day wheel already has the month's length; initDate(2000, 2,
		// 29) works because that February has 29 days.
		dayWheel.setCurrentItem(day - 1);
	}

	@Override
	void onSure() {
		listener.finish(getDate());
	}

	private int getYear() {
		return fromYear + yearWheel.getCurrentItem();
	}

	private String getDate() {
		// Locale.US keeps ASCII digits whatever the device locale; month and day are 0-based wheel
		// positions plus one.
		return String.format(Locale.US, "%d-%02d-%02d", getYear(), monthWheel.getCurrentItem() + 1,
				dayWheel.getCurrentItem() + 1);
	}

	/** 按选中的年月重设日的条目数，原来的日超出时取该月最后一天 */
	private void updateDays() {
		Calendar calendar = Calendar.getInstance();
		calendar.clear();
		// clear and then the first of the month make getActualMaximum depend only on year and
		// month; Calendar months are 0-based like the wheel, so year 2001 with position 1 gives
		// 28.
		calendar.set(getYear(), monthWheel.getCurrentItem(), 1);
		int days = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
		// Read before setViewAdapter, which resets the wheel to 0.
		int day = dayWheel.getCurrentItem();
		dayWheel.setViewAdapter(new ArrayWheelAdapter(getContext(), numbers(1, days, "日")));
		// Day 31 (position 30) moving to a 30-day month becomes position 29, the 30th.
		dayWheel.setCurrentItem(Math.min(day, days - 1));
	}

	/**
	 * numbers(1, 3, "月") gives "1月", "2月", "3月"; from greater than to gives an empty list.
	 */
	private static List<String> numbers(int from, int to, String unit) {
		List<String> list = new ArrayList<String>();
		for (int i = from; i <= to; i++) {
			list.add(i + unit);
		}
		return list;
	}

	public interface DatePickerListener {
		/** 点击确定，date为"yyyy-MM-dd" */
		void finish(String date);

		/** 滚动中选中的日期变化，参数同为"yyyy-MM-dd" */
		void dateChange(String year);
	}
}
