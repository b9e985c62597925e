/*
 * Asks which promotions apply to the goods in given cart entries and fills a CousListInfo.
 * encoding trims one trailing comma from the cartId and goodCount lists before sending them with
 * userId. request reads the reply status, then takes goodsList, turned into a LinkedList by Gson,
 * and the maxCou text from the body.
 */
package com.nordetro.client.netWork;

import android.util.Log;

import com.nordetro.client.bean.CousListInfo;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetCouListByGood {

	String url = "http://app.nordetro.com/cct-shop-web/v1_4_0/cartController/getCouListByGood.do";
	
	public CousListInfo request(String userId,String cartId,String goodCount) throws IOException {

		CousListInfo response = new CousListInfo();

		Response responseOK = OkHttpClientManager.postSafe(url, encoding(userId, cartId, goodCount));

		String resultStr  = responseOK.body().string();

		try {
			JSONArray tespJo = new JSONArray(resultStr);
			for (int i = 0; i < tespJo.length(); i++) {
				JSONObject responseJson = tespJo.optJSONObject(i);
				int respCode = responseJson.getInt("status");
				response.status = respCode;

				Gson gson=new Gson();
				Type listType=new TypeToken<LinkedList<CousListInfo.GoodsList>>(){}.getType();
				// The body is parsed twice, once for goodsList and once for maxCou. goodsList is
				// assigned only after both reads, so a missing maxCou leaves both fields at their
				// defaults while status is already set.
				String str=new JSONObject(responseJson.getString("body")).getString("goodsList");
                String strMaxCou=new JSONObject(responseJson.getString("body")).getString("maxCou");
                response.goodsList = gson.fromJson(str, listType);
                response.maxCou = strMaxCou;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return response;
	}
	
	private String encoding(String userId, String cartId,String goodCount) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("command", "getCouListByGood");
			jsonObject.put("sequenceID", "");
			jsonObject.put("checkDigit", "");
			JSONObject bodyJsonObject = new JSONObject();
            // Drops a single trailing comma: "12,34," becomes "12,34" and "12,34" stays as it is.
            // cartId must be non-null and non-empty, because substring(length-1) on "" throws
            // StringIndexOutOfBoundsException, which the JSONException handler does not catch.
            String cartIdStr =cartId.substring(cartId.length()-1);

            if(",".equals(cartIdStr)){
                cartId=cartId.substring(0,cartId.length()-1);
            }

            // goodCount gets the same trimming, "2,1," becoming "2,1", and needs to be non-empty
            // for the same reason.
            String goodCountStr =goodCount.substring(goodCount.length()-1);

            if(",".equals(goodCountStr)){
                goodCount=goodCount.substring(0,goodCount.length()-1);
            }

			bodyJsonObject.put("cartId", cartId);
			bodyJsonObject.put("goodCount", goodCount);
			bodyJsonObject.put("userId", userId);
			jsonObject.put("body", bodyJsonObject);
		} catch (JSONException e) {
			Log.d("devlog","encoding"+e.toString());
			e.printStackTrace();
		}
		JSONArray commandsArray = new JSONArray();
		commandsArray.put(jsonObject);
		return commandsArray.toString();
	}
}
