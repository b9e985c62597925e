/*
 * Fetches a store's recommended goods and turns the reply into a PtrGoodsList. request calls
 * encoding to build the command, which adds the user id held by NordeTroApplication. It posts the
 * command through OkHttpClientManager.postSafe and walks the reply, which is a JSON array. Status
 * 1 sets the stored user id to 0 and calls Utils.sendLoginNotify; any other status has its body
 * mapped onto PtrGoodsList.Body by Gson. Read failures reach the caller as IOException, while
 * parse failures are only printed and the partly filled result is returned.
 */
package com.nordetro.client.netWork;

import com.nordetro.client.app.Constants;
import com.nordetro.client.app.NordeTroApplication;
import com.nordetro.client.bean.PtrGoodsList;
import com.nordetro.client.dbutils.WSUserInfoDBUtil;
import com.nordetro.client.utils.Utils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.okhttp.Response;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetCommendGoodsList {

    public PtrGoodsList request(int goodsType,int number,String storeId) throws IOException {

        PtrGoodsList response = new PtrGoodsList();

        String urlStr = "http://app.nordetro.com/cct-pifa-web/goodsController/getStoreCommendGoods.do";

        // The count sent is always 30, whatever the caller wants; goodsType, number and storeId
        // are passed through as given.
        Response responseOK =
                OkHttpClientManager.postSafe(urlStr,
                        encoding(goodsType,number,30,storeId));

        String resultStr  = responseOK.body().string();

        try {
            JSONArray tespJo = new JSONArray(resultStr);
            // Each element overwrites status, msg and body, so with several elements the last one
            // wins; an empty array returns the fresh PtrGoodsList untouched.
            for (int i = 0; i < tespJo.length(); i++) {
                JSONObject responseJson = tespJo.optJSONObject(i);
                int respCode = responseJson.getInt("status");
                response.status = respCode;
                response.msg = responseJson.getString("msg");
                if (respCode == 1) {
                    NordeTroApplication.getInstance().setUserId(0);
                    Utils.sendLoginNotify();
                } else {
                    JSONObject body=responseJson.getJSONObject("body");
                    Gson gson=new Gson();
                    // The anonymous TypeToken carries the nested Body type to Gson. A reply
                    // without a body object makes getJSONObject throw; status and msg have already
                    // been set by then.
                    response.body = gson.fromJson(body.toString(), new TypeToken<PtrGoodsList.Body>() {
                    }.getType());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }

    private String encoding(int goodsType,int number,int count,String storeId) {
        WSUserInfoDBUtil mInstanse = WSUserInfoDBUtil.getinstanse(NordeTroApplication.getInstance());
        mInstanse.getProfile(Constants.wsUserId);

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("command", "getPtrGoodsList");
            jsonObject.put("sequenceID", "");
            jsonObject.put("checkDigit", "");
            JSONObject bodyJsonObject = new JSONObject();
            bodyJsonObject.put("count",count);
            bodyJsonObject.put("userId", NordeTroApplication.getInstance().getUserId());
            bodyJsonObject.put("goodsType", goodsType);
            bodyJsonObject.put("number",number);
            bodyJsonObject.put("count", count);
            bodyJsonObject.put("storeId", storeId);
            jsonObject.put("body", bodyJsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JSONArray commandsArray = new JSONArray();
        commandsArray.put(jsonObject);

        return commandsArray.toString();
    }
}
