/*
 * Static fields shared across screens. Both the list and the limit are public and mutable, so any
 * caller can change them.
 */
package com.nordetro.client.utils;

import com.nordetro.client.bean.AppraiseInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 评价页面共享的图片状态：每个待评价商品一条，下标与评价页面的 fragment 顺序一致
 */
public class Bimp {
    /**
     * 每个商品最多上传的图片数
     */
    public static int maxnumber = 9;

    public static List<AppraiseInfo> appraiseInfos = new ArrayList<>();
}
