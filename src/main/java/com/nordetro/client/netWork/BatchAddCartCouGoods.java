/*
 * Adds several items to the cart in one request under a single cou id. encoding turns each id in
 * cougoodIds into an entry with an skuId key under couGoodList.list. It takes only the first entry
 * of couIds. request posts the payload and keeps just the reply's status in RespCode.
 */
package com.nordetro.client.netWork;

import android.util.Log;

import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/***
 * 商品集合加入购物车
 */
public class BatchAddCartCouGoods {
    String url = "http://app.nordetro.com/cct-shop-web/v1_4_0/cartController/batchAddCartCouGoods.do";

    /**
     * couIds must hold at least one entry; an empty list throws IndexOutOfBoundsException in
     * encoding before anything is sent.
     */
    public CuncResponse request(String userId, List<String> cougoodIds, List<String> couIds) throws IOException {
        CuncResponse response = new CuncResponse();
        Response httpResponse = OkHttpClientManager.postSafe
                (url, encoding(userId, cougoodIds, couIds));
        // An IOException from the post or the read reaches the caller; parse errors are printed
        // and RespCode keeps its value.
        String resp = httpResponse.body().string();
        try {
            JSONArray tespJo = new JSONArray(resp);
            for (int i = 0; i < tespJo.length(); i++) {
                JSONObject responseJson = tespJo.optJSONObject(i);
                // Only status is copied, with the last element winning; RespBody and errorMsg are
                // not set.
                response.RespCode = responseJson.getInt("status");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }

    private String encoding(String userId, List<String> cougoodIds, List<String> couIds) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("command", "batchAddCartCouGoods");
            jsonObject.put("sequenceID", "");
            jsonObject.put("checkDigit", "");
            JSONObject bodyJsonObject = new JSONObject();
            bodyJsonObject.put("userId", userId);
            // Entries of couIds after the first are not sent.
            bodyJsonObject.put("couId", couIds.get(0));
            JSONObject objectlist = new JSONObject();
            JSONArray objectArray = new JSONArray();
            // Each id becomes {"skuId": id}; ids "11" and "12" give couGoodList
            // {"list":[{"skuId":"11"},{"skuId":"12"}]}.
            for (int i = 0, size = cougoodIds.size(); i < size; i++) {
                JSONObject goodsObject = new JSONObject();
                goodsObject.put("skuId", cougoodIds.get(i));
                objectArray.put(goodsObject);
            }
            objectlist.put("list", objectArray);
            bodyJsonObject.put("couGoodList", objectlist);

            jsonObject.put("body", bodyJsonObject);
        } catch (JSONException e) {
            Log.d("afei", "encoding" + e.toString());
            e.printStackTrace();
        }
        JSONArray commandsArray = new JSONArray();
        commandsArray.put(jsonObject);
        return commandsArray.toString();
    }
}
