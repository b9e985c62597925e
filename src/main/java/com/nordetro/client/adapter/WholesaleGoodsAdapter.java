/*
 * Shows a list of goods either one per row or two per row in an Android list widget, and opens a
 * detail screen when a good is tapped. Callers fill goodsList through addGoodsData,
 * addMoreGoodsData or removeAll, and each of these triggers a redraw. setFlag can switch the mode
 * at any time. getCount, getView and initView all read the current tag, so the row count and the
 * inflated layout follow the mode together. Row views are recycled through a ViewHolder that
 * records which layout it was built for, and images load through the shared ImageLoader singleton
 * with one fixed set of options.
 */
package com.nordetro.client.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nordetro.client.R;
import com.nordetro.client.activity.wholesale.WholesaleGoodsDetailActivity;
import com.nordetro.client.bean.PtrGoodsList;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class WholesaleGoodsAdapter extends BaseAdapter {
	
	/**
	 * Values for tag: 0 puts one good in each row and 1 packs two goods into each row; any other
	 * value makes getCount return 0.
	 */
	public static final int TAG_LISTVIEW = 0;
	public static final int TAG_GRIDVIEW = 1;
	
	private Context context;
	/**
	 * Current display mode, set by the constructor and setFlag and read on every getCount, getView
	 * and initView call.
	 */
	private int tag;
	/**
	 * Passed unchanged as the goodsType extra of every detail screen this adapter opens.
	 */
	private final int who;
	
	
	/**
	 * Backing data in display order; in grid mode, items 2r and 2r+1 share row r.
	 */
	public List<PtrGoodsList.Body.GoodsInfo> goodsList = new ArrayList<PtrGoodsList.Body.GoodsInfo>();
	private ImageLoader instance;
	private DisplayImageOptions options;
	
	public WholesaleGoodsAdapter(Context context, int tag, int who) {
		this.context = context;
		this.tag = tag;
		this.who = who;
		
		instance = ImageLoader.getInstance();
		// Built once and reused for every image; the loading background also stands in when a good
		// has no picture URL, and images are cached in memory and on disk.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.mipmap.goods_detail_recommend_goods_loading_bg)
				.showImageForEmptyUri(R.mipmap.goods_detail_recommend_goods_loading_bg)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.ARGB_8888)
				.build();
	}
	
	/**
	 * A redraw is all a mode change needs, because getView rebuilds any recycled row whose holder
	 * was made for the other mode.
	 */
	public void setFlag(int tag){
		this.tag = tag;
		notifyDataSetChanged();
	}
	
	/**
	 * Replaces the whole list, whereas addMoreGoodsData appends to it.
	 */
	public void addGoodsData(List<PtrGoodsList.Body.GoodsInfo> list){
		goodsList.clear();
		goodsList.addAll(list);
		notifyDataSetChanged();
	}
	
	public void addMoreGoodsData(List<PtrGoodsList.Body.GoodsInfo> list){
		goodsList.addAll(list);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		if(tag == TAG_LISTVIEW){
			return goodsList.size();
		}else if(tag == TAG_GRIDVIEW){
			// Two goods per row, rounded up: 5 goods give 5/2+1 = 3 rows, and 4 goods give 2.
			return (goodsList.size()%2 == 0 ? goodsList.size()/2 : goodsList.size()/2+1);
		}else{
			return 0;
		}
	}

	@Override
	public PtrGoodsList.Body.GoodsInfo getItem(int position) {
		return goodsList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if(convertView == null){
			holder = new ViewHolder();
			convertView = initView(convertView, holder);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
			// A recycled view may carry the other mode's layout, whose holder lacks the views
			// needed now, so a new one is inflated.
			if(holder.tag != tag){
				holder = new ViewHolder();
				convertView = initView(convertView, holder);
				convertView.setTag(holder);
			}
		}
		
		switch (tag) {
		case TAG_LISTVIEW:
			final PtrGoodsList.Body.GoodsInfo goodsInfo = goodsList.get(position);
			holder.tv_price.setText("￥" + goodsInfo.minBuyPrice);
			holder.tv_name.setText(goodsInfo.goodsName);
			// The minimum quantity shows the good's unit name when one is given, and a fixed
			// fallback unit otherwise.
			if(!TextUtils.isEmpty(goodsInfo.unitName)){
				holder.tv_min_num.setText(goodsInfo.minBuyCount+goodsInfo.unitName+"起批");
			}else{
				holder.tv_min_num.setText(goodsInfo.minBuyCount+"件起批");
			}
			instance.displayImage(goodsInfo.goodsPicUrl, holder.iv_pic, options);
			
			// The listener is set again on every bind, so a recycled row opens the good it now
			// shows.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					toGoodsDetail(goodsInfo);
				}
			});
			
			instance.displayImage(goodsInfo.goodsPicUrl, holder.iv_pic, options);
			break;

		case TAG_GRIDVIEW:
			// Row position holds goods 2*position and 2*position+1.
			final PtrGoodsList.Body.GoodsInfo goodsInfo0 = goodsList.get(position*2);
			holder.tv_price.setText("￥" + goodsInfo0.minBuyPrice);
			holder.tv_name.setText(goodsInfo0.goodsName);
			instance.displayImage(goodsInfo0.goodsPicUrl, holder.iv_pic, options);
			LinearLayout ll_item1 = (LinearLayout) convertView.findViewById(R.id.ll_item1);
			ll_item1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					toGoodsDetail(goodsInfo0);
				}
			});
			
			LinearLayout ll_item2 = (LinearLayout) convertView.findViewById(R.id.ll_item2);
			// With an odd count, the last row has no second good. For 5 goods, row 2 checks 5 < 5,
			// which fails, so the right cell is hidden; INVISIBLE keeps the space it takes up.
			if(position*2+1 < goodsList.size()){
				ll_item2.setVisibility(View.VISIBLE);
				final PtrGoodsList.Body.GoodsInfo goodsInfo1 = goodsList.get(position*2+1);
				holder.tv_price1.setText("￥" + goodsInfo1.minBuyPrice);
				holder.tv_name1.setText(goodsInfo1.goodsName);
				instance.displayImage(goodsInfo1.goodsPicUrl, holder.iv_pic1, options);
				ll_item2.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						toGoodsDetail(goodsInfo1);
					}
				});
			}else{
				ll_item2.setVisibility(View.INVISIBLE);
			}
			break;
		}
		
		
		
		return convertView;
	}
	
	/**
	 * Opens the detail screen with the good's id as an int and who as the goods type.
	 */
	private void toGoodsDetail(PtrGoodsList.Body.GoodsInfo goodsInfo) {
		/**
		 * 跳转到商品详情
		 */
		
		Intent intent = new Intent(context, WholesaleGoodsDetailActivity.class);
		// Any exception, including parseInt failing on a null or non-numeric goodsId, shows a
		// short toast instead of opening the screen.
		try {
			intent.putExtra("goodsId", Integer.parseInt(goodsInfo.goodsId));
			intent.putExtra("goodsType", who);
			context.startActivity(intent);
		} catch (Exception e) {
			Toast.makeText(context, "参数错误", Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Always inflates a new layout for the current tag, ignoring the view passed in, and stores
	 * that tag in the holder so getView can detect a mode change. Grid mode fills the second-cell
	 * fields, and list mode fills the minimum-quantity and distance fields.
	 */
	private View initView(View convertView, ViewHolder holder) {
		switch (tag) {
		case TAG_LISTVIEW:
			convertView = View.inflate(context, R.layout.wholesale_search_goods_item, null);
			holder.tv_area = (TextView) convertView.findViewById(R.id.tv_class);
			holder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
			holder.tv_min_num = (TextView) convertView.findViewById(R.id.tv_min_num);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_distance = (TextView) convertView.findViewById(R.id.tv_distance);
			holder.iv_pic = (ImageView) convertView.findViewById(R.id.iv_pic);
			holder.tag = TAG_LISTVIEW;
			break;

		case TAG_GRIDVIEW:
			convertView = View.inflate(context, R.layout.wholesale_search_goods_item_9, null);
			holder.tv_area = (TextView) convertView.findViewById(R.id.tv_class);
			holder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.iv_pic = (ImageView) convertView.findViewById(R.id.iv_pic);
			
			holder.tv_area1 = (TextView) convertView.findViewById(R.id.tv_area1);
			holder.tv_price1 = (TextView) convertView.findViewById(R.id.tv_price1);
			holder.tv_name1 = (TextView) convertView.findViewById(R.id.tv_name1);
			holder.iv_pic1 = (ImageView) convertView.findViewById(R.id.iv_pic1);
			holder.tag = TAG_GRIDVIEW;
			break;
		}
		return convertView;
	}
	

	/**
	 * Empties the data and redraws, leaving the mode unchanged.
	 */
	public void removeAll(){
		goodsList.clear();
		notifyDataSetChanged();
	}
	

	/**
	 * Caches the child views of one inflated row; only the fields for its tag's layout are set.
	 */
	private class ViewHolder{
		private TextView tv_area;
		private TextView tv_price;
		private TextView tv_name;
		private TextView tv_min_num;
		private TextView tv_min_num1;
		private TextView tv_distance;
		private ImageView iv_pic;
		
		private TextView tv_area1;
		private TextView tv_price1;
		private TextView tv_name1;
		private ImageView iv_pic1;
		private int tag;
	}
}
