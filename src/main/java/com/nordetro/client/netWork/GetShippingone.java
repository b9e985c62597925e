/*
 * Fetches the delivery address information of one order and maps it into a ShippingoneBean in two
 * steps. request posts one getDeliverAddressInfo command with userId and orderId, and keeps the
 * raw reply in RespBody along with the last element's status and msg. The caller then hands that
 * text to getPartnerManage, which extracts the "body" value through getBody and converts it with
 * fastjson.
 */
package com.nordetro.client.netWork;

import com.alibaba.fastjson.JSON;
import com.nordetro.client.app.NordeTroApplication;
import com.nordetro.client.bean.ShippingoneBean;
import com.nordetro.client.utils.Utils;
import com.squareup.okhttp.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetShippingone extends NetWok {


    /**
     * All exceptions are swallowed, so failures come back as a CuncResponse with default or partly
     * filled fields.
     */
    public CuncResponse request(int userId, String orderId) {
        String url = "http://app.mall.example/cct-pifa-web/logisticsController/getDeliverAddressInfo.do";
        CuncResponse response = new CuncResponse();
        try {
            Response resp = OkHttpClientManager.postSafe(url, encoding(userId, orderId));
            String resp2 = resp.body().string();
            response.RespBody = resp2;
            JSONArray tespJo = new JSONArray(resp2);
            for (int i = 0, num = tespJo.length(); i < num; i++) {
                JSONObject responseJson = tespJo.optJSONObject(i);
                int respCode = responseJson.getInt("status");
                response.errorMsg = responseJson.getString("msg");
                response.RespCode = respCode;
                // A status of 1 clears the stored user id and sends a login notification; callers
                // can see this case through RespCode.
                if (respCode == 1) {
                    NordeTroApplication.getInstance().setUserId(0);
                    Utils.sendLoginNotify();
                }
            }
        } catch (Exception e) {
        }
        return response;

    }

    //转换BODY
    public String encoding(int userId, String orderId) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("command", "getDeliverAddressInfo");
            jsonObject.put("sequenceID", "");
            jsonObject.put("checkDigit", "");
            JSONObject bodyJsonObject = new JSONObject();
            bodyJsonObject.put("userId", userId);
            bodyJsonObject.put("orderId", orderId);
            jsonObject.put("body", bodyJsonObject);
        } catch (Exception e) {
        }
        JSONArray commandsArray = new JSONArray();
        commandsArray.put(jsonObject);
        return commandsArray.toString();
    }


    /**
     * Returns the "body" of the last element as text. On a parse error it returns what was found
     * before the error, or "" if nothing was found.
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
     * The empty bean is returned if parsing or conversion throws, so in that case callers get an
     * object rather than null.
     */
    public ShippingoneBean getPartnerManage(String body) {
        ShippingoneBean shippingoneBean = new ShippingoneBean();
        try {
            com.alibaba.fastjson.JSONObject bodyJsonObject = com.alibaba.fastjson.JSONObject.parseObject(getBody(body));
            shippingoneBean = JSON.toJavaObject(bodyJsonObject, ShippingoneBean.class);
        } catch (Exception e) {
        }
        return shippingoneBean;


    }
}
