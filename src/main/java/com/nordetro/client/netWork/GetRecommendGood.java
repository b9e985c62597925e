/*
 * Fetches a page of recommended goods. request posts the getRecommendList command from encoding
 * and records the raw text, status and msg in a CuncResponse. getRecommendGood then converts that
 * raw text into RecommendGood beans through getBody. Every exception in this class, network
 * failures included, is swallowed, so callers judge success only by the fields of the returned
 * objects.
 */
package com.nordetro.client.netWork;

import com.alibaba.fastjson.JSON;
import com.nordetro.client.app.NordeTroApplication;
import com.nordetro.client.bean.RecommendGood;
import com.nordetro.client.utils.Utils;
import com.squareup.okhttp.Response;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetRecommendGood extends NetWok {


    /**
     * Declares no IOException. On failure it returns a CuncResponse whose fields keep their
     * defaults or whatever was set before the failure.
     */
    public CuncResponse request(int userId, int number, int count) {
        String url = "http://app.shop.example/cct-shop-web/v1_3_3/memberController/getRecommendList.do";
        CuncResponse response = new CuncResponse();
        String tsep1;
        Response resp = null;
        try {
            resp = OkHttpClientManager.postSafe(url, encoding(userId, number, count));
            tsep1 = resp.body().string();
            response.RespBody = tsep1;
            JSONArray tespJo = new JSONArray(tsep1);
            for (int i = 0; i < tespJo.length(); i++) {
                JSONObject responseJson = tespJo.optJSONObject(i);
                int respCode = responseJson.getInt("status");
                response.errorMsg = responseJson.getString("msg");
                response.RespCode = respCode;
                if (respCode == 1) {
                    NordeTroApplication.getInstance().setUserId(0);
                    Utils.sendLoginNotify();
                }
            }
        } catch (Exception e) {
        }
        return response;
    }

    /**
     * number and count pass unchanged into the body as paging values, and the result is a
     * one-element JSON array holding the command.
     */
    public String encoding(int userId, int number, int count) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("command", "getRecommendList");
            jsonObject.put("sequenceID", "");
            jsonObject.put("checkDigit", "");

            JSONObject bodyJsonObject = new JSONObject();
            bodyJsonObject.put("userId", userId);
            bodyJsonObject.put("number", number);
            bodyJsonObject.put("count", count);
            jsonObject.put("body", bodyJsonObject);
        } catch (Exception e) {
        }
        JSONArray commandsArray = new JSONArray();
        commandsArray.put(jsonObject);
        return commandsArray.toString();
    }

    /**
     * Yields the body string of the last element of the reply array, or an empty string when there
     * are no elements or the text does not parse.
     */
    public String getBody(String body) {
        String bodyStr = "";
        try {
            JSONArray bodyArry = new JSONArray(body);
            for (int i = 0; i < bodyArry.length(); i++) {
                bodyStr = bodyArry.optJSONObject(i).getString("body");
            }
        } catch (Exception e) {
        }
        return bodyStr;
    }

    public List<RecommendGood> getRecommendGood(String body) {
        List<RecommendGood> list = new ArrayList<>();
        try {
            // The body must be a JSON object holding a goodsList array. If that fails, or an item
            // fails to convert, the list holds the goods converted up to that point, possibly
            // none.
            com.alibaba.fastjson.JSONArray itemsArray = com.alibaba.fastjson.JSONObject.parseObject(getBody(body)).getJSONArray("goodsList");
            for (int i = 0; i < itemsArray.size(); i++) {
                com.alibaba.fastjson.JSONObject jsonObject = itemsArray.getJSONObject(i);
                RecommendGood recommendGood = JSON.toJavaObject(jsonObject, RecommendGood.class);
                list.add(recommendGood);
            }
        } catch (Exception e) {
        }
        return list;
    }

}
