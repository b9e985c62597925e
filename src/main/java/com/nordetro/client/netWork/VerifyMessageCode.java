/*
 * Posts a phone number and an SMS code to a verify endpoint and reports the reply in a
 * CuncResponse. encoding builds a one-element command array named doGetMessageCode whose body
 * holds phoneNumber and messageCode. request keeps the raw reply text in RespBody, then takes
 * status and msg from each element of the reply array. A status of 1 clears the stored user id to
 * 0 and triggers a login notification.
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

public class VerifyMessageCode extends NetWok {
    String url = "https://app.mall.example/cct-shop-web/v1_3_3/passwordController/verifyMessageCode.do";
    public CuncResponse request(String codeNum,String phoneNumber) throws IOException {
        CuncResponse response = new CuncResponse();
        // The arguments go in the same order as encoding's parameters: the code first, then the
        // phone number.
        final Response resp = OkHttpClientManager.postSafe(url, encoding(codeNum,phoneNumber));
        String resp2 = resp.body().string();
        // The raw text is saved before parsing, so callers still get it when the reply is not a
        // JSON array.
        response.RespBody = resp2;

        try {
            JSONArray tespJo = new JSONArray(resp2);
            for (int i = 0; i < tespJo.length(); i++) {
                JSONObject responseJson = tespJo.optJSONObject(i);
                // The per-element try lets a bad element be skipped while later ones are still
                // read. Each later element overwrites RespCode and errorMsg.
                try {
                    int respCode = responseJson.getInt("status");
                    response.RespCode = respCode;
                    response.errorMsg = responseJson.getString("msg");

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

    private String encoding(String messageCode,String phoneNumber) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("command", "doGetMessageCode");
            jsonObject.put("sequenceID", "");
            jsonObject.put("checkDigit", "");

            JSONObject bodyJsonObject = new JSONObject();
            bodyJsonObject.put("phoneNumber", phoneNumber);
            bodyJsonObject.put("messageCode",messageCode);
            jsonObject.put("body", bodyJsonObject);

        } catch (JSONException e) {
            Log.d("devlog", "encoding" + e.toString());
            e.printStackTrace();
        }

        // The command object is wrapped in an array because the reply is read back as an array of
        // the same shape.
        JSONArray commandsArray = new JSONArray();
        commandsArray.put(jsonObject);

        return commandsArray.toString();
    }

}
