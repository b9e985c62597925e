/*
 * Requests the second-level goods categories under a first-level id, at an endpoint the caller
 * supplies. request posts the array built by encoding and records the status. getCategory then
 * turns the body of the raw reply into one CateGoryTwo, using getBody. All exceptions are caught;
 * the parsing side logs them.
 */
package com.nordetro.client.netWork;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.nordetro.client.app.NordeTroApplication;
import com.nordetro.client.bean.CateGoryTwo;
import com.nordetro.client.utils.Utils;
import com.squareup.okhttp.Response;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 商品分类二接口
 */
public class GetCategoryContent extends NetWok {
    /**
     * 网络请求
     */
    public CuncResponse request(int classOneId,String url) {
        CuncResponse response = new CuncResponse();
        try {
            // The url comes from the caller; the command name matches the one GetClassList sends.
            Response responses = OkHttpClientManager.postSafe(url, encoding(classOneId));
            String resp = responses.body().string();
            response.RespBody = resp;
            JSONArray tespJo = new JSONArray(resp);
            for (int i = 0; i < tespJo.length(); i++) {
                JSONObject responseJson = tespJo.optJSONObject(i);
                // Only status is stored, and errorMsg is left untouched.
                int status = responseJson.getInt("status");
                response.RespCode = status;
                // Status 1 resets the stored user id to 0 and sends the login notification.
                if (status == 1) {
                    NordeTroApplication.getInstance().setUserId(0);
                    Utils.sendLoginNotify();
                }
            }
        } catch (Exception  e) { }
        return response;
    }

    /**
     * 参数装配
     */
    private String encoding(int classOneId) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("command", "getGoodsClassTwoList");
            jsonObject.put("sequenceID", "");
            jsonObject.put("checkDigit", "");
            JSONObject bodyJsonObject = new JSONObject();
            bodyJsonObject.put("classOneId", classOneId);
            jsonObject.put("body", bodyJsonObject);
        } catch (Exception  e) { }
        JSONArray commandsArray = new JSONArray();
        commandsArray.put(jsonObject);
        return commandsArray.toString();
    }

    /**
     * 获取body的数据
     */
    public String getBody(String body) {
        // Takes the "body" of the last array element as text; the result is "" on a parse error,
        // which is logged.
        String bodyStr = "";
        try {
            JSONArray bodyArry = new JSONArray(body);
            for (int i = 0; i < bodyArry.length(); i++) {
                JSONObject object = bodyArry.optJSONObject(i);
                bodyStr = object.getString("body");
            }
        } catch (Exception  e) {
            Log.e("netlog", "---->" + e.toString());
            e.printStackTrace();
        }
        return bodyStr;
    }

    /**
     * 解析商品分类二列表数据
     */
    public CateGoryTwo getCategory(String body) {
        // This stays null if parsing or mapping fails, so callers must check for null.
        CateGoryTwo cateGoryTwo = null;
        try {
            // The body object itself maps onto CateGoryTwo, not a list inside it.
            com.alibaba.fastjson.JSONObject json = com.alibaba.fastjson.JSONObject.parseObject(getBody(body));
            cateGoryTwo = JSON.toJavaObject(json, CateGoryTwo.class);
        } catch (Exception  e) {
            Log.e("netlog", "---->" + e.toString());
            e.printStackTrace();
        }
        return cateGoryTwo;
    }
}
