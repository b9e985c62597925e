/*
 * Supplies a list view with one disabled row per entry of the shipping bean's express list,
 * drawing each entry as a timeline step with its time and info text. Views are recycled through a
 * holder created on first inflation. Every bind restyles the row: the first entry gets the end
 * icon and the main color, and the last entry hides its connecting line.
 */
package com.nordetro.client.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nordetro.client.R;
import com.nordetro.client.bean.ShippingDetailsBean;

public class ShippingDetailAdapter extends BaseAdapter{
    ShippingDetailsBean shippingDetailsBean;
    Context mContext;
    public ShippingDetailAdapter(ShippingDetailsBean shippingDetailsBean,Context mContext){
        this.shippingDetailsBean=shippingDetailsBean;
        this.mContext=mContext;
    }

    /**
     * Returning false for every position makes each row non-selectable and ignore clicks, so the
     * timeline is display-only.
     */
    @Override
    public boolean isEnabled(int position) {
        return false;
    }
    @Override
    public int getCount() {
        // The count comes straight from expressList, so the bean and its list must be set before
        // the adapter is attached.
        return shippingDetailsBean.expressList.size();
    }

    @Override
    public Object getItem(int i) {
        return shippingDetailsBean.expressList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if (view == null) {
            viewHolder = new ViewHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.activity_logistics_detail_item,
                    null);
            viewHolder.startIc=(ImageView)view.findViewById(R.id.ic_logistics_start);
            viewHolder.line=view.findViewById(R.id.line);
            viewHolder.time=(TextView)view.findViewById(R.id.time_text);
            // The time view's original color state list is captured once per inflated view, so a
            // recycled view that last showed row 0 can get its default color back at the else
            // branch below.
            viewHolder.timeColors=viewHolder.time.getTextColors();
            viewHolder.address=(TextView)view.findViewById(R.id.info_name);
            view.setTag(viewHolder);
        }else {
            viewHolder=(ViewHolder)view.getTag();
        }
        viewHolder.time.setText(shippingDetailsBean.expressList.get(i).expressTime);
        viewHolder.address.setText(shippingDetailsBean.expressList.get(i).expressInfo);
        // Both branches set the icon and both text colors, because a recycled view may still carry
        // the other style; row 0 uses the end icon and main color, every later row uses the start
        // icon, black info text and the saved time colors.
        if (i==0){
            viewHolder.startIc.setImageResource(R.mipmap.ic_logistics_end);
            viewHolder.address.setTextColor(mContext.getResources().getColor(R.color.mainColor));
            viewHolder.time.setTextColor(mContext.getResources().getColor(R.color.mainColor));
        }else {
            viewHolder.startIc.setImageResource(R.mipmap.ic_logistics_start);
            viewHolder.address.setTextColor(mContext.getResources().getColor(R.color.black));
            viewHolder.time.setTextColor(viewHolder.timeColors);
        }
        // Only the last row hides the line below its icon, e.g. with 3 entries i=2 gives 3 ==
        // size, so GONE; other rows set VISIBLE explicitly to undo a recycled GONE.
        if ((i+1)==shippingDetailsBean.expressList.size()){
            viewHolder.line.setVisibility(View.GONE);
        }else {
            viewHolder.line.setVisibility(View.VISIBLE);

        }
        return view;
    }
    class ViewHolder{
        ImageView startIc;
        View line;
        TextView time;
        TextView address;
        ColorStateList timeColors;



    }





}
