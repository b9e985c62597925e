/*
 * Reports that the goods of an order have been shipped. It sends the user, order, whether an
 * express service is used, the express id and number, and the sender address. request posts the
 * envelope from encoding and keeps the raw reply in RespBody. It copies "msg" and "status" from
 * each reply element, and status 1 sets the application's user id to 0 and calls
 * Utils.sendLoginNotify. All exceptions, network ones included, are dropped silently, so request
 * never throws. After a failure the fields keep what a new CuncResponse holds.
 */
package com.nordetro.client.netWork;

import com.nordetro.client.app.NordeTroApplication;
import com.nordetro.client.utils.Utils;
import com.squareup.okhttp.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class SendShippingtwo extends NetWok{

	public CuncResponse request(int userId, String orderId, String isHaveExpress,int expressId ,String expressnum,String senderAddressId) {
		String url = "http://app.mall.example/cct-pifa-web/sellerOrderController/deliverGoods.do";
		CuncResponse response = new CuncResponse();

		try {
			Response httpResponse = OkHttpClientManager.postSafe(url,
					encoding(userId, orderId,  isHaveExpress,expressId, expressnum,senderAddressId));
			String respText = httpResponse.body().string();

			// The raw text is stored before parsing, so it is available even when the JSON below
			// cannot be read.
			response.RespBody = respText;
			
			JSONArray tespJo = new JSONArray(respText);
			for (int i = 0; i < tespJo.length(); i++) {

				JSONObject responseJson = tespJo.optJSONObject(i);

				int respCode = responseJson.getInt("status");
				// "msg" is read before RespCode is assigned, so an element lacking "msg" throws
				// here and leaves RespCode unchanged.
				response.errorMsg = responseJson.getString("msg");
				response.RespCode = respCode;
				if (respCode == 1) {
					NordeTroApplication.getInstance().setUserId(0);
					Utils.sendLoginNotify();
				}
			}
		} catch (Exception e) {

		}


		return response;
	}


	/**
	 * Maps the parameters to body keys. For example, expressnum is sent as "expressNo". Any error
	 * is ignored, so the envelope may go out without a body.
	 */
	public String encoding(int userId, String orderId, String isHaveExpress, int expressId ,String expressnum,String senderAddressId) {

		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("command", "deliverGoods");
			jsonObject.put("sequenceID", "");
			jsonObject.put("checkDigit", "");

			JSONObject bodyJsonObject = new JSONObject();
			bodyJsonObject.put("expressId", expressId);
			bodyJsonObject.put("expressNo", expressnum);
			bodyJsonObject.put("isHaveExpress", isHaveExpress);
			bodyJsonObject.put("orderId", orderId);
			bodyJsonObject.put("senderAddressId", senderAddressId);
			bodyJsonObject.put("userId", userId);
			jsonObject.put("body", bodyJsonObject);

		} catch (Exception e) {

		}

		JSONArray commandsArray = new JSONArray();
		commandsArray.put(jsonObject);

		return commandsArray.toString();
	}
}
