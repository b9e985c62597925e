/*
 * Reads the active network from ConnectivityManager to tell whether a connection is up and whether
 * it is Wi-Fi.
 */
package com.nordetro.client.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态工具
 */
public class NetWorkUtils {
    /**
     * 无网络
     */
    private static final int NETWORK_NONE = 0;
    /**
     * WIFI
     */
    private static final int NETWORK_WIFI = 1;
    /**
     * 移动网络等其他连接
     */
    private static final int NETWORK_MOBILE = 2;

    /**
     * 是否有可用的网络连接
     */
    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        return info != null && info.isConnected();
    }

    /**
     * 当前网络类型：0 无网络，1 WIFI，2 其他
     */
    public int getNetworkType(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        // A network that exists but is not connected counts as no network.
        if (info == null || !info.isConnected()) {
            return NETWORK_NONE;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return NETWORK_WIFI;
        }
        // Any connected type other than Wi-Fi, including mobile data and Ethernet, is reported as
        // 2.
        return NETWORK_MOBILE;
    }

    private static NetworkInfo getActiveNetworkInfo(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service is treated the same as having no network.
        return manager == null ? null : manager.getActiveNetworkInfo();
    }
}
