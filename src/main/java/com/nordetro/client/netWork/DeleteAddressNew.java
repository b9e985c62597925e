/*
 * Deletes a shipping address by posting userId and addressId as a one-element JSON command array
 * to the address controller, then turns the reply into a CuncResponse. request calls encoding for
 * the payload, posts it, keeps the raw reply in RespBody and copies each element's status into
 * RespCode. A status of 1 clears the stored user id to 0 and triggers Utils.sendLoginNotify.
 */
package com.nordetro.client.netWork;

import android.util.Log;

import com.nordetro.client.app.NordeTroApplication;
import com.nordetro.client.utils.Utils;
import com.squareup.okhttp.Response;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeleteAddressNew extends NetWok {
    /**
     * This is the endpoint that request posts to. It is a package-private, non-final field, so
     * code in the same package can change it before request runs.
     */
    String url = "http://app.shop.example/cct-shop-web/addressController/deleteShippingAddresst.do";

    public DeleteAddressNew() {
    }

    public CuncResponse request(int userId, int addressId) throws IOException {
        CuncResponse response = new CuncResponse();
        Response resp2 = OkHttpClientManager.postSafe(url, encoding(userId, addressId));
        // The body is read once into a string. RespBody is filled before parsing, so a non-JSON
        // reply still reaches the caller.
        String resp = resp2.body().string();
        response.RespBody = resp;

        try {
            JSONArray tespJo = new JSONArray(resp);
            // The last element with an integer status decides RespCode. A reply of [] leaves
            // RespCode untouched and never resets the user id.
            for(int i = 0; i < tespJo.length(); ++i) {
                JSONObject object = tespJo.optJSONObject(i);

                try {
                    int respCode = object.getInt("status");
                    response.RespCode = respCode;
                    if(respCode == 1) {
                        NordeTroApplication.getInstance().setUserId(0);
                        Utils.sendLoginNotify();
                    }
                } catch (JSONException e) {
                    // A missing or non-integer status is printed, and the loop moves on to the
                    // next element.
                    e.printStackTrace();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return response;
    }

    /**
     * Builds the envelope with empty sequenceID and checkDigit and nests both ids under body. For
     * example, userId 5 and addressId 9 give body {"userId":5,"addressId":9}. A failed put is
     * logged under the NetLog tag.
     */
    private String encoding(int userId, int addressId) {
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("command", "getShippingAddressList");
            jsonObject.put("sequenceID", "");
            jsonObject.put("checkDigit", "");
            JSONObject bodyJsonObject = new JSONObject();
            bodyJsonObject.put("userId", userId);
            bodyJsonObject.put("addressId", addressId);
            jsonObject.put("body", bodyJsonObject);
        } catch (JSONException e) {
            Log.d("NetLog", "encoding" + e.toString());
            e.printStackTrace();
        }

        JSONArray commandsArray = new JSONArray();
        commandsArray.put(jsonObject);
        return commandsArray.toString();
    }
}
