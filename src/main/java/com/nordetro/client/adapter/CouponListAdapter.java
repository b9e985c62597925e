/*
 * Backs the coupon list. `addData` replaces the rows and records the coupon type that picks the
 * row layout, `addMoreData` appends a further page and `removeAll` empties it. Each change calls
 * `notifyDataSetChanged`. `addData` sets the type, so it is the call that starts a list, and
 * `addMoreData` keeps whatever type was last set.
 */
package com.nordetro.client.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nordetro.client.R;
import com.nordetro.client.bean.Coupon;

import java.util.ArrayList;
import java.util.List;

/**
 * 优惠券列表数据适配器，行的样式跟随优惠券类型（1未使用 2已使用 3过期），与红包列表相同
 */
public class CouponListAdapter extends BaseAdapter {
    /**
     * Public and mutated in place, so outside code can read the same list the adapter draws.
     */
    public List<Coupon> couponList = new ArrayList<Coupon>();
    /**
     * Starts at 0, which the layout choice in `getView` treats like any type other than 1 or 2.
     */
    int couponType;
    Context mContext;

    public CouponListAdapter(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * The type is stored before the list changes, so the refresh that follows already inflates
     * rows with the new style.
     */
    public void addData(List<Coupon> coupons, int couponType) {
        this.couponType = couponType;
        couponList.clear();
        couponList.addAll(coupons);
        notifyDataSetChanged();
    }

    public void addMoreData(List<Coupon> coupons) {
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
        Coupon coupon = couponList.get(position);
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // Type 1 uses `activity_red_packet_item` and type 2 uses `item2`. Type 3 and anything
            // else, including 0 before `addData`, use `item3`. The layout is picked only when a
            // row is first inflated.
            int layout = couponType == 1 ? R.layout.activity_red_packet_item
                    : couponType == 2 ? R.layout.activity_red_packet_item2 : R.layout.activity_red_packet_item3;
            convertView = LayoutInflater.from(mContext).inflate(layout, null);
            holder.money = (TextView) convertView.findViewById(R.id.money);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.use = (TextView) convertView.findViewById(R.id.use);
            holder.time = (TextView) convertView.findViewById(R.id.time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.money.setText(coupon.voucherPrice);
        holder.name.setText(coupon.voucherName);
        holder.use.setText(coupon.voucherCondition);
        // The raw date string gets a fixed "有效期" (validity) prefix.
        holder.time.setText("有效期" + coupon.voucherDate);
        return convertView;
    }

    class ViewHolder {
        TextView money;
        TextView name;
        TextView use;
        TextView time;
    }
}
