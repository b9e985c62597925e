/*
 * Submits an order split by store. encoding walks each order list of the SubmitOrderBean and its
 * goods, building nested JSON. It then adds the user id, address id and platform 2, and logs the
 * full request text. request posts that text, keeps the raw reply in RespBody, and sets RespCode
 * from each element's "status".
 */
package com.nordetro.client.netWork;

import com.nordetro.client.bean.SubmitOrderBean;
import com.nordetro.client.utils.LogUtils;
import com.squareup.okhttp.Response;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SubmitOrder {
	
	String url = "http://app.mall.example/cct-shop-web/v1_4_0/orderController/submitOrder.do";
	
	public CuncResponse request(SubmitOrderBean sub) throws IOException {

		CuncResponse response = new CuncResponse();
		// Errors from the post or from reading the reply propagate as IOException. JSON errors are
		// ignored, so a bad reply leaves RespCode unset.
		Response httpResponse = OkHttpClientManager.postSafe(url,
				encoding(sub));

		String respText = httpResponse.body().string();

		response.RespBody = respText;
		try {

			JSONArray tespJo = new JSONArray(respText);
			for (int i = 0; i < tespJo.length(); i++) {

				JSONObject responseJson = tespJo.optJSONObject(i);
				try {

					int respCode = responseJson.getInt("status");

					response.RespCode = respCode;
				} catch (JSONException e) {

				}
			}
		} catch (JSONException e) {

		}

		return response;
	}

	
	private String encoding(SubmitOrderBean sub) {

		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("command", "submitOrder");
			jsonObject.put("sequenceID", "");
			jsonObject.put("checkDigit", "");

			JSONObject bodyJsonObject = new JSONObject();
			
			JSONArray orderArray = new JSONArray();
			
			// getOrderLists and each getGoodsLists must be non-null. Their elements are cast to
			// the nested bean types, so other element types fail with ClassCastException.
			int size = sub.getOrderLists().size();
			
			for (int i = 0; i < size; i++) {
				JSONObject orderobject = new JSONObject();
				
				SubmitOrderBean.OrderList orderbean = (SubmitOrderBean.OrderList) sub.getOrderLists().get(i);
				
				orderobject.put("storeId", orderbean.getStoreId());
				
				// A null message becomes "", because putting null into an org.json object would
				// leave the key out.
				orderobject.put("orderMessage", orderbean.getOrderMessage() == null ? "":orderbean.getOrderMessage());
				
				JSONArray goodsArray = new JSONArray();
				
				int len = orderbean.getGoodsLists().size();
				
				// For example, two stores with 3 goods and 1 good produce an orderList of two
				// objects, whose goodsList arrays hold 3 and 1 entries.
				for (int y =0;y < len ; y++) {
					JSONObject goodsobject = new JSONObject();
					
					goodsobject.put("goodsId", ((SubmitOrderBean.OrderList.GoodsList) orderbean.getGoodsLists().get(y)).getGoodsId());
					goodsobject.put("goodsNum", ((SubmitOrderBean.OrderList.GoodsList) orderbean.getGoodsLists().get(y)).getGoodsNum());
					goodsArray.put(goodsobject);
					
				}
				
				
				orderobject.put("goodsList", goodsArray);
				orderArray.put(orderobject);
			}
			
			
			bodyJsonObject.put("userId", sub.getUserId());
			bodyJsonObject.put("orderPlatform", 2);
			bodyJsonObject.put("addressId", sub.getAddressId());
			bodyJsonObject.put("orderList", orderArray);
			
			jsonObject.put("body", bodyJsonObject);

		} catch (JSONException e) {

		}

		JSONArray commandsArray = new JSONArray();
		commandsArray.put(jsonObject);
		
		// The complete request, including user and address ids, is written to the log before
		// sending.
		LogUtils.info(SubmitOrder.class, commandsArray.toString());

		return commandsArray.toString();
	}
}
