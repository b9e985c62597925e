/*
 * Posts an explanation text for one evaluation on behalf of a user and reports the outcome in a
 * CuncResponse holding the raw reply, the status code and the message. encoding wraps userId,
 * evaluatId and explainContent in a doExplain command inside a one-element JSON array. As with the
 * evaluation list request, status 1 resets the stored user id to 0, and exceptions are dropped
 * without logging.
 */
package com.nordetro.client.netWork;

import com.nordetro.client.app.NordeTroApplication;
import com.squareup.okhttp.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetEvaluateManage2 extends NetWok {
	public CuncResponse request(int userId, String evaluatId,
			String explainContent) {
		String url = "https://app.shop.example/cct-pifa-web/evaluateController/doExplain.do";
		CuncResponse response = new CuncResponse();
		try {
			Response resp2 = OkHttpClientManager.postSafe(url,
					encoding(userId, evaluatId, explainContent));
			String resp = resp2.body().string();

			// RespBody is set before parsing, so it holds the reply even if the status and msg
			// fields cannot be read.
			response.RespBody = resp;
			JSONArray tespJo = new JSONArray(resp);
			for (int i = 0; i < tespJo.length(); i++) {
				JSONObject responseJson = tespJo.optJSONObject(i);
				int respCode = responseJson.getInt("status");
				response.errorMsg = responseJson.getString("msg");
				response.RespCode = respCode;
				// The user id is cleared after RespCode is already set, so callers can still see
				// the 1 that caused it.
				if (respCode == 1) {
					NordeTroApplication.getInstance().setUserId(0);
				}
			}
		} catch (Exception e) {

		}
		return response;
	}

	public String encoding(int userId, String evaluatId, String explainContent) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("command", "doExplain");
			jsonObject.put("sequenceID", "");
			jsonObject.put("checkDigit", "");
			JSONObject bodyJsonObject = new JSONObject();
			bodyJsonObject.put("userId", userId);
			bodyJsonObject.put("evaluatId", evaluatId);
			bodyJsonObject.put("explainContent", explainContent);
			jsonObject.put("body", bodyJsonObject);
		} catch (Exception e) {

		}
		JSONArray commandsArray = new JSONArray();
		commandsArray.put(jsonObject);
		return commandsArray.toString();
	}

}
