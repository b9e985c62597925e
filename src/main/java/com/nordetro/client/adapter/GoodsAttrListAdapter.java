/*
 * Shows goods attributes as name and value rows, one row per attribute, reusing row views through
 * a ViewHolder kept in each row's tag.
 */
package com.nordetro.client.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nordetro.client.R;
import com.nordetro.client.bean.GoodsAttrs;

import java.util.List;

public class GoodsAttrListAdapter extends BaseAdapter {
    /**
     * Held by reference, so new attributes appear only after the caller calls
     * notifyDataSetChanged.
     */
    private List<GoodsAttrs.Attr> goodsAttrs;
    private Context mContext;

    public GoodsAttrListAdapter(Context mContext, List<GoodsAttrs.Attr> goodsAttrs) {
        this.mContext = mContext;
        this.goodsAttrs = goodsAttrs;
    }

    @Override
    public int getCount() {
        return goodsAttrs.size();
    }

    @Override
    public Object getItem(int position) {
        return goodsAttrs.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.goods_attr_item, null);
            viewHolder.tvAttrName = (TextView) convertView.findViewById(R.id.tv_attr_name);
            viewHolder.tvAttrValue = (TextView) convertView.findViewById(R.id.tv_attr_value);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Both texts are set on every bind, so a recycled row never keeps the previous attribute's
        // name or value.
        viewHolder.tvAttrName.setText(goodsAttrs.get(position).getName());
        viewHolder.tvAttrValue.setText(goodsAttrs.get(position).getValue());

        return convertView;
    }

    class ViewHolder {
        TextView tvAttrName, tvAttrValue;
    }
}
