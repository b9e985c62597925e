/*
 * Fetches comment counts for one goods id. encoding wraps the goodsId in a command envelope inside
 * a one-element JSON array. request posts it, then for each reply element copies the numeric
 * status and decodes body.commentCount with Gson into CommentCountInfo.CommentCount. With several
 * elements the last one wins, and a parse error leaves whatever fields were already set.
 */
package com.nordetro.client.netWork;

import android.util.Log;

import com.nordetro.client.bean.CommentCountInfo;
import com.google.gson.Gson;
import com.squareup.okhttp.Response;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetEvaluateCount {
    String url = "http://app.shop.example/cct-shop-web/v1_4_0/evaluateController/getEvaluateCount.do";

    public CommentCountInfo request(String goodsId) throws IOException {
        CommentCountInfo response = new CommentCountInfo();
        Response resp2 = OkHttpClientManager.postSafe(url, encoding(goodsId));
        String resp = resp2.body().string();
        try {
            JSONArray tespJo = new JSONArray(resp);
            for (int i = 0; i < tespJo.length(); i++) {
                JSONObject responseJson = tespJo.optJSONObject(i);
                // getInt throws when status is absent or not numeric, which ends the loop through
                // the catch before commentCount is read.
                int respCode = responseJson.getInt("status");
                response.status = respCode;
                Gson gson = new Gson();
                // body arrives as a string that holds JSON, so it is parsed a second time before
                // commentCount is read.
                String bodyStr = responseJson.getString("body");
                JSONObject jsonObject = new JSONObject(bodyStr);
                String strList = jsonObject.getString("commentCount");
                response.commentCount = gson.fromJson(strList, CommentCountInfo.CommentCount.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }

    private String encoding(String goodsId) {
        JSONObject jsonObject = new JSONObject();
        try {
            // command is left empty here; only goodsId in the body identifies what is asked for.
            jsonObject.put("command", "");
            jsonObject.put("sequenceID", "");
            jsonObject.put("checkDigit", "");
            JSONObject bodyJsonObject = new JSONObject();
            bodyJsonObject.put("goodsId", goodsId);

            jsonObject.put("body", bodyJsonObject);
        } catch (JSONException e) {
            Log.d("dev", "encoding" + e.toString());
            e.printStackTrace();
        }
        JSONArray commandsArray = new JSONArray();
        commandsArray.put(jsonObject);
        return commandsArray.toString();
    }

}
