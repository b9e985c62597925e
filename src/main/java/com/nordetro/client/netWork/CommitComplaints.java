/*
 * Submits a complaint, with up to three attached images, to a URL and command chosen by the
 * caller. encoding shrinks each image file with getBytes, hex-encodes it with byte2hex and puts it
 * in a numbered complainPic field. request then posts the JSON array holding that one command,
 * logs the reply and copies status and msg into a CuncResponse. Status 1 clears the stored user id
 * and sends a login notification instead of recording the code.
 */
package com.nordetro.client.netWork;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.nordetro.client.app.NordeTroApplication;
import com.nordetro.client.utils.ImageUtils;
import com.nordetro.client.utils.LogUtils;
import com.nordetro.client.utils.Utils;
import com.squareup.okhttp.Response;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CommitComplaints {

	public CuncResponse request(String url,String command,String complainTheme, int userId, String orderId, String goodsId,
			String complainThemeId, String complainContent, List<String> list) throws IOException {
		CuncResponse response = new CuncResponse();
		Response resp2 = OkHttpClientManager
				.postSafe(url, encoding(command,complainTheme, userId, orderId, goodsId, complainThemeId, complainContent, list));
		String resp = resp2.body().string();
		LogUtils.info(CommitComplaints.class, "resp====>>>" + resp);
		JSONArray tespJo;
		try {
			tespJo = new JSONArray(resp);
			for (int i = 0; i < tespJo.length(); i++) {
				JSONObject responseJson = tespJo.optJSONObject(i);
				int respCode = responseJson.getInt("status");
				// msg is read before the status check. On status 1, RespCode is left at its
				// default of -1, so callers see errorMsg but no code.
				response.errorMsg = responseJson.getString("msg");
				if (respCode == 1) {
					NordeTroApplication.getInstance().setUserId(0);
					Utils.sendLoginNotify();
				} else {
					response.RespCode = respCode;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return response;
	}

	private String encoding(String command,String complainTheme, int userId, String orderId, String goodsId,
			String complainThemeId, String complainContent, List<String> list) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("command", command);
			jsonObject.put("sequenceID", "");
			jsonObject.put("checkDigit", "");
			JSONObject bodyJsonObject = new JSONObject();
			bodyJsonObject.put("userId", userId);
			bodyJsonObject.put("orderId", orderId);
			bodyJsonObject.put("goodsId", goodsId);
			bodyJsonObject.put("complainTheme", complainTheme);
			bodyJsonObject.put("complainThemeId", complainThemeId);
			bodyJsonObject.put("complainContent", complainContent);
			int i = 1;
			// Slots are numbered from 1 in list order. For example, two paths fill complainPic1
			// and complainPic2 and leave i at 3.
			for (String urlImage : list) {
				byte[] bytes = getBytes(urlImage);
				String picStr = byte2hex(bytes);
				bodyJsonObject.put("complainPic" + i++, picStr);
			}
			// unused picture slots up to 3 are sent empty
			for (int j = i; j <= 3; j++) {
				bodyJsonObject.put("complainPic" + j, "");
			}
			jsonObject.put("body", bodyJsonObject);
		} catch (Exception e) {
		}
		JSONArray commandsArray = new JSONArray();
		commandsArray.put(jsonObject);
		LogUtils.info(CommitComplaints.class, "commandsArray====>>>" + commandsArray.toString());
		return commandsArray.toString();
	}

	/**
	 * Decodes only the bounds first and derives a sample size from them and 1000. It then decodes
	 * the downsampled bitmap and writes it as JPEG at quality 15. It returns null if the file
	 * cannot be decoded, because the resulting exception is caught here.
	 */
	private byte[] getBytes(String filePath) {
		byte[] buffer = null;
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(filePath, options);
			int i = ImageUtils.computeImageSampleSize(options, 1000);
			// 再进行缩放
			options.inJustDecodeBounds = false;
			options.inSampleSize = i;
			Bitmap bitmap = BitmapFactory.decodeFile(filePath, options);
			ByteArrayOutputStream bos = new ByteArrayOutputStream(1024);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 15, bos);
			buffer = bos.toByteArray();
			bos.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return buffer;
	}
	
	/**
	 * Each byte becomes exactly two lowercase hex digits, so the output is twice the input length.
	 * A null array, as getBytes returns on failure, gives an empty string.
	 */
	private String byte2hex(byte[] b) { 
        String hs = ""; 
        String stmp = ""; 
        if (b == null) 
            return hs; 
        for (int n = 0; n < b.length; n++) { 
            // Masking with 0xFF stops negative bytes from sign-extending. For example, -1 gives
            // "ff" rather than "ffffffff", and 10 gives "a", which is padded to "0a".
            stmp = (java.lang.Integer.toHexString(b[n] & 0XFF)); 
            if (stmp.length() == 1) 
                hs = hs + "0" + stmp; 
            else 
                hs = hs + stmp; 
        } 
        return hs; 
    }
}
