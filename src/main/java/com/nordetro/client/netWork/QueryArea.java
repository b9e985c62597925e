/*
 * Queries the server for the areas under a parent id and turns the reply into Area objects.
 * request builds a one-element command array with encoding and posts it with
 * OkHttpClientManager.postSafe. It keeps the raw reply text in RespBody and copies "status" and
 * "msg" into RespCode and errorMsg. doGetAreaLIst is then given that raw text. It uses getBody to
 * pull out the inner "body" value and maps that value's "areaList" entries to Area with fastjson.
 */
package com.nordetro.client.netWork;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.nordetro.client.bean.Area;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取区域信息
 */
public class QueryArea extends NetWok{

	String url = "http://app.mall.example/cct-shop-web/v1_3_3/areaController/queryArea.do";

	public CuncResponse request(String parentId) throws IOException {

			CuncResponse response = new CuncResponse();
			// Failures from the post or from reading the reply body propagate as IOException; JSON
			// errors below are only printed.
			Response httpResponse = OkHttpClientManager.postSafe(url, encoding(parentId));

			String respText = httpResponse.body().string();
			Log.d("afei", "resp---->" + respText);
			// The raw text is stored before parsing, so the caller still gets it when parsing
			// fails, and doGetAreaLIst works from this full text.
			response.RespBody = respText;
			try {
				JSONArray tespJo = new JSONArray(respText);
				// Each element overwrites RespCode and errorMsg, so for a reply like
				// [{status:0},{status:2}] the result ends up holding 2.
				for (int i = 0; i < tespJo.length(); i++) {
					JSONObject responseJson = tespJo.optJSONObject(i);
					// Status is assigned only after both "status" and "msg" are read, so an
					// element missing either field changes nothing and the loop goes on to the
					// next element.
					try {

						int respCode = responseJson.getInt("status");
						String errorMsg = responseJson.getString("msg");
						response.RespCode = respCode;
						response.errorMsg = errorMsg;
					} catch (JSONException e) {

						e.printStackTrace();
					}
				}
			} catch (JSONException e) {

				e.printStackTrace();
			}

		return response;
	}

	/**
	 * Builds the request envelope with an empty sequenceID and checkDigit, and a body of
	 * channelType "2" plus parentId. If a put fails, the error is logged and whatever was built so
	 * far is still wrapped and sent.
	 */
	private String encoding(String parentId) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("command", "doRegister");
			jsonObject.put("sequenceID", "");
			jsonObject.put("checkDigit","");

			JSONObject bodyJsonObject = new JSONObject();//channelType 渠道类型
			bodyJsonObject.put("channelType", "2");
			bodyJsonObject.put("parentId",parentId);
			jsonObject.put("body", bodyJsonObject);
		} catch (JSONException e) {
			Log.d("afei", "encoding" + e.toString());
			e.printStackTrace();
		}
		JSONArray commandsArray = new JSONArray();
		commandsArray.put(jsonObject);
		return commandsArray.toString();
	}




	/**
	 *
	 * @param body body返回数据
	 * @return body返回数据
	 */
	public String getBody(String body) {
		// Stays "" when the text is not a JSON array or the array is empty.
		String bodyStr = "";
		try {
			JSONArray bodyArry = new JSONArray(body);
			for (int i = 0; i < bodyArry.length(); i++) {
				JSONObject bodyJson = bodyArry.optJSONObject(i);
				// Each element overwrites bodyStr, so the last element's "body" value is the one
				// returned.
				bodyStr = bodyJson.getString("body");
			}
		} catch (org.json.JSONException ex) {
			Log.e("afei", "---->"+ex.toString());
			ex.printStackTrace();
		}

		return bodyStr;
	}

	/**
	 * 解析Body信息获得区域列表集合
	 * @param body body返回数据
	 * @return 获取区域地址集合
	 */
	public List<Area> doGetAreaLIst(String body) {
		List<Area> areaList = new ArrayList<>();
		try {
			// getBody first strips the outer array, so the value parsed here is the inner body
			// object.
			com.alibaba.fastjson.JSONObject json = com.alibaba.fastjson.JSONObject.parseObject(getBody(body));
			com.alibaba.fastjson.JSONArray itemsArray = json.getJSONArray("areaList");
			for (int i = 0; i < itemsArray.size(); i++) {
				com.alibaba.fastjson.JSONObject jsonObject = itemsArray.getJSONObject(i);
				// Each areaList entry is mapped field by field to an Area. A fastjson error ends
				// the loop and keeps the areas added so far.
				Area area = JSON.toJavaObject(jsonObject,Area.class);
				areaList.add(area);
			}
		} catch (com.alibaba.fastjson.JSONException ex) {
			Log.e("afei", "---->"+ex.toString());
			ex.printStackTrace();
		}
		return areaList;
	}
}
