/*
 * Submits a payment for one or more orders and maps the reply onto WeiXinPayInfo with Gson.
 * request picks one of two pay endpoints from seleurl. encoding builds a single weixinPay command
 * with the user, amounts, joined order ids, balance, weipay and envelope flags and the sub-pay id,
 * plus a fixed paySystem "1" and orderPlatform 2. The pay password is added only after RSA
 * encryption with a public key read from SpUtils under "publicKey". Each reply element replaces
 * the result, and status 1 resets the user id and sends a login notification.
 */
package com.nordetro.client.netWork;

import android.util.Log;

import com.nordetro.client.app.NordeTroApplication;
import com.nordetro.client.bean.WeiXinPayInfo;
import com.nordetro.client.utils.RSAUtil;
import com.nordetro.client.utils.SpUtils;
import com.nordetro.client.utils.Utils;
import com.google.gson.Gson;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.security.interfaces.RSAPublicKey;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WeiXinPay {
    public WeiXinPayInfo request(int seleurl, int userId, String payType, String paySn, String totalFee, List orderIds, int userBalance, int useWeipay, int useEnvelope, String payPassword, String subPayid) throws IOException {
        WeiXinPayInfo response = new WeiXinPayInfo();
        String url;
        // A seleurl of 1 selects the securityUnionPay endpoint, and any other value, such as 0 or
        // 2, selects weixinPayNew.
        if (seleurl == 1) {
            url = "http://app.mall.example/cct-shop-web/v1_3_5/payController/securityUnionPay.do";
        } else {
            url = "http://app.mall.example/cct-shop-web/payController/weixinPayNew.do";
        }
        final Response resp = OkHttpClientManager.postSafe(url, encoding(userId, payType, paySn, totalFee, orderIds, userBalance, useWeipay, useEnvelope, payPassword, subPayid));
        String resp2 = resp.body().string();


        try {
            JSONArray tespJo = new JSONArray(resp2);
            for(int i=0;i<tespJo.length();i++){
                JSONObject responseJson = tespJo.optJSONObject(i);
                final  Gson gson = new Gson();
                // Gson builds a fresh object from each element, so with several elements only the
                // last one is returned.
                response = gson.fromJson(responseJson.toString(), WeiXinPayInfo.class);
                if(response.status == 1){
                    NordeTroApplication.getInstance().setUserId(0);
                    Utils.sendLoginNotify();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return response;
    }
    private String encoding(int userId, String payType, String paySn, String totalFee, List<String> orderIds, int userBalance, int useWeipay, int useEnvelope, String payPassword, String subPayid) {
        JSONObject jsonObject = new JSONObject();
        StringBuffer buffer = new StringBuffer();
        // Every id is followed by a comma, so ["12","34"] gives "12,34," and an empty list gives
        // "".
        if (orderIds.size() == 0)
            buffer.append("");
        else {
            for (String orderId : orderIds) {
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
            // The userBalance parameter is sent under the key useBalance.
            bodyJsonObject.put("useBalance", userBalance);
            bodyJsonObject.put("useWeipay", useWeipay);
            bodyJsonObject.put("orderPlatform", 2);
            bodyJsonObject.put("useEnvelope", useEnvelope);


            // 有公钥时，支付密码用 RSA 公钥加密后上送
            String publicKey = SpUtils.getString(NordeTroApplication.getInstance(), "publicKey", null);
            // When no key is stored, the body has no payPassword field at all.
            if (publicKey != null) {
                RSAPublicKey publicKey1 = RSAUtil.loadPublicKey(publicKey);
                // If loading the key or encrypting throws, the catch skips the rest of the try.
                // subPayid and body are then never added, and the command is sent with only
                // command, sequenceID and checkDigit.
                payPassword = RSAUtil.encryptByPublicKey(payPassword, publicKey1);
                bodyJsonObject.put("payPassword", payPassword);
            }

            bodyJsonObject.put("subPayid", subPayid);

            jsonObject.put("body", bodyJsonObject);

        } catch (JSONException e) {
            Log.d("devlog", "encoding" + e.toString());
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        JSONArray commandsArray = new JSONArray();
        commandsArray.put(jsonObject);

        return commandsArray.toString();
    }
}
