/*
 * Fetches a page of members from the shop server in two steps. request posts the single-command
 * JSON array built by encoding and returns a CuncResponse holding the raw reply and the last
 * status and msg; on status 1 it also logs the user out. getMemberList then takes that raw reply
 * text, extracts the body through getBody, and turns its memberList entries into Member objects.
 * Callers run request first and pass its RespBody on.
 */
package com.nordetro.client.netWork;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.nordetro.client.app.NordeTroApplication;
import com.nordetro.client.bean.Member;
import com.nordetro.client.utils.Utils;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取会员列表接口
 */
public class GetMemberList extends NetWok {
    String url = "http://app.shop.example/cct-shop-web/v1_3_3/partnerController/memberDetail.do";

    /**
     * IOException from postSafe or from reading the reply goes to the caller. JSON errors in the
     * reply are only printed, so the response still holds RespBody and whatever fields were set
     * before the failure.
     */
    public CuncResponse request(int userId, int type, int count, int number) throws IOException {
        CuncResponse response = new CuncResponse();
        Response httpResponse = OkHttpClientManager.postSafe(url, encoding(userId, type, count, number));
        String resp = httpResponse.body().string();
        response.RespBody = resp;
        // 解析返回body解析
        try {
            JSONArray tespJo = new JSONArray(resp);
            // Each element overwrites the code and message, so when the array has more than one
            // element the last one wins.
            for (int i = 0; i < tespJo.length(); i++) {
                JSONObject responseJson = tespJo.optJSONObject(i);
                try {
                    // getString throws when msg is absent, and that happens before RespCode is
                    // assigned, so such an element updates neither errorMsg nor RespCode.
                    int respCode = responseJson.getInt("status");
                    response.errorMsg = responseJson.getString("msg");
                    response.RespCode = respCode;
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
     * 组装请求body
     *
     * @param userId
     * @param type
     * @param count
     * @param number
     */
    private String encoding(int userId, int type, int count, int number) {
        // The request is a one-element array whose object holds the command name, an empty
        // sequenceID and checkDigit, and the parameters under body; for example encoding(5, 1, 10,
        // 0) gives a body of userId 5, type 1, count 10 and number 0.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("command", "getMemberList");
            jsonObject.put("sequenceID", "");
            jsonObject.put("checkDigit", "");

            JSONObject bodyJsonObject = new JSONObject();
            bodyJsonObject.put("userId", userId);
            bodyJsonObject.put("type", type);
            bodyJsonObject.put("count", count);
            bodyJsonObject.put("number", number);

            jsonObject.put("body", bodyJsonObject);

        } catch (JSONException e) {
            Log.d("netlog", "encoding" + e.toString());
            e.printStackTrace();
        }
        JSONArray commandsArray = new JSONArray();
        commandsArray.put(jsonObject);
        return commandsArray.toString();
    }

    /**
     * Reads the body field of each array element and keeps the last one. org.json coerces a nested
     * object to its JSON text, so the result can be fed to fastjson. An empty array or unparsable
     * input gives the empty string.
     */
    public String getBody(String body) {

        String bodyStr = "";
        try {
            JSONArray bodyArry = new JSONArray(body);

            for (int i = 0; i < bodyArry.length(); i++) {

                bodyStr = bodyArry.optJSONObject(i).getString("body");

            }

        } catch (JSONException e) {

            Log.e("netlog", "---->" + e.toString());

            e.printStackTrace();
        }

        return bodyStr;
    }

    /**
     * Never returns null. It returns an empty list when bodyArray yields null, and on a fastjson
     * error it returns the members converted so far.
     */
    public List<Member> getMemberList(String body) {

        List<Member> members = new ArrayList<Member>();
        try {

            com.alibaba.fastjson.JSONArray itemsArray = bodyArray(getBody(body), "memberList");
            if (itemsArray == null) {
                return members;
            }

            for (int i = 0; i < itemsArray.size(); i++) {

                com.alibaba.fastjson.JSONObject jsonObject = itemsArray
                        .getJSONObject(i);
                // fastjson maps each entry field by field onto a Member.
                Member member = JSON.toJavaObject(jsonObject,
                        Member.class);

                members.add(member);

            }

        } catch (com.alibaba.fastjson.JSONException e) {
            Log.e("netlog", "---->" + e.toString());
            e.printStackTrace();
        }

        return members;
    }
}
