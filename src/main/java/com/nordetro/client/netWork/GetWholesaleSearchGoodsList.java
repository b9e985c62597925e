/*
 * Runs a wholesale goods search. encoding copies every filter, sort and paging field of a
 * SearchListRequestBean into the command body, and request posts it and maps the reply. For each
 * reply element, status and msg are stored first. Status 1 clears the stored user id and sends a
 * login notification. Otherwise the body object is decoded with Gson into
 * WholesaleSearchGoodsListBean.Body.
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

public class GetWholesaleSearchGoodsList {


    public WholesaleSearchGoodsListBean request(SearchListRequestBean bean) throws IOException {
        WholesaleSearchGoodsListBean response = new WholesaleSearchGoodsListBean();
        Response str = OkHttpClientManager.postSafe("http://app.shop.example/cct-pifa-web/"
                + "searchController/searchGoodsList.do", encoding(bean));
        String resp = str.body().string();
        try {
            JSONArray tespJo = new JSONArray(resp);
            // Fields are overwritten for every element, so with several elements the last one
            // decides status, msg and body. An empty array leaves the bean's defaults.
            for (int i = 0; i < tespJo.length(); i++) {
                JSONObject responseJson = tespJo.optJSONObject(i);
                int respCode = responseJson.getInt("status");
                response.status = respCode;
                response.msg = responseJson.getString("msg");
                if (respCode == 1) {
                    // 用户登录过期，重新登录
                    NordeTroApplication.getInstance().setUserId(0);
                    Utils.sendLoginNotify();
                } else {
                    // A missing body throws JSONException. The catch below stops the loop with
                    // status and msg already set.
                    JSONObject body = responseJson.getJSONObject("body");
                    Gson gson = new Gson();
                    response.body = gson.fromJson(body.toString(),
                            new TypeToken<WholesaleSearchGoodsListBean.Body>() {
                            }.getType());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }

    private String encoding(SearchListRequestBean bean) {
        // 外
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("command", "searchGoodsList");
            jsonObject.put("sequenceID", "");
            jsonObject.put("checkDigit", "");
            // 内
            JSONObject bodyJsonObject = new JSONObject();
            // org.json removes a key put with a null value, so a null goodsName, or any other null
            // object field, is left out of the body rather than sent as null.
            bodyJsonObject.put("goodsName", bean.goodsName);
            bodyJsonObject.put("priceStart", bean.priceStart);
            bodyJsonObject.put("priceEnd", bean.priceEnd);
            bodyJsonObject.put("classId", bean.classId);
            bodyJsonObject.put("goodsBrand", bean.goodsBrand);
            bodyJsonObject.put("provinceId", bean.provinceId);
            bodyJsonObject.put("longitudeLatitude", bean.longitudeLatitude);
            bodyJsonObject.put("sortBy", bean.sortBy);
            bodyJsonObject.put("sortType", bean.sortType);
            bodyJsonObject.put("number", bean.number);
            bodyJsonObject.put("count", bean.count);
            jsonObject.put("body", bodyJsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The single command object is wrapped in a one-element array, for example
        // [{"command":"searchGoodsList",…,"body":{…}}]. This is the same array shape the reply is
        // parsed as above.
        JSONArray commandsArray = new JSONArray();
        commandsArray.put(jsonObject);
        return commandsArray.toString();
    }
}
