/*
 * Sends the goods appraisals for one order and reads back the reply. request gets its body from
 * encoding, posts it with OkHttpClientManager.postSafe and keeps the raw text in RespBody. It then
 * walks the reply as a JSON array. A status of 1 clears the application's user id and raises a
 * login notice; any other status is copied into RespCode.
 */
package com.nordetro.client.netWork;

import com.nordetro.client.app.NordeTroApplication;
import com.nordetro.client.bean.AppraiseInfo;
import com.nordetro.client.utils.Utils;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommitAppraise {
	String url = "http://app.shop.example/shop-web/evaluateController/goodsAppraise.do";
	
	public CuncResponse request(int userId, int orderId, List<AppraiseInfo> appraiseInfos) throws IOException {
		CuncResponse response = new CuncResponse();
		Response resp=OkHttpClientManager
				.postSafe(url,encoding(userId, orderId, appraiseInfos));	
		String  resp2 = resp.body().string();
		response.RespBody = resp2;
		JSONArray tespJo;
		try {
			tespJo = new JSONArray(resp2);
			for (int i = 0; i < tespJo.length(); i++) {
				JSONObject responseJson = tespJo.optJSONObject(i);
				// getInt throws when "status" is missing or not numeric, and the catch then ends
				// the loop, keeping only the fields already set.
				int respCode = responseJson.getInt("status");
				// Each element overwrites errorMsg, so the last one's msg wins.
				response.errorMsg = responseJson.optString("msg");
				if(respCode == 1){
					NordeTroApplication.getInstance().setUserId(0);
					Utils.sendLoginNotify();
				} else{
					response.RespCode = respCode;
				}
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
		return response;
	}

	private String encoding(int userId,int orderId,List<AppraiseInfo> appraiseInfos) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("command", "orderAppraise");
			jsonObject.put("sequenceID", "");
			jsonObject.put("checkDigit", "");
			JSONObject bodyJsonObject = new JSONObject();
			// Ids go out as strings, e.g. userId 42 becomes "42".
			bodyJsonObject.put("userId", "" + userId);
			bodyJsonObject.put("orderId", "" + orderId);
			JSONArray jsonArray = new JSONArray();
			for(AppraiseInfo appraiseInfo : appraiseInfos){
				JSONObject jo = new JSONObject();
				jo.put("goodsId", "" + appraiseInfo.goodsId);
				jo.put("appraiseValue", "" + appraiseInfo.appraiseValue);
				jo.put("content", appraiseInfo.content);
				jsonArray.put(jo);
			}
			bodyJsonObject.put("goodsList", jsonArray); 
			jsonObject.put("body", bodyJsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The command is wrapped in a one-element array, the same array form that request parses
		// back.
		JSONArray commandsArray = new JSONArray();
		commandsArray.put(jsonObject);
		return commandsArray.toString();
	}

}
