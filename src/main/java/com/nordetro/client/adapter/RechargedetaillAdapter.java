/*
 * Shows recharge records in a list. Each row's four text views are looked up once and cached in a
 * ViewHolder stored as the view's tag, then filled from the Recharge at that position. The adapter
 * keeps a reference to the caller's list, so later changes to that list appear once
 * notifyDataSetChanged is called.
 */
package com.nordetro.client.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nordetro.client.R;
import com.nordetro.client.bean.Recharge;

import java.util.List;

/**
 * 充值明细：充值单号、金额、状态和时间
 */
public class RechargedetaillAdapter extends BaseAdapter {

    private Context mContext;
    private List<Recharge> recharges;

    public RechargedetaillAdapter(Context context, List<Recharge> recharges) {
        this.mContext = context;
        this.recharges = recharges;
    }

    @Override
    public int getCount() {
        return recharges.size();
    }

    @Override
    public Object getItem(int position) {
        return recharges.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row is inflated and its views cached in the tag; a recycled row reuses the cached
        // holder, so findViewById runs only once per row view.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.item_recharge_detail, null);
            holder.tv_recharge_no = (TextView) convertView.findViewById(R.id.tv_recharge_no);
            holder.tv_recharge_amount = (TextView) convertView.findViewById(R.id.tv_recharge_amount);
            holder.tv_recharge_state = (TextView) convertView.findViewById(R.id.tv_recharge_state);
            holder.tv_recharge_time = (TextView) convertView.findViewById(R.id.tv_recharge_time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Every field is rewritten here because a recycled row still carries the previous record's
        // text; an amount of "50.00" is shown as "￥50.00".
        Recharge recharge = recharges.get(position);
        holder.tv_recharge_no.setText("充值单号：" + recharge.rechargeNo);
        holder.tv_recharge_amount.setText("￥" + recharge.rechargeAmount);
        holder.tv_recharge_state.setText(recharge.rechargeState);
        holder.tv_recharge_time.setText(recharge.rechargeTime);
        return convertView;
    }

    static class ViewHolder {
        private TextView tv_recharge_no;
        private TextView tv_recharge_amount;
        private TextView tv_recharge_state;
        private TextView tv_recharge_time;
    }
}
