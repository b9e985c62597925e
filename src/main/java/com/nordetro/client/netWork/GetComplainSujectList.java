/*
 * Asks for a user's complaint subject list and returns it as a ComplainSubjectList. encoding sends
 * only the userId in a one-element command array. The status of each reply element then decides
 * how the result is built.
 */
package com.nordetro.client.netWork;

import com.nordetro.client.app.NordeTroApplication;
import com.nordetro.client.bean.ComplainSubjectList;
import com.nordetro.client.utils.Utils;
import com.google.gson.Gson;
import com.squareup.okhttp.Response;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetComplainSujectList extends NetWok {
	
	public ComplainSubjectList request(int userId) throws IOException {
		
		ComplainSubjectList response = new ComplainSubjectList();
		Response responseOK =
				OkHttpClientManager.postSafe("http://app.nordetro.com/cct-shop-web/v1_1_3/complainController/getComplainSubjectList.do",
						 encoding(userId));
		
		String resultStr  = responseOK.body().string();

		try {
			JSONArray tespJo = new JSONArray(resultStr);
			for (int i = 0; i < tespJo.length(); i++) {
				JSONObject responseJson = tespJo.optJSONObject(i);
				try {
					int respCode = responseJson.getInt("status");
					response.status = respCode;
					// Status 1 sets the stored user id to 0 and calls Utils.sendLoginNotify; the
					// result then carries only that status.
					if(respCode == 1) {
						NordeTroApplication.getInstance().setUserId(0);
						Utils.sendLoginNotify();
					}else if(respCode == 0) {
						Gson gson = new Gson();
						// Status 0 replaces the whole result with a Gson mapping of the element,
						// so status and every other field come from the matching keys of the
						// reply. Any other status leaves only the status set.
						response = gson.fromJson(responseJson.toString(), ComplainSubjectList.class);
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
			jsonObject.put("command", "getComplainSubjectList");
			jsonObject.put("sequenceID", "");
			jsonObject.put("checkDigit", "");
			JSONObject bodyJsonObject = new JSONObject();
			bodyJsonObject.put("userId", userId);
			jsonObject.put("body", bodyJsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		JSONArray commandsArray = new JSONArray();
		commandsArray.put(jsonObject);
		return commandsArray.toString();
	}

}
