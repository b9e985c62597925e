/*
 * Lists the areas of one level in a picker, one text cell per Area showing its name; the item id
 * is the position and getItem returns the Area itself.
 */
package com.nordetro.client.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nordetro.client.R;
import com.nordetro.client.bean.Area;

import java.util.List;

/**
 * 选择地区对话框中当前一级的地区列表
 */
public class RegistAreaAdapter extends BaseAdapter {

    private Context mContext;
    private List<Area> areas;

    public RegistAreaAdapter(Context context, List<Area> areas) {
        this.mContext = context;
        this.areas = areas;
    }

    @Override
    public int getCount() {
        return areas.size();
    }

    @Override
    public Object getItem(int position) {
        return areas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only the name differs between rows, so a recycled cell is kept and just relabelled.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_text_cell, null);
        }
        ((TextView) convertView.findViewById(R.id.tv_cell_text)).setText(areas.get(position).getAreaName());
        return convertView;
    }
}
