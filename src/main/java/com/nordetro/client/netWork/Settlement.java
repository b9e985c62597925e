/*
 * Requests an order settlement for cart goods delivered to an address. request posts the envelope
 * from encoding and keeps the raw reply in RespBody and the status in RespCode. getSettlement
 * takes that raw reply text and maps its first array element to a SettlementBean with fastjson.
 */
package com.nordetro.client.netWork;

import com.alibaba.fastjson.JSON;
import com.nordetro.client.bean.CartGoodsInfo;
import com.nordetro.client.bean.SettlementBean;
import com.nordetro.client.utils.LogUtils;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Settlement {
	
	String url = "http://app.mall.example/cct-shop-web/v1_4_0/cartController/orderSettlement.do";
	
	
	public CuncResponse request(List<CartGoodsInfo>goodsList,int addressId,int userId) throws IOException {

		CuncResponse response = new CuncResponse();
		// Errors from the post or from reading the reply propagate as IOException. JSON errors
		// while parsing are ignored silently.
		Response httpResponse = OkHttpClientManager.postSafe(url,
				encoding(goodsList,addressId,userId));

		String respText = httpResponse.body().string();

		response.RespBody = respText;
		try {

			JSONArray tespJo = new JSONArray(respText);
			// The last element with a readable "status" sets RespCode. Elements without one are
			// skipped.
			for (int i = 0; i < tespJo.length(); i++) {

				JSONObject responseJson = tespJo.optJSONObject(i);
				try {

					int respCode = responseJson.getInt("status");

					response.RespCode = respCode;
				} catch (JSONException e) {

				}
			}
		} catch (JSONException e) {

		}

		return response;
	}

	private String encoding(List<CartGoodsInfo>goodsList,int addressId,int userId) {

		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("command", "orderSettlement");
			jsonObject.put("sequenceID", "");
			jsonObject.put("checkDigit", "");

			JSONObject bodyJsonObject = new JSONObject();
			
			JSONArray settleArray = new JSONArray();
			
			// Adds one entry per item in goodsList, so the array's length matches the list. An
			// empty list sends []. goodsList must be non-null, because only JSONException is
			// caught here.
			for (int i = 0; i < goodsList.size(); i++) {
				
				JSONObject goodsinfo = new JSONObject();
				settleArray.put(goodsinfo);
			}
			
			bodyJsonObject.put("goodsList", settleArray);
			bodyJsonObject.put("addressId", addressId);
			bodyJsonObject.put("userId", userId);

			jsonObject.put("body", bodyJsonObject);

		} catch (JSONException e) {

		}

		JSONArray commandsArray = new JSONArray();
		commandsArray.put(jsonObject);

		return commandsArray.toString();
	}
	
	public SettlementBean getSettlement(String body) {
		
		// body must be non-null, and it must be the full reply array, not an inner body string.
		LogUtils.info(Settlement.class, body.toString());
		com.alibaba.fastjson.JSONArray array = com.alibaba.fastjson.JSONArray.parseArray(body);
		// Only index 0 is used, so the array needs at least one element.
		com.alibaba.fastjson.JSONObject json = array.getJSONObject(0);
		// The whole element is serialized back to text and mapped, so top-level fields such as
		// status sit alongside the body in what SettlementBean receives.
		SettlementBean settlementBean = JSON.parseObject(json.toJSONString(),
				SettlementBean.class);
		return settlementBean;
	}
	
}
