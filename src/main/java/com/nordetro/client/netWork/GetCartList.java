/*
 * Queries a user's shopping cart. request posts the array built by encoding and records only the
 * status. getCartList maps the raw reply directly onto CartList.
 */
package com.nordetro.client.netWork;

import com.alibaba.fastjson.JSON;
import com.nordetro.client.app.NordeTroApplication;
import com.nordetro.client.bean.CartList;
import com.nordetro.client.utils.Utils;
import com.squareup.okhttp.Response;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查询购物车
 */
public class GetCartList extends NetWok{
    String url = "http://app.shop.example/cct-shop-web/v1_4_0/cartController/getCartList.do";
    public CuncResponse request(int userId)throws IOException {
        CuncResponse response = new CuncResponse();
        // Unlike the parsing step, an IOException from the post or from reading the reply reaches
        // the caller.
        Response responses = OkHttpClientManager.postSafe(url, encoding(userId));
        String resp = responses.body().string();
        response.RespBody=resp;
        try {
            JSONArray tespJo = new JSONArray(resp);
            for(int i=0;i<tespJo.length();i++){
                JSONObject object = tespJo.optJSONObject(i);
                try{
                    // Only status is recorded; parse errors are swallowed and leave RespCode as it
                    // was.
                    int status = object.getInt("status");
                    response.RespCode=status;
                    // Status 1 resets the stored user id to 0 and sends the login notification.
                    if(status == 1) {
                        NordeTroApplication.getInstance().setUserId(0);
                        Utils.sendLoginNotify();
                    }
                }catch(JSONException e){
                }
            }
        } catch (JSONException e) {
        }
        return response;
    }
    private String encoding(int userId){
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("command", "getCartList");
            jsonObject.put("sequenceID", "");
            jsonObject.put("checkDigit", "");
            JSONObject bodyJsonObject = new JSONObject();
            bodyJsonObject.put("userId", userId);
            jsonObject.put("body", bodyJsonObject);

        } catch (JSONException e) {}
        JSONArray commandsArray = new JSONArray();
        commandsArray.put(jsonObject);
        return commandsArray.toString();
    }

    /**解析购物车数据
     */
    public CartList getCartList(String body){
        // The whole first element of the reply array, envelope fields included, is mapped onto
        // CartList. There is no getBody step and no catch, so a malformed reply or an empty array
        // throws to the caller.
        com.alibaba.fastjson.JSONArray bodyJsonArray=com.alibaba.fastjson.JSONArray.parseArray(body);
        com.alibaba.fastjson.JSONObject jsonObject=bodyJsonArray.getJSONObject(0);
        CartList cartList= JSON.parseObject(jsonObject.toJSONString(), CartList.class);
        return cartList;


    }
}
