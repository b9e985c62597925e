/*
 * Loads the home page data. encoding builds a getHomeList command whose body carries two fixed
 * banner codes and, only for a nonzero stored user id, the userId. request posts it, maps each
 * reply element with Gson into HomePageInfo and caches that element's JSON text under "homeInfo"
 * through SpUtils. On any parse failure it returns null rather than an empty object, so callers
 * must check for null.
 */
package com.nordetro.client.netWork;

import com.nordetro.client.app.NordeTroApplication;
import com.nordetro.client.bean.HomePageInfo;
import com.nordetro.client.utils.SpUtils;
import com.google.gson.Gson;
import com.squareup.okhttp.Response;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetHomePageInfo {
	public HomePageInfo request() throws IOException {

		HomePageInfo response = new HomePageInfo();
		Response resp2 = OkHttpClientManager.postSafe(
				"http://app.shop.example/cct-shop-web/v1_3_5/appIndexController/getHomeList1351.do", encoding());
		String resp = resp2.body().string();
		try {
			JSONArray tespJo = new JSONArray(resp);
			for (int i = 0; i < tespJo.length(); i++) {
				JSONObject responseJson = tespJo.optJSONObject(i);
				Gson gson = new Gson();
				response = gson.fromJson(responseJson.toString(),
						HomePageInfo.class);
				// The cache is written only after a successful mapping, so the stored text matches
				// the last element that was mapped.
				SpUtils.put("homeInfo", responseJson.toString());
				
			}
		} catch (Exception e) {
			e.printStackTrace();
			response = null;
		}
		return response;
	}

	private String encoding() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("command", "getHomeList");
			jsonObject.put("sequenceID", "");
			jsonObject.put("checkDigit", "");
			JSONObject bodyJsonObject = new JSONObject();
			int userId = NordeTroApplication.getInstance().getUserId();
			// 0 is the value other requests store after a status-1 reply, so in that case the key
			// is left out rather than sent as 0.
			if (userId != 0) {
				bodyJsonObject.put("userId", userId);
			}
			bodyJsonObject.put("apBanner", "100103");
			bodyJsonObject.put("homeBanner", "101001");
			jsonObject.put("body", bodyJsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		JSONArray commandsArray = new JSONArray();
		commandsArray.put(jsonObject);
		return commandsArray.toString();
	}
}
