/*
 * Drives a ViewPager banner carousel that appears endless. The adapter reports a fixed count of
 * 100 pages whenever banners exist, and it maps each page to a banner by position modulo the
 * banner count. finishUpdate moves the pager, without animation, off the first and last page so
 * the user rarely reaches an end. Tapping a banner opens goods details or a store page, depending
 * on its content type.
 */
package com.nordetro.client.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nordetro.client.R;
import com.nordetro.client.activity.GoodsDetailActivity;
import com.nordetro.client.activity.MyWebActivity;
import com.nordetro.client.bean.HomeInfo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class BannerAdapter extends PagerAdapter {
    /**
     * The reported page count. With 3 banners, page 7 shows banner 1 (7 % 3).
     */
    private final int FAKE_BANNER_SIZE = 100;
    private Context mContext;
    private List<HomeInfo.BodyEntity.BannerListEntity> banners;
    /**
     * The pager this adapter is attached to; finishUpdate reads and moves its current item.
     */
    private ViewPager mBanner;
    /**
     * Static, so all instances share the singleton loader.
     */
    private static ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Shows a placeholder while loading and the launcher icon for an empty URI, and caches in
     * memory and on disk. RGB_565 stores 2 bytes per pixel instead of 4 and drops alpha.
     */
    DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.mipmap.home_banner_loading_bg//设置图片在下载期间显示的图片
            )
            .showImageForEmptyUri(R.mipmap.ic_launcher)//设置图片Uri为空的时候显示的图片
            .cacheInMemory(true)//设置下载的图片是否缓存在内存中
            .cacheOnDisk(true)//设置下载的图片是否缓存在SD卡中
            .bitmapConfig(Bitmap.Config.RGB_565)
            .build();

    public BannerAdapter(Context context, List<HomeInfo.BodyEntity.BannerListEntity> banners, ViewPager banner) {
        this.mContext = context;
        this.banners = banners;
        this.mBanner = banner;
    }

    @Override
    public int getCount() {
        // Fixed page count whenever there is a banner; an empty banner list gives no pages, so
        // instantiateItem never runs its modulo on zero.
        return banners.isEmpty() ? 0 : FAKE_BANNER_SIZE;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // Each page object is the ImageView itself, as returned by instantiateItem.
        return view == o;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        // Computed once per page and captured by the click listener, so clicks resolve to the
        // banner the page shows.
        final int realPosition = position % banners.size();
        ImageView imageView = new ImageView(mContext);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageLoader.displayImage(banners.get(realPosition).getMadvImage(),imageView,options);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Content types other than "goods" and "store" make the tap do nothing.
                if ("goods".equals(banners.get(realPosition).getMadvContentType())) {
                    //跳转到商品详情
                    Intent intent = new Intent(mContext, GoodsDetailActivity.class);
                    intent.putExtra("goodsId", banners.get(realPosition).getMadvContentId());
                    mContext.startActivity(intent);
                } else if ("store".equals(banners.get(realPosition).getMadvContentType())) {
                    //跳转到店铺详情
                    Intent intent = new Intent(mContext, MyWebActivity.class);
                    intent.putExtra("storeId", banners.get(realPosition).getMadvContentId());
                    intent.putExtra("activitytype", 4);
                    mContext.startActivity(intent);
                }
            }
        });
        // The view is added to the container and returned as the page key, which lets destroyItem
        // remove it later.
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        // Runs after each round of page updates. At page 0 it jumps to page banners.size(), which
        // shows the same banner 0 (size % size = 0); with 3 banners that is page 3, so swiping
        // left still has pages behind it.
        int position = mBanner.getCurrentItem();
        if (position == 0) {
            position = banners.size();
            mBanner.setCurrentItem(position, false);
        } else if (position == FAKE_BANNER_SIZE - 1) {
            position = banners.size() - 1;
            mBanner.setCurrentItem(position, false);
        }
    }

}
