/*
 * Sends a store search by name, with sort and paging values, and converts the reply into a
 * SearchStoreListBean. encoding wraps the parameters in one command object inside a JSON array.
 * request posts it through OkHttpClientManager.postSafe, logs the raw reply and parses it as an
 * array of result objects.
 */
package com.nordetro.client.netWork;

import android.util.Log;

import com.nordetro.client.bean.SearchStoreListBean;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.okhttp.Response;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetSearchStoreList {
    public SearchStoreListBean request(String storeName, int sortBy, int sortType, int number, int count, int userId) throws IOException {
        SearchStoreListBean response = new SearchStoreListBean();
        Response resp = OkHttpClientManager.postSafe("http://app.mall.example/cct-shop-web/v1_4_0/searchController/searchStoreList.do", encoding(storeName, sortBy, sortType, number, count, userId));
        String resp2 = resp.body().string();
        // The whole reply text is written to the info log under the "storedebug" tag before any
        // parsing.
        Log.i("storedebug", resp2);
        try {
            JSONArray tespJo = new JSONArray(resp2);
            // Each element overwrites status, msg and body, so the last element decides the
            // result.
            for (int i = 0, num = tespJo.length(); i < num; i++) {
                JSONObject responseJson = tespJo.optJSONObject(i);
                int respCode = responseJson.getInt("status");
                response.status = respCode;
                response.msg = responseJson.getString("msg");

                // A status of 1 only skips reading the body, leaving body null. Nothing else
                // reacts to it here, so callers must check status themselves.
                if (respCode != 1) {
                    JSONObject body = responseJson.getJSONObject("body");
                    Gson gson = new Gson();
                    response.body = gson.fromJson(body.toString(), new TypeToken<SearchStoreListBean.Body>() {
                    }.getType());
                }
            }
        } catch (Exception e) {
            // Parse failures are printed and swallowed, and the caller still gets the bean with
            // whatever fields were set.
            e.printStackTrace();
        }
        return response;
    }

    /**
     * The six arguments go into the body under matching keys, and the int values are always
     * present.
     */
    private String encoding(String storeName, int sortBy, int sortType, int number, int count, int userId) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("command", "searchGoodsList");
            jsonObject.put("sequenceID", "");
            jsonObject.put("checkDigit", "");
            JSONObject bodyJsonObject = new JSONObject();
            bodyJsonObject.put("storeName", storeName);
            bodyJsonObject.put("sortBy", sortBy);
            bodyJsonObject.put("sortType", sortType);
            bodyJsonObject.put("number", number);
            bodyJsonObject.put("count", count);
            bodyJsonObject.put("userId", userId);
            jsonObject.put("body", bodyJsonObject);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        JSONArray commandsArray = new JSONArray();
        commandsArray.put(jsonObject);
        return commandsArray.toString();
    }
}
