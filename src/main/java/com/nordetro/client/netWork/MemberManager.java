/*
 * Requests the member list for a user and offers helpers that turn the saved reply text into a
 * MemberManagerBen. request posts the one-command array from encoding, stores the raw reply in
 * RespBody and records status and msg; a status of 1 also resets the application's user id to 0
 * and calls Utils.sendLoginNotify. Callers then pass RespBody to getMemberInfo, which uses getBody
 * to extract the envelope's body text and maps it with fastjson.
 */
package com.nordetro.client.netWork;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.nordetro.client.app.NordeTroApplication;
import com.nordetro.client.bean.MemberManagerBen;
import com.nordetro.client.utils.Utils;
import com.squareup.okhttp.Response;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MemberManager extends NetWok {

	String url = "http://app.shop.example/cct-shop-web/v1_3_3/partnerController/memberManager.do";

	public CuncResponse request(int userId) throws IOException {
		CuncResponse response = new CuncResponse();
		Response resp = OkHttpClientManager.postSafe(url, encoding(userId));
		String resp2 = resp.body().string();
		response.RespBody = resp2;
		JSONArray tespJo;
		try {
			tespJo = new JSONArray(resp2);
			for (int i = 0; i < tespJo.length(); i++) {
				JSONObject responseJson = tespJo.optJSONObject(i);
				try {
					int respCode = responseJson.getInt("status");
					response.errorMsg = responseJson.getString("msg");
					response.RespCode = respCode;
                    // The reset happens after RespCode and errorMsg are stored, so the caller
                    // still sees code 1 and its message.
                    if(respCode == 1){
                        NordeTroApplication.getInstance().setUserId(0);
                        Utils.sendLoginNotify();
                    }
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return response;
	}

	private String encoding(int userId) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("command", "getMemberList");
			jsonObject.put("sequenceID", "");
			jsonObject.put("checkDigit", "");
			
			JSONObject bodyJsonObject = new JSONObject();
			bodyJsonObject.put("userId", userId);
		
			jsonObject.put("body", bodyJsonObject);

		} catch (JSONException e) {
			Log.d("netlog", "encoding" + e.toString());
			e.printStackTrace();
		}
		JSONArray commandsArray = new JSONArray();
		commandsArray.put(jsonObject);
		return commandsArray.toString();
	}

	/**
	 * Returns the body text of the last array element; it stays "" for an empty array, and a parse
	 * error part way keeps whatever earlier elements supplied.
	 */
	public String getBody(String body){
		String bodyStr = "";
		try {
			JSONArray bodyArry = new JSONArray(body);
			for (int i=0;i<bodyArry.length();i++){
				JSONObject memberBody = bodyArry.optJSONObject(i);
				bodyStr = memberBody.getString("body");
			}
		}catch (JSONException e){
			Log.e("netlog","---->"+e.toString());
			e.printStackTrace();
		}
		return bodyStr;
	}

	/**
	 * Returns null when fastjson rejects the body text, so callers must check the result before
	 * use.
	 */
	public MemberManagerBen getMemberInfo(String body){
		MemberManagerBen memberManagerBen = null;
		try{
			com.alibaba.fastjson.JSONObject json = com.alibaba.fastjson.JSONObject.parseObject(getBody(body));
			memberManagerBen = JSON.toJavaObject(json,MemberManagerBen.class);
		}catch (com.alibaba.fastjson.JSONException e){
			Log.e("netlog","---->"+e.toString());
			e.printStackTrace();
		}
		return memberManagerBen;
	}

}
