/*
 * Drives a single-choice text grid in the search filter panel. `addData` accepts a mixed list of
 * `Area`, `Category` and `DisCount` items. `setCount` caps how many are shown, for example for a
 * collapsed panel, and `setCheckItem` marks one position as highlighted. Each setter refreshes the
 * grid, and `getView` resolves each item's label by its runtime type.
 */
package com.nordetro.client.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nordetro.client.R;
import com.nordetro.client.bean.Area;
import com.nordetro.client.bean.WholesaleSearchGoodsListBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索筛选面板的单选表格（地区、分类、折扣）：只显示前 count 项，选中的一项高亮
 */
public class GirdAccountAdapter extends BaseAdapter {

    private Context mContext;
    private List<Object> data = new ArrayList<Object>();
    /**
     * Starts at 0, so the grid shows nothing until `setCount` is called.
     */
    private int count;
    private int checkItem = -1;

    public GirdAccountAdapter(Context context) {
        this.mContext = context;
    }

    public void addData(List<?> list) {
        data.clear();
        data.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * 显示的条数，例如收起时只显示3条
     */
    public void setCount(int count) {
        this.count = count;
        notifyDataSetChanged();
    }

    /**
     * -1 表示没有选中项
     */
    public void setCheckItem(int checkItem) {
        this.checkItem = checkItem;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // For example, count 3 with 10 items shows 3, and count 3 with 2 items shows 2.
        return Math.min(count, data.size());
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_text_cell, null);
        }
        TextView tv = (TextView) convertView.findViewById(R.id.tv_cell_text);
        tv.setText(getName(data.get(position)));
        // A checked position at or beyond the shown count, such as 5 with count 3, highlights
        // nothing visible.
        boolean checked = position == checkItem;
        // Both text and background colours are set on every bind, so a recycled cell loses any
        // earlier highlight.
        tv.setTextColor(checked ? Color.WHITE : Color.parseColor("#333333"));
        tv.setBackgroundColor(checked ? Color.parseColor("#FF6600") : Color.parseColor("#F2F2F2"));
        return convertView;
    }

    /**
     * Any other type falls back to `String.valueOf`, which gives "null" for a null item.
     */
    private String getName(Object item) {
        if (item instanceof Area) {
            return ((Area) item).getAreaName();
        } else if (item instanceof WholesaleSearchGoodsListBean.Body.Category) {
            return ((WholesaleSearchGoodsListBean.Body.Category) item).className;
        } else if (item instanceof WholesaleSearchGoodsListBean.Body.DisCount) {
            return ((WholesaleSearchGoodsListBean.Body.DisCount) item).discountName;
        }
        return String.valueOf(item);
    }
}
