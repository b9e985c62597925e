/*
 * Shows a list of members, one row each, from a backing list that callers replace, extend or
 * empty, with each change calling notifyDataSetChanged so the list view redraws. getView reuses
 * rows through a ViewHolder stored as the view tag and fills seven text fields straight from the
 * Member at that position. The member-type label comes from the type passed to the constructor, so
 * every row in one adapter shows the same label.
 */
package com.nordetro.client.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nordetro.client.R;
import com.nordetro.client.bean.Member;

import java.util.ArrayList;
import java.util.List;

public class MemberManagerAdapter extends BaseAdapter {

    /**
     * Public and changed directly by the methods below; code that changes it from outside must
     * call notifyDataSetChanged itself.
     */
    public List<Member> mHarvests = new ArrayList<>();

    Context mContext;

    /**
     * Fixed for the adapter's lifetime; the values 1, 2 and 3 select the label set in getView.
     */
    int merberType;


    public MemberManagerAdapter(Context context,int merberType) {
        this.mContext = context;

        this.merberType=merberType;

    }

    /**
     * Replaces the whole list, as for a fresh first page; the given items are copied into the
     * existing list, and the given list itself is not kept.
     */
    public void addData(List<Member> harvests) {
        mHarvests.clear();
        mHarvests.addAll(harvests);
        notifyDataSetChanged();
    }

    /**
     * Appends to the current rows without clearing them, as for loading a next page.
     */
    public void addMoreData(List<Member> coupons) {
        mHarvests.addAll(coupons);
        notifyDataSetChanged();
    }

    public void removeAll(){
        mHarvests.clear();
        notifyDataSetChanged();
    }



    @Override
    public int getCount() {
        return mHarvests.size();
    }

    @Override
    public Object getItem(int position) {
        return mHarvests.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;

        // A recycled row already carries its ViewHolder as the tag, so the findViewById lookups
        // run only once per inflated row.
        if (null != convertView) {
            viewHolder = (ViewHolder) convertView.getTag();
        } else {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.activity_member_manager_item, null);
            viewHolder.nickName = (TextView)convertView.findViewById(R.id.nickname);
            viewHolder.orderAmount = (TextView)convertView.findViewById(R.id.order_amount);
            viewHolder.orderTotal = (TextView)convertView.findViewById(R.id.order_total);
            viewHolder.phoneNumber = (TextView)convertView.findViewById(R.id.phone_num);
            viewHolder.returnAmount = (TextView)convertView.findViewById(R.id.return_amount);
            viewHolder.returnTotal = (TextView)convertView.findViewById(R.id.return_total);
            viewHolder.userName = (TextView)convertView.findViewById(R.id.user_name);
            viewHolder.merber_type = (TextView)convertView.findViewById(R.id.merber_type);
            convertView.setTag(viewHolder);

        }
        Member coupon = mHarvests.get(position);
        viewHolder.nickName.setText(coupon.nickName);
        viewHolder.orderAmount.setText(coupon.orderAmount);
        viewHolder.orderTotal.setText(coupon.orderTotal);
        viewHolder.phoneNumber.setText(coupon.phoneNumber);
        viewHolder.returnAmount.setText(coupon.returnAmount);
        viewHolder.returnTotal.setText(coupon.returnTotal);
        viewHolder.userName.setText(coupon.userName);
        // The labels are: 1 for an ordinary member, 2 for a partner, 3 for a closed member; any
        // other type sets nothing, so the label keeps the text from the layout.
        if(merberType==1){
            viewHolder.merber_type.setText("普通会员");
        }else if(merberType==2){
            viewHolder.merber_type.setText("合伙人");
        }else if(merberType==3){
            viewHolder.merber_type.setText("已关闭会员");
        }



        return convertView;
    }

    class ViewHolder {
        /**昵称*/
        TextView nickName;
        /**订单总金额*/
        TextView orderAmount;
        /**合伙人卖出商品数量*/
        TextView orderTotal;
        /**手机号码*/
        TextView phoneNumber;
        /**待退货金额*/
        TextView returnAmount;
        /**待退货数量*/
        TextView returnTotal;
        /**用户名*/
        TextView userName;

        //会员类型
        TextView merber_type;

    }


}
