/*
 * Fetches a page of goods from the goods-list endpoint and maps the reply onto a PtrGoodsList.
 * request builds the command envelope through encoding, posts it with
 * OkHttpClientManager.postSafe, and reads the JSON array reply. A status of 1 clears the stored
 * user id and raises a login notice instead of reading a body. Any other status has its body
 * object decoded by Gson.
 */
package com.nordetro.client.netWork;

import android.text.TextUtils;

import com.nordetro.client.app.Constants;
import com.nordetro.client.app.NordeTroApplication;
import com.nordetro.client.bean.PtrGoodsList;
import com.nordetro.client.bean.WSInfo;
import com.nordetro.client.dbutils.WSUserInfoDBUtil;
import com.nordetro.client.utils.Utils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.okhttp.Response;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetPtrGoodsList {

    /**
     * Network or read failures from postSafe propagate as IOException. Parse errors are only
     * printed, so the caller may get a PtrGoodsList with a default status and a null body.
     */
    public PtrGoodsList request(int type, int sortBy, int sortType, int number, int count,int isCommend,String storeId) throws IOException {

		PtrGoodsList response = new PtrGoodsList();
		Response resp = OkHttpClientManager.postSafe("http://app.shop.example/cct-pifa-web/goodsController/getPtrGoodsList.do", encoding(type, sortBy, sortType, number, count,isCommend,storeId));
		String tsep1 = resp.body().string();
		try {
			JSONArray tespJo = new JSONArray(tsep1);
			// Each array element overwrites status and msg, so for elements with status 0 then
			// status 1 the returned object carries 1.
			for (int i = 0; i < tespJo.length(); i++) {
				JSONObject responseJson = tespJo.optJSONObject(i);
				int respCode = responseJson.getInt("status");
				response.status = respCode;
				response.msg = responseJson.getString("msg");
				if (respCode == 1) {
					NordeTroApplication.getInstance().setUserId(0);
					Utils.sendLoginNotify();
				} else {
					JSONObject body = responseJson.getJSONObject("body");
					Gson gson = new Gson();
                    // The TypeToken gives Gson the nested PtrGoodsList.Body type to build from the
                    // body object's text.
                    response.body = gson.fromJson(body.toString(), new TypeToken<PtrGoodsList.Body>() {
                    }.getType());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return response;
	}

	/**
	 * Wraps the parameters in a command object whose sequenceID and checkDigit are empty, makes it
	 * the sole element of a JSON array, and returns that array's text.
	 */
	private String encoding(int type, int sortBy, int sortType, int number, int count,int isCommend,String store_id) {
        WSInfo wsInfo= WSUserInfoDBUtil.getinstanse(NordeTroApplication.getInstance()).getProfile(Constants.wsUserId);


        JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("command", "getPtrGoodsList");
			jsonObject.put("sequenceID", "");
			jsonObject.put("checkDigit", "");

			JSONObject bodyJsonObject = new JSONObject();
			bodyJsonObject.put("count", count);
            // A null or empty store_id falls back to the storeId of the profile stored under
            // Constants.wsUserId, which was read at the top of this method.
            if (TextUtils.isEmpty(store_id)) {
                bodyJsonObject.put("storeId",wsInfo.storeId);
            } else {
                bodyJsonObject.put("storeId",store_id);
            }
            // userId is the application-wide value, which request resets to 0 when the server
            // answers with status 1.
            bodyJsonObject.put("userId",NordeTroApplication.getInstance().getUserId());
            bodyJsonObject.put("type", type);
            bodyJsonObject.put("sortBy", sortBy);
            bodyJsonObject.put("isCommend", isCommend);
            bodyJsonObject.put("sortType", sortType);

			bodyJsonObject.put("number", number);


			jsonObject.put("body", bodyJsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		JSONArray commandsArray = new JSONArray();
		commandsArray.put(jsonObject);

		return commandsArray.toString();
    }
}
