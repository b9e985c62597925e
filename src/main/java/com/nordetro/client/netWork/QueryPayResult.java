/*
 * Asks the server for the outcome of a payment. request encodes the user and payment ids into the
 * command envelope and posts it. For each element of the reply array it copies "status" into
 * RespCode and the "resultCode" of the nested body into RespBody. Status 1 also sets the
 * application's user id to 0 and calls Utils.sendLoginNotify.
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
 * 查询支付结果接口
 * 
 */
public class QueryPayResult {

	public CuncResponse request(int userId, String innerPayId,
			String payType, String weixinPayId) throws IOException {

		CuncResponse response = new CuncResponse();
		// Errors from the post or from reading the reply propagate as IOException.
		Response httpResponse = OkHttpClientManager.postSafe("http://app.mall.example/cct-shop-web/v1_3_3/payController/queryPayResult.do",
				encoding(userId, innerPayId, payType, weixinPayId));

		String respText = httpResponse.body().string();

		try {

			JSONArray tespJo = new JSONArray(respText);
			for (int i = 0; i < tespJo.length(); i++) {

				JSONObject responseJson = tespJo.optJSONObject(i);

				int respCode = responseJson.getInt("status");
				// This check runs before the body is read, so status 1 resets the user id even
				// when the body is missing.
				if (respCode == 1) {

					NordeTroApplication.getInstance().setUserId(0);
					Utils.sendLoginNotify();
				}

				response.RespCode = respCode;
				responseJson.getString("body");
				// "body" holds JSON text that is parsed a second time. RespBody receives only
				// resultCode, not the raw reply. A JSONException ends the loop and keeps the
				// values already set.
				JSONObject bodyJson = new JSONObject(
						responseJson.getString("body"));
				response.RespBody = bodyJson.getString("resultCode");
			}

		} catch (JSONException e) {

			e.printStackTrace();
		}

		return response;
	}

	private String encoding(int userId, String innerPayId, String payType,
			String weixinPayId) {

		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("command", "queryPayResult");
			jsonObject.put("sequenceID", "");
			jsonObject.put("checkDigit", "");

			JSONObject bodyJsonObject = new JSONObject();
			// userId goes out as text, for example 42 becomes "42". orderPlatform is sent as a
			// number and paySystem as a string.
			bodyJsonObject.put("userId", userId + "");
			bodyJsonObject.put("innerPayId", innerPayId);//内部支付系统id
			bodyJsonObject.put("payType", payType);//支付类型
			bodyJsonObject.put("weixinPayId", weixinPayId);
			bodyJsonObject.put("orderPlatform", 2);//下单平台
			bodyJsonObject.put("paySystem", "1");//支付系统
			jsonObject.put("body", bodyJsonObject);

		} catch (JSONException e) {

			e.printStackTrace();
		}

		JSONArray commandsArray = new JSONArray();
		commandsArray.put(jsonObject);

		return commandsArray.toString();
	}

}
