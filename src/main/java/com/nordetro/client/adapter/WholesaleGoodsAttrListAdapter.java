/*
 * Shows goods attributes as name and value pairs, one per row, and reuses row views through a
 * ViewHolder. The list given to the constructor is kept by reference, so changes the caller makes
 * to it show up after notifyDataSetChanged.
 */
package com.nordetro.client.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nordetro.client.R;
import com.nordetro.client.bean.WholesaleGoodsBody;

import java.util.List;

public class WholesaleGoodsAttrListAdapter extends BaseAdapter{

	
	private Context context;
	private List<WholesaleGoodsBody.GoodsAt> goodsAttr;
	
	
	public WholesaleGoodsAttrListAdapter(Context context, List<WholesaleGoodsBody.GoodsAt> goodsAts) {
		this.context = context;
		this.goodsAttr = goodsAts;
		
		
	}
	
	
	@Override
	public int getCount() {
		
		return goodsAttr.size();
	}

	@Override
	public Object getItem(int position) {
		return goodsAttr.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position is the id, so an id names a slot rather than a particular attribute.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder view =null;
		// Only a newly inflated row looks up its text views; a recycled row reuses the ones stored
		// in its tag.
		if(convertView==null){
			view = new ViewHolder();
			convertView = View.inflate(context, R.layout.goods_attr_item, null);
			view.tvAttrName = (TextView) convertView.findViewById(R.id.tv_attr_name);
			view.tvAttrValue = (TextView) convertView.findViewById(R.id.tv_attr_value);
			convertView.setTag(view);
		}else{
			view = (ViewHolder) convertView.getTag();
		}
		
		
		view.tvAttrName.setText(goodsAttr.get(position).name);
		view.tvAttrValue.setText(goodsAttr.get(position).value);
		
		return convertView;
	}
	
	
	class ViewHolder{
		TextView tvAttrName;
		TextView tvAttrValue;
	}

}
