/*
 * Shows banner images, one inflated row per list entry, with each row's image view filled from
 * that entry's image URL. The constructor configures the image loader and the display options
 * once, and every getView call reuses both.
 */
package com.nordetro.client.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nordetro.client.R;
import com.nordetro.client.bean.HomePageInfo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

public class NewImageAdapter extends BaseAdapter {
	private List<HomePageInfo.Body.Adv> mLunbo;
	private Context context;
	/**
	 * ImageLoader.getInstance returns one process-wide loader, so the init call below configures
	 * an object that the other adapters here also use.
	 */
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private  DisplayImageOptions options;



	public NewImageAdapter(Context context, List<HomePageInfo.Body.Adv> mLunbo) {
		super();
		this.context = context;
		this.mLunbo = mLunbo;
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context)
			   .diskCacheSize(50 * 1024 * 1024)// 缓存容量,50M
				.build();
		imageLoader.init(config);
		// Memory caching is off and disk caching is on, so banners shown again are read back from
		// disk. RGB_565 stores two bytes per pixel instead of four, and IN_SAMPLE_INT shrinks the
		// image by a whole-number factor while decoding.
		options = new DisplayImageOptions.Builder()
		.showImageForEmptyUri(R.mipmap.home_banner_loading_bg) // 设置图片Uri为空或是错误的时候显示的图片
		.showImageOnFail(R.mipmap.home_banner_loading_bg) // 设置图片加载或解码过程中发生错误显示的图片
		.showImageOnLoading(R.mipmap.home_banner_loading_bg) // 设置图片在下载期间显示的图片
		.resetViewBeforeLoading(true) // 设置图片在加载前是否重置、复位
		.bitmapConfig(Bitmap.Config.RGB_565) // 设置首选图片质量
		.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
		.cacheInMemory(false)
		.cacheOnDisc(true).build();
	}

	@Override
	public int getCount() {

		return mLunbo.size();

	}

	@Override
	public Object getItem(int position) {
		return mLunbo.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		Imaginfo imaginfo;
		// A null convertView means no recycled row is available, so a row is inflated and its
		// image view is kept in the tag. Recycled rows skip the findViewById lookup.
		if (convertView == null) {
			imaginfo = new Imaginfo();
			convertView = LayoutInflater.from(context).inflate(R.layout.item,
					null);

			/**
			 * 轮播的图片
			 */

			imaginfo.imageView = (ImageView) convertView
					.findViewById(R.id.viewflow_image);
			convertView.setTag(imaginfo);
		} else {
			imaginfo = (Imaginfo) convertView.getTag();
		}

		String imgUrl = mLunbo.get(position).madvImageUrl;
		
		imageLoader.displayImage(imgUrl,imaginfo.imageView,options);

		return convertView;
	}

	class Imaginfo {
		ImageView imageView;

	}

}
