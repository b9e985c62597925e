/*
 * Fetches the payer's sub-pay list and maps the whole reply element, status and body alike, into a
 * SubPayListBean with Gson. encoding wraps userId in one payerGetSubPayList command inside a JSON
 * array, and request posts it through OkHttpClientManager.postSafe.
 */
package com.nordetro.client.netWork;

import com.nordetro.client.bean.SubPayListBean;
import com.google.gson.Gson;
import com.squareup.okhttp.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetSubPayList {
    public SubPayListBean request(int userId) throws Exception {
        // Starts as null, so an empty reply array also yields null.
        SubPayListBean response = null;
        Response resp = OkHttpClientManager.postSafe(
                "https://app.mall.example/cct-shop-web/subPayController/payerGetSubPayList.do", encoding(userId));
        String resp2 = resp.body().string();
        try {
            JSONArray tespJo = new JSONArray(resp2);
            for (int i = 0, num = tespJo.length(); i < num; i++) {
                // Each element replaces the previous result, so only the last element is returned.
                response = new Gson().fromJson(tespJo.get(i).toString(),
                        SubPayListBean.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any parse or mapping failure discards a partly built result and returns null, so
            // callers must check for null.
            response = null;
        }
        return response;
    }

    public String encoding(int userId) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("command", "payerGetSubPayList");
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
}
