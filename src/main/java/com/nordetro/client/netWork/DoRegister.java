/*
 * Registers a new account from a phone number, password and message code, sending the password
 * RSA-encrypted. encoding reads the stored publicKey through SpUtils, encrypts the password with
 * RSAUtil and builds the JSON command. request posts it over HTTPS, logs and stores the raw reply,
 * and copies status and msg into a CuncResponse. The public key must be stored beforehand for the
 * password to be included.
 */
package com.nordetro.client.netWork;

import android.util.Log;

import com.nordetro.client.app.NordeTroApplication;
import com.nordetro.client.utils.RSAUtil;
import com.nordetro.client.utils.SpUtils;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.security.interfaces.RSAPublicKey;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DoRegister extends NetWok {
    String url = "https://app.shop.example/cct-shop-web/v1_3_5/registerController/register.do";

    public DoRegister() {
    }

    /**
     * Posts the payload that encoding builds from phoneNumber, password and messageCode.
     * IOException from the post or the body read propagates to the caller.
     */
    public CuncResponse request(String phoneNumber, String password, String messageCode, int channelType, int fromType) throws IOException {
        CuncResponse response = new CuncResponse();
        Response resp2 = OkHttpClientManager.postSafe(this.url, this.encoding(phoneNumber, password, messageCode));
        String resp = resp2.body().string();
        Log.d("NetLog", "resp---->" + resp);
        response.RespBody = resp;

        try {
            JSONArray tespJo = new JSONArray(resp);
            for(int i = 0; i < tespJo.length(); ++i) {
                JSONObject responseJson = tespJo.optJSONObject(i);

                try {
                    int respCode = responseJson.getInt("status");
                    // msg is read before RespCode is set, so an element lacking msg leaves
                    // RespCode unchanged. Among complete elements, the last one wins.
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

    /**
     * The body holds channelType, fromType, phoneNumber, the encrypted password when a key is
     * stored, and messageCode. It is wrapped in the envelope and sent as a one-element array.
     */
    private String encoding(String phoneNumber, String password, String messageCode) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("command", "doRegister");
            jsonObject.put("sequenceID", "");
            jsonObject.put("checkDigit", "");
            JSONObject bodyJsonObject = new JSONObject();
            bodyJsonObject.put("channelType", "2");
            bodyJsonObject.put("fromType", 2);
            bodyJsonObject.put("phoneNumber", phoneNumber);
            String publicKey = SpUtils.getString(NordeTroApplication.getInstance(), "publicKey", null);
            // Without a stored key, password is left out, but the request is still built and sent.
            if(publicKey != null) {
                RSAPublicKey rsaPublicKey = RSAUtil.loadPublicKey(publicKey);
                bodyJsonObject.put("password", RSAUtil.encryptByPublicKey(password, rsaPublicKey));
            }

            bodyJsonObject.put("messageCode", messageCode);
            jsonObject.put("body", bodyJsonObject);
        } catch (Exception e) {
            Log.d("NetLog", "encoding" + e.toString());
            e.printStackTrace();
        }

        JSONArray commandsArray = new JSONArray();
        commandsArray.put(jsonObject);
        return commandsArray.toString();
    }
}
