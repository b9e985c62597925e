/*
 * Shows the tracking steps of a shipment as a vertical timeline, with one row per step giving its
 * time and its address and contact text. The list is kept by reference and must not be null.
 */
package com.nordetro.client.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nordetro.client.R;
import com.nordetro.client.bean.LogisticsDetail;

import java.util.List;

public class LogisticsDetailAdapter extends BaseAdapter {
	List<LogisticsDetail> logistics;
	Context mContext;
	public LogisticsDetailAdapter(List<LogisticsDetail> logistics,
			Context context) {
		this.logistics = logistics;
		this.mContext = context;
	}
	
	/**
	 * Every row is disabled, so no step can be selected or tapped.
	 */
	@Override
	public boolean isEnabled(int position) {
		return false;
	}
	
	@Override
	public int getCount() {
		return logistics.size();
	}

	@Override
	public Object getItem(int position) {
		return logistics.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	class ViewHolder {
		ImageView startIc;
		View line;
		TextView time;
		TextView address;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder holder = null;
		if (view == null) {
			holder = new ViewHolder();
			view = LayoutInflater.from(mContext).inflate(R.layout.activity_logistics_detail_item, null);
			holder.startIc = (ImageView) view.findViewById(R.id.ic_logistics_start);
			holder.line =  view.findViewById(R.id.line);
			holder.time = (TextView) view.findViewById(R.id.time_text);
			holder.address = (TextView) view.findViewById(R.id.info_name);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		holder.time.setText(logistics.get(position).trackTime);
		holder.address.setText(logistics.get(position).trackAddressAndLinkman);
		// The first step gets the end icon and the main colour, and the rest get the start icon
		// and black. Both branches set both values, so a reused row drops the first row's styling.
		if(position ==0){
			holder.startIc.setImageResource(R.mipmap.ic_logistics_end);
			holder.address.setTextColor(mContext.getResources().getColor(R.color.mainColor));
		}else{
			holder.startIc.setImageResource(R.mipmap.ic_logistics_start);
			holder.address.setTextColor(mContext.getResources().getColor(R.color.black));
		}
		// Hides the connector below the last step. With 3 steps, rows 0 and 1 show it and row 2
		// does not; a single step is both highlighted and without a line.
		if((position+1)==logistics.size()){
			holder.line.setVisibility(View.GONE);
		}else{
			holder.line.setVisibility(View.VISIBLE);
		}
		return view;
	}
}
