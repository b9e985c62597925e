/*
 * Reuses the category filter flow for brands: the hooks switch the extra key to "brand" and the
 * title, and read each item's brandName for the list and brandId for the returned id.
 */
package com.nordetro.client.activity;

import android.os.Parcelable;

import com.nordetro.client.bean.WholesaleSearchGoodsListBean;

/**
 * 品牌筛选：列出搜索结果的品牌，选中后带着价格区间回到搜索列表
 */
public class FiltrateByBrandAcitvity extends FiltrateByCategoryAcitvity {

    @Override
    protected String key() {
        return "brand";
    }

    @Override
    protected String title() {
        return "品牌";
    }

    @Override
    protected String name(Parcelable item) {
        return ((WholesaleSearchGoodsListBean.Body.Brand) item).brandName;
    }

    @Override
    protected String id(Parcelable item) {
        return String.valueOf(((WholesaleSearchGoodsListBean.Body.Brand) item).brandId);
    }
}
