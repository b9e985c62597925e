/*
 * Fetches a user's coupon list from the shop server and turns the reply into Coupon objects.
 * request sends the one-command array built by encoding, keeps the raw reply text in the returned
 * CuncResponse and checks each status. A caller then passes that raw text to getCouponList, which
 * uses getBody to extract the body string and maps its voucherList entries with fastjson. Parse
 * failures are swallowed, so callers get partial or empty results instead of exceptions.
 */
package com.nordetro.client.netWork;

import com.alibaba.fastjson.JSON;
import com.nordetro.client.app.NordeTroApplication;
import com.nordetro.client.bean.Coupon;
import com.nordetro.client.utils.Utils;
import com.squareup.okhttp.Response;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetCouponList extends NetWok {
    public CuncResponse request(int userId, int count, int number, int type) {
        String url = "http://app.shop.example/cct-shop-web/v1_3_3/memberController/getCouponList.do";
        CuncResponse response = new CuncResponse();
        try {
            // Any network or parse failure jumps to the catch, and the response is still returned
            // with whichever fields were filled before it.
            Response resp2 = OkHttpClientManager.postSafe(url, encoding(userId, count, number, type));
            String resp = resp2.body().string();
            response.RespBody = resp;
            JSONArray tespJo = new JSONArray(resp);
            // When the reply has several elements, the last one's status and msg overwrite the
            // earlier ones.
            for (int i = 0; i < tespJo.length(); i++) {
                JSONObject responseJson = tespJo.optJSONObject(i);
                int respCode = responseJson.getInt("status");
                response.errorMsg = responseJson.getString("msg");
                response.RespCode = respCode;
                // Status 1 is handled as a lost session: the stored user id is cleared to 0 and a
                // login notification is sent.
                if (respCode == 1) {
                    NordeTroApplication.getInstance().setUserId(0);
                    Utils.sendLoginNotify();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }

    private String encoding(int userId, int count, int number, int type) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("command", "getCouponList");
            jsonObject.put("sequenceID", "");
            jsonObject.put("checkDigit", "");
            JSONObject bodyJsonObject = new JSONObject();
            bodyJsonObject.put("userId", userId);
            bodyJsonObject.put("count", count);
            bodyJsonObject.put("number", number);
            bodyJsonObject.put("type", type);
            jsonObject.put("body", bodyJsonObject);
        } catch (Exception e) {

        }
        // The request is always a JSON array holding this single command object, with the four
        // ints nested under "body".
        JSONArray commandsArray = new JSONArray();
        commandsArray.put(jsonObject);
        return commandsArray.toString();
    }

    public String getBody(String body) {
        String bodyStr = "";
        try {
            JSONArray bodyArry = new JSONArray(body);
            for (int i = 0; i < bodyArry.length(); i++) {
                JSONObject responseJson = bodyArry.optJSONObject(i);
                // Only the last element's body survives; a missing key or input that is not an
                // array leaves the empty string.
                bodyStr = responseJson.getString("body");

            }
        } catch (Exception e) {

        }
        return bodyStr;
    }

    public List<Coupon> getCouponList(String body) {
        List<Coupon> coupons = new ArrayList<>();
        try {
            // If an entry fails to convert, the coupons added before it are kept and the rest are
            // dropped.
            com.alibaba.fastjson.JSONArray itemsArray = com.alibaba.fastjson.JSONObject.parseObject(getBody(body)).getJSONArray("voucherList");
            for (int i = 0; i < itemsArray.size(); i++) {
                com.alibaba.fastjson.JSONObject jsonObject = itemsArray.getJSONObject(i);
                Coupon coupon = JSON.toJavaObject(jsonObject, Coupon.class);
                coupons.add(coupon);
            }
        } catch (Exception e) {

        }
        return coupons;
    }
}
