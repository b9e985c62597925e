/*
 * Refuses a substitute payment for a user. request posts the envelope from encoding and maps each
 * reply element to a BaseBean with Gson, returning the last one. An empty reply array or any parse
 * error gives null. encoding is public, so callers can build the same request text themselves.
 */
package com.nordetro.client.netWork;

import com.nordetro.client.bean.BaseBean;
import com.google.gson.Gson;
import com.squareup.okhttp.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 拒绝他人代付
 * 
 */
public class RefuseToPayForAnother {

	@SuppressWarnings("deprecation")
	public BaseBean request(int userId, int subPayId) throws Exception {

		// Starting from null means an empty reply array returns null.
		BaseBean response = null;
		Response httpResponse = OkHttpClientManager.postSafe("https://app.mall.example/cct-shop-web/payController/refuseSubstitute.do",
				encoding(userId, subPayId));
		// Errors from the post or from reading the reply are thrown to the caller, since the catch
		// below covers only parsing.
		String respText = httpResponse.body().string();

		try {

			JSONArray tespJo = new JSONArray(respText);
			for (int i = 0; i < tespJo.length(); i++) {

				response = new Gson().fromJson(tespJo.get(i).toString(), BaseBean.class);
			}
			
		} catch (Exception e) {

			e.printStackTrace();
			// Any parsing error discards beans mapped from earlier elements and returns null.
			response = null;
		}

		return response;
	}

	public String encoding(int userId, int subPayId) {

		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("command", "payerGetSubPayList");
			jsonObject.put("sequenceID", "");
			jsonObject.put("checkDigit", "");

			JSONObject bodyJsonObject = new JSONObject();
			// userId and substituteId are sent as JSON numbers, and platform is the number 2.
			bodyJsonObject.put("userId", userId);
			bodyJsonObject.put("substituteId", subPayId);//被代付单号
			bodyJsonObject.put("platform", 2);//操作平台
			jsonObject.put("body", bodyJsonObject);

		} catch (JSONException e) {

			e.printStackTrace();
		}

		JSONArray commandsArray = new JSONArray();
		commandsArray.put(jsonObject);

		return commandsArray.toString();
	}
}
