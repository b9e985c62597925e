/*
 * Looks up the help page address. encoding sends a getHelp command with an empty body. request
 * reads each reply element's status into RespCode and the helpUrl field of its nested body JSON
 * into RespBody, so here RespBody holds that URL string rather than the raw reply.
 */
package com.nordetro.client.netWork;

import com.squareup.okhttp.Response;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetHelp {
	public CuncResponse request() throws IOException {
		CuncResponse response = new CuncResponse();
		Response resp = OkHttpClientManager.postSafe(
				"http://app.shop.example/cct-shop-web/appController/getHelp.do", encoding());

		String resp2 = resp.body().string();
		try {
			JSONArray tespJo = new JSONArray(resp2);
			for (int i = 0; i < tespJo.length(); i++) {
				JSONObject responseJson = tespJo.optJSONObject(i);
				int respCode = responseJson.getInt("status");
				response.RespCode = respCode;
				responseJson.getString("body");
				// body is itself a JSON string and is parsed again to reach helpUrl; if that
				// fails, RespCode is already set but RespBody keeps its previous value.
				response.RespBody = new JSONObject(responseJson
						.getString("body")).getString("helpUrl");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return response;
	}

	private String encoding() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("command", "getHelp");
			jsonObject.put("sequenceID", "");
			jsonObject.put("checkDigit", "");
			JSONObject bodyJsonObject = new JSONObject();
			jsonObject.put("body", bodyJsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		JSONArray commandsArray = new JSONArray();
		commandsArray.put(jsonObject);
		return commandsArray.toString();
	}
}
