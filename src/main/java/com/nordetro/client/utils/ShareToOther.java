package com.nordetro.client.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;

import com.nordetro.client.R;
import com.nordetro.client.view.ShareDialog;

/**
 * Takes the clicks of the view it is made with (where it has one) and opens the share panel with the
 * text, the link (sharePicPath, as the callers hand it) or the picture that it was given.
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
        if (view != null) {
            view.setOnClickListener(this);
        }
    }
    public ShareToOther(Activity activity) {
        this.mContext = activity;
    }



    public ShareToOther(Activity mContext, View view, String sharePicPath, String shareString) {
        this(mContext, view);
        this.sharePicPath = sharePicPath;
        this.shareString = shareString;
    }


    public ShareToOther(Activity mContext, View view, Bitmap bitmap) {
        this(mContext, view);
        this.bitmap = bitmap;
    }

    @Override
    public void onClick(View v) {
        clickToShare();
    }

    public void clickToShare(){
        new ShareDialog(mContext, mContext.getString(R.string.app_name), shareString == null ? "" : shareString,
                sharePicPath, sharePicPath, bitmap).show();
    }
}
