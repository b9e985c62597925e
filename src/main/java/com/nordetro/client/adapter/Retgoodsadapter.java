/*
 * Shows return records, one per row, with picture, goods name, order and return numbers, refund
 * amount, goods count, buyer name and date. The list comes from the constructor and is read
 * directly; this adapter never copies or changes it. Pictures load through the shared ImageLoader
 * with the options from Utils.getDisplayImageOptions.
 */
package com.nordetro.client.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nordetro.client.R;
import com.nordetro.client.bean.ReturnBean;
import com.nordetro.client.utils.Utils;
import com.nordetro.client.view.FrameImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class Retgoodsadapter extends BaseAdapter{

	private Context context;
	/**
	 * May be null, and getCount then reports 0 rows so getView is not asked for any.
	 */
	private List<ReturnBean> returnBeanList;
	private ImageLoader imageLoader = ImageLoader.getInstance();  //Performs asynchronous loading, displaying and caching of images
	private DisplayImageOptions options = Utils.getDisplayImageOptions();

	public Retgoodsadapter(Context context, List<ReturnBean> returnBeanList) {
		this.context = context;
		this.returnBeanList = returnBeanList;
	}

	@Override
	public int getCount() {
		// A null list and an empty list both give 0 rows; 3 records give 3.
		if(returnBeanList != null && returnBeanList.size() > 0 ) {
			return returnBeanList.size();
		}
		return 0;
	}

	@Override
	public Object getItem(int position) {
		return returnBeanList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup viewGroup) {
		ViewHolder holder;
		// The row is inflated and its eight child views looked up only once, then stored as the
		// tag for reuse.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.retgoods_adapter_item, null);
			// displayImage is handed this view below as an ImageView, so FrameImageView extends
			// ImageView.
			holder.retgoods_item_pic = (FrameImageView) convertView.findViewById(R.id.retgoods_item_pic);
			holder.retgoods_item_name = (TextView) convertView.findViewById(R.id.retgoods_item_name);
			holder.retgoods_item_num1 = (TextView) convertView.findViewById(R.id.retgoods_item_num1);
			holder.retgoods_item_num2 = (TextView) convertView.findViewById(R.id.retgoods_item_num2);
			holder.retgoods_item_price = (TextView) convertView.findViewById(R.id.retgoods_item_price);
			holder.retgoods_item_num3 = (TextView) convertView.findViewById(R.id.retgoods_item_num3);
			holder.retgoods_item_username = (TextView) convertView.findViewById(R.id.retgoods_item_username);
			holder.retgoods_item_time = (TextView) convertView.findViewById(R.id.retgoods_item_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Every field is written on each bind, so a recycled row shows nothing from the record it
		// held before.
		imageLoader.displayImage(returnBeanList.get(position).goodsPicUrl, holder.retgoods_item_pic, options);
		holder.retgoods_item_name.setText(returnBeanList.get(position).goodsName);
		// Only the order and return numbers get labels, "订单编号:" and "退货编号:"; the other fields are
		// shown as given.
		holder.retgoods_item_num1.setText("订单编号:"+returnBeanList.get(position).orderSn);
		holder.retgoods_item_num2.setText("退货编号:"+returnBeanList.get(position).refundSn);
		holder.retgoods_item_price.setText(returnBeanList.get(position).refundAmount);
		holder.retgoods_item_num3.setText(returnBeanList.get(position).goodsNumber);
		holder.retgoods_item_username.setText(returnBeanList.get(position).buyerName);
		holder.retgoods_item_time.setText(returnBeanList.get(position).refundDate);
		return convertView;
	}

	/**
	 * Holds the eight child views of a row; the num1, num2 and num3 fields show the order number,
	 * the return number and the goods count.
	 */
	private class ViewHolder {
		private FrameImageView retgoods_item_pic;
		private TextView retgoods_item_name;
		private TextView retgoods_item_num1;
		private TextView retgoods_item_num2;
		private TextView retgoods_item_price;
		private TextView retgoods_item_num3;
		private TextView retgoods_item_username;
		private TextView retgoods_item_time;
	}




}
