/*
 * Feeds a grid of fixed profile-menu entries: names come from a static array, each item id equals
 * its position, every cell shares one default icon, and only the title changes when a cell is
 * recycled.
 */
package com.nordetro.client.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nordetro.client.R;

/**
 * 个人中心的功能表格；顺序与 NewProfileFragment.goWhere 的 position 一一对应
 */
public class ProfileAdapter extends BaseAdapter {

    /**
     * Index order is what a click position maps to, so inserting or reordering an entry shifts
     * every later position.
     */
    private static final String[] NAMES = {"我的收藏", "最近浏览", "收货地址", "站内消息", "邀请好友",
            "代付款", "联系客服", "投诉建议", "帮助", "合伙之家"};
    private Context mContext;

    public ProfileAdapter(Context context) {
        this.mContext = context;
    }

    @Override
    public int getCount() {
        return NAMES.length;
    }

    @Override
    public Object getItem(int position) {
        return NAMES[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The icon is the same for all cells, so it is set once at inflation; the title must be
        // set on every call because a recycled view still shows its old text.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.homeindex_item, null);
            ((ImageView) convertView.findViewById(R.id.iv_icon)).setImageResource(R.mipmap.function_default);
        }
        ((TextView) convertView.findViewById(R.id.tv_title)).setText(NAMES[position]);
        return convertView;
    }
}
