/*
 * Looks up a store page address for either a store or a user, in two steps. request posts one
 * command whose body carries the id, and stores the raw reply in RespBody with the status and msg.
 * getUrl later extracts the "body" value through getBody and picks a URL from it. A status of 1
 * clears the stored user id and sends a login notification.
 */
package com.nordetro.client.netWork;

import android.text.TextUtils;
import android.util.Log;

import com.nordetro.client.app.NordeTroApplication;
import com.nordetro.client.utils.Utils;
import com.squareup.okhttp.Response;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetStoreUrl extends NetWok {
    String url = "http://app.mall.example/cct-pifa-web/partnerController/getStoreUrl.do";

    public CuncResponse request(String id, boolean isProvider) throws IOException {
        CuncResponse response = new CuncResponse();
        Response resp = OkHttpClientManager.postSafe((url), encoding(id, isProvider));
        String resp2 = resp.body().string();
        response.RespBody = resp2;
        try {
            JSONArray tespJo = new JSONArray(resp2);
            for (int i = 0, num = tespJo.length(); i < num; i++) {
                JSONObject responseJson = tespJo.optJSONObject(i);
                // Each element is read in its own try, so one malformed element does not stop the
                // rest; the last good element's status and msg remain.
                try {
                    int respCode = responseJson.getInt("status");
                    response.errorMsg = responseJson.getString("msg");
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

    private String encoding(String id, boolean isProvider) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("command", "doGetMessageCode");
            jsonObject.put("sequenceID", "");
            jsonObject.put("checkDigit", "");
            JSONObject bodyJsonObject = new JSONObject();
            // isProvider picks the key: true sends the id as "storeId", false sends it as
            // "userId", and the other key is absent.
            if (isProvider) {
                bodyJsonObject.put("storeId", id);
            } else {
                bodyJsonObject.put("userId", id);

            }
            jsonObject.put("body", bodyJsonObject);
        } catch (JSONException e) {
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

    /**
     * The local url shadows the endpoint field. A malformed body makes parseObject throw outside
     * the try, so that exception reaches the caller.
     */
    public String getUrl(String body) {
        com.alibaba.fastjson.JSONObject json = com.alibaba.fastjson.JSONObject.parseObject(getBody(body));
        String url;
        try {
            url = json.getString("partnerUrl");
            // partnerUrl wins when it is non-empty. For a body of
            // {"partnerUrl":"","wholesalerUrl":"w"}, the empty partnerUrl makes the method return
            // "w".
            if (TextUtils.isEmpty(url))
                url = json.getString("wholesalerUrl");
        } catch (Exception e) {
            // If the parsed object was null, getString inside the try throws, and this branch
            // returns null instead of reading wholesalerUrl.
            url = json == null ? null : json.getString("wholesalerUrl");
        }

        return url;
    }
}
