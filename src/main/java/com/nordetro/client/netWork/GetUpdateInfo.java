/*
 * Posts a version id to the update endpoint and turns the reply into an UpdateInfo. request builds
 * the body with encoding, sends it through OkHttpClientManager.postSafe, then maps each element of
 * the reply array with Gson.
 */
package com.nordetro.client.netWork;

import android.util.Log;

import com.nordetro.client.bean.UpdateInfo;
import com.google.gson.Gson;
import com.squareup.okhttp.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetUpdateInfo {

	public UpdateInfo request(String versionId) throws Exception {
		UpdateInfo response = new UpdateInfo();
		Response str = OkHttpClientManager.postSafe("https://app.shop.example/cct-shop-web/"
				+ "appController/getAppVersionById.do", encoding(versionId));
		// Reading the body sits outside the try, so an IOException here reaches the caller instead
		// of being swallowed.
		String resp = str.body().string();
   		try {
            JSONArray tespJo = new JSONArray(resp);
            for (int i = 0; i < tespJo.length(); i++) {
                // Each element replaces the previous result, so the last one wins. An empty array
                // or a parse failure returns the blank UpdateInfo created at the start.
                response = new Gson().fromJson(tespJo.get(i).toString(), UpdateInfo.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
		return response;
	}
	
	public String encoding(String versionId) {

		// 外
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("command", "updateVersion");
			jsonObject.put("sequenceID", "");
			jsonObject.put("checkDigit", "");
			// 内
			JSONObject bodyJsonObject = new JSONObject();
			bodyJsonObject.put("versionId", versionId);
			jsonObject.put("body", bodyJsonObject);

		} catch (JSONException e) {
			Log.d("tony", "encoding" + e.toString());
			e.printStackTrace();
		}
		JSONArray commandsArray = new JSONArray();
		commandsArray.put(jsonObject);
		return commandsArray.toString();
	}
}
