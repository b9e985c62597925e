/*
 * Supplies HomeInfo for the home page; getHomeInfo returns null, while test reads the asset named
 * homeinfo, takes the first object of its JSON array and binds it to HomeInfo.
 */
package com.nordetro.client.engine.impl;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.nordetro.client.bean.HomeInfo;
import com.nordetro.client.engine.HomeEngine;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class HomeEngineImpl implements HomeEngine {

    public HomeEngineImpl() {

    }

    @Override
    public HomeInfo getHomeInfo() {
        return null;
    }

    @Override
    public HomeInfo test(Context ctx) {
        String jsonDta = null;
        HomeInfo homeInfo;
        try {
            InputStream is = ctx.getAssets().open(
                    "homeinfo");
            jsonDta = inputStream2String(is);
        } catch (IOException e) {
            e.printStackTrace();
        }
        JSONObject obj;
        // The asset must hold a JSON array; only its first object is bound.
        obj = JSON.parseArray(jsonDta).getJSONObject(0);
        homeInfo = JSONObject.parseObject(obj.toJSONString(),
                HomeInfo.class);
        return homeInfo;
    }

    /**
     * Reads the stream to its end in 1024-byte chunks and decodes the collected bytes as UTF-8 in
     * one step.
     */
    public String inputStream2String(InputStream in) throws IOException {
        byte[] buffer = new byte[1024];
        int len = -1;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        while ((len = in.read(buffer)) != -1) {
            baos.write(buffer, 0, len);
        }
        String data = baos.toString("UTF-8");
        return data;
    }

}
