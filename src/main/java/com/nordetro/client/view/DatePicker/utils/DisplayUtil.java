/*
 * Converts dp to pixels and reads the screen width, both from the display metrics of the given
 * context's resources.
 */
package com.nordetro.client.view.DatePicker.utils;

import android.content.Context;

/**
 * 屏幕尺寸与单位换算工具
 */
public class DisplayUtil {

    /**
     * 屏幕宽度（像素）
     */
    public static int getScreenWith(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * dip 转 px
     */
    public static int dip2px(Context context, float dipValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds positive values to the nearest pixel: 3 dp at
        // density 1.5 is 4.5 and becomes 5.
        return (int) (dipValue * scale + 0.5f);
    }
}
