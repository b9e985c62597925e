/*
 * Fetches the wholesale home list for a user id. request posts the command built by encoding, then
 * copies status and msg from each reply element into a WholesaleHomeListBean. Status 1 clears the
 * stored user id and sends a login notification. Any other status keeps the raw element text in
 * json and maps its body with Gson.
 */
package com.nordetro.client.netWork;

import com.nordetro.client.app.NordeTroApplication;
import com.nordetro.client.bean.WholesaleHomeListBean;
import com.nordetro.client.utils.Utils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.okhttp.Response;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetWholesaleHomeList {

	public WholesaleHomeListBean request(int userId) throws IOException {
		WholesaleHomeListBean response = new WholesaleHomeListBean();
		Response str = OkHttpClientManager.postSafe("http://app.shop.example/cct-pifa-web/"
				+ "wholesalesController/getHomeList.do", encoding(userId));
		// Reading the body happens before the try, so an IOException propagates to the caller.
		String resp = str.body().string();
		try {
			JSONArray tespJo = new JSONArray(resp);
			for (int i = 0; i < tespJo.length(); i++) {
				JSONObject responseJson = tespJo.optJSONObject(i);
				int respCode = responseJson.getInt("status");
				response.status = respCode;
				response.msg = responseJson.getString("msg");
				// On status 1 the body is not parsed, so response.body keeps whatever the bean
				// started with.
				if (respCode == 1) {
					// 用户登录过期，重新登录
					NordeTroApplication.getInstance().setUserId(0);
					Utils.sendLoginNotify();
				} else {
					response.json = responseJson.toString();
					// getJSONObject throws if body is missing. The outer catch then ends the loop,
					// leaving status, msg and json already filled in.
					JSONObject body = responseJson.getJSONObject("body");
					Gson gson = new Gson();
					response.body = gson.fromJson(body.toString(),
							new TypeToken<WholesaleHomeListBean.Body>() {
							}.getType());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return response;
	}

	private String encoding(int userId) {
		// 外
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("command", "getPtrGoodsList");
			jsonObject.put("sequenceID", "");
			jsonObject.put("checkDigit", "");
			// 内
			JSONObject bodyJsonObject = new JSONObject();
			bodyJsonObject.put("userId", userId);
			jsonObject.put("body", bodyJsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		JSONArray commandsArray = new JSONArray();
		commandsArray.put(jsonObject);
		return commandsArray.toString();
	}
}
