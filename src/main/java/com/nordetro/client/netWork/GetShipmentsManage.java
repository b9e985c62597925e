/*
 * Fetches the seller's order list for an order type and turns it into AlreadyShipBean objects in
 * two steps. request posts one getOrderList command and keeps the raw reply in RespBody, along
 * with the last element's status and msg. The caller then passes that text to getPartnerManage,
 * which uses getBody to pull out the "body" value and maps its "orderList" array with fastjson. A
 * status of 1 clears the stored user id and sends a login notification.
 */
package com.nordetro.client.netWork;

import com.alibaba.fastjson.JSON;
import com.nordetro.client.app.NordeTroApplication;
import com.nordetro.client.bean.AlreadyShipBean;
import com.nordetro.client.utils.Utils;
import com.squareup.okhttp.Response;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetShipmentsManage extends NetWok {

    /**
     * All exceptions, including network failures, are swallowed. A failed call therefore returns a
     * CuncResponse whose fields keep their defaults, or holds only RespBody if the reply arrived
     * but was not a valid array.
     */
    public CuncResponse request(int userId, int orderType) {
        String url = "http://app.mall.example/cct-pifa-web/sellerOrderController/getOrderList.do";
        CuncResponse response = new CuncResponse();
        try {
            Response resp = OkHttpClientManager.postSafe(url, encoding(userId, orderType));
            String resp2 = resp.body().string();
            response.RespBody = resp2;
            JSONArray tespJo = new JSONArray(resp2);
            for (int i = 0, num = tespJo.length(); i < num; i++) {
                JSONObject responseJson = tespJo.optJSONObject(i);
                int respCode = responseJson.getInt("status");
                response.errorMsg = responseJson.getString("msg");
                response.RespCode = respCode;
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
    public String encoding(int userId, int orderType) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("command", "getOrderList");
            jsonObject.put("sequenceID", "");
            jsonObject.put("checkDigit", "");
            JSONObject bodyJsonObject = new JSONObject();
            bodyJsonObject.put("userId", userId);
            bodyJsonObject.put("orderType", orderType);
            jsonObject.put("body", bodyJsonObject);
        } catch (Exception e) {
        }
        JSONArray commandsArray = new JSONArray();
        commandsArray.put(jsonObject);
        return commandsArray.toString();
    }

    /**
     * Returns the "body" value of the last array element as text. It returns "" when the input is
     * not a JSON array or is empty, and a failure partway through keeps the value already found.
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
     * If the body text cannot be parsed, lacks "orderList", or an item fails to convert, the
     * exception is swallowed. The list built so far is returned, possibly empty, in array order.
     */
    public List<AlreadyShipBean> getPartnerManage(String body) {
        List<AlreadyShipBean> list = new ArrayList<>();
        try {
            com.alibaba.fastjson.JSONObject bodyJsonObject = com.alibaba.fastjson.JSONObject.parseObject(getBody(body));
            com.alibaba.fastjson.JSONArray itemsArray = bodyJsonObject.getJSONArray("orderList");
            for (int i = 0; i < itemsArray.size(); i++) {
                com.alibaba.fastjson.JSONObject jsonObject = itemsArray.getJSONObject(i);
                AlreadyShipBean alreadyShipBean = JSON.toJavaObject(jsonObject, AlreadyShipBean.class);
                list.add(alreadyShipBean);
            }
        } catch (Exception e) {
        }
        return list;
    }
}
