/*
 * Fetches a user's recharge records in two stages. First, request posts the command built by
 * encoding and stores the raw reply and its status in a CuncResponse. Later, getRechargeList turns
 * that raw text into Recharge beans: getBody pulls the body string out of the reply array, and the
 * bodyArray helper from NetWok finds rechargeList in it. Status 1 resets the stored user id to 0
 * and sends a login notice.
 */
package com.nordetro.client.netWork;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.nordetro.client.app.NordeTroApplication;
import com.nordetro.client.bean.Recharge;
import com.nordetro.client.utils.Utils;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetRechargeList extends NetWok {

    String url = "http://app.shop.example/cct-shop-web/rechargeController/getRechargeList.do";

    /**
     * Only the transport step can throw IOException. JSON errors are printed and leave RespCode at
     * its default, while RespBody still holds the text.
     */
    public CuncResponse request(int userId) throws IOException {

        CuncResponse response = new CuncResponse();
        Response resp = OkHttpClientManager.postSafe(url, encoding(userId));
        String tsep1 = resp.body().string();
        response.RespBody = tsep1;
        try {
            JSONArray tespJo = new JSONArray(tsep1);
            for (int i = 0; i < tespJo.length(); i++) {
                JSONObject object = tespJo.optJSONObject(i);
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
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return response;
    }

    /**
     * Builds a one-element JSON array holding the command object, taking userId from the argument
     * rather than from the application.
     */
    private String encoding(int userId) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("command", "doGetlogisticsList");
            jsonObject.put("sequenceID", "");
            jsonObject.put("checkDigit", "");
            JSONObject bodyJsonObject = new JSONObject();
            bodyJsonObject.put("userId", userId);
            jsonObject.put("body", bodyJsonObject);
        } catch (JSONException e) {
            Log.d("NetWork", "encoding" + e.toString());
            e.printStackTrace();
        }
        JSONArray commandsArray = new JSONArray();
        commandsArray.put(jsonObject);
        return commandsArray.toString();
    }


    /**
     * Returns the body string of the last array element, or an empty string when the array is
     * empty or parsing fails.
     */
    public String getBody(String body) {
        String bodyStr = "";
        try {
            JSONArray bodyArry = new JSONArray(body);
            for (int i = 0; i < bodyArry.length(); i++) {
                bodyStr = bodyArry.optJSONObject(i).getString("body");
            }
        } catch (JSONException e) {
            Log.e("NetWork", "---->" + e.toString());
            e.printStackTrace();
        }
        return bodyStr;
    }

    /**
     * Expects the raw text stored in RespBody. A null result from bodyArray gives an empty list. A
     * fastjson parse error stops the loop and returns the records converted before it.
     */
    public List<Recharge> getRechargeList(String body) {
        List<Recharge> recharges = new ArrayList<>();
        try {
            com.alibaba.fastjson.JSONArray itemsArray = bodyArray(getBody(body), "rechargeList");
            if (itemsArray == null) {
                return recharges;
            }
            for (int i = 0; i < itemsArray.size(); i++) {
                com.alibaba.fastjson.JSONObject jsonObject = itemsArray.getJSONObject(i);
                // fastjson maps each element field by field onto a Recharge.
                Recharge recharge = JSON.toJavaObject(jsonObject, Recharge.class);
                recharges.add(recharge);
            }
        } catch (com.alibaba.fastjson.JSONException e) {
            Log.e("NetWork", "---->" + e.toString());
            e.printStackTrace();
        }
        return recharges;
    }

}
