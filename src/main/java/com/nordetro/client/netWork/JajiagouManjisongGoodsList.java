/*
 * Posts a one-command JSON array carrying a goods id to the activity goods list endpoint and turns
 * the reply into a GoodsListInfo. request builds the payload with encoding, reads the whole reply,
 * then walks the returned array of envelopes, taking each one's status and the goodsList held
 * inside its body text.
 */
package com.nordetro.client.netWork;

import com.nordetro.client.bean.GoodsListInfo;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JajiagouManjisongGoodsList {
	public GoodsListInfo request(String goodsId) throws IOException {
		GoodsListInfo response = new GoodsListInfo();
		Response resp = OkHttpClientManager.postSafe("http://app.shop.example/cct-shop-web/v1_4_0/"
				+ "goodsController/activityGoodsList.do", encoding(goodsId));
		String resp2 = resp.body().string();
		JSONArray tespJo;
		try {
			tespJo = new JSONArray(resp2);
			// Each envelope overwrites status and goodsList, so with several elements the last one
			// wins; an empty array returns the untouched new GoodsListInfo.
			for (int i = 0; i < tespJo.length(); i++) {
				JSONObject responseJson = tespJo.optJSONObject(i);
				int respCode = responseJson.getInt("status");
				response.status = respCode;
				Gson gson = new Gson();

				Type listType = new TypeToken<LinkedList<GoodsListInfo.GoodsList>>() {
				}.getType();
				// body is read as text and parsed again before goodsList is pulled out as raw JSON
				// for Gson.
				String strList = new JSONObject(responseJson.getString("body"))
						.getString("goodsList");
				response.goodsList = gson.fromJson(strList, listType);

			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return response;
	}

	/**
	 * The request is an array holding one command object whose command, sequenceID and checkDigit
	 * are empty, with the goods id and a fixed promotionType in body.
	 */
	private String encoding(String goodsId) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("command", "");
			jsonObject.put("sequenceID", "");
			jsonObject.put("checkDigit", "");
			
			JSONObject bodyJsonObject = new JSONObject();
			bodyJsonObject.put("promotionType", "5");
			bodyJsonObject.put("goodsId", goodsId);
		
			jsonObject.put("body", bodyJsonObject);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		JSONArray commandsArray = new JSONArray();
		commandsArray.put(jsonObject);
		return commandsArray.toString();
	}
}
