/*
 * Shows cash-withdrawal records (CashList) in a ListView, where every row uses one of three
 * layouts picked by an adapter-wide mode rather than by each item. Callers replace the rows with
 * addData or empty them with clearData, and switch the mode with setType; each of these refreshes
 * the list. getItemViewType turns the mode into a layout index, and getView inflates and binds
 * that layout through a ViewHolder cached in the row's tag.
 */
package com.nordetro.client.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nordetro.client.R;
import com.nordetro.client.bean.CashListInfo;

import java.util.ArrayList;
import java.util.List;

public class HarvestTreatedOrderExitAdapter extends BaseAdapter{
	
	/**
	 * Layout indices returned by getItemViewType; they must stay within 0..2 because
	 * getViewTypeCount reports 3.
	 */
	private static final int TYPE_TREATED = 0 ;
	private static final int TYPE_HISTORY = 1 ;
	private static final int TYPE_EXIT = 2 ;
	
	Context mContext ;
	List<CashListInfo.CashList> mHarvests = new ArrayList<CashListInfo.CashList>() ;
	/**
	 * Mode set by setType; 1, 2 and 3 pick the treated, history and exit layouts, and any other
	 * value, including the default 0, falls back to the treated layout.
	 */
	int type ;
	
	public HarvestTreatedOrderExitAdapter(Context mContext) {
		super();
		this.mContext = mContext;
	}
	
	/**
	 * Copies the given rows into the adapter's own list, so later changes to the caller's list do
	 * not show until addData is called again.
	 */
	public void addData(List<CashListInfo.CashList> mHarvests) {
		this.mHarvests.clear();
		this.mHarvests.addAll(mHarvests);
		this.notifyDataSetChanged();
	}
	
	public void clearData(){
		mHarvests.clear();
		this.notifyDataSetChanged();
	}
	
	public void setType(int type){
		this.type = type ;
		this.notifyDataSetChanged();
	}
	
	@Override
	public int getViewTypeCount() {
		// Three pools let ListView hand a recycled row only to a row of the same layout, so after
		// setType changes the layout, a view holding the other layout's holder is not reused.
		return 3;
	}
	
	@Override
	public int getItemViewType(int position) {
		// The local variable hides the field, which is read as this.type. Example: after
		// setType(2) every position returns TYPE_HISTORY, 1.
		int type = TYPE_TREATED;
		if (this.type == 1) {			
			type = 0;
		} else if (this.type == 2) {
			type = 1;
		} else if (this.type == 3) {
			type = 2;
		}
		return type;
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
		
		int type = getItemViewType(position);
		
		ViewHolder holder ;
		// A recycled view already carries its ViewHolder in its tag, so findViewById runs only for
		// newly inflated rows.
		if(convertView == null){
			holder = new ViewHolder() ;
			
			if(type == TYPE_TREATED){
				convertView = LayoutInflater.from(mContext).inflate(R.layout.activity_harvest_treated_order_item, null);
				holder.tv_orderNum = (TextView) convertView.findViewById(R.id.tv_orderNum); 
				holder.tv_deduct = (TextView) convertView.findViewById(R.id.tv_deduct);
				holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
				holder.tv_state = (TextView) convertView.findViewById(R.id.tv_state);
			}else if(type == TYPE_HISTORY){
				convertView = LayoutInflater.from(mContext).inflate(R.layout.activity_harvest_history_order_item, null);
				holder.tv_orderNum = (TextView) convertView.findViewById(R.id.tv_orderNum); 
				holder.tv_deduct = (TextView) convertView.findViewById(R.id.tv_deduct);
				holder.tv_comtime = (TextView) convertView.findViewById(R.id.tv_comtime);
				holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
				holder.tv_state = (TextView) convertView.findViewById(R.id.tv_state);
			}else if(type == TYPE_EXIT){
				convertView = LayoutInflater.from(mContext).inflate(R.layout.activity_harvest_exit_order_item, null);
				holder.tv_orderNum = (TextView) convertView.findViewById(R.id.tv_orderNum); 
				holder.tv_deduct = (TextView) convertView.findViewById(R.id.tv_deduct);
				holder.tv_comtime = (TextView) convertView.findViewById(R.id.tv_comtime);
				holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
				holder.tv_state = (TextView) convertView.findViewById(R.id.tv_state);
			}
			convertView.setTag(holder);			
		}else{
			holder =(ViewHolder )convertView.getTag();
		}
		
		CashListInfo.CashList harvest = mHarvests.get(position);
		
		if(type == TYPE_TREATED){
			holder.tv_orderNum.setText(harvest.cashNo);
			holder.tv_deduct.setText(harvest.cashAmount);
			holder.tv_time.setText(harvest.cashCreateTime);
			holder.tv_state.setText(harvest.cashStatus);
		}else if(type == TYPE_HISTORY){
			holder.tv_orderNum.setText(harvest.cashNo);
			holder.tv_deduct.setText(harvest.cashAmount);
			// cashTime fills the extra time column, while cashCreateTime goes to tv_time in all
			// three layouts.
			holder.tv_comtime.setText(harvest.cashTime);
			holder.tv_time.setText(harvest.cashCreateTime);
			holder.tv_state.setText(harvest.cashStatus);
		}else if(type == TYPE_EXIT){
			holder.tv_orderNum.setText(harvest.cashNo);
			holder.tv_deduct.setText(harvest.cashAmount);
			holder.tv_comtime.setText(harvest.cashTime);
			holder.tv_time.setText(harvest.cashCreateTime);
			holder.tv_state.setText(harvest.cashStatus);
		}
		
		return convertView;
	}
	
	class ViewHolder{
		TextView tv_orderNum ;
		TextView tv_deduct;
		TextView tv_comtime;
		TextView tv_time;
		TextView tv_state;
	}

}
