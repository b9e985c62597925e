/*
 * Retrieves order counts for a user. request posts the getOrderNumber command from encoding and
 * records the raw reply and the last status in a CuncResponse. getOrderNum then parses the reply's
 * body into an OrderNum. Unlike the other request methods here, this one reads no msg and does
 * nothing special on status 1.
 */
package com.nordetro.client.netWork;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.nordetro.client.bean.OrderNum;
import com.squareup.okhttp.Response;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取订单数量
 */
public class GetOrderNum extends NetWok {

    String url = "http://app.shop.example/cct-shop-web/v1_3_5/orderController/getOrderNumber.do";

    /**
     * IOException from posting or reading goes to the caller. JSON errors are printed, and the
     * response keeps RespBody and any status already read. errorMsg is never set here.
     */
    public CuncResponse request(int userId) throws IOException {

        CuncResponse response = new CuncResponse();

        Response httpResponse = OkHttpClientManager.postSafe(url,encoding(userId));
        String resp = httpResponse.body().string();
        response.RespBody = resp;

        // 解析返回body解析
        try {
            JSONArray tespJo = new JSONArray(resp);

            // A later element overwrites RespCode, so the last status is the one kept.
            for (int i = 0; i < tespJo.length(); i++) {
                JSONObject object = tespJo.optJSONObject(i);

                try {
                    int respCode = object.getInt("status");

                    response.RespCode = respCode;

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return response;
    }


    /**
     * This method is public, so callers can build the same one-element command array; for user 7
     * it holds a getOrderNumber command with a body of userId 7.
     */
    public String encoding(int userId) {

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("command", "getOrderNumber");
            jsonObject.put("sequenceID", "");
            jsonObject.put("checkDigit", "");

            JSONObject bodyJsonObject = new JSONObject();
            bodyJsonObject.put("userId", userId);

            jsonObject.put("body", bodyJsonObject);

        } catch (JSONException e) {

            e.printStackTrace();

        }
        JSONArray commandsArray = new JSONArray();
        commandsArray.put(jsonObject);

        return commandsArray.toString();

    }

    /**
     * Returns the last element's body as text, or the empty string on a parse error or an empty
     * array.
     */
    public String getBody(String body) {

        String bodyStr = "";

        try {
            JSONArray bodyArry = new JSONArray(body);

            for (int i = 0; i < bodyArry.length(); i++) {

                bodyStr = bodyArry.optJSONObject(i).getString(
                        "body");

            }

        } catch (JSONException e) {

            Log.e("netlog", "---->" + e.toString());

            e.printStackTrace();
        }

        return bodyStr;
    }

    /**
     * Starts as null and stays null if fastjson throws its JSONException while parsing or mapping.
     * Other exceptions are not caught here and go to the caller.
     */
    public OrderNum getOrderNum(String body) {
        OrderNum orderNum = null;
        try {
            com.alibaba.fastjson.JSONObject json = com.alibaba.fastjson.JSONObject.parseObject(getBody(body));

            orderNum = JSON.toJavaObject(json, OrderNum.class);
        } catch (com.alibaba.fastjson.JSONException e) {
            e.printStackTrace();
        }
        return orderNum;
    }
}
