/*
 * Searches wholesale stores by name with sort and paging values. encoding packs storeName, sortBy,
 * sortType, number and count into a one-command array. request posts it, logs the raw reply and
 * maps it. For each reply element, status and msg are copied. Status 1 clears the stored user id
 * and sends a login notification; otherwise the body is decoded with Gson.
 */
package com.nordetro.client.netWork;

import android.util.Log;

import com.nordetro.client.app.NordeTroApplication;
import com.nordetro.client.bean.WholesaleSearchStoreListBean;
import com.nordetro.client.utils.Utils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.okhttp.Response;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetWholesaleSearchStoreList {


    public WholesaleSearchStoreListBean request(String storeName, int sortBy, int sortType, int number, int count) throws IOException {
        WholesaleSearchStoreListBean response = new WholesaleSearchStoreListBean();
        Response str = OkHttpClientManager.postSafe("http://app.shop.example/cct-pifa-web/"
                + "searchController/searchStoreList.do", encoding(storeName, sortBy, sortType, number, count));
        String resp = str.body().string();
        // The whole reply is logged at info level before any parsing, so even malformed replies
        // show up in the log.
        Log.i("lina", resp);
        try {
            JSONArray tespJo = new JSONArray(resp);
            for (int i = 0; i < tespJo.length(); i++) {
                JSONObject responseJson = tespJo.optJSONObject(i);
                int respCode = responseJson.getInt("status");
                response.status = respCode;
                response.msg = responseJson.getString("msg");
                if (respCode == 1) {
                    // 用户登录过期，重新登录
                    NordeTroApplication.getInstance().setUserId(0);
                    Utils.sendLoginNotify();
                } else {
                    JSONObject body = responseJson.getJSONObject("body");
                    Gson gson = new Gson();
                    // Each element overwrites body, so the last element's body is returned. An
                    // empty array returns the bean with its defaults.
                    response.body = gson.fromJson(body.toString(),
                            new TypeToken<WholesaleSearchStoreListBean.Body>() {
                            }.getType());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }

    private String encoding(String storeName, int sortBy, int sortType, int number, int count) {
        // 外
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("command", "searchGoodsList");
            jsonObject.put("sequenceID", "");
            jsonObject.put("checkDigit", "");
            // 内
            JSONObject bodyJsonObject = new JSONObject();
            // A null storeName is left out of the body, since org.json drops keys put with null.
            // The int values always appear.
            bodyJsonObject.put("storeName", storeName);
            bodyJsonObject.put("sortBy", sortBy);
            bodyJsonObject.put("sortType", sortType);
            bodyJsonObject.put("number", number);
            bodyJsonObject.put("count", count);
            jsonObject.put("body", bodyJsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JSONArray commandsArray = new JSONArray();
        commandsArray.put(jsonObject);
        return commandsArray.toString();
    }
}
