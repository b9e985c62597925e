/*
 * Adds a discount package to the cart and returns status and msg in an
 * AddToCartDiscountPackageInfo instead of a CuncResponse. All five arguments are strings and are
 * sent unchanged in the body of a single-command array. The raw reply is not kept, and status 1
 * gets no login handling here.
 */
package com.nordetro.client.netWork;

import android.util.Log;

import com.nordetro.client.bean.AddToCartDiscountPackageInfo;
import com.squareup.okhttp.Response;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 优惠套餐加入购物车
 */
public class AddToCartDiscountPackage {
    String url = "http://app.nordetro.com/cct-shop-web/v1_4_0/cartController/addToCartDiscountPackage.do";

    public AddToCartDiscountPackageInfo request(String blId, String goodsId, String goodsNum
            , String userId, String discountName) throws IOException {
        AddToCartDiscountPackageInfo response = new AddToCartDiscountPackageInfo();
        Response httpResponse = OkHttpClientManager.postSafe
                (url, encoding(blId, goodsId, goodsNum, userId, discountName));
        // An IOException from the post or the read reaches the caller; any parse failure,
        // including a missing field or a non-object element, is caught by the broad catch and
        // printed.
        String resp = httpResponse.body().string();
        try {
            JSONArray tespJo = new JSONArray(resp);
            for (int i = 0; i < tespJo.length(); i++) {
                JSONObject responseJson = tespJo.optJSONObject(i);
                // A missing status throws before msg is read; with several elements the last one's
                // values remain.
                response.status = responseJson.getInt("status");
                response.msg = responseJson.getString("msg");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }

    /**
     * Values are put as strings, so goodsNum "2" is sent as the JSON string "2", not the number 2.
     */
    private String encoding(String blId, String goodsId, String goodsNum, String userId, String discountName) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("command", "addToCartDiscountPackage");
            jsonObject.put("sequenceID", "");
            jsonObject.put("checkDigit", "");
            JSONObject bodyJsonObject = new JSONObject();
            bodyJsonObject.put("blId", blId);
            bodyJsonObject.put("goodsId", goodsId);
            bodyJsonObject.put("goodsNum", goodsNum);
            bodyJsonObject.put("discountName", discountName);
            bodyJsonObject.put("userId", userId);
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
