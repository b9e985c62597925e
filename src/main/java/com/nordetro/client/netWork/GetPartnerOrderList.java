/*
 * Posts a getOrderList command for a user and an order type to the seller order endpoint and turns
 * the reply into a PartnerOrderListbean. encoding builds the command object and wraps it in a
 * one-element JSON array, and that array is the request body. request reads the reply as a JSON
 * array of objects holding status, msg and body. A status of 1 clears the stored user id and sends
 * a login notice. Any other status has its body mapped by Gson into PartnerOrderListbean.Body.
 */
package com.nordetro.client.netWork;

import android.util.Log;

import com.nordetro.client.app.NordeTroApplication;
import com.nordetro.client.bean.PartnerOrderListbean;
import com.nordetro.client.utils.Utils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.okhttp.Response;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetPartnerOrderList extends NetWok {
    /**
     * Network and body-read errors reach the caller as IOException. Parse errors are caught, so
     * the caller may get a bean with only status and msg set, or with nothing set when the reply
     * is not a JSON array.
     */
    public PartnerOrderListbean request(int userId,int orderType) throws IOException {
        String url = "http://app.market.example/cct-pifa-web/sellerOrderController/getOrderList.do";
        PartnerOrderListbean response = new PartnerOrderListbean();

        Response resp2 = OkHttpClientManager.postSafe(url, encoding(userId,orderType));
        String resp = resp2.body().string();

        try {
            JSONArray tespJo = new JSONArray(resp);
            // Each element overwrites status, msg and body, so with several elements the last one
            // wins.
            for (int i = 0; i < tespJo.length(); i++) {
                JSONObject responseJson = tespJo.optJSONObject(i);

                int respCode = responseJson.getInt("status");
                response.status = respCode;
                response.msg = responseJson.getString("msg");

                if (respCode==1) {
                    NordeTroApplication.getInstance().setUserId(0);
                    Utils.sendLoginNotify();
                } else {
                    // getJSONObject throws when body is missing, and the catch below then leaves
                    // body unset while status and msg keep the values already read.
                    JSONObject body = responseJson.getJSONObject("body");
                    Gson gson = new Gson();
                    response.body = gson.fromJson(body.toString(),
                            new TypeToken<PartnerOrderListbean.Body>() {
                            }.getType());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        return response;
    }


    private String encoding(int userId,int orderType) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("command", "getOrderList");
            jsonObject.put("sequenceID", "");
            jsonObject.put("checkDigit", "");
            JSONObject bodyJsonObject = new JSONObject();

            bodyJsonObject.put("userId", userId);
            bodyJsonObject.put("orderType", orderType);
            jsonObject.put("body", bodyJsonObject);

        } catch (JSONException e) {
            Log.d("afei","encoding"+e.toString());
            e.printStackTrace();
        }
        // The single command still goes inside an array; if a put above failed, the partly built
        // object is sent as it is.
        JSONArray commandsArray = new JSONArray();
        commandsArray.put(jsonObject);
        return commandsArray.toString();
    }
}
