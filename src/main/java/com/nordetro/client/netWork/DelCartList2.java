/*
 * Deletes cart goods for a user by posting a one-element JSON command array and reading the status
 * code back from the reply. request builds the payload through encoding, posts it through
 * OkHttpClientManager, stores the raw body in a CuncResponse and then parses the status. A status
 * of 1 resets the application's user id to 0 and calls Utils.sendLoginNotify.
 */
package com.nordetro.client.netWork;

import com.nordetro.client.app.NordeTroApplication;
import com.nordetro.client.utils.LogUtils;
import com.nordetro.client.utils.Utils;
import com.squareup.okhttp.Response;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DelCartList2 extends NetWok {

    public DelCartList2() {
    }

    /**
     * cartIds goes into the body unchanged as a string. An IOException from the post or from
     * reading the body is not caught and reaches the caller.
     */
    public CuncResponse request(int userId, String cartIds) throws IOException {
        String url = "http://app.shop.example/cct-pifa-web/cartController/deleteCartGoods.do";
        CuncResponse response = new CuncResponse();
        Response resp2 = OkHttpClientManager.postSafe(url, encoding(userId, cartIds));
        // string() reads the whole reply at once. RespBody is set before parsing, so the caller
        // still gets the raw text when the reply is not a JSON array.
        String resp = resp2.body().string();
        response.RespBody = resp;

        try {
            JSONArray tespJo = new JSONArray(resp);

            // Each element overwrites RespCode, so with several elements the last status wins. For
            // example, [{"status":0},{"status":1}] ends with RespCode 1 and a reset user id.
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
                    // An element without an integer status is skipped, and RespCode keeps whatever
                    // it held before.
                    ;
                }
            }
        } catch (JSONException e) {
            ;
        }

        return response;
    }

    /**
     * Returns the envelope wrapped in a JSON array, e.g. body {"userId":7,"cartIds":"3"} under
     * command deleteCartGoods, and logs that text through LogUtils. If a put fails, the partly
     * filled object is still returned.
     */
    private String encoding(int userId, String cartIds) {
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("command", "deleteCartGoods");
            jsonObject.put("sequenceID", "");
            jsonObject.put("checkDigit", "");
            JSONObject bodyJsonObject = new JSONObject();
            bodyJsonObject.put("userId", userId);
            bodyJsonObject.put("cartIds", cartIds);
            jsonObject.put("body", bodyJsonObject);
        } catch (Exception e) {
            ;
        }

        JSONArray commandsArray = new JSONArray();
        commandsArray.put(jsonObject);
        LogUtils.info(DelCartList2.class, commandsArray.toString());
        return commandsArray.toString();
    }
}
