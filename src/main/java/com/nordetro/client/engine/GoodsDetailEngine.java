/*
 * Contract for fetching one goods item's detail for a user, or building one from a context.
 */
package com.nordetro.client.engine;

import android.content.Context;

import com.nordetro.client.bean.GoodsDetail;

public interface GoodsDetailEngine {
    public GoodsDetail getGoodsDetail(String goodsid, String userid);

    /**
     * 假数据
     *
     * @param ctx
     * @return
     */
    GoodsDetail test(Context ctx);
}
