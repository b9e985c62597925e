/*
 * Requests the server's public key. request posts a getPublicKey command with an empty body, built
 * by encoding, and copies the raw reply text into a CuncResponse along with the status and msg of
 * the reply array.
 */
package com.nordetro.client.netWork;

import com.squareup.okhttp.Response;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetPublicKey {
	String url = "http://app.shop.example/cct-shop-web/v1_3_5/passwordController/getPublicKey.do";

	public CuncResponse request() throws IOException {

		CuncResponse response = new CuncResponse();
		Response resp = OkHttpClientManager.postSafe(url, encoding());
		String tsep1 = resp.body().string();
		// The raw text is kept before parsing so callers can read it from RespBody. A reply that
		// is not a JSON array leaves RespCode and errorMsg at their defaults.
		response.RespBody=tsep1;
		try {
			JSONArray tespJo = new JSONArray(tsep1);
			for (int i = 0; i < tespJo.length(); i++) {
				JSONObject responseJson = tespJo.optJSONObject(i);
				
				// A missing status or msg in one element is printed and skipped, and later
				// elements still overwrite the fields.
				try {
					int respCode = responseJson.getInt("status");
					response.RespCode = respCode;
					String msg = responseJson.getString("msg");
					response.errorMsg = msg;
				} catch (JSONException e) {
					e.printStackTrace();
				} 
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return response;
	}

	private String encoding() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("command", "getPublicKey");
			jsonObject.put("sequenceID", "");
			jsonObject.put("checkDigit", "");

			JSONObject bodyJsonObject = new JSONObject();
			jsonObject.put("body", bodyJsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		JSONArray commandsArray = new JSONArray();
		commandsArray.put(jsonObject);
		return commandsArray.toString();
	}
}
