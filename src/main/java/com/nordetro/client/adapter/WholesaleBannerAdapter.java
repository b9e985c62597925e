/*
 * Drives a banner pager that appears to cycle endlessly. It reports 100 pages, maps each page to
 * an ad by taking the position modulo the ad count, and after each update jumps the pager away
 * from the first and last page without animation. Each page is a new ImageView showing the ad
 * image; a tap opens the wholesale goods detail screen or the partner shop, depending on the ad's
 * content type.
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
import com.nordetro.client.activity.wholesale.PartnerShop;
import com.nordetro.client.activity.wholesale.WholesaleGoodsDetailActivity;
import com.nordetro.client.bean.WholesaleHomeListBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class WholesaleBannerAdapter extends PagerAdapter {

    /**
     * Static, so every instance shares the single ImageLoader instance.
     */
    private static ImageLoader imageLoader = ImageLoader.getInstance();

    private Context mContext;
    private List<WholesaleHomeListBean.Body.AdvBean> list;
    private ViewPager mBanner;

    /**
     * The pager always sees 100 pages, whatever the ad count, and the modulo below repeats the ads
     * across them.
     */
    private final int FAKE_BANNER_SIZE = 100;

    public WholesaleBannerAdapter(Context mContext, List<WholesaleHomeListBean.Body.AdvBean> list, ViewPager mBanner) {
        this.mContext = mContext;
        this.list = list;
        this.mBanner = mBanner;
    }

    @Override
    public int getCount() {
        return FAKE_BANNER_SIZE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Each page object is the ImageView that instantiateItem returns, so comparing the two by
        // identity is enough.
        return view == object;
    }

    /**
     * Uses the placeholder while loading and on empty URI or failure; RGB_565 stores 2 bytes per
     * pixel instead of 4.
     */
    DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.mipmap.goods_detail_banner_loading_bg)
            .showImageForEmptyUri(R.mipmap.goods_detail_banner_loading_bg)
            .showImageOnFail(R.mipmap.goods_detail_banner_loading_bg)
            .cacheInMemory(true).cacheOnDisk(true)
            .bitmapConfig(Bitmap.Config.RGB_565).build();

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Maps the page to an ad, e.g. with 3 ads page 7 shows ad 7 % 3 = 1; the list must be
        // non-empty, since modulo by zero throws ArithmeticException.
        final int pos = position % list.size();
        ImageView imageView = new ImageView(mContext);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageLoader.displayImage(list.get(pos).madvImageUrl, imageView, options);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the "goods" and "store" content types open a screen; a tap on an ad of any
                // other type does nothing.
                if ("goods".equals(list.get(pos).madvContentType)) {
                    Intent intent = new Intent(mContext, WholesaleGoodsDetailActivity.class);
                    intent.putExtra("goodsId", list.get(pos).madvContentId);
                    intent.putExtra("goodsType", 1);
                    mContext.startActivity(intent);
                } else if ("store".equals(list.get(pos).madvContentType)) {
                    Intent intent = new Intent(mContext, PartnerShop.class);
                    // The content id is turned into a string before being sent as the store id,
                    // with a type of 1.
                    intent.putExtra("storeId", list.get(pos).madvContentId + "");
                    intent.putExtra("type", 1);
                    mContext.startActivity(intent);
                }
            }
        });
        // The view is added here and removed in destroyItem, so the container holds only the pages
        // the pager keeps alive.
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        // Runs after each pager update: reaching page 0 jumps to page list.size(), e.g. 3 ads
        // moves to page 3, which shows ad 3 % 3 = 0 again, so the user can keep swiping backwards;
        // reaching page 99 jumps to page list.size() - 1. Both jumps pass false, so they happen
        // without animation.
        int position = mBanner.getCurrentItem();
        if (position == 0) {
            position = list.size();
            mBanner.setCurrentItem(position, false);
        } else if (position == FAKE_BANNER_SIZE - 1) {
            position = list.size() - 1;
            mBanner.setCurrentItem(position, false);
        }
    }

}
