/*
 * Fetches one goods item's detail from the shop server and maps the JSON reply into a GoodsDetail,
 * with a second path that maps the same shape from a bundled asset. Both paths expect a JSON array
 * whose first object carries the fields of GoodsDetail, and getGoodsDetail also requires a status
 * of 0 in that object. inputStream2String serves the asset path.
 */
package com.nordetro.client.engine.impl;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.nordetro.client.bean.GoodsDetail;
import com.nordetro.client.engine.GoodsDetailEngine;
import com.nordetro.client.netWork.OkHttpClientManager;
import com.squareup.okhttp.Response;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * 查询单个商品的数据
 *
 */
public class GoodsDetailEngineImpl implements GoodsDetailEngine {

    public GoodsDetailEngineImpl() {

    }


    /**
     * Returns null when the post yields no response, the body is empty, or status is not 0; an
     * IOException is printed and also gives null, while a malformed JSON body throws out of the
     * method.
     */
    @Override
    public GoodsDetail getGoodsDetail(String goodsid,
                                      String memberId) {

        Map<String, String> params = new HashMap<String, String>();
        params.put("goodsId", goodsid);
        params.put("userId", memberId);
        params.put("count", "1");
        GoodsDetail goodsDetail = null;
        try {
            Response response = null;

            response = OkHttpClientManager.getInstance().getPostDelegate()
                    .postSafe(
                            "http://app.shop.example/cct-shop-web/v1_4_0/goodsController/getGoodsDetail.do",
                            "getGoodsDetail",
                            params);

            if (response == null) {
                return goodsDetail;
            }

            response.code();

            String result = response.body().string();

            if (TextUtils.isEmpty(result)) {
                return goodsDetail;
            }
            com.alibaba.fastjson.JSONObject obj = null;

            obj = JSON.parseArray(result).getJSONObject(0);
            int status = obj.getIntValue("status");

            if (status != 0) {
                return goodsDetail;
            }

            // The whole first object, status field included, is re-serialized and bound to
            // GoodsDetail, so its keys must match that bean's properties.
            goodsDetail = JSONObject.parseObject(obj.toJSONString(),
                    GoodsDetail.class);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return goodsDetail;
    }

    @Override
    public GoodsDetail test(Context ctx) {
        String jsonDta = null;
        GoodsDetail goodsDetail;
        try {
            InputStream is = ctx.getAssets().open(
                    "goodsInfo");
            jsonDta = inputStream2String(is);
        } catch (IOException e) {
            e.printStackTrace();
        }
        JSONObject obj;
        obj = JSON.parseArray(jsonDta).getJSONObject(0);
        goodsDetail = JSONObject.parseObject(obj.toJSONString(),
                GoodsDetail.class);
        return goodsDetail;
    }

    public String inputStream2String(InputStream in) throws IOException {
        byte[] buffer = new byte[1024];
        int len = -1;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // The bytes are decoded only after all chunks are collected, so a multi-byte UTF-8
        // character split across two 1024-byte reads still decodes intact.
        while ((len = in.read(buffer)) != -1) {
            baos.write(buffer, 0, len);
        }
        String data = baos.toString("UTF-8");
        return data;
    }

}
