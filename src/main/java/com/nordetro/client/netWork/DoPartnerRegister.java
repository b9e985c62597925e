/*
 * Registers a user as a partner for a set of areas and returns the server's status and message;
 * getBody pulls the body field out of a reply. request posts the command built by encoding over
 * HTTPS, logs and stores the raw reply, and copies status and msg into a CuncResponse. No status
 * resets the user id. getBody is independent of request and can be applied to RespBody afterwards.
 */
package com.nordetro.client.netWork;

import android.util.Log;

import com.nordetro.client.bean.PartnerRegister;
import com.squareup.okhttp.Response;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DoPartnerRegister extends NetWok {
    String url = "https://app.shop.example/cct-shop-web/v1_3_5/registerController/partnerRegister.do";

    public DoPartnerRegister() {
    }

    /**
     * partnerRegister supplies areaIds, areaInfo and userId. IOException from the post or read
     * propagates.
     */
    public CuncResponse request(PartnerRegister partnerRegister) throws IOException {
        CuncResponse response = new CuncResponse();
        Response resp2 = OkHttpClientManager.postSafe(url, encoding(partnerRegister));
        String resp = resp2.body().string();
        // The full reply is written to the NetLog debug log before parsing.
        Log.d("NetLog", "resp---->" + resp);
        response.RespBody = resp;

        try {
            JSONArray tespJo = new JSONArray(resp);
            for (int i = 0; i < tespJo.length(); ++i) {
                JSONObject responseJson = tespJo.optJSONObject(i);

                try {
                    int respCode = responseJson.getInt("status");
                    // msg is read before RespCode is stored, so an element without msg leaves
                    // RespCode as it was.
                    response.errorMsg = responseJson.getString("msg");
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

    private String encoding(PartnerRegister partnerRegister) {
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("command", "doRegister");
            jsonObject.put("sequenceID", "");
            jsonObject.put("checkDigit", "");
            JSONObject bodyJsonObject = new JSONObject();
            bodyJsonObject.put("areaIds", partnerRegister.areaIds);
            bodyJsonObject.put("areaInfo", partnerRegister.areaInfo);
            // channelType and fromType are fixed at 2 rather than taken from the bean.
            bodyJsonObject.put("channelType", 2);
            bodyJsonObject.put("fromType", 2);
            bodyJsonObject.put("userId", partnerRegister.userId);
            jsonObject.put("body", bodyJsonObject);
        } catch (JSONException e) {
            Log.d("NetLog", "encoding" + e.toString());
            e.printStackTrace();
        }

        JSONArray commandsArray = new JSONArray();
        commandsArray.put(jsonObject);
        return commandsArray.toString();
    }

    /**
     * Walks the reply array and returns the body string of the last element; for example,
     * [{"body":"a"},{"body":"b"}] gives "b". An element without body, or text that is not a JSON
     * array, ends the walk and returns what was found so far, which is "" when nothing was.
     */
    public String getBody(String body) {
        String bodyStr = "";

        try {
            JSONArray bodyArry = new JSONArray(body);
            for (int i = 0; i < bodyArry.length(); ++i) {
                JSONObject object = bodyArry.optJSONObject(i);
                bodyStr = object.getString("body");
            }
        } catch (JSONException e) {
            Log.e("NetLog", "---->" + e.toString());
            e.printStackTrace();
        }

        return bodyStr;
    }
}
