/*
 * Registers a new member under a partner, sending the member data from an AddMember bean with the
 * password encrypted by RSA. encoding reads the public key stored under publicKey through SpUtils,
 * loads it with RSAUtil and encrypts the password before building the JSON command. request posts
 * that payload over HTTPS, keeps the raw reply, and copies status and msg into a CuncResponse. A
 * status of 1 resets the stored user id to 0 and calls Utils.sendLoginNotify. The key must already
 * be stored, or the password is left out.
 */
package com.nordetro.client.netWork;

import android.util.Log;

import com.nordetro.client.app.NordeTroApplication;
import com.nordetro.client.bean.AddMember;
import com.nordetro.client.utils.RSAUtil;
import com.nordetro.client.utils.SpUtils;
import com.nordetro.client.utils.Utils;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.security.interfaces.RSAPublicKey;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DistributorRegisterMember {
    String url = "https://app.shop.example/cct-shop-web/v1_3_5/registerController/partnerMemberRegister.do";

    public DistributorRegisterMember() {
    }

    /**
     * Every field sent is read from addMember inside encoding. Network and read failures propagate
     * as IOException.
     */
    public CuncResponse request(AddMember addMember) throws IOException {
        CuncResponse response = new CuncResponse();
        Response resp2 = OkHttpClientManager.postSafe(this.url, this.encoding(addMember));
        String resp = resp2.body().string();
        response.RespBody = resp;

        try {
            JSONArray tespJo = new JSONArray(resp);
            for(int i = 0; i < tespJo.length(); ++i) {
                JSONObject responseJson = tespJo.optJSONObject(i);

                try {
                    int respCode = responseJson.getInt("status");
                    // msg is read before RespCode is stored, so an element without msg leaves
                    // RespCode unchanged even though it carried a status.
                    response.errorMsg = responseJson.getString("msg");
                    response.RespCode = respCode;
                    if(respCode == 1) {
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
     * Builds the one-element command array for the addPartnerMember command. The body carries
     * area, phone, user, message-code and member-type data from the bean.
     */
    private String encoding(AddMember addMember) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("command", "addPartnerMember");
            jsonObject.put("sequenceID", "");
            jsonObject.put("checkDigit", "");
            JSONObject bodyJsonObject = new JSONObject();
            bodyJsonObject.put("areaIds", addMember.areaIds);
            bodyJsonObject.put("areaInfo", addMember.areaInfo);
            // channelType and fromType are always sent as 2, whatever the bean holds.
            bodyJsonObject.put("channelType", 2);
            bodyJsonObject.put("fromType", 2);
            // With no stored key, the password field is omitted and the rest of the body is still
            // built and sent.
            String publicKey = SpUtils.getString(NordeTroApplication.getInstance(), "publicKey", null);
            if(publicKey != null) {
                RSAPublicKey rsaPublicKey = RSAUtil.loadPublicKey(publicKey);
                bodyJsonObject.put("password", RSAUtil.encryptByPublicKey(addMember.password, rsaPublicKey));
            }

            bodyJsonObject.put("phoneNumber", addMember.phoneNumber);
            bodyJsonObject.put("userId", addMember.userId);
            bodyJsonObject.put("messageCode", addMember.messageCode);
            bodyJsonObject.put("memberType", addMember.memberType);
            jsonObject.put("body", bodyJsonObject);
        } catch (Exception e) {
            Log.d("NetLog", "encoding" + e.toString());
            e.printStackTrace();
        }

        JSONArray commandsArray = new JSONArray();
        commandsArray.put(jsonObject);
        return commandsArray.toString();
    }
}
