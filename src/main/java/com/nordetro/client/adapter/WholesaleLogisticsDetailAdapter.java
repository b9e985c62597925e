/*
 * Shows a read-only timeline of logistics entries, one row per WholesaleLogisticsDetail with its
 * time and info text, using the list passed to the constructor. The first row gets the end icon
 * and highlight colour, and the last row hides its connector line.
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
import com.nordetro.client.bean.WholesaleLogisticsDetail;

import java.util.List;

public class WholesaleLogisticsDetailAdapter extends BaseAdapter {
	List<WholesaleLogisticsDetail> logistics;
	Context mContext;
	
	public WholesaleLogisticsDetailAdapter(List<WholesaleLogisticsDetail> logistics,Context context){
		this.logistics = logistics;
		this.mContext = context;
	}
	

	/**
	 * Returning false for every position disables clicks and selection on all rows.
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

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder holder;
		if (view == null) {
			holder = new ViewHolder();
			view = LayoutInflater.from(mContext).inflate(R.layout.activity_logistics_detail_item, null);
			holder.startIc = (ImageView) view.findViewById(R.id.ic_logistics_start);
			holder.line = (View)view.findViewById(R.id.line);
			holder.time = (TextView) view.findViewById(R.id.time_text);
			holder.address = (TextView) view.findViewById(R.id.info_name);
			view.setTag(holder);

		} else {
			holder = (ViewHolder) view.getTag();
		}
		holder.time.setText(logistics.get(position).expressTime);
		holder.address.setText(logistics.get(position).expressInfo);
		
		// Both branches always set icon and colour, so a recycled row is fully reset. With three
		// entries, row 0 gets ic_logistics_end and mainColor, while rows 1 and 2 get the start
		// icon and black.
		if (position == 0) {
			holder.startIc.setImageResource(R.mipmap.ic_logistics_end);
			holder.address.setTextColor(mContext.getResources().getColor(R.color.mainColor));
		} else {
			holder.startIc.setImageResource(R.mipmap.ic_logistics_start);
			holder.address.setTextColor(mContext.getResources().getColor(R.color.black));
		}

		// With three entries only row 2 hides the line; a single entry is both first and last, so
		// it gets the end icon and no line.
		if (position + 1 == logistics.size()) {
			holder.line.setVisibility(View.GONE);
		} else {
			holder.line.setVisibility(View.VISIBLE);
		}
		return view;
	}

	class ViewHolder {
		ImageView startIc;
		View line;
		TextView time;
		TextView address;
	}
}
