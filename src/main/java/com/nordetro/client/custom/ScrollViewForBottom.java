package com.nordetro.client.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 上下翻页中下一页的ScrollView：在顶部继续下拉时，外层VerticalViewPager会接手翻回上一页。
 */
public class ScrollViewForBottom extends ScrollView {

	public ScrollViewForBottom(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
