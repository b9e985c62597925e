/*
 * Contract for obtaining home page data, with a variant that builds it from an Android context.
 */
package com.nordetro.client.engine;

import android.content.Context;

import com.nordetro.client.bean.HomeInfo;

public interface HomeEngine {
    public HomeInfo getHomeInfo();

    /**
     * 假数据
     *
     * @param ctx
     * @return
     */
    HomeInfo test(Context ctx);
}
