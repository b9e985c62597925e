/*
 * Fetches the evaluation list for a user in two steps. request posts the command and returns a
 * CuncResponse carrying the raw reply, the status code and the message. getPartnerManage later
 * turns that raw text into EvaluateManageBean objects by way of getBody. A status of 1 resets the
 * application's stored user id to 0. Every exception is swallowed, so callers get partly filled or
 * empty results rather than errors.
 */
package com.nordetro.client.netWork;

import com.alibaba.fastjson.JSON;
import com.nordetro.client.app.NordeTroApplication;
import com.nordetro.client.bean.EvaluateManageBean;
import com.squareup.okhttp.Response;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetEvaluateManage extends NetWok {
	public CuncResponse request(int userId) {
		String url = "http://app.shop.example/cct-pifa-web/evaluateController/getEvaluateList.do";
		CuncResponse response = new CuncResponse();
		try {
			Response resp2 = OkHttpClientManager.postSafe(url,
					encoding(userId));
			String resp = resp2.body().string();

			// The raw text is stored before parsing, so RespBody is available to getPartnerManage
			// even when the status fields below cannot be read.
			response.RespBody = resp;
			JSONArray tespJo = new JSONArray(resp);
			for (int i = 0; i < tespJo.length(); i++) {
				JSONObject responseJson = tespJo.optJSONObject(i);
				int respCode = responseJson.getInt("status");
				// msg is read before RespCode is set, so a reply without msg leaves RespCode at
				// its default.
				response.errorMsg = responseJson.getString("msg");
				response.RespCode = respCode;
				if (respCode == 1) {
					NordeTroApplication.getInstance().setUserId(0);
				}
			}
		} catch (Exception e) {

		}
		return response;
		
	}

	public String encoding(int userId) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("command", "getEvaluateList");
			jsonObject.put("sequenceID", "");
			jsonObject.put("checkDigit", "");
			JSONObject bodyJsonObject = new JSONObject();
			// userId is put as a JSON number here, while GetDistributorGoodsList sends it as a
			// string.
			bodyJsonObject.put("userId", userId);
			jsonObject.put("body", bodyJsonObject);
		} catch (Exception e) {

		}
		JSONArray commandsArray = new JSONArray();
		commandsArray.put(jsonObject);
		return commandsArray.toString();
	}

	/**
	 * Returns the body string of the last element in the reply array; a parse failure keeps
	 * whatever was read before it, and "" if nothing was.
	 */
	public String getBody(String body) {
		String bodyStr = "";
		try {
			JSONArray bodyArry = new JSONArray(body);
			for (int i = 0; i < bodyArry.length(); i++) {
				JSONObject responseJson = bodyArry.optJSONObject(i);
				bodyStr = responseJson.getString("body");

			}
		} catch (Exception e) {

		}
		return bodyStr;
	}

	public List<EvaluateManageBean> getPartnerManage(String body) {
		List<EvaluateManageBean> evaluateManageBeans = new ArrayList<>();
		try {
			// The body text is parsed by fastjson and its evaluateList array is bound item by
			// item; a missing list ends in a caught exception, leaving the list built so far.
			com.alibaba.fastjson.JSONArray itemsArray = com.alibaba.fastjson.JSONObject
					.parseObject(getBody(body)).getJSONArray("evaluateList");
			for (int i = 0; i < itemsArray.size(); i++) {
				com.alibaba.fastjson.JSONObject jsonObject = itemsArray
						.getJSONObject(i);
				EvaluateManageBean bean = JSON.toJavaObject(jsonObject,
						EvaluateManageBean.class);
				evaluateManageBeans.add(bean);
			}
		} catch (Exception e) {
		}
		return evaluateManageBeans;

	}

}
