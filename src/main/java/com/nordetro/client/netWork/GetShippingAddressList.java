/*
 * Loads the user's shipping addresses and maps them to Address objects in two steps. request posts
 * one getShippingAddressList command, stores the raw reply in RespBody and records each element's
 * status in RespCode. The caller then passes that text to getAddressList, which uses getBody to
 * extract the "body" value and reads its "addressList" array. A status of 1 clears the stored user
 * id and sends a login notification.
 */
package com.nordetro.client.netWork;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.nordetro.client.app.NordeTroApplication;
import com.nordetro.client.bean.Address;
import com.nordetro.client.utils.Utils;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Note 获取地址列表
 *
 */
public class GetShippingAddressList extends NetWok {
    /**
     * Package-private field holding the endpoint; only request uses it.
     */
    String url = "http://app.mall.example/cct-shop-web/addressController/getShippingAddressList.do";

    public CuncResponse request(int userId) throws IOException {
        CuncResponse response = new CuncResponse();
        // Unlike parse errors, an IOException from posting or reading the reply reaches the
        // caller.
        Response resp = OkHttpClientManager.postSafe((url), encoding(userId));
        String resp2 = resp.body().string();
        response.RespBody = resp2;
        try {
            JSONArray tespJo = new JSONArray(resp2);
            for (int i = 0, num = tespJo.length(); i < num; i++) {
                JSONObject object = tespJo.optJSONObject(i);
                // The inner try skips an element without a numeric "status" while later elements
                // are still read. errorMsg is not filled by this request.
                try {
                    int respCode = object.getInt("status");
                    response.RespCode = respCode;
                    if (respCode == 1) {
                        NordeTroApplication.getInstance().setUserId(0);
                        Utils.sendLoginNotify();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        return response;
    }

    private String encoding(int userId) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("command", "getShippingAddressList");
            jsonObject.put("sequenceID", "");
            jsonObject.put("checkDigit", "");
            JSONObject bodyJsonObject = new JSONObject();
            bodyJsonObject.put("userId", userId);
            jsonObject.put("body", bodyJsonObject);
        } catch (JSONException e) {
            // Build errors are logged under "netdebug", and the array is still returned with
            // whatever the command object holds.
            Log.d("netdebug", "encoding" + e.toString());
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
            for (int i = 0; i < bodyArry.length(); i++) {
                bodyStr = bodyArry.optJSONObject(i).getString("body");
            }
        } catch (JSONException e) {
            Log.e("netdebug", "---->" + e.toString());
            e.printStackTrace();
        }

        return bodyStr;
    }

    public List<Address> getAddressList(String body) {
        List<Address> addressList = new ArrayList<>();
        try {
            // bodyArray, inherited from NetWok, supplies the "addressList" array. The null check
            // in the loop condition turns a missing array into an empty list.
            com.alibaba.fastjson.JSONArray itemsarray = bodyArray(getBody(body), "addressList");

            for (int i = 0; itemsarray != null && i < itemsarray.size(); i++) {
                com.alibaba.fastjson.JSONObject jsonObject = itemsarray.getJSONObject(i);
                Address address = JSON.toJavaObject(jsonObject, Address.class);
                addressList.add(address);
            }
        } catch (com.alibaba.fastjson.JSONException e) {
            Log.e("netdebug", "---->" + e.toString());
            e.printStackTrace();
        }
        return addressList;

    }
}
