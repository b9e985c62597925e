/*
 * Fetches the evaluation list of one goods item and fills a CommentsListInfo with the reply status
 * and the parsed comments. encoding wraps goodsId, type, number and count into a one-element
 * command array, and request posts it with OkHttpClientManager.postSafe. It then reads each
 * element of the reply array, and no status value changes the stored user id here.
 */
package com.nordetro.client.netWork;

import android.util.Log;

import com.nordetro.client.bean.CommentsListInfo;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetCommentList {

    String url = "http://app.nordetro.com/cct-shop-web/v1_4_0/evaluateController/getEvaluateList.do";

    public CommentsListInfo request(String goodsId,int type,int number,int count) throws IOException {

        CommentsListInfo response = new CommentsListInfo();

        Response responseOK = OkHttpClientManager.postSafe(url, encoding(goodsId, type, number, count));

        String resultStr  = responseOK.body().string();

        try {
            JSONArray tespJo = new JSONArray(resultStr);
            // Each element overwrites the result, so the last one wins. Status is stored before
            // the body is read, so a reply without commentList still reports its status while
            // commentList keeps its default.
            for (int i = 0; i < tespJo.length(); i++) {
                JSONObject responseJson = tespJo.optJSONObject(i);
                int respCode = responseJson.getInt("status");
                response.status = respCode;

                Gson gson=new Gson();
                Type listType=new TypeToken<LinkedList<CommentsListInfo.CommentList>>(){}.getType();
                // The body is read as text and parsed again, and commentList is then taken out as
                // text so Gson can build a LinkedList of CommentList from it.
                String str=new JSONObject(responseJson.getString("body")).getString("commentList");
                response.commentList = gson.fromJson(str, listType);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }

    private String encoding(String goodsId,int type, int number,int count) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("command", "doGetlogisticsList");
            jsonObject.put("sequenceID", "");
            jsonObject.put("checkDigit", "");
            JSONObject bodyJsonObject = new JSONObject();
            bodyJsonObject.put("goodsId", goodsId);
            bodyJsonObject.put("type", type);
            bodyJsonObject.put("count", count);
            bodyJsonObject.put("number", number);
            jsonObject.put("body", bodyJsonObject);
        } catch (JSONException e) {
            Log.d("devlog","encoding"+e.toString());
            e.printStackTrace();
        }
        JSONArray commandsArray = new JSONArray();
        commandsArray.put(jsonObject);
        return commandsArray.toString();
    }

}
