/*
 * Sends the add-to-cart command for one user and a list of goods, and reads back the reply.
 * request builds the payload with encoding and posts it. It then keeps the raw reply in RespBody
 * and copies status and msg from the reply array. Status 1 resets the stored user id to 0 and
 * sends a login notice. getBody and doGetOrderLIst turn a reply string into its body text and then
 * a list of Order objects; request does not call them.
 */
package com.nordetro.client.netWork;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.nordetro.client.app.NordeTroApplication;
import com.nordetro.client.bean.AddGoods;
import com.nordetro.client.bean.Order;
import com.nordetro.client.utils.Utils;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 加入购物车列表
 */
public class AddCartList extends NetWok {
    String url = "http://app.nordetro.com/cct-pifa-web/cartController/addCartList.do";

    public CuncResponse request(int userId, List<AddGoods> insertCartList) throws IOException {
        CuncResponse response = new CuncResponse();
        Response httpResponse = OkHttpClientManager.postSafe
                (url, encoding(userId, insertCartList));
        // The whole body is read once as a string; an IOException from the post or the read
        // reaches the caller, while JSON errors below are only printed.
        String resp = httpResponse.body().string();
        response.RespBody = resp;
        try {
            JSONArray tespJo = new JSONArray(resp);
            for (int i = 0; i < tespJo.length(); i++) {
                JSONObject responseJson = tespJo.optJSONObject(i);
                try {
                    // Every element overwrites RespCode and errorMsg, so with several elements the
                    // last one wins; an element without status throws before msg is read and is
                    // skipped.
                    response.RespCode = responseJson.getInt("status");
                    response.errorMsg = responseJson.getString("msg");
                    // Status 1 is handled as a lost login: the user id is cleared to 0 and
                    // Utils.sendLoginNotify is raised.
                    if (response.RespCode == 1) {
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
     * Wraps one command in an array; for userId 7 and one item with goodsId 3 and goodsNum 2 the
     * result is
     * [{"command":"addCartList","sequenceID":"","checkDigit":"","body":{"userId":7,"goodsList":[{"goodsId":3,"goodsNum":2}]}}],
     * key order aside.
     */
    private String encoding(int userId, List<AddGoods> insertCartList) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("command", "addCartList");
            jsonObject.put("sequenceID", "");
            jsonObject.put("checkDigit", "");
            JSONObject bodyJsonObject = new JSONObject();
            bodyJsonObject.put("userId", userId);
            JSONArray goodsListJs = new JSONArray();
            for (AddGoods addGoods : insertCartList) {
                JSONObject goods = new JSONObject();
                goods.put("goodsId", addGoods.goodsId);
                goods.put("goodsNum", addGoods.goodsNum);
                goodsListJs.put(goods);
            }
            bodyJsonObject.put("goodsList", goodsListJs);
            jsonObject.put("body", bodyJsonObject);
        } catch (JSONException e) {
            Log.d("afei", "encoding" + e.toString());
            e.printStackTrace();
        }
        JSONArray commandsArray = new JSONArray();
        commandsArray.put(jsonObject);
        return commandsArray.toString();
    }

    /**
     * 获取body
     *
     * @param body
     * @return body
     */
    public String getBody(String body) {
        // Stays empty when the input is not a JSON array; with several elements the body of the
        // last one is returned.
        String bodyStr = "";
        try {
            JSONArray bodyArry = new JSONArray(body);
            for (int i = 0; i < bodyArry.length(); i++) {
                JSONObject json = bodyArry.optJSONObject(i);
                bodyStr = json.getString("body");
            }
        } catch (JSONException e) {
            Log.e("afei", "---->" + e.toString());
            e.printStackTrace();
        }

        return bodyStr;
    }

    /**
     * 获取交易列表信息
     *
     * @param body
     * @return
     */
    public List<Order> doGetOrderLIst(String body) {
        List<Order> orderList = new ArrayList<Order>();

        Order order;
        try {
            com.alibaba.fastjson.JSONObject jsonobject = com.alibaba.fastjson.JSONObject.parseObject(getBody(body));
            // A null parse result returns the empty list instead of reading orderList from it.
            if (jsonobject == null) {
                return orderList;
            }
            com.alibaba.fastjson.JSONArray itemsArray = jsonobject.getJSONArray("orderList");
            for (int i = 0; i < itemsArray.size(); i++) {
                com.alibaba.fastjson.JSONObject jsonObject = itemsArray.getJSONObject(i);
                // fastjson maps each entry's keys onto the matching Order fields.
                order = JSON.toJavaObject(jsonObject, Order.class);
                orderList.add(order);
            }

        } catch (com.alibaba.fastjson.JSONException e) {
            Log.e("afei", "---->" + e.toString());
            e.printStackTrace();
        }
        return orderList;
    }


}
