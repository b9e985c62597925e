/*
 * Asks for the freight charge of a goods item shipped to an address in a given quantity. request
 * posts the command and fills a CuncResponse with the raw reply, status and message, but does not
 * decode the charge. goodsFreight takes the raw text that request stores in RespBody, extracts the
 * body of the last reply element through getBody and binds it to a GoodsFreight with fastjson.
 * Unlike the evaluation requests, no status value clears the stored user id.
 */
package com.nordetro.client.netWork;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.nordetro.client.bean.GoodsFreight;
import com.squareup.okhttp.Response;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetGoodsFreight {
    String url = "http://app.shop.example/cct-shop-web/v1_3_3/goodsController/getGoodsFreight.do";

    public CuncResponse request(String addressId, String goodsId, int goodsCount) throws IOException {
        CuncResponse response = new CuncResponse();
        Response resp2 = OkHttpClientManager.postSafe(url, encoding(addressId, goodsId, goodsCount));
        String resp = resp2.body().string();
        response.RespBody = resp;
        try {
            JSONArray tespJo = new JSONArray(resp);
            for (int i = 0; i < tespJo.length(); i++) {
                JSONObject responseJson = tespJo.optJSONObject(i);
                // The inner try lets one malformed element be logged and skipped while later
                // elements are still read; the outer catch handles text that is not a JSON array.
                try {
                    int respCode = responseJson.getInt("status");
                    // RespCode is set before msg is read, so a reply without msg still keeps its
                    // status.
                    response.RespCode = respCode;
                    response.errorMsg = responseJson.getString("msg");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return response;
    }

    public String getBody(String body) {
        String bodyStr = "";
        try {
            JSONArray bodyArry = new JSONArray(body);
            // Each element overwrites bodyStr, so with several elements only the last body is
            // returned.
            for (int i = 0; i < bodyArry.length(); i++) {
                JSONObject responseJson = bodyArry.optJSONObject(i);
                bodyStr = responseJson.getString("body");
            }
        } catch (JSONException e) {
            Log.e("dev", "---->" + e.toString());
            e.printStackTrace();
        }
        return bodyStr;
    }

    public GoodsFreight goodsFreight(String body) {
        // The default GoodsFreight is returned when fastjson rejects the body; only fastjson's
        // JSONException is caught, so other runtime exceptions reach the caller.
        GoodsFreight goodsFreight = new GoodsFreight();
        try {
            com.alibaba.fastjson.JSONObject json = com.alibaba.fastjson.JSONObject.parseObject(getBody(body));
            goodsFreight = JSON.toJavaObject(json, GoodsFreight.class);
        } catch (com.alibaba.fastjson.JSONException e) {
            Log.e("dev", "---->" + e.toString());
            e.printStackTrace();
        }
        return goodsFreight;
    }

    private String encoding(String addressId, String goodsId, int goodsCount) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("command", "doLogin");
            jsonObject.put("sequenceID", "");
            jsonObject.put("checkDigit", "");
            JSONObject bodyJsonObject = new JSONObject();
            bodyJsonObject.put("addressId", addressId);
            bodyJsonObject.put("goodsId", goodsId);
            // goodsCount goes in as a JSON number, so 3 is sent as 3 rather than "3".
            bodyJsonObject.put("goodsCount", goodsCount);
            jsonObject.put("body", bodyJsonObject);
        } catch (JSONException e) {
            Log.d("dev", "encoding" + e.toString());
            e.printStackTrace();
        }
        JSONArray commandsArray = new JSONArray();
        commandsArray.put(jsonObject);
        return commandsArray.toString();
    }
}
