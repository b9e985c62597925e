/*
 * Removes goods from a user's cart. encoding turns the CartDeleteGoods list into a cartIdList of
 * cartId objects under a DeleteOrder command. request posts it, keeps the raw reply and records
 * status and msg in a CuncResponse.
 */
package com.nordetro.client.netWork;

import com.nordetro.client.app.NordeTroApplication;
import com.nordetro.client.bean.CartDeleteGoods;
import com.nordetro.client.utils.LogUtils;
import com.nordetro.client.utils.Utils;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DelCartList extends NetWok{
	String url = "http://app.shop.example/shop-web/cartController/deleteCartGoods.do";
	public CuncResponse request(int userId,List<CartDeleteGoods> deleteList) throws IOException {
		CuncResponse response = new CuncResponse();
		Response resp2 = OkHttpClientManager.postSafe(url,encoding(userId,deleteList));
		String resp = resp2.body().string();
		response.RespBody = resp;
		JSONArray tespJo;
		try {
			tespJo = new JSONArray(resp);
			for (int i = 0; i < tespJo.length(); i++) {
				// Each element overwrites RespCode and errorMsg, so the last valid one decides the
				// result. A status of 1 is recorded and also clears the user id and sends a login
				// notification.
				JSONObject responseJson = tespJo.optJSONObject(i);
				try {
					int respCode = responseJson.getInt("status");
					response.RespCode = respCode;
					response.errorMsg = responseJson.getString("msg");
					if(respCode == 1){
						NordeTroApplication.getInstance().setUserId(0);
						Utils.sendLoginNotify();
					}
				} catch (JSONException e) {
				}
			}
		} catch (JSONException e) {
		}
		return response;
	}
	
	private String encoding(int userId,List<CartDeleteGoods> deleteList) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("command", "DeleteOrder");
			jsonObject.put("sequenceID", "");
			jsonObject.put("checkDigit", "");
			JSONObject orderJsonObject = new JSONObject();
			JSONArray orderArray = new JSONArray();
			// Entries keep list order. For example, two items whose getOrderId returns 5 and 7
			// become two objects with cartId 5 and cartId 7, and an empty list sends an empty
			// array. A null list throws a NullPointerException, which the JSONException catch does
			// not stop, so it leaves request.
			for(int i = 0;i<deleteList.size();i++){
				JSONObject cartId = new JSONObject();
				cartId.put("cartId", deleteList.get(i).getOrderId());
				orderArray.put(cartId);
			}
			orderJsonObject.put("userId", userId);
			orderJsonObject.put("cartIdList", orderArray);
			jsonObject.put("body", orderJsonObject);
		} catch (JSONException e) {
		}
		JSONArray commandsArray = new JSONArray();
		commandsArray.put(jsonObject);
		LogUtils.info(DelCartList.class, commandsArray.toString());
		return commandsArray.toString();
	}
}
