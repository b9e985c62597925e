/*
 * Requests tracking details for one wholesale order and maps the reply onto
 * WholesaleLogisticsDetails. request posts the one-command array from encoding, stores the raw
 * reply in a CuncResponse, and clears the session when any element reports status 1. getLogistics
 * later takes that raw text, extracts the body string through getBody and converts it with
 * fastjson. Network and read failures reach the caller as IOException, while JSON problems are
 * only logged.
 */
package com.nordetro.client.netWork;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.nordetro.client.app.NordeTroApplication;
import com.nordetro.client.bean.WholesaleLogisticsDetails;
import com.nordetro.client.utils.Utils;
import com.squareup.okhttp.Response;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetLogisticsDetail extends NetWok {
    String url = "https://app.shop.example/cct-pifa-web/logisticsController/getLogisticsDetail.do";

    public CuncResponse request(int orderId, int userId) throws IOException {
        CuncResponse response = new CuncResponse();
        // postSafe and reading the body sit outside any try, so an IOException ends the call
        // before RespBody is set.
        Response resp2 = OkHttpClientManager.postSafe(url, encoding(orderId, userId));
        String resp = resp2.body().string();
        response.RespBody = resp;
        try {
            JSONArray tespJo = new JSONArray(resp);
            for (int i = 0; i < tespJo.length(); i++) {
                JSONObject object = tespJo.optJSONObject(i);
                // Each element is checked in its own try, so an element without an int status is
                // logged and the loop moves on to the next one.
                try {
                    int respCode = object.getInt("status");
                    response.RespCode = respCode;
                    if (respCode == 1) {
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

    private String encoding(int orderId, int userId) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("command", "doGetlogisticsList");
            jsonObject.put("sequenceID", "");
            jsonObject.put("checkDigit", "");
            JSONObject bodyJsonObject = new JSONObject();
            bodyJsonObject.put("orderId", orderId);
            bodyJsonObject.put("userId", userId);
            // userType is sent as the string "1", while both ids go as numbers.
            bodyJsonObject.put("userType", "1");

            jsonObject.put("body", bodyJsonObject);
        } catch (JSONException e) {
            Log.d("dev", "encoding" + e.toString());
            e.printStackTrace();
        }
        JSONArray commandsArray = new JSONArray();
        commandsArray.put(jsonObject);
        return commandsArray.toString();
    }

    public String getBody(String body) {
        String bodyStr = "";
        try {
            JSONArray bodyArry = new JSONArray(body);
            for (int i = 0; i < bodyArry.length(); i++) {
                JSONObject responseJson = bodyArry.optJSONObject(i);
                // Only the last element's body is kept; on a parse error the value assigned so
                // far, possibly the empty string, is returned.
                bodyStr = responseJson.getString("body");
            }
        } catch (JSONException e) {
            Log.e("dev", "---->" + e.toString());
            e.printStackTrace();
        }
        return bodyStr;
    }

    public WholesaleLogisticsDetails getLogistics(String body) {
        WholesaleLogisticsDetails logisticsDetails = new WholesaleLogisticsDetails();
        try {
            // Only fastjson's JSONException is caught; a failure there leaves the freshly built
            // empty WholesaleLogisticsDetails as the result.
            com.alibaba.fastjson.JSONObject json = com.alibaba.fastjson.JSONObject.parseObject(getBody(body));
            logisticsDetails = JSON.toJavaObject(json, WholesaleLogisticsDetails.class);
        } catch (com.alibaba.fastjson.JSONException e) {
            Log.e("dev", "---->" + e.toString());
            e.printStackTrace();
        }
        return logisticsDetails;
    }

}
