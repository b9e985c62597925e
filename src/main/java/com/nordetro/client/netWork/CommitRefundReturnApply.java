/*
 * Sends a refund or return application for one order item, with photos attached as hex text.
 * request posts what encoding builds and reads the reply array the same way as the appraise
 * command: status 1 clears the stored user id and raises a login notice, and any other status goes
 * into RespCode. For each picture path, encoding calls getBytes to downscale and JPEG-compress the
 * file, then calls byte2hex to turn the bytes into text.
 */
package com.nordetro.client.netWork;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.nordetro.client.app.NordeTroApplication;
import com.nordetro.client.utils.ImageUtils;
import com.nordetro.client.utils.Utils;
import com.squareup.okhttp.Response;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CommitRefundReturnApply {


	
	public CuncResponse request(int orderId,int goodsId,int serverType,int isReceive,int reasonId,String reasonInfo,String returnAmount,
			String returnNumber,String explain,int type,List<String> picture) throws IOException{
		CuncResponse response = new CuncResponse();
		Response resp2=OkHttpClientManager
				.postSafe("http://app.shop.example/shop-web/v1_3_3/returnController/refundReturnApply.do",
						encoding(orderId,goodsId,serverType,isReceive,reasonId, reasonInfo,returnAmount,returnNumber, explain,type,picture));
		String resp = resp2.body().string();
		JSONArray tespJo;
		try {
			tespJo = new JSONArray(resp);
			for (int i = 0; i < tespJo.length(); i++) {
				JSONObject responseJson = tespJo.optJSONObject(i);
				int respCode = responseJson.getInt("status");
				// getString throws when msg is absent, and the catch then returns before RespCode
				// is set for that element.
				response.errorMsg = responseJson.getString("msg");
				if(respCode == 1){
					NordeTroApplication.getInstance().setUserId(0);
					Utils.sendLoginNotify();
				} else{
					response.RespCode = respCode;
				}
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
		return response;
		
	}

	private String encoding(int orderId,int goodsId,int serverType,int isReceive,int reasonId,String reasonInfo,String returnAmount,
			String returnNumber,String explain,int type,List<String> picture) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("command", "orderRefundApply");
			jsonObject.put("sequenceID", "");
			jsonObject.put("checkDigit", "");
			JSONObject bodyJsonObject = new JSONObject();
			// userId is read from the application singleton rather than passed in, and the numbers
			// go out as JSON numbers, not strings.
			bodyJsonObject.put("userId", NordeTroApplication.getInstance().getUserId());
			bodyJsonObject.put("orderId", orderId);
			bodyJsonObject.put("goodsId", goodsId);
			bodyJsonObject.put("serverType", serverType);
			bodyJsonObject.put("reasonId", reasonId);
			bodyJsonObject.put("isReceive", isReceive);
			bodyJsonObject.put("reasonInfo", reasonInfo);
			bodyJsonObject.put("returnAmount", returnAmount);
			bodyJsonObject.put("returnNumber", returnNumber);
			bodyJsonObject.put("explain", explain);
			bodyJsonObject.put("returnType", type);
			ArrayList<String> list = new ArrayList<String>();
			// Gives one hex string per path, in picture order. A file that fails to decode gives
			// an empty string, because getBytes returns null and byte2hex maps null to "".
			for (String urlImage : picture) {
				byte[] bytes = getBytes(urlImage);
				String picStr = byte2hex(bytes);
				list.add(picStr);
			}
			bodyJsonObject.put("picture", list);
			jsonObject.put("body", bodyJsonObject);
		} catch (Exception e) {
		}
		JSONArray commandsArray = new JSONArray();
		commandsArray.put(jsonObject);
		return commandsArray.toString();
	}
	
	
	private byte[] getBytes(String filePath) {
		byte[] buffer = null;
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			// This first pass reads only the image dimensions into options, so the sample size can
			// be picked before the full decode.
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(filePath, options);
			int i = ImageUtils.computeImageSampleSize(options, 1000);
			// 再进行缩放
			options.inJustDecodeBounds = false;
			options.inSampleSize = i;
			Bitmap bitmap = BitmapFactory.decodeFile(filePath, options);
			ByteArrayOutputStream bos = new ByteArrayOutputStream(1024);
			// Quality 15 out of 100 keeps each upload small.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 15, bos);
			buffer = bos.toByteArray();
			bos.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return buffer;
	}
	
	private String byte2hex(byte[] b) { 
        String hs = ""; 
        String stmp = ""; 
        if (b == null) 
            return hs; 
        for (int n = 0; n < b.length; n++) { 
            // Masking with 0xFF maps the signed byte to 0..255, so byte -1 prints "ff". Byte 10
            // prints "a" and is padded to "0a", which keeps every byte at two characters.
            stmp = (java.lang.Integer.toHexString(b[n] & 0XFF)); 
            if (stmp.length() == 1) 
                hs = hs + "0" + stmp; 
            else 
                hs = hs + stmp; 
        } 
        return hs; 
    }
}
