/*
 * Sends a share message from a user to the members chosen in a list. encoding joins the memberId
 * of every Member whose flag is set into a comma-separated toUserId, adds userId and context, and
 * wraps the command in a one-element array. request posts it and records the reply status,
 * clearing the stored user id and sending a login notification on status 1.
 */
package com.nordetro.client.netWork;

import android.util.Log;

import com.nordetro.client.app.NordeTroApplication;
import com.nordetro.client.bean.Member;
import com.nordetro.client.utils.Utils;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GoodsSharet {

	public CuncResponse request(int userId, List<Member> list, String context)
			throws IOException {
		CuncResponse response = new CuncResponse();
		Response str = OkHttpClientManager.postSafe("http://app.shop.example/cct-shop-web/"
				+"messageController/doGoodsSharet.do", encoding(userId,list,context));
			// The body is read outside the try, so an IOException propagates.
			String resp = str.body().string();
			response.RespBody=resp;	
			try {	
				JSONArray tespJo = new JSONArray(resp);
				for (int i = 0; i < tespJo.length(); i++) {
					JSONObject object=tespJo.optJSONObject(i);
						int respCode = object.getInt("status");					
						if(respCode==1){
							// 用户登录过期，重新登录
							NordeTroApplication.getInstance().setUserId(0);
							Utils.sendLoginNotify();
						}
						// RespCode is written for every element, so the last element decides the
						// returned code.
						response.RespCode=respCode;						
			}
		} catch (Exception e) {			
			e.printStackTrace();
		}
		return response;
	}
	private String encoding(int userId,List<Member> list,String context) {

		// 外
		JSONObject jsonObject = new JSONObject();
		StringBuffer buffer=new StringBuffer();
		
		// Example: members 3 (flag set), 7 (not set) and 9 (flag set) build "3,9," here, which is
		// trimmed to "3,9" below. list must be non-null, since this loop runs before the try.
		for (Member menber : list) {
			if (menber.flag) {
				buffer.append(menber.memberId+",");
				
			}
		}		
		try {
			jsonObject.put("command", "doGoodsSharet");
			jsonObject.put("sequenceID", "");
			jsonObject.put("checkDigit", "");
			// 内
			JSONObject bodyJsonObject = new JSONObject();
			// 去掉末尾的逗号；无选中成员时为空
			bodyJsonObject.put("toUserId", buffer.length() > 0 ? buffer.toString().substring(0,buffer.toString().length()-1) : "");
			bodyJsonObject.put("userId", userId);
			bodyJsonObject.put("context", context);
 
			jsonObject.put("body", bodyJsonObject);
		} catch (JSONException e) {
			Log.d("tony", "encoding"+e.toString());
			e.printStackTrace();
		}
		JSONArray commandsArray = new JSONArray();
		commandsArray.put(jsonObject);
		return commandsArray.toString();
	}
}
