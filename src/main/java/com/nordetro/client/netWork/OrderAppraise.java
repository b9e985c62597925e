/*
 * Posts an order id to the goods appraisal endpoint and reports the reply's status through a
 * CuncResponse. request sends the one-command array built by encoding, stores the raw reply in
 * RespBody, then takes status from each envelope; a status of 1 resets the application's user id
 * to 0 and calls Utils.sendLoginNotify. No msg is read, so errorMsg keeps its default.
 */
package com.nordetro.client.netWork;

import android.util.Log;

import com.nordetro.client.app.NordeTroApplication;
import com.nordetro.client.utils.Utils;
import com.squareup.okhttp.Response;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderAppraise extends NetWok {

    String url = "http://app.shop.example/cct-shop-web/evaluateController/goodsAppraise.do";

    /**
     * IOException from the post or the body read goes to the caller; JSON errors are printed and
     * the partly filled response is returned.
     */
    public CuncResponse request(int orderId) throws IOException {
        CuncResponse response = new CuncResponse();
        Response resp = OkHttpClientManager.postSafe(url, encoding(orderId));
        String resp2 = resp.body().string();
        // Saved before parsing, so the caller gets the raw text even when it is not a JSON array.
        response.RespBody = resp2;
        JSONArray tespJo;
        try {
            tespJo = new JSONArray(resp2);
            // Later envelopes overwrite RespCode, so with several elements the last status is
            // reported.
            for (int i = 0; i < tespJo.length(); i++) {
                JSONObject jsonobject = tespJo.optJSONObject(i);
                try {
                    int respCode = jsonobject.getInt("status");
                    response.RespCode = respCode;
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

    /**
     * The order id is sent as a JSON number inside body, with empty sequenceID and checkDigit.
     */
    private String encoding(int orderId) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("command", "deleteOrder");
            jsonObject.put("sequenceID", "");
            jsonObject.put("checkDigit", "");

            JSONObject bodyJsonObject = new JSONObject();
            bodyJsonObject.put("orderId", orderId);

            jsonObject.put("body", bodyJsonObject);

        } catch (JSONException e) {
            Log.d("netlog", "encoding" + e.toString());
            e.printStackTrace();
        }
        JSONArray commandsArray = new JSONArray();
        commandsArray.put(jsonObject);
        return commandsArray.toString();
    }
}
