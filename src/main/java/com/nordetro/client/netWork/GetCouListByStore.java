/*
 * Fetches the goods and promotion rules that belong to one promotion id for a user and fills a
 * CartCouListInfo. The command carries couId and userId. From each reply element the status is
 * stored, then goodsList and couRuleList are each parsed into a LinkedList by Gson.
 */
package com.nordetro.client.netWork;

import android.util.Log;

import com.nordetro.client.bean.CartCouListInfo;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetCouListByStore {

	String url = "http://app.nordetro.com/cct-shop-web/v1_4_0/cartController/getCouListByStore.do";
	
	public CartCouListInfo request(String userId,String couId) throws IOException {

		CartCouListInfo response = new CartCouListInfo();

		Response responseOK = OkHttpClientManager.postSafe(url, encoding(userId, couId));

		String resultStr  = responseOK.body().string();

		try {
			JSONArray tespJo = new JSONArray(resultStr);
			for (int i = 0; i < tespJo.length(); i++) {
				JSONObject responseJson = tespJo.optJSONObject(i);
				int respCode = responseJson.getInt("status");
				// Each element overwrites the fields, so the last one wins, and an empty array
				// returns the fresh object.
				response.status = respCode;

				Gson gson=new Gson();
				Type listType=new TypeToken<LinkedList<CartCouListInfo.GoodsList>>(){}.getType();
				String str=new JSONObject(responseJson.getString("body")).getString("goodsList");
                response.goodsList = gson.fromJson(str, listType);
                
                // couRuleList is read only after goodsList has been assigned, so if it is missing
                // the caller keeps the goods while couRuleList stays at its default.
                Type couRuleListType=new TypeToken<LinkedList<CartCouListInfo.CouRuleList>>(){}.getType();
                String couRuleListStr= new JSONObject(responseJson.getString("body")).getString("couRuleList");
                response.couRuleList = gson.fromJson(couRuleListStr, couRuleListType);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return response;
	}
	
	private String encoding(String userId, String couId) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("command", "getCouListByStore");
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
