/*
 * Sends a goods search to the server and converts the reply into a WholesaleSearchGoodsListBean.
 * encoding copies the filter fields of a SearchListRequestBean into one command object and wraps
 * it in a JSON array. request posts that array through OkHttpClientManager.postSafe and reads the
 * reply as a JSON array of result objects. A status of 1 clears the stored user id and raises a
 * login notification; any other status has its "body" mapped by Gson into the bean's Body type.
 */
package com.nordetro.client.netWork;

import com.nordetro.client.app.NordeTroApplication;
import com.nordetro.client.bean.SearchListRequestBean;
import com.nordetro.client.bean.WholesaleSearchGoodsListBean;
import com.nordetro.client.utils.Utils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.okhttp.Response;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetSearchGoodsList {
    /**
     * An IOException from the post or from reading the reply reaches the caller. Parse errors are
     * only printed, so the returned bean keeps whatever was set before the failure; for example,
     * status and msg are filled and body is still null when "body" is absent.
     */
    public WholesaleSearchGoodsListBean request(SearchListRequestBean request) throws IOException {
        WholesaleSearchGoodsListBean response = new WholesaleSearchGoodsListBean();
        Response resp = OkHttpClientManager.postSafe("http://app.mall.example/cct-shop-web/v1_4_0/searchController/searchGoodsList.do", encoding(request));
        String resp2 = resp.body().string();
        try {
            JSONArray tespJo = new JSONArray(resp2);
            // Every element overwrites status, msg and body on the same bean, so with more than
            // one element only the last element's values remain.
            for (int i = 0, num = tespJo.length(); i < num; i++) {
                JSONObject responseJson = tespJo.optJSONObject(i);
                int respCode = responseJson.getInt("status");
                response.status = respCode;
                response.msg = responseJson.getString("msg");

                if (respCode == 1) {
                    NordeTroApplication.getInstance().setUserId(0);
                    Utils.sendLoginNotify();
                } else {
                    JSONObject body = responseJson.getJSONObject("body");
                    Gson gson = new Gson();
                    response.body = gson.fromJson(body.toString(), new TypeToken<WholesaleSearchGoodsListBean.Body>() {
                    }.getType());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }

    private String encoding(SearchListRequestBean request) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("command", "searchGoodsList");
            jsonObject.put("sequenceID", "");
            jsonObject.put("checkDigit", "");
            JSONObject bodyJsonObject = new JSONObject();
            // Fields are copied unchanged. With org.json, putting a null value removes the key, so
            // an unset object field is left out of the body rather than sent as null.
            bodyJsonObject.put("goodsName", request.goodsName);
            bodyJsonObject.put("priceStart", request.priceStart);
            bodyJsonObject.put("priceEnd", request.priceEnd);
            bodyJsonObject.put("classId", request.classId);
            bodyJsonObject.put("storeId", request.storeId);
            bodyJsonObject.put("goodsBrand", request.goodsBrand);
            bodyJsonObject.put("provinceId", request.provinceId);
            bodyJsonObject.put("longitudeLatitude", request.longitudeLatitude);
            bodyJsonObject.put("sortBy", request.sortBy);
            bodyJsonObject.put("sortType", request.sortType);
            bodyJsonObject.put("number", request.number);
            bodyJsonObject.put("count", request.count);
            bodyJsonObject.put("discountId", request.discountId);
            bodyJsonObject.put("userId", request.userId);
            jsonObject.put("body", bodyJsonObject);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The payload is an array of commands, although only this one command is added.
        JSONArray commandsArray = new JSONArray();
        commandsArray.put(jsonObject);
        return commandsArray.toString();
    }
}
