/*
 * Fetches the detail of one sub-payment for a user and maps the reply straight onto a
 * SubPayOrderDetail with Gson. request posts the one-command array from encoding; unlike the other
 * calls it hands Gson the whole envelope rather than only its body.
 */
package com.nordetro.client.netWork;

import com.nordetro.client.bean.SubPayOrderDetail;
import com.google.gson.Gson;
import com.squareup.okhttp.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PayerGetDetail {

    public SubPayOrderDetail request(int userId, int subPayId) throws Exception {
        // null is the failure result: it is returned for an empty array and for any parse error.
        SubPayOrderDetail response=null;
        Response resp = OkHttpClientManager.postSafe("http://app.shop.example/cct-shop-web/"
                + "subPayController/payerGetDetail.do", encoding(userId,subPayId));
        String resp2 = resp.body().string();
        try {
            JSONArray tespJo = new JSONArray(resp2);
            for (int i = 0; i < tespJo.length(); i++) {
                // Each element replaces the previous result, so the last envelope in the array is
                // the one returned.
                response= new Gson().fromJson(tespJo.get(i).toString(), SubPayOrderDetail.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
            response=null;
        }
        return response;
    }

    /**
     * Public, unlike the other encoders; it sends userId and subPayId as numbers inside body.
     */
    public String encoding(int userId, int subPayId){
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("command", "payerGetSubPayList");
            jsonObject.put("sequenceID", "");
            jsonObject.put("checkDigit", "");

            JSONObject bodyJsonObject = new JSONObject();
            bodyJsonObject.put("userId", userId);
            bodyJsonObject.put("subPayId", subPayId);

            jsonObject.put("body", bodyJsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JSONArray commandsArray = new JSONArray();
        commandsArray.put(jsonObject);
        return commandsArray.toString();
    }
}
