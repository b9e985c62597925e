/*
 * Fills a grid with province names, one `item_text_cell` per province. Tapping a cell passes that
 * province's id to the `Listener` set with `setmListener`. Until a listener is set, taps are
 * ignored.
 */
package com.nordetro.client.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nordetro.client.R;
import com.nordetro.client.bean.ProvinceBean;

import java.util.List;

/**
 * 地区筛选的省份表格；点击一个省份把它的id交给Listener
 */
public class AreaAdapter extends BaseAdapter {

    private Context mContext;
    private List<ProvinceBean> list;
    private Listener mListener;

    public AreaAdapter(Context context, List<ProvinceBean> list) {
        this.mContext = context;
        this.list = list;
    }

    public void setmListener(Listener listener) {
        this.mListener = listener;
    }

    @Override
    public int getCount() {
        // `list` is used directly, so the constructor must receive a non-null list.
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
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
        final ProvinceBean bean = list.get(position);
        // 名称形如 "湖南,18"，只显示逗号前的部分
        ((TextView) convertView.findViewById(R.id.tv_cell_text)).setText(bean.name.split(",")[0]);
        // The click listener is reattached on every bind, so a recycled cell reports the province
        // it now shows, not the one it was inflated for.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.passId(bean.id);
                }
            }
        });
        return convertView;
    }

    public interface Listener {
        void passId(String id);
    }
}
