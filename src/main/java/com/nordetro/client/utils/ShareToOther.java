package com.nordetro.client.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;

/**
 * Both onClick and clickToShare are empty, so none of the stored fields is used yet.
 */
public class ShareToOther implements View.OnClickListener {
    private Activity mContext;
    private View view;
    /**
     * 分享图片的路径
     */
    private String sharePicPath;
    /**
     * 分享的文字
     */
    private String shareString;

    private Bitmap bitmap;


    /**
     * Constructors differ only in which fields they set; unset ones stay null.
     */
    public ShareToOther(Activity activity, View view) {
        this.mContext = activity;
        this.view = view;
    }
    public ShareToOther(Activity activity) {
        this.mContext = activity;
    }



    public ShareToOther(Activity mContext, View view, String sharePicPath, String shareString) {
        this.mContext = mContext;
        this.view = view;
        this.sharePicPath = sharePicPath;
        this.shareString = shareString;
    }


    public ShareToOther(Activity mContext, View view, Bitmap bitmap) {
        this.mContext = mContext;
        this.view = view;
        this.bitmap = bitmap;
    }

    @Override
    public void onClick(View v) {

    }

    public void clickToShare(){

    }
}
