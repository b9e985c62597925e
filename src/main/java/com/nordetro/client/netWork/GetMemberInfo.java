/*
 * Fetches a member's information in two steps. request posts the command, keeps the raw reply in
 * RespBody and copies each element's status into RespCode, resetting the stored user id to 0 when
 * the status is 1. getMemberInfo takes that raw text, pulls the last element's body through
 * getBody and binds it to a MemberInfo with fastjson. getMemberInfo starts from null, so a body
 * that fastjson rejects yields null instead of a default object.
 */
package com.nordetro.client.netWork;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.nordetro.client.app.NordeTroApplication;
import com.nordetro.client.bean.MemberInfo;
import com.squareup.okhttp.Response;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetMemberInfo extends NetWok {
    String url = "https://app.shop.example/cct-shop-web/v1_3_5/memberController/getMemberInfo.do";

    public CuncResponse request(int userId) throws IOException {
        CuncResponse response = new CuncResponse();
        Response resp2 = OkHttpClientManager.postSafe(url, encoding(userId));
        String resp = resp2.body().string();
        response.RespBody = resp;
        try {
            JSONArray tespJo = new JSONArray(resp);
            for (int i = 0; i < tespJo.length(); i++) {
                JSONObject object = tespJo.optJSONObject(i);
                // Each element has its own try, so one element without a numeric status is logged
                // and the loop moves on to the next.
                try {
                    int respCode = object.getInt("status");
                    response.RespCode = respCode;
                    // Callers of request see this reset only through RespCode, which is already
                    // set to 1 at this point.
                    if (respCode == 1) {
                        NordeTroApplication.getInstance().setUserId(0);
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

    public String encoding(int userId) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("command", "getShippingAddressList");
            jsonObject.put("sequenceID", "");
            jsonObject.put("checkDigit", "");
            JSONObject bodyJsonObject = new JSONObject();
            // userId goes in as a JSON number.
            bodyJsonObject.put("userId", userId);
            jsonObject.put("body", bodyJsonObject);
        } catch (JSONException e) {
            Log.d("dev", "encoding" + e.toString());
            e.printStackTrace();
        }
        JSONArray commandsArray = new JSONArray();
        commandsArray.put(jsonObject);
        return commandsArray.toString();
    }

    public String getBody(String body) {
        String bodyStr = "";
        try {
            JSONArray bodyArry = new JSONArray(body);
            // Each element overwrites bodyStr, so only the last body survives, and "" comes back
            // when the text is not a JSON array.
            for (int i = 0; i < bodyArry.length(); i++) {
                JSONObject responseJson = bodyArry.optJSONObject(i);
                bodyStr = responseJson.getString("body");
            }
        } catch (JSONException e) {
            Log.e("dev", "---->" + e.toString());
            e.printStackTrace();
        }
        return bodyStr;
    }

    public MemberInfo getMemberInfo(String body) {
        MemberInfo memberInfo = null;
        try {
            com.alibaba.fastjson.JSONObject json = com.alibaba.fastjson.JSONObject.parseObject(getBody(body));
            memberInfo = JSON.toJavaObject(json, MemberInfo.class);
        } catch (com.alibaba.fastjson.JSONException e) {
            Log.e("dev", "---->" + e.toString());
            e.printStackTrace();
        }
        return memberInfo;
    }
}
