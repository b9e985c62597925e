/*
 * Fetches a wholesale goods detail for a user, a goods id and a goods type. request posts the
 * command and keeps the raw reply in RespBody and the status in RespCode. A status of 1 clears the
 * stored user id and sends a login notice. getGoodsBody then takes RespBody, pulls out the body
 * through getBody and maps it with Gson into a WholesaleGoodsBody, catching any mapping failure.
 */
package com.nordetro.client.netWork;

import android.util.Log;

import com.nordetro.client.app.NordeTroApplication;
import com.nordetro.client.bean.WholesaleGoodsBody;
import com.nordetro.client.utils.Utils;
import com.google.gson.Gson;
import com.squareup.okhttp.Response;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetPtrGoodsDetail extends  NetWok {
	String url = "http://app.market.example/cct-pifa-web/goodsController/getPtrGoodsDetail.do";//获取商品详情
	
	/**
	 * IOException from the post or the read reaches the caller. JSON errors are printed, and
	 * RespCode stays unset if no element carried a status.
	 */
	public CuncResponse request(int userId,int goodsId,int goodsType) throws IOException
	{
		CuncResponse response = new CuncResponse();
		
		Response resp2 = OkHttpClientManager.postSafe(url, encoding(userId,goodsId,goodsType));
	    String resp = resp2.body().string();
	    response.RespBody = resp;
	    try {
			JSONArray tespJo = new JSONArray(resp);
			for(int i=0;i<tespJo.length();i++)
			{
				JSONObject object = tespJo.optJSONObject(i);
			
				// Each element gets its own try, so one element without a status does not stop the
				// loop; the last one that parses sets RespCode.
				try {
					int respCode=object.getInt("status");
					response.RespCode = respCode;
					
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
	
    /**
     * The body holds the three int parameters as given, wrapped with the command in a one-element
     * array.
     */
    private String encoding(int userId,int goodsId,int goodsType){
    	JSONObject jsonObject = new JSONObject();

    	try {
			jsonObject.put("command", "addCartList");
			jsonObject.put("sequenceID", "");
			jsonObject.put("checkDigit", "");
			JSONObject bodyJsonObject = new JSONObject();
			bodyJsonObject.put("userId", userId);
			bodyJsonObject.put("goodsId", goodsId);
			bodyJsonObject.put("goodsType", goodsType);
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
     * Returns null when Gson throws; an empty body string from getBody also makes Gson give null.
     */
    public WholesaleGoodsBody getGoodsBody(String body)
    {
    	WholesaleGoodsBody goodsBody = null;
    	try {
            Gson json = new Gson();
			goodsBody = json.fromJson(getBody(body), WholesaleGoodsBody.class);
		}catch (Exception e)
		{
			Log.e("afei","---->" + e.toString());
			e.printStackTrace();
		} 
    	
    	return  goodsBody;
    }
}
