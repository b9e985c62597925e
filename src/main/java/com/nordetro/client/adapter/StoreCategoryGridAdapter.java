/*
 * Shows the second-level categories of one first-level category as text cells in a grid, each
 * labelled with its name; the list is held by reference and item ids are positions.
 */
package com.nordetro.client.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nordetro.client.R;
import com.nordetro.client.bean.StoreCategory;

import java.util.List;

/**
 * 店铺分类中一个一级分类下的二级分类表格
 */
public class StoreCategoryGridAdapter extends BaseAdapter {

    private Context mContext;
    private List<StoreCategory.BodyEntity.CalssOneListEntity.ClassTwoListEntity> classTwoList;

    public StoreCategoryGridAdapter(Context context, List<StoreCategory.BodyEntity.CalssOneListEntity.ClassTwoListEntity> classTwoList) {
        this.mContext = context;
        this.classTwoList = classTwoList;
    }

    @Override
    public int getCount() {
        // classTwoList is null when a first-level category has no children.
        return classTwoList == null ? 0 : classTwoList.size();
    }

    @Override
    public Object getItem(int position) {
        return classTwoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Cells share one layout with no per-row state, so a recycled cell just gets a new label.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_text_cell, null);
        }
        ((TextView) convertView.findViewById(R.id.tv_cell_text)).setText(classTwoList.get(position).getClassTwoName());
        return convertView;
    }
}
