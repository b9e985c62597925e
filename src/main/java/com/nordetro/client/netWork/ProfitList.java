/*
 * Fetches a user's profit records for a time range and fills a ProfitListInfo with the status and
 * a list parsed from the envelope's body text. encoding adds the time type and, only for a custom
 * range, the start and end strings; request posts it, reads each envelope, resets the
 * application's user id to 0 and calls Utils.sendLoginNotify on status 1, then maps profitList
 * with Gson.
 */
package com.nordetro.client.netWork;

import com.nordetro.client.app.NordeTroApplication;
import com.nordetro.client.bean.ProfitListInfo;
import com.nordetro.client.utils.Utils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProfitList {
    /**
     * timeStart and timeEnd are ignored unless timeType is 6, so callers may pass null for the
     * other types.
     */
    public ProfitListInfo request(int userId, int timeType, String timeStart,
                                  String timeEnd) throws IOException {
        ProfitListInfo response = new ProfitListInfo();
        Response resp = OkHttpClientManager.postSafe("http://app.shop.example/cct-shop-web/"
                + "distributorProfitController/getProfitList.do",
                encoding(userId, timeType, timeStart, timeEnd));
        String resp2 = resp.body().string();
        JSONArray tespJo;
        try {
            tespJo = new JSONArray(resp2);
            // The last envelope wins; status is stored before the list is parsed, so a bad
            // profitList leaves status set and profitList at its default.
            for (int i = 0; i < tespJo.length(); i++) {
                JSONObject responseJson = tespJo.optJSONObject(i);
                int respCode = responseJson.getInt("status");
                if(respCode == 1){
                    NordeTroApplication.getInstance().setUserId(0);
                    Utils.sendLoginNotify();
                }
                response.status = respCode;
                Gson gson = new Gson();
                Type listType = new TypeToken<LinkedList<ProfitListInfo.ProfitList>>() {
                }.getType();
                String strList = new JSONObject(responseJson.getString("body"))
                        .getString("profitList");
                response.profitList = gson.fromJson(strList, listType);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }

    private String encoding(int userId, int timeType, String timeStart,
                            String timeEnd) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("command", "getProfitList");
            jsonObject.put("sequenceID", "");
            jsonObject.put("checkDigit", "");
            JSONObject bodyJsonObject = new JSONObject();
            // userId and timeType are sent as text, so timeType 6 goes as "6".
            bodyJsonObject.put("userId", "" + userId);
            bodyJsonObject.put("timeType", "" + timeType);
            // only a custom range (type 6) sends explicit start and end times
            if (timeType == 6) {
                bodyJsonObject.put("timeStart", timeStart);
                bodyJsonObject.put("timeEnd", timeEnd);
            } else {
                // Both keys are still sent for other types, as empty strings, so the body always
                // has the same four fields; for example timeType 3 sends timeStart "" and timeEnd
                // "".
                bodyJsonObject.put("timeStart", "");
                bodyJsonObject.put("timeEnd", "");
            }
            jsonObject.put("body", bodyJsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JSONArray commandsArray = new JSONArray();
        commandsArray.put(jsonObject);
        return commandsArray.toString();
    }
}
