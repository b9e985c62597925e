/*
 * Asks for the rule of one promotion and its cart amount for a user and fills a CouRuleInfo.
 * request posts couId and userId, then copies status, cartAcount and couContent out of each reply
 * element. The last element wins.
 */
package com.nordetro.client.netWork;

import android.util.Log;

import com.nordetro.client.bean.CouRuleInfo;
import com.squareup.okhttp.Response;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetCouRuleList {
	
	String url = "http://app.nordetro.com/cct-shop-web/v1_4_0/cartController/getCouRuleList.do";
	
	public CouRuleInfo request(String userId,String couponId) throws IOException {

		CouRuleInfo response = new CouRuleInfo();

		Response responseOK = OkHttpClientManager.postSafe(url, encoding(userId, couponId));

		String resultStr  = responseOK.body().string();

		try {
			JSONArray tespJo = new JSONArray(resultStr);
			for (int i = 0; i < tespJo.length(); i++) {
				JSONObject responseJson = tespJo.optJSONObject(i);
				int respCode = responseJson.getInt("status");
				response.status = respCode;

				// Both values are read before either is assigned, so a missing key leaves both at
				// their defaults while the status is kept.
				String cartAcount=new JSONObject(responseJson.getString("body")).getString("cartAcount");
                String couContent=new JSONObject(responseJson.getString("body")).getString("couContent");
                
                response.cartAcount = cartAcount;
                response.couContent= couContent;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return response;
	}
	
	/**
	 * The couponId from request arrives here as couId and is sent under the key "couId".
	 */
	private String encoding(String userId, String couId) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("command", "getCouRuleList");
			jsonObject.put("sequenceID", "");
			jsonObject.put("checkDigit", "");
			JSONObject bodyJsonObject = new JSONObject();
			bodyJsonObject.put("couId", couId);
			bodyJsonObject.put("userId", userId);
			jsonObject.put("body", bodyJsonObject);
		} catch (JSONException e) {
			Log.d("devlog","encoding"+e.toString());
			e.printStackTrace();
		}
		JSONArray commandsArray = new JSONArray();
		commandsArray.put(jsonObject);
		return commandsArray.toString();
	}
	
}
