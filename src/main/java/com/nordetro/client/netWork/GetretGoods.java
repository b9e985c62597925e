/*
 * Fetches the return list for a user and decodes it into ReturnBean items. request posts the
 * command, keeps the raw reply in RespBody, and copies msg and status. Status 1 clears the stored
 * user id and sends a login notification. getPartnerManage takes that raw text, extracts the body
 * through getBody, and maps each entry of its returnList array.
 */
package com.nordetro.client.netWork;

import com.alibaba.fastjson.JSON;
import com.nordetro.client.app.NordeTroApplication;
import com.nordetro.client.bean.ReturnBean;
import com.nordetro.client.utils.LogUtils;
import com.nordetro.client.utils.Utils;
import com.squareup.okhttp.Response;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetretGoods extends NetWok {

	public CuncResponse request(int userId) {

		String url = "http://app.shop.example/cct-pifa-web/"
				+ "sellerReturnController/getReturnList.do";
		CuncResponse response = new CuncResponse();
		int respCode;
		// Network and read failures are inside this one try, whose catch is empty. The method
		// therefore never throws and returns the response with whatever was set before the
		// failure.
		try {
			Response str = OkHttpClientManager
					.postSafe(url, encoding(userId));

			String resp = str.body().string();
			response.RespBody = resp;
			JSONArray tespJo = new JSONArray(resp);
			for (int i = 0; i < tespJo.length(); i++) {
				JSONObject responseJson = tespJo.optJSONObject(i);
				respCode = responseJson.getInt("status");
				// errorMsg is set before RespCode, so an element without msg leaves RespCode unset
				// for that element.
				response.errorMsg = responseJson.getString("msg");

				response.RespCode = respCode;
				if (respCode == 1) {
					// 用户登录过期，重新登录
					NordeTroApplication.getInstance().setUserId(0);
					Utils.sendLoginNotify();
				}
			}
		} catch (Exception e) {

		}
		return response;
	}

	public String encoding(int userId) {
		// 外
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("command", "getReturnList");
			jsonObject.put("sequenceID", "");
			jsonObject.put("checkDigit", "");
			// 内
			JSONObject bodyJsonObject = new JSONObject();
			bodyJsonObject.put("userId", userId);
			jsonObject.put("body", bodyJsonObject);
		} catch (Exception e) {

		}
		JSONArray commandsArray = new JSONArray();
		commandsArray.put(jsonObject);
		return commandsArray.toString();
	}

	public String getBody(String body) {
		String bodyStr = "";
		try {
			JSONArray bodyArry = new JSONArray(body);
			for (int i = 0; i < bodyArry.length(); i++) {
				bodyStr = bodyArry.optJSONObject(i).getString("body");
			}
		} catch (Exception e) {

		}
		return bodyStr;
	}

	public List<ReturnBean> getPartnerManage(String body) {
		// The full raw reply is logged before parsing.
		LogUtils.info(GetretGoods.class, "body=======>>>" + body);
		List<ReturnBean> returnBeans = new ArrayList<ReturnBean>();
		try {
			com.alibaba.fastjson.JSONObject json = com.alibaba.fastjson.JSONObject.parseObject(getBody(body));
			com.alibaba.fastjson.JSONArray itemsArray = json.getJSONArray("returnList");
			for (int i = 0; i < itemsArray.size(); i++) {
				com.alibaba.fastjson.JSONObject jsonObject = itemsArray.getJSONObject(i);
				ReturnBean returnBean = JSON.toJavaObject(jsonObject,
						ReturnBean.class);
				returnBeans.add(returnBean);
			}
		} catch (Exception e) {

		}
		return returnBeans;
	}

}
