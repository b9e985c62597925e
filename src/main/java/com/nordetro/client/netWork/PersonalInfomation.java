/*
 * Fetches a user's share statistics and fills a PersonlInfo with the status and a PersonlInfo.Info
 * mapped by Gson from the envelope's body text. request posts the one-command array built by
 * encoding; a status of 1 resets the application's user id to 0 and calls Utils.sendLoginNotify,
 * and body is still mapped afterwards.
 */
package com.nordetro.client.netWork;

import com.nordetro.client.app.NordeTroApplication;
import com.nordetro.client.bean.PersonlInfo;
import com.nordetro.client.utils.Utils;
import com.google.gson.Gson;
import com.squareup.okhttp.Response;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PersonalInfomation {
    public PersonlInfo request(int userId) throws IOException {
        PersonlInfo response = new PersonlInfo();
        Response resp = OkHttpClientManager.postSafe("http://app.shop.example/cct-shop-web/v1_3_3/"
                + "partnerController/shareStatistics.do", encoding(userId));
        String resp2 = resp.body().string();

        JSONArray tespJo;
        try {
            tespJo = new JSONArray(resp2);
            // Each envelope overwrites status and body, so the last element wins; an empty array
            // returns the fresh PersonlInfo.
            for (int i = 0; i < tespJo.length(); i++) {
                JSONObject responseJson = tespJo.optJSONObject(i);
                int respCode = responseJson.getInt("status");
                if(respCode == 1){
                    NordeTroApplication.getInstance().setUserId(0);
                    Utils.sendLoginNotify();
                }
                // status is stored before body is read, so a missing or malformed body leaves it
                // set while body keeps its default.
                response.status = respCode;
                Gson gson = new Gson();
                response.body = gson.fromJson(responseJson.getString("body"), PersonlInfo.Info.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }

    private String encoding(int userId) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("command", "editMemberInfo");
            jsonObject.put("sequenceID", "");
            jsonObject.put("checkDigit", "");
            JSONObject bodyJsonObject = new JSONObject();
            // userId is concatenated into text, so 7 is sent as "7".
            bodyJsonObject.put("userId", "" + userId);
            jsonObject.put("body", bodyJsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JSONArray commandsArray = new JSONArray();
        commandsArray.put(jsonObject);
        return commandsArray.toString();
    }
}
