/*
 * Fetches the logistics list for an order and user. request posts the command from encoding, keeps
 * the raw reply in RespBody, and copies status into RespCode and msg into errorMsg. Status 1
 * clears the stored user id and sends a login notification. getLogistics later extracts the body
 * with getBody and maps it to LogisticsDetails with fastjson.
 */
package com.nordetro.client.netWork;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.nordetro.client.app.NordeTroApplication;
import com.nordetro.client.bean.LogisticsDetails;
import com.nordetro.client.utils.Utils;
import com.squareup.okhttp.Response;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetlogisticsList extends NetWok {

	String url = "http://app.shop.example/cct-shop-web/" + "logisticsController/doGetlogisticsList.do";

	public CuncResponse request(int orderId, int userId) throws IOException {
		CuncResponse response = new CuncResponse();
		Response str = OkHttpClientManager
				.postSafe(url, encoding(orderId, userId));
		String resp = str.body().string();
		// The raw text is stored before parsing; it is the input getLogistics expects.
		response.RespBody = resp;
		try {
			JSONArray tespJo = new JSONArray(resp);
			for (int i = 0; i < tespJo.length(); i++) {
				JSONObject responseJson = tespJo.optJSONObject(i);
				// A malformed element is skipped here while later elements are still read. If msg
				// is missing, RespCode is already set but errorMsg keeps its earlier value.
				try {
					int respCode = responseJson.getInt("status");
					response.RespCode = respCode;
					response.errorMsg = responseJson.getString("msg");
					if (respCode == 1) {
						// 用户登录过期，重新登录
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

	private String encoding(int orderId, int userId) {

		// 外
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("command", "doGetlogisticsList");
			jsonObject.put("sequenceID", "");
			jsonObject.put("checkDigit", "");
			// 内
			JSONObject bodyJsonObject = new JSONObject();
			bodyJsonObject.put("orderId", orderId);
			bodyJsonObject.put("userId", userId);
			jsonObject.put("body", bodyJsonObject);
		} catch (JSONException e) {
			Log.d("tony", "encoding" + e.toString());
			e.printStackTrace();
		}
		JSONArray commandsArray = new JSONArray();
		commandsArray.put(jsonObject);
		return commandsArray.toString();
	}

	public String getBody(String body) {
		String bodyStr = "";
		try {
			JSONArray bodyArry = new JSONArray(body);
			for (int i = 0; i < bodyArry.length(); i++) {
				// The last element's body wins. A nested object comes back as its JSON text, and
				// "" is returned if nothing parses.
				bodyStr = bodyArry.optJSONObject(i).getString("body");
			}
		} catch (JSONException e) {
			Log.e("tony", "---->" + e.toString());
			e.printStackTrace();
		}
		return bodyStr;
	}

	public LogisticsDetails getLogistics(String body) {
		// Starting from an empty LogisticsDetails means a fastjson parse failure returns that
		// empty object rather than null.
		LogisticsDetails logisticsDetails = new LogisticsDetails();
		try {
			com.alibaba.fastjson.JSONObject json = com.alibaba.fastjson.JSONObject
					.parseObject(getBody(body));
			logisticsDetails = JSON.toJavaObject(json, LogisticsDetails.class);
		} catch (com.alibaba.fastjson.JSONException e) {
			Log.e("tony", "---->" + e.toString());
			e.printStackTrace();
		}
		return logisticsDetails;
	}
}
