/*
 * Fetches a user's cash list for a given status and returns it as a CashListInfo. request builds a
 * one-element JSON command array with encoding, posts it through OkHttpClientManager.postSafe, and
 * walks each object in the reply. A status of 1 clears the stored user id and sends a login
 * notice. Each element overwrites the result, so the last element wins. Parse errors are printed
 * and the partly filled result is still returned.
 */
package com.nordetro.client.netWork;

import com.nordetro.client.app.NordeTroApplication;
import com.nordetro.client.bean.CashListInfo;
import com.nordetro.client.utils.Utils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CashList {
    public CashListInfo request(int userId, int status) throws IOException {
        CashListInfo response = new CashListInfo();
        String url = "http://app.nordetro.com/cct-shop-web/v1_3_3/rebateController/cashList.do";
        Response httpResponse = OkHttpClientManager.postSafe
                (url, encoding(userId, status));
        String resp = httpResponse.body().string();
        try {
            JSONArray tespJo = new JSONArray(resp);
            for (int i = 0; i < tespJo.length(); i++) {
                JSONObject responseJson = tespJo.optJSONObject(i);
                int respCode = responseJson.getInt("status");
                //未登录
                if (1 == respCode) {
                    NordeTroApplication.getInstance().setUserId(0);
                    Utils.sendLoginNotify();
                }
                response.status = respCode;
                Gson gson = new Gson();
                Type listType = new TypeToken<LinkedList<CashListInfo.CashList>>() {
                }.getType();
                // The "body" text is parsed again to reach "cashList", whose text Gson turns into
                // a LinkedList of CashListInfo.CashList.
                String strList = new JSONObject(responseJson.getString("body")).getString("cashList");
                response.cashList = (List) gson.fromJson(strList, listType);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }

    /**
     * For userId 7 and status 2 this yields an array holding one object with command "cashList",
     * empty sequenceID and checkDigit, and body {"userId":"7","status":"2"}; both numbers are sent
     * as strings.
     */
    private String encoding(int userId, int status) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("command", "cashList");
            jsonObject.put("sequenceID", "");
            jsonObject.put("checkDigit", "");
            JSONObject bodyJsonObject = new JSONObject();
            bodyJsonObject.put("userId", userId + "");
            bodyJsonObject.put("status", status + "");
            jsonObject.put("body", bodyJsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JSONArray commandsArray = new JSONArray();
        commandsArray.put(jsonObject);
        return commandsArray.toString();
    }
}
