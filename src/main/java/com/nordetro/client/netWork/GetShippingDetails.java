/*
 * Fetches logistics details for one order and maps them into a ShippingDetailsBean in two steps.
 * request posts one getLogisticsDetail command carrying userId, orderId and userType, and keeps
 * the raw reply in RespBody with the last element's status and msg. The caller then passes that
 * text to getPartnerManage, which extracts the "body" value via getBody and converts it with
 * fastjson.
 */
package com.nordetro.client.netWork;

import com.alibaba.fastjson.JSON;
import com.nordetro.client.app.NordeTroApplication;
import com.nordetro.client.bean.ShippingDetailsBean;
import com.squareup.okhttp.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetShippingDetails extends NetWok {
    /**
     * Every exception is swallowed, so a network or parse failure returns a CuncResponse with
     * default or partly set fields rather than throwing.
     */
    public CuncResponse request(int userId, String orderId, String userType) {
        String url = "http://app.mall.example/cct-pifa-web/logisticsController/getLogisticsDetail.do";
        CuncResponse response = new CuncResponse();
        try {
            Response resp = OkHttpClientManager.postSafe(url, encoding(userId, orderId, userType));
            String resp2 = resp.body().string();
            response.RespBody = resp2;
            JSONArray tespJo = new JSONArray(resp2);
            for (int i = 0, num = tespJo.length(); i < num; i++) {
                JSONObject responseJson = tespJo.optJSONObject(i);
                int respCode = responseJson.getInt("status");
                response.errorMsg = responseJson.getString("msg");
                response.RespCode = respCode;
                // A status of 1 clears the stored user id; this request does not send a login
                // notification.
                if (respCode == 1) {
                    NordeTroApplication.getInstance().setUserId(0);
                }
            }
        } catch (Exception e) {
        }
        return response;

    }

    //转换BODY
    public String encoding(int userId, String orderId, String userType) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("command", "getLogisticsDetail");
            jsonObject.put("sequenceID", "");
            jsonObject.put("checkDigit", "");
            JSONObject bodyJsonObject = new JSONObject();
            bodyJsonObject.put("userId", userId);
            bodyJsonObject.put("orderId", orderId);
            bodyJsonObject.put("userType", userType);
            jsonObject.put("body", bodyJsonObject);
        } catch (Exception e) {
        }
        JSONArray commandsArray = new JSONArray();
        commandsArray.put(jsonObject);
        return commandsArray.toString();
    }


    /**
     * Yields the last element's "body" as text, or "" when parsing fails before any body is read.
     */
    public String getBody(String body) {
        String bodyStr = "";
        try {
            JSONArray bodyArry = new JSONArray(body);
            for (int i = 0; i < bodyArry.length(); i++) {
                bodyStr = bodyArry.optJSONObject(i).getString("body");
            }
        } catch (Exception e) {
        }

        return bodyStr;
    }

    /**
     * Starts from an empty bean, so a parse failure still returns that object; a successful
     * conversion replaces it.
     */
    public ShippingDetailsBean getPartnerManage(String body) {
        ShippingDetailsBean shippingDetailsBean = new ShippingDetailsBean();
        try {
            com.alibaba.fastjson.JSONObject bodyJsonObject = com.alibaba.fastjson.JSONObject.parseObject(getBody(body));
            shippingDetailsBean = JSON.toJavaObject(bodyJsonObject, ShippingDetailsBean.class);
        } catch (Exception e) {
        }
        return shippingDetailsBean;


    }
}
