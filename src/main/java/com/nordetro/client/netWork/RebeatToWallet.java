/*
 * Sends a request to move a given amount for a user, using the command "rebeatToWallet" over
 * HTTPS. request posts the envelope built by encoding. For each element of the reply array it
 * copies "status" and "msg" into the response. Status 1 sets the application's user id to 0 and
 * calls Utils.sendLoginNotify.
 */
package com.nordetro.client.netWork;

import com.nordetro.client.app.NordeTroApplication;
import com.nordetro.client.utils.Utils;
import com.squareup.okhttp.Response;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提现接口
 * 
 */
public class RebeatToWallet {

	@SuppressWarnings("deprecation")
	public CuncResponse request(int userId, String amount) throws IOException {

		CuncResponse response = new CuncResponse();
		// Errors from the post or from reading the reply propagate as IOException.
		Response httpResponse = OkHttpClientManager.postSafe("https://app.mall.example/cct-shop-web/v1_3_3/rebateController/rebeatToWallet.do",
				encoding(userId, amount));

		String respText = httpResponse.body().string();


		try {

			
			JSONArray tespJo = new JSONArray(respText);
			for (int i = 0; i < tespJo.length(); i++) {
				
				JSONObject responseJson = tespJo.optJSONObject(i);

				int respCode = responseJson.getInt("status");
				
				// The status 1 handling runs before "msg" is read, so it happens even when "msg"
				// is absent.
				if (respCode == 1) {
					
					NordeTroApplication.getInstance().setUserId(0);
					Utils.sendLoginNotify();
				}
				
				response.RespCode = respCode;
				response.errorMsg = responseJson.getString("msg");
			}
		

		} catch (Exception e) {

			e.printStackTrace();
		}

		return response;
	}

	private String encoding(int userId, String amount) {

		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("command", "rebeatToWallet");
			jsonObject.put("sequenceID", "");
			jsonObject.put("checkDigit", "");

			JSONObject bodyJsonObject = new JSONObject();
			// userId is sent as text. amount is passed through unchanged, so its format is up to
			// the caller.
			bodyJsonObject.put("userId", userId + "");
			
			bodyJsonObject.put("amount", amount);
			jsonObject.put("body", bodyJsonObject);

		} catch (JSONException e) {

			e.printStackTrace();
		}

		JSONArray commandsArray = new JSONArray();
		commandsArray.put(jsonObject);

		return commandsArray.toString();
	}

}
