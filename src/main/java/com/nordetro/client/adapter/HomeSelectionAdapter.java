/*
 * Fills the home page's featured list, where each row shows a selection's name, description and
 * picture, bound through a ViewHolder cached in the row's tag. The list is held by reference, so
 * its owner must call notifyDataSetChanged after changing it.
 */
package com.nordetro.client.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nordetro.client.R;
import com.nordetro.client.bean.HomeInfo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 首页精彩推荐条目的适配器
 */
public class HomeSelectionAdapter extends BaseAdapter {

	private List<HomeInfo.BodyEntity.SelectListEntity> mHomeSelections;
	private Context mContext;

	/**
	 * Uses its own placeholder for loading and for empty URIs, caches in memory and on disk, and
	 * decodes as ARGB_4444 at two bytes per pixel.
	 */
	DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading(R.mipmap.home_more_goods_loading_bg)// 设置图片下载期间显示的图片
			.showImageForEmptyUri(R.mipmap.home_more_goods_loading_bg)// 设置图片Uri为空或是错误的时候显示的图片
			.cacheInMemory(true)// 设置下载的图片是否缓存在内存中
			.cacheOnDisk(true)// 设置下载的图片是否缓存在SD卡中
			.bitmapConfig(Bitmap.Config.ARGB_4444)
			.build();// 创建配置过得DisplayImageOption对象

	public HomeSelectionAdapter(Context context, List<HomeInfo.BodyEntity.SelectListEntity> mHomeSelections) {
		super();
		this.mContext = context;
		this.mHomeSelections = mHomeSelections;
	}

	@Override
	public int getCount() {
		return mHomeSelections.size();
	}

	@Override
	public Object getItem(int position) {
		return mHomeSelections.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The entry is fetched first; the binding below overwrites every view, so a recycled row
		// keeps nothing from its previous item.
		HomeInfo.BodyEntity.SelectListEntity selectEntity = mHomeSelections.get(position);
		ViewHolder holder;
		// New rows inflate home_selection_item and store their views in the holder; recycled rows
		// take the holder from the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.home_selection_item, null);
			holder.tvCategory = (TextView) convertView.findViewById(R.id.tv_category);
			holder.tvInfo = (TextView) convertView.findViewById(R.id.tv_info);
			holder.ivCategoryPic = (ImageView) convertView.findViewById(R.id.iv_category_pic);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tvCategory.setText(selectEntity.getSelectName());
		holder.tvInfo.setText(selectEntity.getSelectInfo());
		// The picture is requested from the shared ImageLoader, which shows the placeholder until
		// the image is ready.
		ImageLoader.getInstance().displayImage(selectEntity.getSelectPicUrl(), holder.ivCategoryPic, options);
		return convertView;
	}

	/**
	 * 自定义的ViewHolder
	 */
	static class ViewHolder {
		/**
		 * Views of one row, found once for each inflated row.
		 */
		private TextView tvCategory;
		private TextView tvInfo;
		private ImageView ivCategoryPic;
	}

}
