/*
 * Sends one updatePtrGoodsState command for a set of goods ids and a type, and turns the reply
 * into a BaseBean. encoding builds a body with the ids, the current user id from the application
 * singleton and the type, and wraps it in a one-element JSON array. request posts that array,
 * reads a JSON array back and copies status and msg from its elements. A status of 1 resets the
 * stored user id to 0 and sends a login notification.
 */
package com.nordetro.client.netWork;

import com.nordetro.client.app.NordeTroApplication;
import com.nordetro.client.bean.BaseBean;
import com.nordetro.client.utils.Utils;
import com.squareup.okhttp.Response;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UpdatePtrGoodsState {

    /** 更新拼团商品的状态 */

    public BaseBean request(String goodsIds,int type) throws IOException {
        // Returned with its defaults if the reply is not a JSON array, because the catch below
        // swallows the parse error.
        BaseBean response = new BaseBean();
        final Response resp = OkHttpClientManager.postSafe("http://app.mall.example/cct-pifa-web/goodsController/updatePtrGoodsState.do", encoding(goodsIds,type));
        String resp2 = resp.body().string();

        try {
            JSONArray tespJo = new JSONArray(resp2);
            // Each element overwrites status and msg, so a reply with two elements returns the
            // second one's values.
            for (int i = 0; i < tespJo.length(); i++) {
                JSONObject responseJson = tespJo.optJSONObject(i);
                int respCode = responseJson.getInt("status");
                if(respCode == 1){
                    NordeTroApplication.getInstance().setUserId(0);
                    Utils.sendLoginNotify();
                }
                // Status is stored before msg is read, so an element without msg still leaves its
                // status in the result.
                response.status = respCode;
                response.msg = responseJson.getString("msg");

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }

    private String encoding(String goodsIds,int type) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("command", "updatePtrGoodsState");
            jsonObject.put("sequenceID", "");
            jsonObject.put("checkDigit", "");

            JSONObject bodyJsonObject = new JSONObject();
            bodyJsonObject.put("goodsIds",goodsIds);
            // The user id is read when the command is built, so after a reset to 0 the command
            // carries 0.
            bodyJsonObject.put("userId",NordeTroApplication.getInstance().getUserId());
            bodyJsonObject.put("type",type);

            jsonObject.put("body", bodyJsonObject);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        JSONArray commandsArray = new JSONArray();
        commandsArray.put(jsonObject);

        return commandsArray.toString();
    }
}
