/*
 * Fetches a user's return and refund orders and turns the reply into Order objects. request posts
 * the one-command array built by encoding and records the status. doGetOrderLIst is then handed
 * the raw reply string. It uses getBody to pull out the "body" text and maps each entry of its
 * "returnList" array with fastjson.
 */
package com.nordetro.client.netWork;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.nordetro.client.app.NordeTroApplication;
import com.nordetro.client.bean.Order;
import com.nordetro.client.utils.Utils;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 售后退货退款  接口
 */
public class GetAftermarkerList extends NetWok {
    String url = "http://app.shop.example/cct-shop-web/v1_3_3/returnController/returnList.do";

    public CuncResponse request(int userId) throws IOException {
        CuncResponse response = new CuncResponse();
        Response responses = OkHttpClientManager.postSafe(url, encoding(userId));
        String resp = responses.body().string();
        response.RespBody = resp;
        try {
            // Only status is recorded here, so errorMsg stays as the response was constructed.
            JSONArray tespJo = new JSONArray(resp);
            for (int i = 0; i < tespJo.length(); i++) {
                JSONObject object = tespJo.optJSONObject(i);
                try {
                    int status = object.getInt("status");
                    response.RespCode = status;
                    // Status 1 resets the stored user id to 0 and sends the login notification.
                    if (status == 1) {
                        NordeTroApplication.getInstance().setUserId(0);
                        Utils.sendLoginNotify();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // JSON errors are only printed; an IOException from posting or reading the reply
        // propagates.
        return response;
    }

    /**
     * 参数装配
     */
    private String encoding(int userId) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("command", "returnList");
            jsonObject.put("sequenceID", "");
            jsonObject.put("checkDigit", "");
            JSONObject bodyJsonObject = new JSONObject();
            bodyJsonObject.put("userId", userId);
            jsonObject.put("body", bodyJsonObject);
        } catch (JSONException e) {
            Log.d("netlog", "encoding" + e.toString());
            e.printStackTrace();
        }
        JSONArray commandsArray = new JSONArray();
        commandsArray.put(jsonObject);
        return commandsArray.toString();
    }
    /**
     * 获取body的数据
     */
    public String getBody(String body) {
        // Returns the "body" value of the last array element as text, or "" when the reply is not
        // a JSON array or has no elements.
        String bodyStr = "";
        try {
            JSONArray bodyArry = new JSONArray(body);
            for (int i = 0; i < bodyArry.length(); i++) {
                JSONObject object = bodyArry.optJSONObject(i);
                bodyStr = object.getString("body");
            }
        } catch (JSONException e) {
            Log.e("netlog", "---->" + e.toString());
            e.printStackTrace();
        }
        return bodyStr;
    }

    /**
     * 解析退货订单列表数据
     */
    public List<Order> doGetOrderLIst(String body) {
        List<Order> orderList = new ArrayList<Order>();
        try {
            // The reply is parsed twice: org.json extracts the body text, then fastjson reads its
            // "returnList" array.
            com.alibaba.fastjson.JSONObject jsonObject = com.alibaba.fastjson.JSONObject.parseObject(getBody(body));
            com.alibaba.fastjson.JSONArray itemsArray = jsonObject.getJSONArray("returnList");
            for (int i = 0; i < itemsArray.size(); i++) {
                com.alibaba.fastjson.JSONObject json = itemsArray.getJSONObject(i);
                // Each entry is mapped onto Order by field name, and the list keeps the server's
                // order.
                Order order = JSON.toJavaObject(json, Order.class);
                orderList.add(order);
            }
        } catch (com.alibaba.fastjson.JSONException e) {
            Log.e("netlog", "---->" + e.toString());
            e.printStackTrace();
        }
        // After a fastjson parse error, whatever orders were added before the failure are
        // returned, possibly none.
        return orderList;
    }

}
