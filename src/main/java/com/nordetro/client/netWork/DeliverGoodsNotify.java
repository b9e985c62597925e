/*
 * Notifies the server that goods for an order have been delivered, using an endpoint supplied by
 * the caller. request posts the payload from encoding, stores the raw reply, and walks the
 * returned JSON array for status codes. A status of 1 clears the stored user id and calls
 * Utils.sendLoginNotify.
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

public class DeliverGoodsNotify {
    public DeliverGoodsNotify() {
    }

    /**
     * url is taken per call rather than from a field, so the caller chooses the endpoint.
     * IOException from the post or the body read propagates.
     */
    public CuncResponse request(int userId, int orderId, String url) throws IOException {
        CuncResponse response = new CuncResponse();
        Response resp2 = OkHttpClientManager.postSafe(url, encoding(userId, orderId));
        String resp = resp2.body().string();
        response.RespBody = resp;

        try {
            // A single catch covers the whole loop, so the first element without an integer status
            // stops processing of every element after it.
            JSONArray responseJo = new JSONArray(resp);
            for(int i = 0; i < responseJo.length(); ++i) {
                JSONObject object = responseJo.optJSONObject(i);
                int respCode = object.getInt("status");
                // RespCode is assigned only in the else branch. A status of 1 therefore leaves
                // RespCode at its prior value while the user id is reset.
                if(respCode == 1) {
                    NordeTroApplication.getInstance().setUserId(0);
                    Utils.sendLoginNotify();
                } else {
                    response.RespCode = respCode;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return response;
    }

    /**
     * Builds the envelope with orderId and userId under body and returns it as a one-element JSON
     * array string. A failed put is logged under NetLog.
     */
    private String encoding(int userId, int orderId) {
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("command", "deliverGoodsNotify");
            jsonObject.put("sequenceID", "");
            jsonObject.put("checkDigit", "");
            JSONObject bodyJsonObject = new JSONObject();
            bodyJsonObject.put("orderId", orderId);
            bodyJsonObject.put("userId", userId);
            jsonObject.put("body", bodyJsonObject);
        } catch (JSONException e) {
            Log.d("NetLog", "encoding" + e.toString());
            e.printStackTrace();
        }

        JSONArray commandsArray = new JSONArray();
        commandsArray.put(jsonObject);
        return commandsArray.toString();
    }
}
