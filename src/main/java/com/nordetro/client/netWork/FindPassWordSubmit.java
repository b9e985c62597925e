/*
 * Submits a password reset for a phone number with a message code and a new password. encoding
 * puts the new password into the body only after RSA-encrypting it with a public key stored under
 * "publicKey". request posts the one-command array and copies the status and msg from the reply
 * into a CuncResponse.
 */
package com.nordetro.client.netWork;

import android.util.Log;

import com.nordetro.client.app.NordeTroApplication;
import com.nordetro.client.utils.RSAUtil;
import com.nordetro.client.utils.SpUtils;
import com.nordetro.client.utils.Utils;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.security.interfaces.RSAPublicKey;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 找回密码提交
 */
public class FindPassWordSubmit extends NetWok {
    String url = "https://app.shop.example/cct-shop-web/v1_3_5/passwordController/findPassword.do";


    public CuncResponse request(String userName, String newPsw, String code) throws IOException {
        CuncResponse response = new CuncResponse();
        // userName is sent under the key phoneNumber, as set in encoding.
        Response responses = OkHttpClientManager.postSafe(url, encoding(userName, newPsw, code));
        String resp = responses.body().string();
        response.RespBody = resp;
        try {
            JSONArray tespJo = new JSONArray(resp);
            for (int i = 0; i < tespJo.length(); i++) {
                JSONObject responseJson = tespJo.optJSONObject(i);
                try {
                    int status = responseJson.getInt("status");
                    response.RespCode = status;
                    response.errorMsg = responseJson.getString("msg");
                    // Status 1 resets the stored user id to 0 and sends the login notification, as
                    // in the other requests here.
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
        return response;
    }


    /**
     * 参数装配
     */
    private String encoding(String userName, String newPsw, String code) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("command", "doFindPsw");
            jsonObject.put("sequenceID", "");
            jsonObject.put("checkDigit", "");

            JSONObject bodyJsonObject = new JSONObject();
            bodyJsonObject.put("phoneNumber", userName);
            // The key string is read through SpUtils; when nothing is stored, newPassword is left
            // out of the body entirely.
            String key = SpUtils.getString(NordeTroApplication.getInstance(), "publicKey", null);
            if(key != null){
                //使用RSA进行密码加密
                RSAPublicKey publicKey = RSAUtil.loadPublicKey(key);
                // Only the encrypted form of the password is sent. If loading the key or
                // encrypting throws, the generic catch below skips messageCode and never attaches
                // the body, so the envelope goes out without one.
                bodyJsonObject.put("newPassword", RSAUtil.encryptByPublicKey(newPsw, publicKey));
            }
            bodyJsonObject.put("messageCode", code);
            jsonObject.put("body", bodyJsonObject);
        } catch (JSONException e) {
            Log.d("netlog", "encoding" + e.toString());
            e.printStackTrace();
        }catch (Exception e){
            e.printStackTrace();
        }
        JSONArray commandsArray = new JSONArray();
        commandsArray.put(jsonObject);
        return commandsArray.toString();
    }
}
