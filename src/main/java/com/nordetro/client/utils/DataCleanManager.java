/*
 * Adds up and deletes the files under the app's cache folders, then formats the byte total for
 * display. getCacheDirs picks the folders, getFolderSize and deleteContents walk them recursively,
 * and getFormatSize turns bytes into a unit string.
 */
package com.nordetro.client.utils;

import android.content.Context;
import android.os.Environment;

import com.nordetro.client.app.Constants;

import java.io.File;
import java.math.BigDecimal;

/**
 * 缓存大小统计与清理（设置页"清除缓存"）
 * <p>
 * The cache is the app's internal cache dir, its external cache dir and Constants.CACHE_DIR (the
 * image loader's disk cache). Clearing deletes what is inside them and keeps the folders.
 */
public class DataCleanManager {

    /**
     * 缓存总大小，格式如 "0K"、"12.35KB"、"3.20MB"
     */
    public static String getTotalCacheSize(Context context) {
        long size = 0;
        for (File dir : getCacheDirs(context)) {
            size += getFolderSize(dir);
        }
        return getFormatSize(size);
    }

    /**
     * 清除全部缓存
     */
    public static void clearAllCache(Context context) {
        for (File dir : getCacheDirs(context)) {
            deleteContents(dir);
        }
    }

    private static File[] getCacheDirs(Context context) {
        // Without mounted external storage, only the internal cache dir is counted or cleared.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            // getExternalCacheDir() can return null. getFolderSize and deleteContents both treat
            // null as an empty folder.
            return new File[]{context.getCacheDir(), context.getExternalCacheDir(),
                    new File(Constants.CACHE_DIR)};
        }
        return new File[]{context.getCacheDir()};
    }

    private static long getFolderSize(File file) {
        // A missing path counts as 0, so a cache folder not yet created does not break the total.
        if (file == null || !file.exists()) {
            return 0;
        }
        if (!file.isDirectory()) {
            return file.length();
        }
        long size = 0;
        File[] files = file.listFiles();
        if (files != null) {
            for (File f : files) {
                size += getFolderSize(f);
            }
        }
        return size;
    }

    private static void deleteContents(File dir) {
        if (dir == null || !dir.isDirectory()) {
            return;
        }
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            // A subfolder is emptied before deletion because File.delete() removes only empty
            // directories. The top folders themselves are kept.
            if (f.isDirectory()) {
                deleteContents(f);
            }
            f.delete();
        }
    }

    /**
     * Divides by 1024 per unit and stops at the first unit below 1024, rounding half up to two
     * decimals. 1,536 bytes gives 1.50KB, 3,355,443 bytes gives 3.20MB, and anything under 1,024
     * bytes prints as "0K".
     */
    private static String getFormatSize(double size) {
        double kiloByte = size / 1024;
        if (kiloByte < 1) {
            return "0K";
        }
        double megaByte = kiloByte / 1024;
        if (megaByte < 1) {
            return new BigDecimal(kiloByte).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "KB";
        }
        double gigaByte = megaByte / 1024;
        if (gigaByte < 1) {
            return new BigDecimal(megaByte).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "MB";
        }
        return new BigDecimal(gigaByte).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "GB";
    }
}
