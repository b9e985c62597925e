/*
 * Requests the goods list for one selection id and converts the reply into a PtrGoodsList.
 * encoding puts selectId, number and count into one command object inside a JSON array. request
 * posts that array through OkHttpClientManager.postSafe and reads the reply as an array of result
 * objects. A status of 1 clears the stored user id and sends a login notification; any other
 * status has its "body" mapped by Gson into PtrGoodsList.Body.
 */
package com.nordetro.client.netWork;

import com.nordetro.client.app.NordeTroApplication;
import com.nordetro.client.bean.PtrGoodsList;
import com.nordetro.client.utils.Utils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.okhttp.Response;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetSelectGoodsList {
    /**
     * Network and read errors surface as IOException. JSON errors are printed and the partly
     * filled bean is returned, so body can be null even when status is not 1.
     */
    public PtrGoodsList request(String selectId, int number, int count) throws IOException {
        PtrGoodsList response = new PtrGoodsList();
        Response resp = OkHttpClientManager.postSafe("http://app.mall.example/cct-pifa-web/streetController/getSelectGoodsList.do", encoding(selectId, number, count));
        String resp2 = resp.body().string();
        try {
            JSONArray tespJo = new JSONArray(resp2);
            // Status, msg and body are overwritten for each element, so the last element wins.
            for (int i = 0, num = tespJo.length(); i < num; i++) {
                JSONObject responseJson = tespJo.optJSONObject(i);
                int respCode = responseJson.getInt("status");
                response.status = respCode;
                response.msg = responseJson.getString("msg");
                if (respCode == 1) {
                    NordeTroApplication.getInstance().setUserId(0);
                    Utils.sendLoginNotify();
                } else {
                    JSONObject body = responseJson.getJSONObject("body");
                    Gson gson = new Gson();
                    response.body = gson.fromJson(body.toString(), new TypeToken<PtrGoodsList.Body>() {
                    }.getType());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }

    /**
     * selectId is passed through as given; under org.json's put rules, a null value drops the key
     * from the body.
     */
    private String encoding(String selectId, int number, int count ) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("command", "getSelectGoodsList");
            jsonObject.put("sequenceID", "");
            jsonObject.put("checkDigit", "");
            JSONObject bodyJsonObject = new JSONObject();
            bodyJsonObject.put("selectId", selectId);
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
