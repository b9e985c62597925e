/*
 * Sends a unified pay request to the wholesale pay endpoint and maps the reply onto WeiXinPayInfo.
 * encoding builds one weixinPay command with user id, pay type, pay sn, total fee, comma-joined
 * order ids, balance and weipay flags and the pay password, all as passed in, plus paySystem "1".
 * request posts it, parses the reply array and deserializes each element with Gson. Status 1
 * resets the stored user id to 0 and sends a login notification.
 */
package com.nordetro.client.netWork;

import android.util.Log;

import com.nordetro.client.app.NordeTroApplication;
import com.nordetro.client.bean.WeiXinPayInfo;
import com.nordetro.client.utils.Utils;
import com.google.gson.Gson;
import com.squareup.okhttp.Response;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 批发版本，调用统一支付接口
 */
public class WeiXinPay2 {

    /**
     * 统一支付
     * @param userId            用户ID
     * @param payType           支付類型
     * @param paySn             支付单号
     * @param totalFee          总金额
     * @param orderIds          多个
     * @param userBalance       用戶余额
     * @param useWeipay         微信支付
     * @param payPassword       支付密码
     * @return
     */
    public WeiXinPayInfo request(String userId, String payType, String paySn, String totalFee, List orderIds,String userBalance,String useWeipay, String payPassword) {

        // Any failure in the try returns this empty object, network errors included, because the
        // catch is empty and the method declares no IOException.
        WeiXinPayInfo response = new WeiXinPayInfo();

        try {
            final Response resp = OkHttpClientManager.postSafe("https://app.mall.example/cct-pifa-web/payController/unionPay.do", encoding(userId, payType, paySn, totalFee,orderIds,
                    userBalance,useWeipay,payPassword));

            String resp2 = resp.body().string();
            JSONArray tespJo = new JSONArray(resp2);
            for(int i=0;i<tespJo.length();i++){
                JSONObject responseJson = tespJo.optJSONObject(i);
                final  Gson gson = new Gson();
                // Each element replaces the previous result, so the last element wins.
                response = gson.fromJson(responseJson.toString(), WeiXinPayInfo.class);
                if(response.status == 1){        //用户需要重新登录
                    NordeTroApplication.getInstance().setUserId(0);
                    Utils.sendLoginNotify();
                }
            }
        } catch (Exception e) {
        }
        return response;
    }

    private String encoding( String userId, String payType, String paySn, String totalFee, List<String> orderIds,String userBalance,String useWeipay, String payPassword) {

        JSONObject jsonObject = new JSONObject();
        StringBuffer buffer = new StringBuffer();
        // Ids are joined with a comma after each one, so ["12","34"] gives "12,34,", and an empty
        // list gives "".
        if (orderIds.size()==0)
            buffer.append("");
        else {
            for (String orderId:orderIds){
                buffer.append(orderId).append(",");
            }
        }
        try {
            jsonObject.put("command", "weixinPay");
            jsonObject.put("sequenceID", "");
            jsonObject.put("checkDigit", "");

            JSONObject bodyJsonObject = new JSONObject();
            bodyJsonObject.put("userId", userId);
            bodyJsonObject.put("payType", payType);
            bodyJsonObject.put("totalFee", totalFee);
            bodyJsonObject.put("paySn", paySn);
            bodyJsonObject.put("orderIds", buffer.toString());
            bodyJsonObject.put("paySystem", "1");
            bodyJsonObject.put("useBalance", userBalance);
            bodyJsonObject.put("useWeipay", useWeipay);
            // The password is put exactly as the caller passed it; this method has no encryption
            // step.
            bodyJsonObject.put("payPassword", payPassword);

            jsonObject.put("body", bodyJsonObject);

        } catch (Exception e) {
            // A failure partway through leaves the command partly filled, but it is still wrapped
            // and returned for sending.
            Log.d("devlog", "encoding" + e.toString());
        }

        JSONArray commandsArray = new JSONArray();
        commandsArray.put(jsonObject);

        return commandsArray.toString();
    }
}
