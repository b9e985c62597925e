/*
 * Logs a user in by sending one RSA-encrypted string that bundles name, password, timestamp and
 * serial number. encoding joins these with semicolons, encrypts them with the public key stored
 * under publicKey and wraps them in the JSON command. request posts it over HTTPS, keeps the raw
 * reply, and copies status and msg into a CuncResponse. No status here resets the user id or sends
 * a login notice.
 */
package com.nordetro.client.netWork;

import com.nordetro.client.app.NordeTroApplication;
import com.nordetro.client.utils.RSAUtil;
import com.nordetro.client.utils.SpUtils;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.security.interfaces.RSAPublicKey;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DoLogin {
    String url = "https://app.shop.example/cct-shop-web/v1_3_5/loginController/doSecureLogin.do";

    public DoLogin() {
    }

    /**
     * psw leaves the device only inside the encrypted loginInfo. timestamp and serialNumber are
     * taken as strings and not checked.
     */
    public CuncResponse request(String userName, String psw, String serialNumber, String timestamp) throws IOException {
        CuncResponse response = new CuncResponse();
        Response resp2 = OkHttpClientManager.postSafe(url, encoding(userName, psw, serialNumber, timestamp));
        String resp = resp2.body().string();
        response.RespBody = resp;

        try {
            JSONArray tespJo = new JSONArray(resp);
            for(int i = 0; i < tespJo.length(); ++i) {
                JSONObject responseJson = tespJo.optJSONObject(i);

                try {
                    int respCode = responseJson.getInt("status");
                    // RespCode is set before msg is read. An element with a status but no msg
                    // still reports its status, while errorMsg keeps its earlier value.
                    response.RespCode = respCode;
                    String msg = responseJson.getString("msg");
                    response.errorMsg = msg;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return response;
    }

    private String encoding(String userName, String psw, String serialNumber, String timestamp) {
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("command", "doLogin");
            jsonObject.put("sequenceID", "");
            jsonObject.put("checkDigit", "");
            JSONObject bodyJsonObject = new JSONObject();
            // The parts are ordered name, password, timestamp, then serial number, each followed
            // by a semicolon. For example, "u", "p", "1000" and "s1" give "u;p;1000;s1;".
            String info = userName + ";" + psw + ";" + timestamp + ";" + serialNumber + ";";
            // Reads the stored key with a null default and passes it straight to loadPublicKey. A
            // failure there or in encryption is caught below, and body is then not attached.
            RSAPublicKey key = RSAUtil.loadPublicKey(SpUtils.getString(NordeTroApplication.getInstance(), "publicKey", null));
            bodyJsonObject.put("loginInfo", RSAUtil.encryptByPublicKey(info, key));
            // serialType is sent as the string "2", not as a number.
            bodyJsonObject.put("serialType", "2");
            jsonObject.put("body", bodyJsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        JSONArray commandsArray = new JSONArray();
        commandsArray.put(jsonObject);
        return commandsArray.toString();
    }
}
