/*
 * Fetches a user's commission records. encoding packs the filter arguments into a JSON array
 * holding one command, and request posts it, then turns each reply element's cmList into
 * CommissionListInfo entries with Gson. A reply status of 1 also clears the stored user id to 0
 * and sends a login notification.
 */
package com.nordetro.client.netWork;

import android.text.TextUtils;

import com.nordetro.client.app.NordeTroApplication;
import com.nordetro.client.bean.CommissionListInfo;
import com.nordetro.client.utils.Utils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommissionList {

	/**
	 * Returns a CommissionListInfo object, never null. If the reply text is not a JSON array, or
	 * an element lacks status, body or cmList, the exception is printed and whatever was set
	 * before it is returned.
	 */
	public CommissionListInfo request(int userId,int type,int status,String timeStart,String timeEnd,int searchType,String cashId) throws IOException {
		CommissionListInfo response = new CommissionListInfo();
		Response resp=OkHttpClientManager
				.postSafe("http://app.shop.example/shop-web/v1_3_3/rebateController/commissionList.do",encoding(userId,type,status,timeStart,timeEnd,searchType,cashId));	
		String  resp2 = resp.body().string();
		JSONArray tespJo;
		try {
			tespJo = new JSONArray(resp2);
			// Each element overwrites status and commissionList, so with several elements the last
			// one processed decides the result.
			for (int i = 0; i < tespJo.length(); i++) {
				JSONObject responseJson = tespJo.optJSONObject(i);
				int respCode = responseJson.getInt("status");
				if(respCode == 1){
					NordeTroApplication.getInstance().setUserId(0);
					Utils.sendLoginNotify();
				}
				response.status = respCode;
				Gson gson = new Gson();
				// The anonymous TypeToken subclass keeps the generic LinkedList element type,
				// which Gson needs in order to build CommissionList items instead of plain maps.
				Type listType = new TypeToken<LinkedList<CommissionListInfo.CommissionList>>(){}.getType();
				String strList = new JSONObject(responseJson.getString("body")).getString("cmList");
				
				response.commissionList = (List) gson.fromJson(strList, listType);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return response;
		
	}

	private String encoding(int userId,int type,int status,String timeStart,String timeEnd,int searchType,String cashId) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("command", "commissionList");
			jsonObject.put("sequenceID", "");
			jsonObject.put("checkDigit", "");
			JSONObject bodyJsonObject = new JSONObject();
			// Values are sent as strings. For example, userId 42, type 2, status 0, searchType -1
			// and empty times and cashId give a body of just userId "42" and type "2".
			bodyJsonObject.put("userId", "" + userId);
			bodyJsonObject.put("type", "" + type);
			// A status of 0 and a searchType of -1 mean "no filter", so those fields are left out.
			// TextUtils.isEmpty also treats null strings as absent.
			if(status!=0){
				bodyJsonObject.put("status", "" + status);
			}
			if(searchType!=-1){
				bodyJsonObject.put("searchType", "" + searchType);
			}
			if(!TextUtils.isEmpty(timeStart)){
				bodyJsonObject.put("startTime", "" + timeStart);
			}
			if(!TextUtils.isEmpty(timeEnd)){
				bodyJsonObject.put("endTime", "" + timeEnd);
			}
			if(!TextUtils.isEmpty(cashId)){
				bodyJsonObject.put("cashId", "" + cashId);
			}
			jsonObject.put("body", bodyJsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		JSONArray commandsArray = new JSONArray();
		commandsArray.put(jsonObject);
		return commandsArray.toString();
	}

	
	
	
}
