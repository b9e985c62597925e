/*
 * Feeds a list view with recommended goods laid out two per row, so row r shows the goods at list
 * indexes r*2 and r*2+1. Callers replace the list with addGoodsData, append a page with
 * addMoreGoodsData or empty it with removeAll, and each of these calls notifyDataSetChanged so the
 * view reads getCount again and rebinds its rows. getView fills the left cell from the even index
 * and the right cell from the odd one, and hides the right cell when no goods is left for it.
 * Tapping either cell opens the goods detail screen with that goods' goodsId.
 */
package com.nordetro.client.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nordetro.client.R;
import com.nordetro.client.activity.GoodsDetailActivity;
import com.nordetro.client.bean.RecommendGood;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class RecommendGoodAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * Flat list in display order, where each pair of neighbouring entries shares one row; it is
	 * only cleared or appended to, never reassigned.
	 */
	private List<RecommendGood> recommendGoodslist = new ArrayList<RecommendGood>();
	// 使用universal-image-loader第三方框架，加载网络图片

	DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.mipmap.home_goods_loading_bg) // 设置图片在下载期间显示的图片
			.showImageForEmptyUri(R.mipmap.home_goods_loading_bg) // 设置图片Uri为空或是错误的时候显示的图片
			.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
			.cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
			.bitmapConfig(Bitmap.Config.RGB_565).build(); // 构建完成

	public RecommendGoodAdapter(Context context) {
		mContext = context;
	}

	/**
	 * Replaces everything shown, as for a first page or a refresh.
	 */
	public void addGoodsData(List<RecommendGood> recommendGoods) {
		recommendGoodslist.clear();
		recommendGoodslist.addAll(recommendGoods);
		notifyDataSetChanged();

	}

	/**
	 * Appends after the current goods, as for the next page; entries are added as given,
	 * duplicates included.
	 */
	public void addMoreGoodsData(List<RecommendGood> recommendGoods) {
		recommendGoodslist.addAll(recommendGoods);
		notifyDataSetChanged();

	}

	@Override
	public int getCount() {
		if (recommendGoodslist != null) {
			// Rows are half the goods count rounded up: 5 goods give 5/2+1 = 3 rows, 4 goods give
			// 4/2 = 2 rows and 0 goods give 0.
			return recommendGoodslist.size() % 2 == 0 ? recommendGoodslist
					.size() / 2 : (recommendGoodslist.size() / 2 + 1);
		}
		return 0;
	}

	@Override
	public Object getItem(int position) {
		return recommendGoodslist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.homegoods_item_1,
					null);
			holder.iv_pic = (ImageView) convertView.findViewById(R.id.iv_pic);
			holder.tv_price = (TextView) convertView
					.findViewById(R.id.tv_price);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.iv_pic1 = (ImageView) convertView
					.findViewById(R.id.iv_pic1);
			holder.tv_price1 = (TextView) convertView
					.findViewById(R.id.tv_price1);
			holder.tv_name1 = (TextView) convertView
					.findViewById(R.id.tv_name1);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The left cell always has an item, because row < ceil(n/2) means row*2 < n; with 5 goods,
		// row 2 reads index 4.
		final RecommendGood recommendGood = recommendGoodslist
				.get(position * 2);
		holder.tv_price.setText("￥" + recommendGood.goodsPrice);
		holder.tv_name.setText(recommendGood.goodsName);
		ImageLoader.getInstance().displayImage(recommendGood.goodsImage,
				holder.iv_pic, options);
		// The cell layouts are looked up on each bind and their click listeners replaced, so a
		// recycled row opens the goods it shows now and not the one it showed before.
		LinearLayout ll_item1 = (LinearLayout) convertView
				.findViewById(R.id.ll_item1);
		ll_item1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toGoodsDetail(recommendGood);
			}
		});
		LinearLayout ll_item2 = (LinearLayout) convertView
				.findViewById(R.id.ll_item2);
		// For 5 goods, row 2 would need index 5, which is past the end, so the right cell is
		// hidden; INVISIBLE keeps the cell's space in the layout, unlike GONE.
		if (position * 2 + 1 < recommendGoodslist.size()) {
			// Visibility is set back on each bind because a recycled row may come from an odd last
			// row where the cell was hidden.
			ll_item2.setVisibility(View.VISIBLE);
			final RecommendGood recommendGood1 = recommendGoodslist.get(position * 2 + 1);
			holder.tv_price1.setText("￥" + recommendGood1.goodsPrice);
			holder.tv_name1.setText(recommendGood1.goodsName);
			ImageLoader.getInstance().displayImage(recommendGood1.goodsImage,
					holder.iv_pic1, options);
			ll_item2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					toGoodsDetail(recommendGood1);
				}
			});
		}else{
			ll_item2.setVisibility(View.INVISIBLE);

		}


		return convertView;
	}

	/**
	 * Caches the six child views of a row so a recycled row skips findViewById; fields ending in 1
	 * belong to the right cell.
	 */
	static class ViewHolder {
		private TextView tv_price;
		private TextView tv_price1;
		private TextView tv_name;
		private TextView tv_name1;
		private ImageView iv_pic;
		private ImageView iv_pic1;
	}

	/**
	 * Starts the detail screen from the adapter's context and passes the goods id under the
	 * "goodsId" extra.
	 */
	private void toGoodsDetail(RecommendGood recommendGood) {
		Intent intent = new Intent(mContext, GoodsDetailActivity.class);
		intent.putExtra("goodsId", recommendGood.goodsId);
		mContext.startActivity(intent);
	}

	/**
	 * Clears the goods so getCount returns 0 and the view shows no rows.
	 */
	public void removeAll() {
		recommendGoodslist.clear();
		notifyDataSetChanged();
	}
}
