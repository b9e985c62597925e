/*
 * Deletes browse-history entries for a user, either the listed goods ids or all of them as chosen
 * by isDelAll. It posts a JSON array holding one command and reads status and msg from the reply
 * into a CuncResponse that also keeps the raw reply text.
 */
package com.nordetro.client.netWork;

import com.nordetro.client.app.NordeTroApplication;
import com.nordetro.client.utils.LogUtils;
import com.nordetro.client.utils.Utils;
import com.squareup.okhttp.Response;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DelBrowse extends NetWok{
	String url = "http://app.shop.example/shop-web/v1_4_0/browseHistory/delBrowseList.do";
	public CuncResponse request(int userId,String goodsIds,String isDelAll) throws IOException {
		CuncResponse response = new CuncResponse();
		Response resp2 = OkHttpClientManager.postSafe(url, encoding(userId,goodsIds,isDelAll));
		String resp = resp2.body().string();
		// The raw text is stored before parsing, so callers still get it when the reply is not
		// valid JSON.
		response.RespBody = resp;
		JSONArray tespJo;
		try {
			tespJo = new JSONArray(resp);
			for (int i = 0; i < tespJo.length(); i++) {
				JSONObject responseJson = tespJo.optJSONObject(i);
				// The inner catch skips a malformed element and lets the loop continue. Each good
				// element overwrites RespCode and errorMsg, and RespCode is kept even when status
				// is 1.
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
	
	private String encoding(int userId,String goodsIds,String isDelAll) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("command", "delBrowseList");
			jsonObject.put("sequenceID", "");
			jsonObject.put("checkDigit", "");
			JSONObject historyJsonObject = new JSONObject();
			historyJsonObject.put("userId", userId);
			historyJsonObject.put("goodsIds", goodsIds);
			historyJsonObject.put("isDelAll", isDelAll);
			jsonObject.put("body", historyJsonObject);
		} catch (JSONException e) {
		}
		JSONArray commandsArray = new JSONArray();
		commandsArray.put(jsonObject);
		LogUtils.info(DelBrowse.class, commandsArray.toString());
		return commandsArray.toString();
	}
}
