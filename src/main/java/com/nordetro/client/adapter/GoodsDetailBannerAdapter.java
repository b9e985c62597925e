/*
 * Pages through a product's images, one stretched `ImageView` per URL. `instantiateItem` builds a
 * new view, starts the asynchronous load and adds it to the pager. `destroyItem` removes it, so
 * views are never reused. The identity check in `isViewFromObject` works because `instantiateItem`
 * returns the view itself as the page key.
 */
package com.nordetro.client.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nordetro.client.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 商品详情页顶部的商品图片轮播，一页一张图
 */
public class GoodsDetailBannerAdapter extends PagerAdapter {

    protected Context mContext;
    protected List<String> picUrls;
    /**
     * One placeholder covers loading, empty URL and failure. Images use memory and disk caching
     * and two-byte RGB_565 pixels.
     */
    DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.mipmap.goods_detail_banner_loading_bg)
            .showImageForEmptyUri(R.mipmap.goods_detail_banner_loading_bg)
            .showImageOnFail(R.mipmap.goods_detail_banner_loading_bg)
            .cacheInMemory(true).cacheOnDisk(true)
            .bitmapConfig(Bitmap.Config.RGB_565).build();

    public GoodsDetailBannerAdapter(Context context, List<String> picUrls) {
        this.mContext = context;
        this.picUrls = picUrls;
    }

    @Override
    public int getCount() {
        // An empty URL list yields a pager with no pages.
        return picUrls.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(mContext);
        // `FIT_XY` stretches each image to fill the page, ignoring its aspect ratio.
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        ImageLoader.getInstance().displayImage(picUrls.get(position), imageView, options);
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
