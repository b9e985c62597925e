/*
 * Lists commission records in one of four row layouts, chosen for the whole list by a type code of
 * 1 to 4 set through setType. getItemViewType turns that code into a view type of 0 to 3, and
 * getView both inflates and fills rows according to it, so each layout reads a different set of
 * record fields. addData replaces the record list and clearData empties it, both redrawing the
 * list. setType does not redraw, so a new type shows when rows are next bound.
 */
package com.nordetro.client.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nordetro.client.R;
import com.nordetro.client.bean.CommissionListInfo;

import java.util.ArrayList;
import java.util.List;

public class HarvestDetailAdapter extends BaseAdapter {

    /**
     * View type ids returned by getItemViewType; they must stay in the range 0 to 3 because
     * getViewTypeCount reports 4.
     */
    private static final int TYPE_ORDERTC = 0;
    private static final int TYPE_REORDERTC = 1;
    private static final int TYPE_PERIODTC = 2;
    private static final int TYPE_REPERIODTC = 3;
    /**
     * Caller-facing code from 1 to 4, not a view type id; it is mapped in getItemViewType.
     */
    int type;

    List<CommissionListInfo.CommissionList> mHarvests = new ArrayList<>();
    Context mContext;

    public HarvestDetailAdapter(Context context) {
        mContext = context;
    }

    /**
     * Clears before adding so the list holds only the latest records.
     */
    public void addData(List<CommissionListInfo.CommissionList> harvests) {
        mHarvests.clear();
        mHarvests.addAll(harvests);
        notifyDataSetChanged();
    }

    public void clearData() {
        mHarvests.clear();
        notifyDataSetChanged();
    }

    /**
     * Only stores the value; call a data method or notifyDataSetChanged for visible rows to
     * change.
     */
    public void setType(int type) {
        this.type = type;
    }

    @Override
    public int getViewTypeCount() {
        // Four separate recycle pools, one per layout, so a recycled row handed to getView was
        // inflated for the same view type.
        return 4;
    }

    @Override
    public int getItemViewType(int position) {
        // Codes 1, 2, 3 and 4 map to view types 0, 1, 2 and 3; any other code, such as 0 before
        // setType is called, falls back to TYPE_ORDERTC.
        return type == 1 ? TYPE_ORDERTC : (type == 2 ? TYPE_REORDERTC : (type == 3 ? TYPE_PERIODTC : (type == 4 ? TYPE_REPERIODTC : TYPE_ORDERTC)));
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
        // This local shadows the field and holds the mapped view type (0 to 3), not the raw 1 to 4
        // code.
        int type = getItemViewType(position);
        ViewHolder holder = null;
        // Each branch finds only the views its layout has; the other holder fields stay null and
        // are never read for that type.
        if (convertView == null) {
            holder = new ViewHolder();
            if (type == TYPE_ORDERTC) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.activity_harvest_detail_ordertc_item, null);
                holder.tv_orderNum = (TextView) convertView.findViewById(R.id.tv_orderNum);
                holder.tv_deduct = (TextView) convertView.findViewById(R.id.tv_deduct);

                holder.tv_ordermoney = (TextView) convertView.findViewById(R.id.tv_ordermoney);
                holder.tv_order_state = (TextView) convertView.findViewById(R.id.tv_order_state);
                holder.tv_state = (TextView) convertView.findViewById(R.id.tv_state);
            } else if (type == TYPE_REORDERTC) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.activity_harvest_detail_re_ordertc_item, null);
                holder.tv_orderNum = (TextView) convertView.findViewById(R.id.tv_orderNum);
                holder.tv_restatus = (TextView) convertView.findViewById(R.id.tv_restatus);
                holder.tv_remoney = (TextView) convertView.findViewById(R.id.tv_remoney);
                holder.tv_ordermoney = (TextView) convertView.findViewById(R.id.tv_ordermoney);
                holder.tv_renum = (TextView) convertView.findViewById(R.id.tv_renum);
                holder.tv_state = (TextView) convertView.findViewById(R.id.tv_state);
            } else if (type == TYPE_PERIODTC) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.activity_harvest_detail_periodtc_item, null);
                holder.tv_periodnum = (TextView) convertView.findViewById(R.id.tv_periodnum);
                holder.tv_month = (TextView) convertView.findViewById(R.id.tv_month);
                holder.tv_deduct = (TextView) convertView.findViewById(R.id.tv_deduct);

                holder.tv_ordermoney = (TextView) convertView.findViewById(R.id.tv_ordermoney);
                holder.tv_defrom = (TextView) convertView.findViewById(R.id.tv_defrom);
                holder.tv_state = (TextView) convertView.findViewById(R.id.tv_state);
                holder.tv_typeName = (TextView) convertView.findViewById(R.id.tv_typeName);
                // Saves the label text from the layout so a recycled row whose label was changed
                // to the expansion-count text can be set back.
                holder.tv_typeName.setTag(holder.tv_typeName.getText());
            } else if (type == TYPE_REPERIODTC) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.activity_harvest_detail_re_periodtc_item, null);
                holder.tv_periodnum = (TextView) convertView.findViewById(R.id.tv_periodnum);
                holder.tv_month = (TextView) convertView.findViewById(R.id.tv_month);
                holder.tv_deduct = (TextView) convertView.findViewById(R.id.tv_deduct);
                holder.tv_defrom = (TextView) convertView.findViewById(R.id.tv_defrom);
                holder.tv_state = (TextView) convertView.findViewById(R.id.tv_state);
                holder.tv_renum = (TextView) convertView.findViewById(R.id.tv_renum);
            }
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The record is read by position and its fields are placed by type, so a field left null
        // shows as empty text.
        CommissionListInfo.CommissionList harvest = mHarvests.get(position);
        if (type == TYPE_ORDERTC) {
            holder.tv_orderNum.setText(harvest.relationId);
            holder.tv_deduct.setText(harvest.cmAmount);
            holder.tv_ordermoney.setText(harvest.relationNumber);
            holder.tv_order_state.setText(harvest.relationStatus);
            holder.tv_state.setText(harvest.cmStatus);
        } else if (type == TYPE_REORDERTC) {
            // In the refund layout the refund order id goes into the order-number view while
            // relationId is shown in tv_renum.
            holder.tv_orderNum.setText(harvest.refundOrderId);
            holder.tv_restatus.setText(harvest.relationStatus);
            holder.tv_remoney.setText(harvest.cmAmount);
            holder.tv_ordermoney.setText(harvest.relationNumber);
            holder.tv_renum.setText(harvest.relationId);
            holder.tv_state.setText(harvest.cmStatus);
        } else if (type == TYPE_PERIODTC) {
            // The period layouts show cmNo and cmTime rather than order ids.
            holder.tv_periodnum.setText(harvest.cmNo);
            holder.tv_month.setText(harvest.cmTime);
            holder.tv_deduct.setText(harvest.cmAmount);
            holder.tv_ordermoney.setText(harvest.relationNumber);
            // harvest.type is compared with equals on the value, so a null type throws here. When
            // it is not "4", the layout's own label text, saved at inflation, is put back.
            if (harvest.type.equals("4")) {
                holder.tv_typeName.setText("拓展人数:");
            } else {
                holder.tv_typeName.setText((CharSequence) holder.tv_typeName.getTag());
            }
            holder.tv_defrom.setText(harvest.cmDesc);
            holder.tv_state.setText(harvest.cmStatus);
        } else if (type == TYPE_REPERIODTC) {
            // The refund period layout has no order-amount or label view; relationId goes into
            // tv_renum.
            holder.tv_periodnum.setText(harvest.cmNo);
            holder.tv_month.setText(harvest.cmTime);
            holder.tv_deduct.setText(harvest.cmAmount);
            holder.tv_defrom.setText(harvest.cmDesc);
            holder.tv_state.setText(harvest.cmStatus);
            holder.tv_renum.setText(harvest.relationId);
        }
        return convertView;
    }

    /**
     * One holder class shared by all four layouts; which fields are set depends on the type the
     * row was inflated for.
     */
    class ViewHolder {
        //单次提成
        TextView tv_deduct;
        TextView tv_order_state;
        TextView tv_state;
        //单次退单
        TextView tv_orderNum;
        TextView tv_restatus;
        TextView tv_remoney;
        //定期提成
        TextView tv_periodnum;
        TextView tv_month;
        TextView tv_defrom;
        TextView tv_typeName;

        TextView tv_ordermoney;
        TextView tv_renum;

    }
}
