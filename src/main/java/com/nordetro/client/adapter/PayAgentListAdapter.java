/*
 * Lists pay-for-me requests, showing applicant, goods, amount, request time and status text for
 * each. `setData` replaces the rows with the given list's elements, and `getView` reuses cells
 * through a `ViewHolder` kept in each cell's tag.
 */
package com.nordetro.client.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nordetro.client.R;
import com.nordetro.client.bean.SubPayListBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 代付列表：申请人、商品、金额、申请时间和状态
 */
public class PayAgentListAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * The adapter's own list, filled by copying elements in `setData`, so later changes to the
     * caller's list are not shown.
     */
    private List<SubPayListBean.Body.SubPayBean> subPayList = new ArrayList<>();

    public PayAgentListAdapter(Context context) {
        this.mContext = context;
    }

    /**
     * A null list empties the adapter instead of failing.
     */
    public void setData(List<SubPayListBean.Body.SubPayBean> list) {
        subPayList.clear();
        if (list != null) {
            subPayList.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return subPayList.size();
    }

    @Override
    public SubPayListBean.Body.SubPayBean getItem(int position) {
        // Returns the typed bean, so callers such as a click handler need no cast.
        return subPayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.item_pay_agent, null);
            holder.tv_applyer_name = (TextView) convertView.findViewById(R.id.tv_applyer_name);
            holder.tv_pay_state = (TextView) convertView.findViewById(R.id.tv_pay_state);
            holder.tv_goods_name = (TextView) convertView.findViewById(R.id.tv_goods_name);
            holder.tv_pay_amount = (TextView) convertView.findViewById(R.id.tv_pay_amount);
            holder.tv_apply_time = (TextView) convertView.findViewById(R.id.tv_apply_time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        SubPayListBean.Body.SubPayBean bean = subPayList.get(position);
        holder.tv_applyer_name.setText(bean.applyerName);
        holder.tv_pay_state.setText(bean.subPayStateDescribe);
        holder.tv_goods_name.setText(bean.goodsName);
        // The amount string is shown as is after a yuan sign, with no formatting.
        holder.tv_pay_amount.setText("￥" + bean.subPayAmount);
        holder.tv_apply_time.setText(bean.applyTime);
        return convertView;
    }

    static class ViewHolder {
        private TextView tv_applyer_name;
        private TextView tv_pay_state;
        private TextView tv_goods_name;
        private TextView tv_pay_amount;
        private TextView tv_apply_time;
    }
}
