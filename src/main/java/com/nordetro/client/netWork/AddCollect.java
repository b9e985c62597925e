/*
 * Moves cart entries into the user's favorites. encoding joins the getOrderId values of the
 * entries into one comma-separated string and wraps it in a single-command array. request posts
 * it, keeps the raw reply, and takes status and msg from the reply array, with the last element
 * winning. JSON errors are swallowed without logging. Status 1 clears the stored user id and sends
 * a login notice.
 */
package com.nordetro.client.netWork;

import com.nordetro.client.app.NordeTroApplication;
import com.nordetro.client.bean.CartDeleteGoods;
import com.nordetro.client.utils.LogUtils;
import com.nordetro.client.utils.Utils;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 购物车商品移入收藏
 */
public class AddCollect extends NetWok {
    String url = "http://app.nordetro.com/cct-shop-web/v1_3_5/cartController/moveGoodsToFavorite.do";

    public CuncResponse request(int userId, List<CartDeleteGoods> deleteCartidList) throws IOException {
        CuncResponse response = new CuncResponse();
        Response httpResponse = OkHttpClientManager.postSafe
                (url, encoding(userId, deleteCartidList));
        // IOException from the post or the body read reaches the caller; JSON errors below are
        // ignored, leaving RespCode and errorMsg as they were.
        String resp = httpResponse.body().string();
        response.RespBody = resp;
        try {
            JSONArray tespJo = new JSONArray(resp);
            for (int i = 0; i < tespJo.length(); i++) {
                JSONObject responseJson = tespJo.optJSONObject(i);
                try {
                    response.RespCode = responseJson.getInt("status");
                    response.errorMsg = responseJson.getString("msg");
                    if (response.RespCode == 1) {
                        NordeTroApplication.getInstance().setUserId(0);
                        Utils.sendLoginNotify();
                    }
                } catch (JSONException e) {
                }
            }
        } catch (JSONException e) {
        }
        return response;
    }

    private String encoding(int userId, List<CartDeleteGoods> deleteCartidList) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("command", "moveGoodsToFavorite");
            jsonObject.put("sequenceID", "");
            jsonObject.put("checkDigit", "");
            JSONObject orderJsonObject = new JSONObject();
            StringBuilder stringBuilder = new StringBuilder();
            // Each id is followed by a comma, so ids 4 and 9 give "4,9," with a trailing comma; an
            // empty list gives an empty string.
            for (int i = 0; i < deleteCartidList.size(); i++) {
                stringBuilder.append(deleteCartidList.get(i).getOrderId()).append(",");
            }
            orderJsonObject.put("userId", userId);
            // The builder itself is stored and is written out through its toString as a JSON
            // string.
            orderJsonObject.put("cartIds", stringBuilder);
            jsonObject.put("body", orderJsonObject);
        } catch (JSONException e) {
        }
        JSONArray commandsArray = new JSONArray();
        commandsArray.put(jsonObject);
        // Logs the complete outgoing payload before it is sent.
        LogUtils.info(AddCollect.class, commandsArray.toString());
        return commandsArray.toString();
    }
}
