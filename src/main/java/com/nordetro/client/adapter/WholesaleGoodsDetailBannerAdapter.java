/*
 * Stretches the detail banner to 100 pages that wrap onto the picture list. After each update it
 * moves the pager back from either end without animation.
 */
package com.nordetro.client.adapter;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import java.util.List;

/**
 * 批发商品详情的图片轮播：与 WholesaleBannerAdapter 一样报告100页，按取模循环显示图片
 */
public class WholesaleGoodsDetailBannerAdapter extends GoodsDetailBannerAdapter {

    private final int FAKE_BANNER_SIZE = 100;
    private ViewPager mBanner;

    public WholesaleGoodsDetailBannerAdapter(Context context, List<String> picUrls, ViewPager banner) {
        super(context, picUrls);
        this.mBanner = banner;
    }

    @Override
    public int getCount() {
        return FAKE_BANNER_SIZE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Pages map onto pictures by remainder: with three pictures, page 7 shows picture 7 % 3 =
        // 1.
        return super.instantiateItem(container, position % picUrls.size());
    }

    /**
     * 到达两端时无动画跳回中间，使两个方向都能继续滑动
     */
    @Override
    public void finishUpdate(ViewGroup container) {
        int position = mBanner.getCurrentItem();
        if (position == 0) {
            // Page picUrls.size() shows the same picture as page 0 (page 3 with three pictures),
            // so this jump does not change the image.
            mBanner.setCurrentItem(picUrls.size(), false);
        } else if (position == FAKE_BANNER_SIZE - 1) {
            mBanner.setCurrentItem(picUrls.size() - 1, false);
        }
    }
}
