/*
 * Sends the login command with user name, password, serial number and user id, then reports the
 * reply's status and msg through a CuncResponse. encoding builds the one-command array that
 * request posts; request keeps the raw reply text and fills the code and message from the parsed
 * envelopes.
 */
package com.nordetro.client.netWork;

import android.util.Log;

import com.squareup.okhttp.Response;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginSecond {
	String url = "https://app.shop.example/cct-pifa-web/loginController/loginSecond.do";
	
	/**
	 * Transport and body read failures surface as IOException; JSON problems are printed and the
	 * response is returned with whatever fields were already set.
	 */
	public CuncResponse request(String userName,String psw,String serialNumber,int userId)throws IOException{
		CuncResponse response = new CuncResponse();
		Response resp = OkHttpClientManager.postSafe(url, encoding(userName,psw,serialNumber,userId));
		String resp2 = resp.body().string();
		// The raw text is stored before parsing, so callers still get it when the reply is not a
		// JSON array.
		response.RespBody = resp2;
		JSONArray tespJo;
		try {
			tespJo = new JSONArray(resp2);
			// Each element overwrites RespCode and errorMsg, so the last envelope decides; a
			// missing msg leaves that element's code unset, because getString throws before
			// RespCode is assigned.
			for(int i=0;i<tespJo.length();i++){
				JSONObject responseJson = tespJo.optJSONObject(i);
				try {
					int respCode = responseJson.getInt("status");
					response.errorMsg = responseJson.getString("msg");
					response.RespCode = respCode;
				} catch (JSONException e) {
					e.printStackTrace();
				}		
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		
		return response;
	}
	
	private String encoding(String userName, String psw,String serialNumber,int userId){
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("command", "doLogin");
			jsonObject.put("sequenceID", "");
			jsonObject.put("checkDigit", "");
			
			JSONObject bodyJsonObject = new JSONObject();
			bodyJsonObject.put("userName", userName);
			bodyJsonObject.put("password", psw);
			bodyJsonObject.put("userId", userId);
			bodyJsonObject.put("serialNumber", serialNumber);
			// serialType is always sent as the text "2" alongside the caller's serial number.
			bodyJsonObject.put("serialType", "2");
			
			jsonObject.put("body", bodyJsonObject);
		} catch (JSONException e) {
			Log.d("netlog", "encoding"+e.toString());
			e.printStackTrace();
		}
		JSONArray commandsArray = new JSONArray();
		commandsArray.put(jsonObject);
		return commandsArray.toString();
	}
}
