/*
 * Pairs a chosen image's file path with its decoded Bitmap, keeping both in one list entry.
 */
package com.nordetro.client.bean;

import android.graphics.Bitmap;

/**
 * 评价、投诉时选中的一张图片：文件路径和已解码的图片
 */
public class ImageItem {
    private String imagePath;
    /**
     * Holds the decoded pixels in memory for as long as this item is referenced.
     */
    private Bitmap bitmap;

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
