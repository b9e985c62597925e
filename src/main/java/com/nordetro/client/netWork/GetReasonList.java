/*
 * Loads the reasons a user may give for a return. encoding builds a returnReason command, and
 * request posts it and turns the reply into a ReasonList. Status 1 logs the user out through the
 * application and Utils.sendLoginNotify. Any other status replaces the result with the whole reply
 * element decoded by Gson.
 */
package com.nordetro.client.netWork;

import com.nordetro.client.app.NordeTroApplication;
import com.nordetro.client.bean.ReasonList;
import com.nordetro.client.utils.Utils;
import com.google.gson.Gson;
import com.squareup.okhttp.Response;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetReasonList {


	public ReasonList request(int orderId,int goodsId,int serverType) throws IOException {

		ReasonList response = new ReasonList();
		Response resp = OkHttpClientManager.postSafe("http://app.shop.example/cct-shop-web/v1_3_3/returnController/returnReason.do", encoding( orderId,  goodsId,  serverType));
		String tsep1 = resp.body().string();
		try {
			JSONArray tespJo = new JSONArray(tsep1);
			for (int i = 0; i < tespJo.length(); i++) {
				JSONObject responseJson = tespJo.optJSONObject(i);
				int respCode = responseJson.getInt("status");
				response.status = respCode;
				response.msg = responseJson.getString("msg");
				if (respCode == 1) {
					NordeTroApplication.getInstance().setUserId(0);
					Utils.sendLoginNotify();
				} else {

					Gson gson = new Gson();
					// Replaces the object built above, so status and msg come from Gson's mapping
					// of the element rather than from the two assignments before it.
					response = gson.fromJson(responseJson.toString(), ReasonList.class);

				}
			}
		} catch (Exception e) {

			// Any parsing failure yields null, so callers must check for null before reading
			// status.
			response=null;
		}

		return response;
	}

	private String encoding(int orderId,int goodsId,int serverType) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("command", "returnReason");
			jsonObject.put("sequenceID", "");
			jsonObject.put("checkDigit", "");

			JSONObject bodyJsonObject = new JSONObject();
			bodyJsonObject.put("userId", NordeTroApplication.getInstance().getUserId());
			// goodsId is sent only for serverType 2; for example, serverType 1 sends just userId,
			// orderId and serverType.
			if (serverType == 2) {
				bodyJsonObject.put("goodsId",goodsId);
			}
			bodyJsonObject.put("orderId",orderId);
			bodyJsonObject.put("serverType",serverType);

			jsonObject.put("body", bodyJsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		JSONArray commandsArray = new JSONArray();
		commandsArray.put(jsonObject);

		return commandsArray.toString();
	}

}
