/*
 * Files a profit withdrawal application with bank account details from a WithdrawlInfo and reports
 * only the status code. encoding puts the user id as a string and the bank name, account number,
 * account name and bank address into one doProfitWithdrawal command. request posts it, stores the
 * raw reply in RespBody and reads status from each element. Status 1 resets the user id to 0 and
 * sends a login notification.
 */
package com.nordetro.client.netWork;

import com.nordetro.client.app.NordeTroApplication;
import com.nordetro.client.bean.WithdrawlInfo;
import com.nordetro.client.utils.Utils;
import com.squareup.okhttp.Response;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Withdrawl {
    public CuncResponse request(int userId, WithdrawlInfo withdrawlInfo) throws IOException {
        CuncResponse response = new CuncResponse();
        // encoding takes the info first and the user id second, the reverse of request's own
        // parameter order.
        final Response resp = OkHttpClientManager.postSafe("https://app.mall.example/cct-shop-web/distributorProfitController/doProfitWithdrawalApply.do", encoding(withdrawlInfo,userId));
        String resp2 = resp.body().string();
        // The raw reply is kept even when it fails to parse as a JSON array.
        response.RespBody = resp2;

        try {
            JSONArray tespJo = new JSONArray(resp2);
            for (int i = 0; i < tespJo.length(); i++) {
                JSONObject responseJson = tespJo.optJSONObject(i);
                try {
                    int respCode = responseJson.getInt("status");
                    if(respCode == 1){
                        NordeTroApplication.getInstance().setUserId(0);
                        Utils.sendLoginNotify();
                    }
                    // Only status is copied; msg is not read, so errorMsg is left unset. Later
                    // elements overwrite RespCode.
                    response.RespCode = respCode;

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return response;
    }

    private String encoding(WithdrawlInfo withdrawlInfo, int userId) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("command", "doProfitWithdrawal");
            jsonObject.put("sequenceID", "");
            jsonObject.put("checkDigit", "");

            JSONObject bodyJsonObject = new JSONObject();
            // Concatenating with "" sends the id as a string, e.g. 42 becomes "42".
            bodyJsonObject.put("userId", "" + userId);
            bodyJsonObject.put("accountBankName", withdrawlInfo.accountBankName);
            bodyJsonObject.put("accountNo", withdrawlInfo.accountNo);
            bodyJsonObject.put("accountName", withdrawlInfo.accountName);
            bodyJsonObject.put("accountBankAddress", withdrawlInfo.accountBankAddress);

            jsonObject.put("body", bodyJsonObject);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        JSONArray commandsArray = new JSONArray();
        commandsArray.put(jsonObject);

        return commandsArray.toString();
    }
}
