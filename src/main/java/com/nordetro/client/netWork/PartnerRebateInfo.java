/*
 * Reads a partner's rebate summary and fills a PartnerRebate with status, available amount, total
 * amount and h5Url. request posts the one-command array from encoding and parses each envelope's
 * body text; a status of 1 resets the application's user id to 0 and calls Utils.sendLoginNotify.
 */
package com.nordetro.client.netWork;

import com.nordetro.client.app.NordeTroApplication;
import com.nordetro.client.bean.PartnerRebate;
import com.nordetro.client.utils.Utils;
import com.squareup.okhttp.Response;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PartnerRebateInfo {
	public PartnerRebate request(int userId) throws IOException {
		PartnerRebate response = new PartnerRebate();
		Response resp = OkHttpClientManager.postSafe("https://app.shop.example/cct-shop-web/v1_3_3/"
                + "rebateController/partnerRebateInfo.do", encoding(userId));
		String resp2 = resp.body().string();

		JSONArray tespJo;
		try {
			tespJo = new JSONArray(resp2);
			// The last envelope wins; status is set before body is parsed, so a missing or
			// malformed body still leaves the status in place.
			for (int i = 0; i < tespJo.length(); i++) {
				JSONObject responseJson = tespJo.optJSONObject(i);
				int respCode = responseJson.getInt("status");
				if(respCode == 1){
					NordeTroApplication.getInstance().setUserId(0);
					Utils.sendLoginNotify();
				}
				response.status = respCode;
				JSONObject bodyjson=new JSONObject(responseJson.getString("body"));
				// The three fields are assigned one by one, so a missing h5Url leaves the two
				// amounts already set from that envelope.
				response.availableAmount=bodyjson.getString("availableAmount");
				response.totalAmount=bodyjson.getString("totalAmount");
				response.h5Url=bodyjson.getString("h5Url");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return response;
	}

	private String encoding(int userId) {
		 JSONObject jsonObject = new JSONObject();
		  try {
		   jsonObject.put("command", "partnerRebateInfo");
		   jsonObject.put("sequenceID", "");
		   jsonObject.put("checkDigit", "");
		   JSONObject bodyJsonObject = new JSONObject();
		   // userId goes as text: 42 becomes "42", not the number 42.
		   bodyJsonObject.put("userId", "" + userId);
		   jsonObject.put("body", bodyJsonObject);
		  } catch (JSONException e) {
			  e.printStackTrace();
		  }
		  JSONArray commandsArray = new JSONArray();
		  commandsArray.put(jsonObject);
		  return commandsArray.toString();
	}
}
