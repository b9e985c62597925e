/*
 * Lists goods from the same store through the wholesale goods endpoint. encoding sends goodsType
 * and storeId with a fixed count of 30 and number of 0. request posts it, keeps the raw reply in
 * RespBody and the status in RespCode, and on status 1 clears the stored user id and sends a login
 * notice. getGoodsList then takes RespBody, pulls the body out with getBody and gets its goodsList
 * array through the inherited bodyArray. It then maps each entry into a WholesaleGoodsDetailItem
 * with fastjson.
 */
package com.nordetro.client.netWork;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.nordetro.client.app.NordeTroApplication;
import com.nordetro.client.bean.WholesaleGoodsDetailItem;
import com.nordetro.client.utils.Utils;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetPtrGoodsBody extends NetWok{
	String url = "http://app.market.example/cct-pifa-web/goodsController/goodsSameStroe.do";//通过商店id 查询相同的商品

	/**
	 * JSON errors are ignored without logging, both for the whole array and for each element;
	 * IOException from the post or the read reaches the caller.
	 */
	public CuncResponse request(int goodsType,String storeId) throws IOException
	{
		CuncResponse response = new CuncResponse();
		
		Response resp2 = OkHttpClientManager.postSafe(url, encoding(goodsType,storeId));
	    String resp = resp2.body().string();
	    response.RespBody = resp;
	    try {
			JSONArray tespJo = new JSONArray(resp);
			for(int i=0;i<tespJo.length();i++)
			{
				JSONObject object = tespJo.optJSONObject(i);
			
				try {
					int respCode=object.getInt("status");
					response.RespCode = respCode;
					
					if (respCode==1) {  //用户未登录
						NordeTroApplication.getInstance().setUserId(0);
						Utils.sendLoginNotify();	
					}
				} catch (JSONException e) {
				}
			}
		} catch (JSONException e1) {
		}
		
		return response; 
	}

	/**
	 * Keeps the body field of the last element read before any JSON error; gives "" when the text
	 * is not a JSON array.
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
	  * count and number are fixed at 30 and 0, so every call sends the same pair whatever the
	  * store or goods type.
	  */
	 private String encoding(int goodsType,String storeId){
	    	JSONObject jsonObject = new JSONObject();

	    	try {
				jsonObject.put("command", "getCartList");
				jsonObject.put("sequenceID", "");
				jsonObject.put("checkDigit", "");
				JSONObject bodyJsonObject = new JSONObject();
				bodyJsonObject.put("count", 30);
				bodyJsonObject.put("goodsType", goodsType);
				bodyJsonObject.put("number",0);
				bodyJsonObject.put("storeId",storeId);  

				 jsonObject.put("body", bodyJsonObject);
			} catch (JSONException e) {
			}
	    	
	        JSONArray commandsArray = new JSONArray();
	        commandsArray.put(jsonObject);
	        return commandsArray.toString();
	    }
	 
	   /**
	    * Always returns a list and never null. The list is empty when bodyArray gives null; after
	    * a fastjson error it holds the items mapped before it.
	    */
	   public List<WholesaleGoodsDetailItem> getGoodsList(String body)
	   {
		   List<WholesaleGoodsDetailItem> orderList = new ArrayList<WholesaleGoodsDetailItem>();       	
		    try {    
		    	com.alibaba.fastjson.JSONArray itemsArray = bodyArray(getBody(body), "goodsList");
		    	
			    // Checking for null in the loop condition lets a null array skip the loop without
			    // an error.
			    for (int i = 0; itemsArray != null && i < itemsArray.size(); i++) {
			    	com.alibaba.fastjson.JSONObject jsonObject =  itemsArray.getJSONObject(i);
			    	WholesaleGoodsDetailItem order =  JSON.toJavaObject(jsonObject, WholesaleGoodsDetailItem.class);
			    	orderList.add(order);
			    }		    		  
			}catch (com.alibaba.fastjson.JSONException e)
		    {
		    	Log.e("afei","---->" + e.toString());
				e.printStackTrace();
			}	    
		    return  orderList;
	   }
}
