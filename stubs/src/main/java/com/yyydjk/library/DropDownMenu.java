/*
 * Stand-in for the DropDownMenu view of com.yyydjk.library, which no registry serves: a row of tabs
 * above a content view; a tab opens its menu view over the content and closes it again. A tab whose
 * menu view is a bare View has no menu and acts as a button, as does the column switch at the end
 * of the row; both are reported to the ButtonOnclickListener.
 */
package com.yyydjk.library;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class DropDownMenu extends LinearLayout {

	public interface ButtonOnclickListener {
		void buttonOnclick(View view);
	}

	private static final int COLOR_NORMAL = 0xFF333333;
	private static final int COLOR_CHECKED = 0xFFE4393C;

	private final LinearLayout tabRow;
	private final FrameLayout container;
	private final View mask;
	private final List<TextView> tabs = new ArrayList<TextView>();
	/** The menu view of each tab, null for a tab that is a button. */
	private final List<View> menus = new ArrayList<View>();
	private int currentTab = -1;
	/** Whether the first tab (the sort list) holds the chosen order. */
	private boolean sortChecked = true;
	/** The button tab that holds the chosen order instead, or -1. */
	private int checkedButtonTab = -1;
	private boolean filterChecked;
	private ButtonOnclickListener buttonOnclickListener;

	public DropDownMenu(Context context) {
		this(context, null);
	}

	public DropDownMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		tabRow = new LinearLayout(context);
		tabRow.setOrientation(HORIZONTAL);
		tabRow.setGravity(Gravity.CENTER_VERTICAL);
		tabRow.setBackgroundColor(Color.WHITE);
		addView(tabRow, new LayoutParams(LayoutParams.MATCH_PARENT, dp(44)));
		View line = new View(context);
		line.setBackgroundColor(0xFFDDDDDD);
		addView(line, new LayoutParams(LayoutParams.MATCH_PARENT, 1));
		container = new FrameLayout(context);
		addView(container, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
		mask = new View(context);
		mask.setBackgroundColor(0x88000000);
		mask.setVisibility(GONE);
		mask.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				closeMenu();
			}
		});
	}

	public void setDropDownMenu(List<String> tabTexts, List<View> popupViews, View contentView) {
		if (tabTexts.size() != popupViews.size()) {
			throw new IllegalArgumentException("every tab needs one menu view");
		}
		container.addView(contentView, new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		container.addView(mask, new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		for (int i = 0; i < tabTexts.size(); i++) {
			final int index = i;
			TextView tab = new TextView(getContext());
			tab.setText(tabTexts.get(i));
			tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			tab.setGravity(Gravity.CENTER);
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					onTabClick(index);
				}
			});
			tabRow.addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
			tabs.add(tab);
			View menu = popupViews.get(i);
			if (menu.getClass() == View.class) {
				menus.add(null);
			} else {
				menu.setVisibility(GONE);
				menu.setBackgroundColor(Color.WHITE);
				container.addView(menu, new FrameLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
				menus.add(menu);
			}
		}
		final ImageView columnButton = new ImageView(getContext());
		GradientDrawable icon = new GradientDrawable();
		icon.setColor(0xFF888888);
		icon.setSize(dp(18), dp(18));
		columnButton.setImageDrawable(icon);
		columnButton.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		columnButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				closeMenu();
				if (buttonOnclickListener != null) {
					buttonOnclickListener.buttonOnclick(columnButton);
				}
			}
		});
		tabRow.addView(columnButton, new LayoutParams(dp(48), LayoutParams.MATCH_PARENT));
		refreshTabs();
	}

	private void onTabClick(int index) {
		if (menus.get(index) == null) {
			closeMenu();
			sortChecked = false;
			checkedButtonTab = index;
			refreshTabs();
			if (buttonOnclickListener != null) {
				buttonOnclickListener.buttonOnclick(tabs.get(index));
			}
		} else if (index == currentTab) {
			closeMenu();
		} else {
			for (View menu : menus) {
				if (menu != null) {
					menu.setVisibility(GONE);
				}
			}
			menus.get(index).setVisibility(VISIBLE);
			mask.setVisibility(VISIBLE);
			currentTab = index;
			refreshTabs();
		}
	}

	/** Sets the text of the tab whose menu is open. */
	public void setTabText(String text) {
		if (currentTab != -1) {
			tabs.get(currentTab).setText(text);
		}
	}

	/** Marks the first tab as holding the chosen order (and the button tabs as not). */
	public void setSortChecked(boolean checked) {
		sortChecked = checked;
		if (checked) {
			checkedButtonTab = -1;
		}
		refreshTabs();
	}

	/** Marks the last tab as holding applied filters. */
	public void setFilterChecked(boolean checked) {
		filterChecked = checked;
		refreshTabs();
	}

	public void setButtonOnclickListener(ButtonOnclickListener listener) {
		buttonOnclickListener = listener;
	}

	public boolean isShowing() {
		return currentTab != -1;
	}

	public void closeMenu() {
		if (currentTab == -1) {
			return;
		}
		menus.get(currentTab).setVisibility(GONE);
		mask.setVisibility(GONE);
		currentTab = -1;
		refreshTabs();
	}

	private void refreshTabs() {
		for (int i = 0; i < tabs.size(); i++) {
			boolean checked;
			if (i == currentTab) {
				checked = true;
			} else if (menus.get(i) == null) {
				checked = i == checkedButtonTab;
			} else if (i == 0) {
				checked = sortChecked;
			} else {
				checked = i == tabs.size() - 1 && filterChecked;
			}
			tabs.get(i).setTextColor(checked ? COLOR_CHECKED : COLOR_NORMAL);
		}
	}

	private int dp(int value) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
				getResources().getDisplayMetrics());
	}
}
