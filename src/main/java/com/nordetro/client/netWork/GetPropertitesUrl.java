/*
 * Fetches a set of H5 page paths from the shop system endpoint. request posts a getPropertitesUrl
 * command with an empty body and keeps the raw reply in RespBody and the status in RespCode. A
 * status of 1 clears the stored user id, and no login notice is sent here. A caller then passes
 * RespBody to getMemberInfo, which pulls out the body through getBody and maps it with fastjson
 * into an H5Paths.
 */
package com.nordetro.client.netWork;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.nordetro.client.app.NordeTroApplication;
import com.nordetro.client.bean.H5Paths;
import com.squareup.okhttp.Response;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetPropertitesUrl extends NetWok{
	 String url = "http://app.market.example/cct-shop-web/system/getPropertitesUrl.do";
	
	/**
	 * IOException from the post or the read reaches the caller. JSON errors are printed, and
	 * RespCode stays unset if no element carried a status.
	 */
	public CuncResponse request() throws IOException
	{
		CuncResponse response = new CuncResponse();
		
		Response resp2 = OkHttpClientManager.postSafe(url, encoding());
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
	 * Takes no parameters; the command goes out with an empty body object, wrapped in a
	 * one-element array like the other requests.
	 */
	public String encoding(){
    	JSONObject jsonObject = new JSONObject();

    	try {
			jsonObject.put("command", "getPropertitesUrl");
			jsonObject.put("sequenceID", "");
			jsonObject.put("checkDigit", "");
			JSONObject bodyJsonObject = new JSONObject();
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
     * Returns null if fastjson throws while parsing the body. Otherwise the result is whatever
     * toJavaObject maps from the parsed object.
     */
    public H5Paths getMemberInfo(String body)
    {
    	H5Paths h5Paths = null;
    	try {
			com.alibaba.fastjson.JSONObject json = com.alibaba.fastjson.JSONObject.parseObject(getBody(body));

			h5Paths =  JSON.toJavaObject(json, H5Paths.class);
		} catch (com.alibaba.fastjson.JSONException e) {
			Log.e("afei","---->" + e.toString());
			e.printStackTrace();
		}
    	
    	return h5Paths;
    }
}
