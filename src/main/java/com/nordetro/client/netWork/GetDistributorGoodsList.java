/*
 * Sends a distributor-goods query for one user and an optional keyword, then maps the first
 * element of the JSON array reply into a DistributionGoodsBean. encoding builds the request text
 * as a one-element array that wraps a command envelope whose body holds the parameters, and
 * request posts it and parses the reply. A status of "1" clears the stored user id and raises a
 * login notification, so that reply both returns the bean and signs the user out locally.
 */
package com.nordetro.client.netWork;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.nordetro.client.app.NordeTroApplication;
import com.nordetro.client.bean.DistributionGoodsBean;
import com.nordetro.client.utils.Utils;
import com.squareup.okhttp.Response;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;

public class GetDistributorGoodsList {

    public DistributionGoodsBean request(int userId, String keyWord) throws IOException {
        DistributionGoodsBean response = new DistributionGoodsBean();

        Response resp = OkHttpClientManager.postSafe("http://app.shop.example/cct-shop-web/distributorController/getDistributorGoodsList.do", encoding(userId, keyWord));
        String resp2 = resp.body().string();
        try {
            // Only element 0 of the reply array is read; it is turned back into text by org.json
            // and then bound by fastjson, and any exception here leaves the empty bean created
            // above as the result.
            response = JSONObject.parseObject(new JSONArray(resp2).get(0).toString(), DistributionGoodsBean.class);
            // If status is absent, calling equals throws and the catch below swallows it, so the
            // parsed bean is still returned without the logout step.
            if (response.status.equals("1")) {
                NordeTroApplication.getInstance().setUserId(0);
                Utils.sendLoginNotify();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return response;
    }


    //查询分销商品列表
    // 参数：userId：用户ID，keyWord：可以为空
    private String encoding(int userId, String keyWord) {
        org.json.JSONObject jsonObject = new org.json.JSONObject();
        try {
            jsonObject.put("command", "getDistributorGoodsList");
            jsonObject.put("sequenceID", "");
            jsonObject.put("checkDigit", "");
            org.json.JSONObject bodyJsonObject = new org.json.JSONObject();

            // userId is sent as a string, so 42 goes out as "42".
            bodyJsonObject.put("userId", "" + userId);

            // A null keyword and an empty one both become "", so the body always carries a keyWord
            // key.
            if (TextUtils.isEmpty(keyWord)) {
                bodyJsonObject.put("keyWord", "");
            } else {
                bodyJsonObject.put("keyWord", keyWord);
            }

            jsonObject.put("body", bodyJsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JSONArray commandsArray = new JSONArray();
        commandsArray.put(jsonObject);
        return commandsArray.toString();
    }
}
