/*
 * Saves the receiver's address for an order: name, area, street, mobile and landline numbers.
 * request posts the envelope from encoding and keeps the raw reply in RespBody. It copies "msg"
 * and "status" from each element. Status 1 sets the application's user id to 0 and calls
 * Utils.sendLoginNotify. Every exception, including network errors, is dropped, so request never
 * throws and the response keeps its initial values on failure.
 */
package com.nordetro.client.netWork;

import com.nordetro.client.app.NordeTroApplication;
import com.nordetro.client.utils.Utils;
import com.squareup.okhttp.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class SetShippingone extends NetWok{

	public CuncResponse request(int userId, String orderId, String name,
								String area, String street, String phone, String tphone) {
		String url = "http://app.mall.example/cct-pifa-web/logisticsController/saveReciverAddress.do";
		CuncResponse response = new CuncResponse();

		try {
			Response httpResponse = OkHttpClientManager.postSafe(url,
					encoding(userId, orderId,  name, area, street,phone, tphone));
			String respText = httpResponse.body().string();

			// Stored before parsing, so the text survives a JSON error.
			response.RespBody = respText;
			
			JSONArray tespJo = new JSONArray(respText);
			for (int i = 0; i < tespJo.length(); i++) {

				JSONObject responseJson = tespJo.optJSONObject(i);

				int respCode = responseJson.getInt("status");
				// RespCode is assigned only after "msg" is read, so an element without "msg" stops
				// the loop with RespCode unchanged.
				response.errorMsg = responseJson.getString("msg");
				response.RespCode = respCode;
				if (respCode == 1) {
					NordeTroApplication.getInstance().setUserId(0);
					Utils.sendLoginNotify();
				}
			}
		} catch (Exception e) {

		}


		return response;
	}


	public String encoding(int userId, String orderId, String name,
			String area, String street, String phone, String tphone) {

		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("command", "saveReciverAddress");
			jsonObject.put("sequenceID", "");
			jsonObject.put("checkDigit", "");

			JSONObject bodyJsonObject = new JSONObject();
			bodyJsonObject.put("userId", userId);
			bodyJsonObject.put("orderId", orderId);
			// Parameters map to reciver* keys, for example phone goes to "reciverMobPhone" and
			// tphone to "reciverTelPhone". Errors are ignored, so a partial body may be sent.
			bodyJsonObject.put("reciverName", name);
			bodyJsonObject.put("reciverArea", area);
			bodyJsonObject.put("reciverStreet", street);
			bodyJsonObject.put("reciverMobPhone", phone);
			bodyJsonObject.put("reciverTelPhone", tphone);
			jsonObject.put("body", bodyJsonObject);

		} catch (Exception e) {

		}

		JSONArray commandsArray = new JSONArray();
		commandsArray.put(jsonObject);

		return commandsArray.toString();
	}
}
