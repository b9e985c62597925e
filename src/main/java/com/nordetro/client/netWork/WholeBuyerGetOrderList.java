/*
 * Fetches a buyer's order list from the wholesale order service and turns the reply into Order
 * objects. request posts a one-command JSON array built by encoding and returns a CuncResponse
 * holding the raw reply plus the status and message. A status of 1 resets the stored user id to 0
 * and sends a login notice. The caller then passes RespBody to doGetOrderLIst, which pulls out the
 * body string with getBody and maps its orderList entries to Order.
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
 * 获取买家订单列表
 */
public class WholeBuyerGetOrderList extends NetWok {
    String url = "https://app.mall.example/cct-pifa-web/buyerOrderController/getOrderList.do";
    public CuncResponse request(int userName) throws IOException {
        CuncResponse response = new CuncResponse();
        // The order type is fixed at 0 inside encoding, so callers choose only the user id.
        final Response resp = OkHttpClientManager.postSafe(url, encoding(userName));
        String resp2 = resp.body().string();
        response.RespBody = resp2;

        try {
            // If the reply is not a JSON array, only RespBody is set and RespCode and errorMsg
            // keep their defaults.
            JSONArray tespJo = new JSONArray(resp2);
            for (int i = 0; i < tespJo.length(); i++) {
                JSONObject responseJson = tespJo.optJSONObject(i);
                try {
                    int respCode = responseJson.getInt("status");
                    // Each element overwrites the code and message, so with several elements the
                    // last one decides the result.
                    response.RespCode = respCode;
                    response.errorMsg = responseJson.getString("msg");

                    // Status 1 is handled as a lost session: the user id is reset to 0 and a login
                    // notice is sent.
                    if(respCode == 1){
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
        return response;
    }

    private String encoding(int userId)  {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("command", "doGetlogisticsList");
            jsonObject.put("sequenceID", "");
            jsonObject.put("checkDigit", "");

            JSONObject bodyJsonObject = new JSONObject();
            bodyJsonObject.put("userId", userId);
            bodyJsonObject.put("orderType", 0);
            jsonObject.put("body", bodyJsonObject);

        } catch (JSONException e) {
            Log.d("devlog", "encoding" + e.toString());
            e.printStackTrace();
        }
        JSONArray commandsArray = new JSONArray();
        // The server takes an array of commands, so the single command object is wrapped in a
        // one-element array.
        commandsArray.put(jsonObject);

        return commandsArray.toString();

    }

    /**取出服务器返回 JSON 中的 body 字段*/
    public String getBody(String body) {
        String bodyStr = "";
        try {
            JSONArray bodyArry = new JSONArray(body);
            for (int i = 0; i < bodyArry.length(); i++) {
                // Each pass replaces bodyStr, so for [{"body":"a"},{"body":"b"}] the result is
                // "b"; the empty string stays if the array is empty or parsing fails.
                bodyStr = bodyArry.optJSONObject(i).getString("body");
            }
        } catch (JSONException e) {
            Log.e("devlog", "---->" + e.toString());
            e.printStackTrace();
        }
        return bodyStr;
    }

    public List<Order> doGetOrderLIst(String body) {
        List<Order> orderList = new ArrayList<>();
        try {
            com.alibaba.fastjson.JSONArray itemsArray = bodyArray(getBody(body), "orderList");
            // A null orderList gives an empty list rather than null, so callers can iterate
            // without a check.
            if (itemsArray == null) {
                return orderList;
            }
            for (int i = 0; i < itemsArray.size(); i++) {
                com.alibaba.fastjson.JSONObject jsonObject = itemsArray.getJSONObject(i);
                // Each entry is bound to Order by field name; if a later entry fails, the orders
                // added so far are still returned.
                Order order = JSON.toJavaObject(jsonObject, Order.class);
                orderList.add(order);
            }
        } catch (com.alibaba.fastjson.JSONException e) {
            Log.e("devlog", "---->" + e.toString());
            e.printStackTrace();
        }
        return orderList;
    }
}
