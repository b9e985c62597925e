/*
 * Shows a user's red packets in a list and picks one of three row layouts from the coupon type
 * given to addData. addData replaces the list and sets the type, addMoreData appends, removeAll
 * clears, and each calls notifyDataSetChanged. Tapping a row opens the red packet detail screen
 * with that packet passed as the "details" extra.
 */
package com.nordetro.client.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nordetro.client.R;
import com.nordetro.client.activity.RedPacketDetail;
import com.nordetro.client.bean.RedPacketc;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的红包 列表数据适配器
 */

public class RedPacketListAdapter extends BaseAdapter {
    public List<RedPacketc> couponList = new ArrayList<RedPacketc>();
    /**
     * Set only by addData and read only when a new row view is inflated.
     */
    int couponType;
    /**
     * Type 1 and type 2 each have their own layout, and any other value uses the third layout.
     */
    int TYPE_1 = 1, TYPE_2 = 2, TYPE_3 = 3;
    Context mContext;

    public RedPacketListAdapter(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * The type is only read when convertView is null, so rows inflated before a type change keep
     * the layout they were built with.
     */
    public void addData(List<RedPacketc> coupons, int couponType) {
        this.couponType = couponType;
        couponList.clear();
        couponList.addAll(coupons);
        notifyDataSetChanged();
    }

    /**
     * Appends another page under the type set by the last addData.
     */
    public void addMoreData(List<RedPacketc> coupons) {
        couponList.addAll(coupons);
        notifyDataSetChanged();
    }

    public void removeAll() {
        couponList.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return couponList.size();
    }

    @Override
    public Object getItem(int position) {
        return couponList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final RedPacketc coupon = couponList.get(position);
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // For example, couponType 2 inflates activity_red_packet_item2, while 0 or 3 fall
            // through to activity_red_packet_item3.
            if (couponType == TYPE_1)
                convertView = LayoutInflater.from(mContext).inflate(
                        R.layout.activity_red_packet_item, null);
            else if (couponType == TYPE_2)
                convertView = LayoutInflater.from(mContext).inflate(
                        R.layout.activity_red_packet_item2, null);
            else convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.activity_red_packet_item3, null);
            holder.money = (TextView) convertView.findViewById(R.id.money);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.use = (TextView) convertView.findViewById(R.id.use);
            holder.time = (TextView) convertView.findViewById(R.id.time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // All four texts are written on every bind, so a recycled row shows only the current
        // packet.
        holder.money.setText(coupon.rpAmount);
        holder.name.setText(coupon.rpName);
        holder.use.setText(coupon.rpCondition);
        // Validity reads as the prefix "有效期" followed by the raw date string.
        holder.time.setText("有效期" + coupon.rpDate);
        // The listener is replaced on every bind so a recycled row opens the packet it shows now;
        // coupon is final so the anonymous listener can capture it.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, RedPacketDetail.class);
                // The packet object itself is the extra, so for this call to compile RedPacketc
                // must be Serializable or Parcelable.
                intent.putExtra("details", coupon);
                mContext.startActivity(intent);
            }
        });
        return convertView;
    }

    /**
     * Holds the four text views of a row, stored as the row's tag when it is first inflated.
     */
    class ViewHolder {
        TextView money;
        TextView name;
        TextView use;
        TextView time;

        ViewHolder() {
        }
    }
}
