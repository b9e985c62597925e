/*
 * Loads a user's after-sales complaint list. request posts the array built by encoding and records
 * status and msg. getPartnerManage takes the raw reply, extracts its body through getBody and maps
 * each "complainList" entry to ComplaintList. Every step catches all exceptions, so none of these
 * methods throws.
 */
package com.nordetro.client.netWork;

import com.alibaba.fastjson.JSON;
import com.nordetro.client.app.NordeTroApplication;
import com.nordetro.client.bean.ComplaintList;
import com.nordetro.client.utils.Utils;
import com.squareup.okhttp.Response;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 售后投诉列表查询接口
 */
public class GetAftermarketComplaint extends NetWok {
    /**
     * 网络请求
     */
    public CuncResponse request(int userId) {
        // The endpoint is a local value, built on each call.
        String url = "http://app.shop.example/cct-pifa-web/complaintController/getComplaintList.do";
        CuncResponse response = new CuncResponse();
        // A single catch covers the post, the read and the parse, so a network failure returns the
        // response with only the fields set so far.
        try {
            Response responses = OkHttpClientManager.postSafe(url, encoding(userId));
            String resp = responses.body().string();
            response.RespBody = resp;
            JSONArray tespJo = new JSONArray(resp);
            for (int i = 0; i < tespJo.length(); i++) {
                JSONObject responseJson = tespJo.optJSONObject(i);
                int status = responseJson.getInt("status");
                // msg is read before status is stored, so if "msg" is missing the throw leaves
                // RespCode unset for that element.
                response.errorMsg = responseJson.getString("msg");
                response.RespCode = status;
                if (status == 1) {
                    NordeTroApplication.getInstance().setUserId(0);
                    Utils.sendLoginNotify();
                }
            }
        } catch (Exception e) { }
        return response;
    }

    /**
     * 参数装配
     */
    public String encoding(int userId) {
        // The same envelope as the sibling requests, with only userId in the body; any exception
        // leaves the body out.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("command", "getComplaintList");
            jsonObject.put("sequenceID", "");
            jsonObject.put("checkDigit", "");
            JSONObject bodyJsonObject = new JSONObject();
            bodyJsonObject.put("userId", userId);
            jsonObject.put("body", bodyJsonObject);
        } catch (Exception  e) { }
        JSONArray commandsArray = new JSONArray();
        commandsArray.put(jsonObject);
        return commandsArray.toString();
    }

    /**
     * 拿body信息
     */
    public String getBody(String response) {
        String body = "";
        try {
            JSONArray searchJa = new JSONArray(response);
            for (int i = 0; i < searchJa.length(); i++) {
                JSONObject object = searchJa.optJSONObject(i);
                // The last element's body wins; the result is "" if the reply cannot be parsed.
                body = object.getString("body");
            }
        } catch (Exception  e) {

        }
        return body;
    }

    /**
     * 解析投诉列表数据
     */
    public List<ComplaintList> getPartnerManage(String body) {
        List<ComplaintList> partnerList = new ArrayList<ComplaintList>();
        try {
            com.alibaba.fastjson.JSONObject jsonObject = com.alibaba.fastjson.JSONObject.parseObject(getBody(body));
            // The array key is "complainList".
            com.alibaba.fastjson.JSONArray itemsArray = jsonObject.getJSONArray("complainList");
            for (int i = 0; i < itemsArray.size(); i++) {
                com.alibaba.fastjson.JSONObject json = itemsArray.getJSONObject(i);
                ComplaintList cartItem = JSON.toJavaObject(json, ComplaintList.class);
                partnerList.add(cartItem);
            }
        } catch (Exception  e) { }
        // On any failure this returns the entries mapped so far, possibly none.
        return partnerList;
    }
}
