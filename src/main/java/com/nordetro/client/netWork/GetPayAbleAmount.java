/*
 * Requests the payable amount for a pay serial and an order id from the shop order endpoint, and
 * offers helpers to read the reply. request stores the raw reply text in RespBody, together with
 * status and msg. A status of 1 clears the stored user id and sends a login notice. A caller then
 * passes that RespBody to payableAmount, which uses getBody to pull the body field out of the
 * reply and reads payableAmount and isPaid from it with fastjson.
 */
package com.nordetro.client.netWork;

import android.util.Log;

import com.nordetro.client.app.NordeTroApplication;
import com.nordetro.client.bean.Pay;
import com.nordetro.client.utils.Utils;
import com.squareup.okhttp.Response;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetPayAbleAmount extends NetWok {
	 String url = "http://app.market.example/cct-shop-web/orderController/getPayableAmount.do";
	 
	/**
	 * IOException from the post or the body read reaches the caller. JSON errors are only printed,
	 * so RespBody is set even when RespCode and errorMsg are not.
	 */
	public CuncResponse request(String paySn, String orderId,int userId) throws IOException
	{
		CuncResponse response = new CuncResponse();
		
		Response resp2 = OkHttpClientManager.postSafe(url, encoding(paySn,orderId,userId));
	    String resp = resp2.body().string();
	    response.RespBody = resp;
	    try {
			JSONArray tespJo = new JSONArray(resp);
			for(int i=0;i<tespJo.length();i++)
			{
				JSONObject object = tespJo.optJSONObject(i);
			
				// Each element gets its own try, so a missing status or msg in one element does
				// not stop the loop; the last element that parses sets RespCode and errorMsg.
				try {
					int respCode=object.getInt("status");
					response.RespCode = respCode;
					response.errorMsg=object.getString("msg");
					
					if (respCode==1) {  //用户未登录
						NordeTroApplication.getInstance().setUserId(0);
						Utils.sendLoginNotify();	
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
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
			} catch (JSONException e) {
				Log.d("afei","encoding"+e.toString());
				e.printStackTrace();
			}
	    	
	        JSONArray commandsArray = new JSONArray();
	        commandsArray.put(jsonObject);
	        return commandsArray.toString();
	    }
	 
	 /**
	  * Takes the body field of each array element in turn and keeps the last one read before any
	  * JSON error, so the result is "" when the text is not a JSON array.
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
		 }catch (JSONException e)
		 {
			 Log.e("afei","---->" + e.toString());
			 e.printStackTrace();
		 }
		 return bodyStr;
	 }
	 
	 /**
	  * Gives back a Pay whose fields stay unset when there is nothing to parse or the body is not
	  * JSON; a fastjson parse error is logged, not thrown.
	  */
	 public Pay payableAmount(String body)
	 {
		 Pay pay = new Pay();
		 try {
		 	com.alibaba.fastjson.JSONObject json = com.alibaba.fastjson.JSONObject.parseObject(getBody(body));
		 	// A null parse result returns the blank Pay before any field is read from it.
		 	if (json == null) {
		 		return pay;
		 	}
			 pay.payableAmount = json.getString("payableAmount");
			 pay.isPaid = json.getString("isPaid");

		 }catch (com.alibaba.fastjson.JSONException e)
		 {
			 Log.e("afei","---->" + e.toString());
			 e.printStackTrace();
		 }
		 return  pay;
	 }
}
