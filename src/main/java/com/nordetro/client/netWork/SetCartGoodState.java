/*
 * Sets the checked state of cart items. request posts the user id, cart ids and states, and
 * returns only the status from the reply. A reply that yields no status returns the initial value
 * 11.
 */
package com.nordetro.client.netWork;

import com.squareup.okhttp.Response;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设置购物车商品勾选状态
 */
public class SetCartGoodState {


     String url = "http://app.mall.example/cct-shop-web/v1_4_0/cartController/setCartGoodState.do";

    public int request(int userId, String cartids,String carstate) throws IOException {
        // Stays 11 when the reply is not a JSON array, the array is empty, or the first element
        // lacks "status". Otherwise the last status read wins.
        int respCode = 11;
        // Errors from the post or from reading the reply propagate as IOException.
        Response httpResponse = OkHttpClientManager.postSafe(url, encoding(userId, cartids,carstate));

        String respText = httpResponse.body().string();

        try {
            JSONArray tespJo = new JSONArray(respText);
            for (int i = 0; i < tespJo.length(); i++) {
                JSONObject responseJson = tespJo.optJSONObject(i);
                respCode = responseJson.getInt("status");

            }
        } catch (JSONException ex) {}

        return respCode;
    }

    private String encoding(int userId, String cartids,String carstate) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("command", "setCartGoodState");
            jsonObject.put("sequenceID", "");
            jsonObject.put("checkDigit", "");

            JSONObject bodyJsonObject = new JSONObject();
            bodyJsonObject.put("userId", userId);
            // cartids and carstate are sent as the caller's strings unchanged, so the caller
            // decides how the lists are joined.
            bodyJsonObject.put("cartIds", cartids);
            bodyJsonObject.put("cartStates",carstate);
            jsonObject.put("body", bodyJsonObject);
        } catch (JSONException ex) {}

        JSONArray commandsArray = new JSONArray();
        commandsArray.put(jsonObject);

        return commandsArray.toString();
    }
}
