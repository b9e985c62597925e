/*
 * Fetches the detail of one complaint for a user and returns it as a ComplainBean. encoding sends
 * userId and complainId, and each element of the reply array is read for its status. Only status 0
 * fills the result, by mapping the whole element with Gson.
 */
package com.nordetro.client.netWork;

import com.nordetro.client.app.NordeTroApplication;
import com.nordetro.client.bean.ComplainBean;
import com.nordetro.client.utils.Utils;
import com.google.gson.Gson;
import com.squareup.okhttp.Response;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetComplaintsResult extends NetWok {

	public ComplainBean request(int userId, String complainId) throws IOException {
		
		ComplainBean response = new ComplainBean();

		Response responseOK =
				OkHttpClientManager.postSafe("http://app.nordetro.com/cct-shop-web/v1_1_3/complainController/complainDetail.do",
						 encoding(userId, complainId));

		String resultStr  = responseOK.body().string();

		try {
			JSONArray tespJo = new JSONArray(resultStr);
			for (int i = 0; i < tespJo.length(); i++) {
				JSONObject responseJson = tespJo.optJSONObject(i);
				// Status is not copied into the result here; it reaches the caller only through
				// the Gson mapping when status is 0. For status 1 or any other value the caller
				// gets the fresh, empty ComplainBean.
				int respCode = responseJson.getInt("status");
				if(respCode == 1) {
					NordeTroApplication.getInstance().setUserId(0);
					Utils.sendLoginNotify();
				}else if(respCode == 0) {
					Gson gson = new Gson();
					response = gson.fromJson(responseJson.toString(), ComplainBean.class);
				}
			}
		} catch (Exception e) {
			// Any parse failure, a missing status included, is printed, and the bean as it stands
			// is returned.
			e.printStackTrace();
		}
		
		return response;
	}

	private String encoding(int userId, String complainId) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("command", "complainDetail");
			jsonObject.put("sequenceID", "");
			jsonObject.put("checkDigit", "");
			JSONObject bodyJsonObject = new JSONObject();
			// userId is sent as text: 42 becomes "42".
			bodyJsonObject.put("userId", ""+userId);
			bodyJsonObject.put("complainId", complainId);
			jsonObject.put("body", bodyJsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		JSONArray commandsArray = new JSONArray();
		commandsArray.put(jsonObject);
		return commandsArray.toString();
	}
}
