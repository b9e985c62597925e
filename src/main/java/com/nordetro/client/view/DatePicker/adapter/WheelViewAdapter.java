package com.nordetro.client.view.DatePicker.adapter;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * Wheel items adapter interface.
 */
public interface WheelViewAdapter {
	
	/**
	 * 获取滚轮的item个数
	 * @return 滚轮的item个数
	 */
    int getItemsCount();
    
    /**
     * 获取指定索引的item 
     * @param index item索引值
     * @return item view
     */
    View getItem(int index, View convertView, ViewGroup parent);
    
    /**
     * 获取一个空的Item
     * @return empty item view or null
     */
    View getEmptyItem(View convertView, ViewGroup parent);
    
    /**
     * Register an observer that is called when changes happen to the data used by this adapter.
     * @param observer the object to notify about changes.
     */
    void registerDataSetObserver(DataSetObserver observer);

    /**
     * Unregister an observer that has previously been registered with this
     * adapter via {@link #registerDataSetObserver}.
     * @param observer the object to unregister.
     */
    void unregisterDataSetObserver(DataSetObserver observer);
}
