/*
 * Fetches a user's shipping address list with a getShippingAddressList command. request posts the
 * command with the user id and records the raw reply and its status code. getBody pulls the body
 * string out of that raw reply, and getAddressList parses it with fastjson and maps each
 * addressList entry to an Address. Callers pass RespBody from request into getAddressList to get
 * the addresses.
 */
package com.nordetro.client.netWork;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.nordetro.client.bean.Address;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class deleteAddress extends NetWok {
    String url = "http://app.mall.example/cct-shop-web/addressController/getShippingAddressList.do";


    /**
     * Returns only the status and raw text; the addresses come from passing RespBody to
     * getAddressList.
     */
    public CuncResponse request(String userId) throws IOException {
        CuncResponse response = new CuncResponse();
        final Response resp = OkHttpClientManager.postSafe(url, encoding(userId));
        String resp2 = resp.body().string();
        response.RespBody = resp2;

        try {
            JSONArray tespJo = new JSONArray(resp2);
            // Each element overwrites RespCode, so the last element's status is kept. No logout is
            // done on any status here.
            for (int i = 0; i < tespJo.length(); i++) {
                JSONObject object = tespJo.optJSONObject(i);
                try {
                    int respCode = object.getInt("status");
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

    private String encoding(String userId) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("command", "getShippingAddressList");
            jsonObject.put("sequenceID", "");
            jsonObject.put("checkDigit", "");

            JSONObject bodyJsonObject = new JSONObject();
            bodyJsonObject.put("userId", userId);
            jsonObject.put("body", bodyJsonObject);

        } catch (JSONException e) {
            Log.d("devlog", "encoding" + e.toString());
            e.printStackTrace();
        }

        JSONArray commandsArray = new JSONArray();
        commandsArray.put(jsonObject);

        return commandsArray.toString();
    }


    /** 取出服务器返回 JSON 中的 body 字段 */
    public String getBody(String body) {
        // Stays "" when the reply is not a JSON array, so getAddressList then gets nothing to
        // parse.
        String bodyStr = "";
        try {
            JSONArray bodyArry = new JSONArray(body);
            for (int i = 0; i < bodyArry.length(); i++) {
                // With several elements, the last element's body wins; a missing body key ends the
                // loop through the catch.
                bodyStr = bodyArry.optJSONObject(i).getString("body");
            }
        } catch (JSONException e) {
            Log.e("devlog", "---->" + e.toString());
            e.printStackTrace();
        }

        return bodyStr;
    }


    public List<Address> getAddressList(String body) {
        List<Address> addressList = new ArrayList<>();
        try {
            com.alibaba.fastjson.JSONObject bodyObject = com.alibaba.fastjson.JSONObject.parseObject(getBody(body));
            // The null check covers a body that parses to no object, so the method returns an
            // empty list instead of throwing.
            com.alibaba.fastjson.JSONArray itemsArray = bodyObject == null ? null : bodyObject.getJSONArray("addressList");
            // Checking itemsArray in the loop condition ends the loop at once when there is no
            // addressList key.
            for (int i = 0; itemsArray != null && i < itemsArray.size(); i++) {
                com.alibaba.fastjson.JSONObject jsonObject = itemsArray.getJSONObject(i);
                Log.e("devlog", "---Address->" + jsonObject.toString());
                // fastjson maps the entry's keys onto Address fields by name.
                Address address = JSON.toJavaObject(jsonObject, Address.class);
                addressList.add(address);
            }
        } catch (com.alibaba.fastjson.JSONException e) {
            Log.e("devlog", "---->" + e.toString());
            e.printStackTrace();
        }

        return addressList;
    }
}
