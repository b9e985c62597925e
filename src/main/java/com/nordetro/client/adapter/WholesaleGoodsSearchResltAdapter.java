/*
 * Lays out goods search results in one of two modes. List mode puts one good in each row with
 * price, name, minimum quantity, area and distance. Grid mode puts two goods in each row with
 * price, name and area. Tapping a good opens the detail screen. Callers replace, append or clear
 * goodsList and switch modes with setFlag; each of these triggers a redraw. getCount, getView and
 * initView read the same tag, so the row count and layout stay in step, and the ViewHolder records
 * its layout so a recycled row is rebuilt after a mode change.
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

import com.nordetro.client.R;
import com.nordetro.client.activity.wholesale.WholesaleGoodsDetailActivity;
import com.nordetro.client.bean.WholesaleSearchGoodsListBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class WholesaleGoodsSearchResltAdapter extends BaseAdapter {
	
	/**
	 * Values for tag: 0 puts one good in each row and 1 packs two into each row; any other value
	 * makes getCount return 0.
	 */
	public static final int TAG_LISTVIEW = 0;
	public static final int TAG_GRIDVIEW = 1;
	
	private Context context;
	/**
	 * Current mode, set by the constructor and setFlag and read on every bind.
	 */
	private int tag;
	
	
	/**
	 * Results in display order; in grid mode, items 2r and 2r+1 share row r.
	 */
	public List<WholesaleSearchGoodsListBean.Body.GoodsInfo> goodsList = new ArrayList<WholesaleSearchGoodsListBean.Body.GoodsInfo>();
	private ImageLoader instance;
	private DisplayImageOptions options;
	
	public WholesaleGoodsSearchResltAdapter(Context context, int tag) {
		this.context = context;
		this.tag = tag;
		
		instance = ImageLoader.getInstance();
		// One options object serves every image, showing the loading background while loading and
		// also when the URL is empty, with memory and disk caching.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.mipmap.goods_detail_recommend_goods_loading_bg)
				.showImageForEmptyUri(R.mipmap.goods_detail_recommend_goods_loading_bg)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.ARGB_8888)
				.build();
	}
	
	/**
	 * A redraw is all that is needed, because getView rebuilds any recycled row whose holder was
	 * made for the other mode.
	 */
	public void setFlag(int tag){
		this.tag = tag;
		notifyDataSetChanged();
	}
	
	/**
	 * Replaces the results, whereas addMoreGoodsData appends to them.
	 */
	public void addGoodsData(List<WholesaleSearchGoodsListBean.Body.GoodsInfo> list){
		goodsList.clear();
		goodsList.addAll(list);
		notifyDataSetChanged();
	}
	
	public void addMoreGoodsData(List<WholesaleSearchGoodsListBean.Body.GoodsInfo> list){
		goodsList.addAll(list);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		if(tag == TAG_LISTVIEW){
			return goodsList.size();
		}else if(tag == TAG_GRIDVIEW){
			// Rows hold two goods each, rounded up: 7 goods give 7/2+1 = 4 rows.
			return (goodsList.size()%2 == 0 ? goodsList.size()/2 : goodsList.size()/2+1);
		}else{
			return 0;
		}
	}

	@Override
	public Object getItem(int position) {
		return null;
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
			// A holder built for the other mode lacks the views this mode needs, so a fresh layout
			// is inflated.
			if(holder.tag != tag){
				holder = new ViewHolder();
				convertView = initView(convertView, holder);
				convertView.setTag(holder);
			}
		}
		
		switch (tag) {
		case TAG_LISTVIEW:
			final WholesaleSearchGoodsListBean.Body.GoodsInfo goodsInfo = goodsList.get(position);
			holder.tv_price.setText("￥" + goodsInfo.goodsPrice);
			holder.tv_name.setText(goodsInfo.goodsName);
			// The minimum quantity uses the good's unit name when given, and a fixed fallback unit
			// otherwise.
			if(!TextUtils.isEmpty(goodsInfo.unitName)){
				holder.tv_min_num.setText(goodsInfo.minBuyCount+goodsInfo.unitName+"起批");
			}else{
				holder.tv_min_num.setText(goodsInfo.minBuyCount+"件起批");
			}
			holder.tv_area.setText(goodsInfo.areaName);
			// Distance is cleared when absent, so a recycled row does not keep the text it showed
			// for an earlier good.
			if(!TextUtils.isEmpty(goodsInfo.distance)){
				holder.tv_distance.setText(goodsInfo.distance);
			}else{
				holder.tv_distance.setText("");
			}
			instance.displayImage(goodsInfo.goodsPicUrl, holder.iv_pic, options);
			
			// The listener is reset on every bind, so a recycled row opens the good it currently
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
			final WholesaleSearchGoodsListBean.Body.GoodsInfo goodsInfo0 = goodsList.get(position*2);
			holder.tv_price.setText("￥" + goodsInfo0.goodsPrice);
			holder.tv_name.setText(goodsInfo0.goodsName);
			holder.tv_area.setText(goodsInfo0.areaName);
			instance.displayImage(goodsInfo0.goodsPicUrl, holder.iv_pic, options);
			LinearLayout ll_item1 = (LinearLayout) convertView.findViewById(R.id.ll_item1);
			ll_item1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					toGoodsDetail(goodsInfo0);
				}
			});
			
			LinearLayout ll_item2 = (LinearLayout) convertView.findViewById(R.id.ll_item2);
			// With 7 goods, row 3 checks 7 < 7, which fails, so the right cell is made invisible
			// but keeps its space.
			if(position*2+1 < goodsList.size()){
				ll_item2.setVisibility(View.VISIBLE);
				final WholesaleSearchGoodsListBean.Body.GoodsInfo goodsInfo1 = goodsList.get(position*2+1);
				holder.tv_price1.setText("￥" + goodsInfo1.goodsPrice);
				holder.tv_name1.setText(goodsInfo1.goodsName);
				holder.tv_area1.setText(goodsInfo1.areaName);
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
	 * Passes goodsId exactly as the bean holds it, with no parsing, and always sends 1 as
	 * goodsType.
	 */
	private void toGoodsDetail(WholesaleSearchGoodsListBean.Body.GoodsInfo goodsInfo) {
		/**
		 * 跳转到商品详情
		 */
		
		Intent intent = new Intent(context, WholesaleGoodsDetailActivity.class);
		intent.putExtra("goodsId", goodsInfo.goodsId);
		intent.putExtra("goodsType", 1);
		context.startActivity(intent);
	}
	
	/**
	 * Always inflates a new layout for the current tag, ignoring the view passed in, and stores
	 * that tag in the holder so getView can detect a later mode change.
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
	 * Clears the results and redraws, keeping the current mode.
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
