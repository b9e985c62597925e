/*
 * Asks the server to send an SMS verification code to a phone number. request builds the command
 * with encoding, posts it, and copies the last status and msg of the reply array into a
 * CuncResponse along with the raw text. Status 1 clears the stored user id and sends the login
 * notice. No reply body is parsed here.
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

/**
 * 获取短信验证码接口
 */
public class GetMessageCode extends NetWok {
    String url = "https://app.shop.example/cct-shop-web/v1_3_5/passwordController/acquireMessageCode.do";

    /**
     * IOException from the post or from reading the reply goes to the caller. JSON errors are
     * printed and the partly filled response is returned.
     */
    public CuncResponse request(String phoneNumber, int operateType) throws IOException {
        CuncResponse response = new CuncResponse();
        Response httpResponse = OkHttpClientManager.postSafe(url, encoding(phoneNumber, operateType));
        String resp = httpResponse.body().string();
        response.RespBody = resp;
        // 解析返回body解析
        try {
            JSONArray tespJo = new JSONArray(resp);
            for (int i = 0; i < tespJo.length(); i++) {
                JSONObject responseJson = tespJo.optJSONObject(i);
                try {
                    int respCode = responseJson.getInt("status");
                    // RespCode is set before msg is read, so a reply that lacks msg still yields
                    // its status code.
                    response.RespCode = respCode;
                    response.errorMsg = responseJson.getString("msg");
                    // 状态1: 清除登录用户并通知重新登录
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

    /**
     * 组装请求body, 未登录时userId为"-1"
     *
     * @param phoneNumber
     * @param operateType
     */
    private String encoding(String phoneNumber, int operateType) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("command", "doGetMessageCode");
            jsonObject.put("sequenceID", "");
            jsonObject.put("checkDigit", "");

            JSONObject bodyJsonObject = new JSONObject();
            bodyJsonObject.put("phoneNumber", phoneNumber);
            bodyJsonObject.put("operateType", operateType);
            // A stored user id of 0 is sent as "-1"; any other id is sent as its decimal string,
            // so 42 becomes "42". The id is read from the application singleton each time encoding
            // runs.
            bodyJsonObject.put("userId", NordeTroApplication.getInstance().getUserId() == 0 ? "-1" : NordeTroApplication.getInstance().getUserId() + "");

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
