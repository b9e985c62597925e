/*
 * Sends one order operation, chosen by operateType, for a given order and user, and reports the
 * server's status and message. request posts the command array built by encoding. It reads each
 * reply element's status and msg into a CuncResponse that also keeps the raw reply. As with the
 * order-list request, a status of 1 clears the stored user id and sends a login notice.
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

//订单操作
public class WsOperateOrder extends NetWok {
    String url = "https://app.mall.example/cct-pifa-web/buyerOrderController/operateOrder.do";
    public CuncResponse request(int orderId,int userId,int operateType) throws IOException {
        CuncResponse response = new CuncResponse();

        // The reply body is read once into a string and kept in RespBody so callers can parse it
        // again.
        final Response resp = OkHttpClientManager.postSafe(url, encoding(orderId,userId,operateType));
        String resp2 = resp.body().string();
        response.RespBody = resp2;

        try {
            JSONArray tespJo = new JSONArray(resp2);
            // When several elements arrive, the last element's status and message are the ones
            // returned.
            for (int i = 0; i < tespJo.length(); i++) {
                JSONObject responseJson = tespJo.optJSONObject(i);
                try {
                    int respCode = responseJson.getInt("status");
                    response.RespCode = respCode;
                    response.errorMsg = responseJson.getString("msg");

                    // A status of 1 means the session must be renewed: the user id is set to 0 and
                    // a login notice goes out.
                    if(respCode == 1){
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
     * Builds a one-element JSON array holding the operateOrder command, with orderId, userId and
     * operateType in its body object.
     */
    private String encoding(int orderId,int userId,int operateType) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("command", "operateOrder");
            jsonObject.put("sequenceID", "");
            jsonObject.put("checkDigit", "");

            JSONObject bodyJsonObject = new JSONObject();
            bodyJsonObject.put("orderId",orderId);
            bodyJsonObject.put("userId", userId);
            bodyJsonObject.put("operateType",operateType);
            jsonObject.put("body", bodyJsonObject);

        } catch (JSONException e) {
            Log.d("devlog", "encoding" + e.toString());
            e.printStackTrace();
        }

        JSONArray commandsArray = new JSONArray();
        commandsArray.put(jsonObject);

        return commandsArray.toString();
    }
}
