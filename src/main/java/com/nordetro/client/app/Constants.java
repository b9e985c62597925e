package com.nordetro.client.app;

import android.os.Environment;

import java.io.File;

/**
 * 全局常量和运行时共享的用户数据
 */
public class Constants {
    /**
     * 应用缓存目录（图片缓存、拍照临时图片），以"/"结尾，与图片加载器的磁盘缓存目录相同
     */
    public static final String CACHE_DIR = Environment.getExternalStorageDirectory().getAbsolutePath()
            + "/CunKouDian/cache/";
    /**
     * 接口数据的json缓存目录
     */
    public static final String JSON_CACHE_DIR = Environment.getExternalStorageDirectory().getAbsolutePath()
            + "/CunKouDian/json/";

    /**
     * 当前用户余额，由会员信息接口返回的文本
     */
    public static String userBalance = "0.00";
    /**
     * 当前批发用户id，0 表示未登录批发
     */
    public static int wsUserId;

    static {
        // Photos are written straight into CACHE_DIR, so it must exist.
        new File(CACHE_DIR).mkdirs();
    }
}
