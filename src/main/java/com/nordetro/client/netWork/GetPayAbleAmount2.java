/*
 * Makes the same payable-amount query as GetPayAbleAmount but against the wholesale pay endpoint,
 * and it drops every failure without logging it. request keeps the raw reply in RespBody and the
 * status in RespCode, but not msg. A status of 1 clears the stored user id and sends a login
 * notice. payableAmount later reads payableAmount and isPaid from the body found by getBody.
 */
package com.nordetro.client.netWork;

import com.nordetro.client.app.NordeTroApplication;
import com.nordetro.client.bean.Pay;
import com.nordetro.client.utils.Utils;
import com.squareup.okhttp.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetPayAbleAmount2  extends NetWok {

	/**
	 * No checked exception escapes. Network, read and parse errors are all swallowed, and the
	 * CuncResponse built first is returned with whatever was filled in before the failure.
	 */
	public CuncResponse request(String paySn, String orderId,int userId)
	{
		String url = "http://app.market.example/cct-pifa-web/payController/getPayableAmount.do";
		CuncResponse response =null;
		try {
			response = new CuncResponse();

			Response resp2 = OkHttpClientManager.postSafe(url, encoding(paySn,orderId,userId));
			String resp = resp2.body().string();
			response.RespBody = resp;
			JSONArray tespJo = null;
				tespJo = new JSONArray(resp);
			// When the array holds several elements, the last element's status is the one left in
			// RespCode.
			for(int i=0;i<tespJo.length();i++)
			{
				JSONObject object = tespJo.optJSONObject(i);
					int respCode = object.getInt("status");
					response.RespCode = respCode;

					if (respCode==1) {  //用户未登录
						NordeTroApplication.getInstance().setUserId(0);
						Utils.sendLoginNotify();
					}
			}

		}catch (Exception e) {
		}
		return response;
	}
	
	 private String encoding(String paySn, String orderId,int userId){
	    	JSONObject jsonObject = new JSONObject();

	    	try {
				jsonObject.put("command", "getPayableAmount");
				jsonObject.put("sequenceID", "");
				jsonObject.put("checkDigit", "");
				JSONObject bodyJsonObject = new JSONObject();
				bodyJsonObject.put("paySn",paySn);  
				bodyJsonObject.put("orderId",orderId);  
				bodyJsonObject.put("userId",userId); 
				 jsonObject.put("body", bodyJsonObject);
			} catch (Exception e) {
			}
	    	
	        JSONArray commandsArray = new JSONArray();
	        commandsArray.put(jsonObject);
	        return commandsArray.toString();
	    }
	 
	 /**
	  * Gives "" if the text fails to parse; after a later error it keeps the body read so far.
	  */
	 public String getBody(String body)
	 {
		 String  bodyStr="";
		 try {
			 JSONArray bodyArry = new JSONArray(body);
			 for(int i = 0; i<bodyArry.length(); i++) {
			 	JSONObject object =  bodyArry.optJSONObject(i);
			 	bodyStr=object.getString("body");
			 }
		 }catch (Exception e)
		 {
		 }
		 return bodyStr;
	 }
	 
	 /**
	  * A null parse result or any other error ends in the catch, so the caller gets a Pay with
	  * unset fields instead of an exception.
	  */
	 public Pay payableAmount(String body)
	 {
		 Pay pay = new Pay();
		try {
			com.alibaba.fastjson.JSONObject json = com.alibaba.fastjson.JSONObject.parseObject(getBody(body));
			 pay.payableAmount = json.getString("payableAmount");
			 pay.isPaid = json.getString("isPaid");
		}catch (Exception e)
		{}
		 return  pay;
	 }
}
