/*
 * Fetches a user's shopping cart and fills a CartListInfo with the status, the parsed cart lines
 * and the amount and count totals. request posts the one-command array from encoding, reads the
 * reply and parses each envelope's body text for cartList, amountTotal and countTotal; a status of
 * 1 resets the application's user id to 0 and calls Utils.sendLoginNotify before the body is still
 * parsed.
 */
package com.nordetro.client.netWork;

import com.nordetro.client.app.NordeTroApplication;
import com.nordetro.client.bean.CartListInfo;
import com.nordetro.client.utils.Utils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewGetCartList {

	String url = "https://app.shop.example/cct-shop-web/v1_4_0/cartController/getCartList.do";

	public CartListInfo request(int userId) throws IOException {
		CartListInfo response = new CartListInfo();
		Response resp = OkHttpClientManager.postSafe(url, encoding(userId));
		String resp2 = resp.body().string();
		JSONArray tespJo;
		try {
			tespJo = new JSONArray(resp2);
			// Each envelope overwrites the fields, so the last element wins; an empty array
			// returns the fresh CartListInfo.
			for (int i = 0; i < tespJo.length(); i++) {
				JSONObject responseJson = tespJo.optJSONObject(i);
				int respCode = responseJson.getInt("status");
				response.status = respCode;
                if (respCode == 1){
                    NordeTroApplication.getInstance().setUserId(0);
                    Utils.sendLoginNotify();
                }

				Gson gson = new Gson();

				Type listType = new TypeToken<LinkedList<CartListInfo.CartLists>>() {
				}.getType();
				// All three values are read before any is assigned, so if countTotal is missing
				// the throw leaves cartList, amountTotal and countTotal all unset from that
				// envelope.
				String strList = new JSONObject(responseJson.getString("body"))
						.getString("cartList");
				String amountTotal = new JSONObject(responseJson.getString("body"))
						.getString("amountTotal");
				String countTotal = new JSONObject(responseJson.getString("body"))
						.getString("countTotal");
				// Only JSONException is caught; Gson's parse errors are unchecked and reach the
				// caller.
				response.cartList = gson.fromJson(strList, listType);
				response.amountTotal = amountTotal;
				response.countTotal = countTotal;
			}
		} catch (JSONException e) {
		}

		return response;
	}

	private String encoding(int userId) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("command", "getCartList");
			jsonObject.put("sequenceID", "");
			jsonObject.put("checkDigit", "");

			JSONObject bodyJsonObject = new JSONObject();
			bodyJsonObject.put("userId", userId);

			jsonObject.put("body", bodyJsonObject);

		} catch (JSONException e) {
		}
		JSONArray commandsArray = new JSONArray();
		commandsArray.put(jsonObject);
		return commandsArray.toString();
	}
}
