/*
 * Posts a user's explanation for one complaint and records the status and msg the server returns.
 * encoding builds the one-command array and request sends it. Every exception is swallowed, so
 * callers see failure only through the CuncResponse fields.
 */
package com.nordetro.client.netWork;

import com.nordetro.client.app.NordeTroApplication;
import com.nordetro.client.utils.Utils;
import com.squareup.okhttp.Response;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 售后投诉提交说明接口
 */
public class GetAftermarketComplaint2 extends NetWok {
    /**
     * 网络请求
     */
    public CuncResponse request(int userId, String complainId, String explainContent) {
        String url = "https://app.shop.example/cct-pifa-web/complaintController/doExplain.do";
        CuncResponse response = new CuncResponse();
        try {
            // complainId is sent as a string and userId as a number, exactly as passed in.
            Response responses = OkHttpClientManager.postSafe(url, encoding(userId, complainId, explainContent));
            String resp = responses.body().string();
            response.RespBody = resp;
            JSONArray tespJo = new JSONArray(resp);
            for (int i = 0; i < tespJo.length(); i++) {
                JSONObject responseJson = tespJo.optJSONObject(i);
                int status = responseJson.getInt("status");
                // errorMsg is set before RespCode, so a missing "msg" stops that element before
                // its status is stored.
                response.errorMsg = responseJson.getString("msg");
                response.RespCode = status;
                // Status 1 resets the stored user id to 0 and sends the login notification.
                if (status == 1) {
                    NordeTroApplication.getInstance().setUserId(0);
                    Utils.sendLoginNotify();
                }
            }
        } catch (Exception e) { }
        // With any failure the response is returned holding only what was set before it.
        return response;
    }

    /**
     * 参数装配
     */
    public String encoding(int userId, String complainId, String explainContent) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("command", "doExplain");
            jsonObject.put("sequenceID", "");
            jsonObject.put("checkDigit", "");
            JSONObject bodyJsonObject = new JSONObject();
            bodyJsonObject.put("userId", userId);
            bodyJsonObject.put("complainId", complainId);
            bodyJsonObject.put("explainContent", explainContent);
            jsonObject.put("body", bodyJsonObject);
        } catch (Exception  e) { }
        JSONArray commandsArray = new JSONArray();
        commandsArray.put(jsonObject);
        return commandsArray.toString();
    }
}
