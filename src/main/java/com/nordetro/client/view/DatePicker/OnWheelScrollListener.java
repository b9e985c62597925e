package com.nordetro.client.view.DatePicker;

/**
 * 滚轮滚动监听器接口
 */
public interface OnWheelScrollListener {
	
	/**
	 * 开始滚动
	 * @param wheel 滚轮View
	 */
	void onScrollingStarted(WheelView wheel);
	
	/**
	 * 结束滚动
	 * @param wheel 滚轮View
	 */
	void onScrollingFinished(WheelView wheel);
}
