/*
 * Posts a user id and keeps the raw reply so the member info can be decoded later. request stores
 * the reply text in RespBody and the status in RespCode. getMemberInfo takes that text, uses
 * getBody to pull out the body string, and maps it to WSInfo with fastjson.
 */
package com.nordetro.client.netWork;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.nordetro.client.app.NordeTroApplication;
import com.nordetro.client.bean.WSInfo;
import com.squareup.okhttp.Response;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetWsUserInfo extends NetWok {
	String url = "http://app.shop.example/cct-pifa-web/"+"memberController/getWsUserInfo.do";
	public CuncResponse request(int userId) throws IOException {
		CuncResponse response=new CuncResponse();
		Response str = OkHttpClientManager.postSafe(url, encoding(userId));
			String resp = str.body().string();
			// RespBody is set before parsing, so the caller gets the raw text even when the status
			// cannot be read. getMemberInfo expects exactly this string.
			response.RespBody=resp;	
			try {	
				JSONArray tespJo = new JSONArray(resp);
				for (int i = 0; i < tespJo.length(); i++) {
					JSONObject object=tespJo.optJSONObject(i);
					// This inner catch handles one bad element and lets the loop continue with the
					// next.
					try {
						int respCode = object.getInt("status");					
						response.RespCode=respCode;
						// Status 1 resets the stored user id to 0; every status is still copied
						// into RespCode first.
						if(respCode==1){
							// 用户登录过期，重新登录
							NordeTroApplication.getInstance().setUserId(0);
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

	public String encoding(int userId) {

		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("command", "getShippingAddressList");
			jsonObject.put("sequenceID", "");
			jsonObject.put("checkDigit", "");
			
			JSONObject bodyJsonObject = new JSONObject();
			bodyJsonObject.put("userId", userId);
			jsonObject.put("body", bodyJsonObject);
		} catch (JSONException e) {
			Log.d("tony", "encoding"+e.toString());
			e.printStackTrace();
		}
		JSONArray commandsArray = new JSONArray();
		commandsArray.put(jsonObject);
		return commandsArray.toString();
	}
	public String getBody(String body) {
		String bodyStr="";
		try {   	          
	            JSONArray bodyArry = new JSONArray(body);
	            for (int i = 0; i < bodyArry.length(); i++) {	              	            
	                 // getString turns a nested body object into its JSON text, which
	                 // getMemberInfo then parses. The last element's body wins, and "" is returned
	                 // for an empty array or unparsable input.
	                 bodyStr = bodyArry.optJSONObject(i).getString("body");
	            }
	        } catch (JSONException e) {
	        	Log.e("tony", "---->"+e.toString());
	        	 e.printStackTrace();	               
	        }
		return bodyStr;	
	}
	

	public WSInfo getMemberInfo(String body) {		
		// Stays null when fastjson throws its JSONException on the body text.
		WSInfo memberInfo = null;
		try {   
			com.alibaba.fastjson.JSONObject  json = com.alibaba.fastjson.JSONObject.parseObject(getBody(body));
			memberInfo = JSON.toJavaObject(json, WSInfo.class);
	        } catch (com.alibaba.fastjson.JSONException e) {
	        	Log.e("tony", "---->"+e.toString());
	        	 e.printStackTrace();	               
	        }
		return memberInfo;
	}
}
