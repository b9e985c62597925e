/*
 * Sends one delivery address for a user to the server and reads back the outcome. encoding copies
 * userId and the Address fields into the body of a single-command array, and request posts it.
 * request then keeps the raw reply in RespBody and copies status and msg from each element of the
 * reply array. Status 1 clears the stored user id and sends a login notice. Unlike the cart
 * requests, the class does not extend NetWok.
 */
package com.nordetro.client.netWork;

import android.util.Log;

import com.nordetro.client.app.NordeTroApplication;
import com.nordetro.client.bean.Address;
import com.nordetro.client.utils.Utils;
import com.squareup.okhttp.Response;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新增/更新配送地址
 */
public class AddOrUpdateShippingAddresst {
    String url = "http://app.nordetro.com/cct-shop-web/addressController/addOrUpdateShippingAddresst.do";

    public CuncResponse request(int userId, Address address) throws IOException {
        CuncResponse response = new CuncResponse();
        Response httpResponse = OkHttpClientManager.postSafe
                (url, encoding(userId, address));
        // An IOException from the post or the body read reaches the caller; JSON errors are
        // printed and the response keeps whatever was set.
        String resp = httpResponse.body().string();
        response.RespBody = resp;
        try {
            JSONArray tespJo = new JSONArray(resp);
            for (int i = 0; i < tespJo.length(); i++) {
                JSONObject responseJson = tespJo.optJSONObject(i);
                try {
                    // Every element overwrites RespCode and errorMsg, so the last element of the
                    // reply decides the result.
                    response.RespCode = responseJson.getInt("status");
                    response.errorMsg = responseJson.getString("msg");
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
     * address must be non-null, since its fields are read directly.
     */
    private String encoding(int userId, Address address) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("command", "addOrUpdateShippingAddresst");
            jsonObject.put("sequenceID", "");
            jsonObject.put("checkDigit", "");
            JSONObject bodyJsonObject = new JSONObject();
            bodyJsonObject.put("userId", userId);
            // org.json drops a key whose value is null, so any null field is left out of the body.
            bodyJsonObject.put("shippingName", address.shippingName);
            bodyJsonObject.put("phoneNumber", address.phoneNumber);
            bodyJsonObject.put("address", address.address);
            bodyJsonObject.put("cityId", address.cityId);
            bodyJsonObject.put("areaId", address.areaId);
            bodyJsonObject.put("streetInfo", address.streetInfo);
            bodyJsonObject.put("telPhoneNumber", address.telPhoneNumber);
            // addressId goes in the same body as the other fields, whatever its value.
            bodyJsonObject.put("addressId", address.addressId);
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
