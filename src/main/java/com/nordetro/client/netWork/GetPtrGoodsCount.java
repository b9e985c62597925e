/*
 * Asks the wholesale goods endpoint for the goods counts of a user and returns them as a
 * GoodsCountInfo. The class stands alone rather than extending NetWok and keeps no raw reply text.
 * request parses the array reply on the spot and sets status and msg. On any status other than 1
 * it maps body with Gson into GoodsCountInfo.Body, while a status of 1 clears the stored user id
 * and sends a login notice.
 */
package com.nordetro.client.netWork;

import com.nordetro.client.app.NordeTroApplication;
import com.nordetro.client.bean.GoodsCountInfo;
import com.nordetro.client.utils.Utils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.okhttp.Response;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *    获取商品数量 的网络请求类
 */
public class GetPtrGoodsCount {


    /**
     * IOException from the post or the read reaches the caller. Any parse error is caught as
     * Exception, so a missing body leaves status and msg set and body unset.
     */
    public GoodsCountInfo request(int userId) throws IOException {
        String url = "http://app.market.example/cct-pifa-web/goodsController/getPtrGoodsCount.do";
        GoodsCountInfo response = new GoodsCountInfo();
        String resp2 ;

        Response resp = OkHttpClientManager.postSafe(url, encoding(userId));
        resp2 = resp.body().string();


        try {
            JSONArray tespJo = new JSONArray(resp2);
            // Each element overwrites the fields, so the last element in the array decides the
            // result.
            for (int i = 0; i < tespJo.length(); i++) {
                JSONObject responseJson = tespJo.optJSONObject(i);

                int respCode = responseJson.getInt("status");
                response.status = respCode;
                response.msg = responseJson.getString("msg");

                if (respCode == 1) {
                    NordeTroApplication.getInstance().setUserId(0);
                    Utils.sendLoginNotify();  //需要去重新登陆
                } else {
                        JSONObject body = responseJson.getJSONObject("body");
                        Gson gson = new Gson();
                        response.body = gson.fromJson(body.toString(),
                                new TypeToken<GoodsCountInfo.Body>() {
                                }.getType());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        return response;
    }


    /**
     * The command body carries only userId, and the command object is wrapped in a one-element
     * array.
     */
    private String encoding(int userId) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("command", "getGoodsCount");
            jsonObject.put("sequenceID", "");
            jsonObject.put("checkDigit", "");
            JSONObject bodyJsonObject = new JSONObject();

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
