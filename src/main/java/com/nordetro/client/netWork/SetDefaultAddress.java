/*
 * Sets a user's default shipping address. request posts the user and address ids and keeps the raw
 * reply text in RespBody. It copies each element's "status" into RespCode. Status 1 sets the
 * application's user id to 0 and calls Utils.sendLoginNotify. Errors from the post or from reading
 * the reply propagate as IOException, while JSON errors are only printed.
 */
package com.nordetro.client.netWork;

import android.util.Log;

import com.nordetro.client.app.NordeTroApplication;
import com.nordetro.client.utils.Utils;
import com.squareup.okhttp.Response;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设置默认收货地址
 */
public class SetDefaultAddress {

	String url = "http://app.mall.example/cct-shop-web/addressController/setDefaultAddress.do";

	public CuncResponse request(int userId, int addressId) throws IOException {

			CuncResponse response = new CuncResponse();
			Response httpResponse = OkHttpClientManager.postSafe(url, encoding(userId,addressId));

			String respText = httpResponse.body().string();

			// Stored before parsing, so the caller gets the raw text even if the reply is not
			// valid JSON.
			response.RespBody = respText;
			try {

				JSONArray tespJo = new JSONArray(respText);
				for (int i = 0; i < tespJo.length(); i++) {

					JSONObject responseJson = tespJo.optJSONObject(i);
					// An element without "status" is skipped and the loop goes on, so the last
					// readable status wins.
					try {

						int respCode = responseJson.getInt("status");

						response.RespCode = respCode;
						if (respCode == 1) {

							NordeTroApplication.getInstance().setUserId(0);
							Utils.sendLoginNotify();
						}
					} catch (JSONException e) {

						e.printStackTrace();
					}
				}
			} catch (JSONException e) {

				e.printStackTrace();
			}

		return response;
	}

	private String encoding(int userId,int addressId) {

		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("command", "getShippingAddressList");//命令
			jsonObject.put("sequenceID", "");//序列号
			jsonObject.put("checkDigit", "");//校验码

			JSONObject bodyJsonObject = new JSONObject();
			bodyJsonObject.put("userId", userId);//用户Id

			// Both ids are sent as JSON numbers.
			bodyJsonObject.put("addressId",addressId);//地址id

			jsonObject.put("body", bodyJsonObject);

		} catch (JSONException e) {

			Log.d("afei", "encoding" + e.toString());

			e.printStackTrace();
		}

		JSONArray commandsArray = new JSONArray();
		commandsArray.put(jsonObject);

		return commandsArray.toString();
	}


}
