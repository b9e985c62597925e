/*
 * Feeds banner images to a scrolling view, where each row is one image whose URL comes from a
 * banner entry. The constructor both configures the process-wide ImageLoader singleton and builds
 * the display options that getView uses, so it must run before images are shown through this
 * adapter.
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
import com.nordetro.client.bean.HomeInfo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

/**
 * 轮播图适配器 BaseAdapter
 */
public class ImageAdapter extends BaseAdapter {
	private Context context;
	private List<HomeInfo.BodyEntity.BannerListEntity> mLunbo;

	private DisplayImageOptions options;
	/**
	 * The shared ImageLoader instance, the same object the other adapters reach through
	 * getInstance.
	 */
	private ImageLoader imageLoader = ImageLoader.getInstance();

	public ImageAdapter(Context context, List<HomeInfo.BodyEntity.BannerListEntity> mLunbo) {
		super();
		this.context = context;
		this.mLunbo = mLunbo;
		// Initialises the shared loader with a disk cache of 50 * 1024 * 1024 = 52,428,800 bytes;
		// all other settings come from the builder's defaults.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
				.diskCacheSize(50 * 1024 * 1024) // 50 Mb
				.build();
		// Initialize ImageLoader with configuration.
		imageLoader.init(config);

		// One placeholder for an empty URI, a failure and loading; resetViewBeforeLoading clears a
		// recycled view's old picture, IN_SAMPLE_INT downsamples by whole-number factors, and
		// images are cached on disk but not in memory.
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.mipmap.home_banner_loading_bg)
				.showImageOnFail(R.mipmap.home_banner_loading_bg)
				.showImageOnLoading(R.mipmap.home_banner_loading_bg)
				.resetViewBeforeLoading(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT).cacheInMemory(false).cacheOnDisc(true)
				.build();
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
		Imaginfo imaginfo = null;

		// Recycled rows bring their Imaginfo holder in the tag, so only new rows inflate the
		// layout and look up the image view.
		if (convertView == null) {
			imaginfo = new Imaginfo();
			convertView = LayoutInflater.from(context).inflate(R.layout.item, null);
			imaginfo.imageView = (ImageView) convertView.findViewById(R.id.viewflow_image);
			convertView.setTag(imaginfo);

		} else {
			imaginfo = (Imaginfo) convertView.getTag();

		}

		String imgUrl = mLunbo.get(position).getMadvImage();
		imageLoader.displayImage(imgUrl, imaginfo.imageView, options);
		return convertView;
	}

	class Imaginfo {
		ImageView imageView;

	}
}
