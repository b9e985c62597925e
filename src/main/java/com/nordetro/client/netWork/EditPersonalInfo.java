/*
 * Sends an edited member profile (head picture, nickname, sex, age, user id, user name) to the
 * server and reads back a status. request hex-encodes the picture file through bit2String, which
 * chains getBytes and byte2hex. It then wraps everything in a one-command JSON array via encoding,
 * posts it through OkHttpClientManager and scans the returned array for status and msg. The static
 * helpers getBytes and byte2hex hold no state and can be used on their own.
 */
package com.nordetro.client.netWork;

import android.util.Log;

import com.nordetro.client.app.NordeTroApplication;
import com.nordetro.client.utils.Utils;
import com.squareup.okhttp.Response;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 编辑个人资料接口
 */
public class EditPersonalInfo extends NetWok {
    String url = "https://app.shop.example/cct-shop-web/v1_3_5/memberController/editPersonalInfo.do";

    /**
     * 导入 头像,昵称,用户Id
     */
    public CuncResponse request(String picPath, String nickname, int sex, String age, int userId,String userName) throws IOException {
        CuncResponse response = new CuncResponse();
        // The picture is read and hex-encoded before the request is built, so the whole image
        // travels as text inside the JSON body; an unreadable file gives an empty headPic.
        Response responses = OkHttpClientManager.postSafe(url, encoding(bit2String(picPath), nickname, sex, age, userId, userName));
        // The full reply is kept raw in RespBody so callers can still parse its body after the
        // status fields are filled in.
        String resp = responses.body().string();
        response.RespBody = resp;
        try {
            // The reply is a JSON array; each element overwrites RespCode and errorMsg, so when
            // there are several elements the last one decides.
            JSONArray tespJo = new JSONArray(resp);
            for (int i = 0; i < tespJo.length(); i++) {
                JSONObject responseJson = tespJo.optJSONObject(i);
                try {
                    int status = responseJson.getInt("status");
                    response.RespCode = status;
                    response.errorMsg = responseJson.getString("msg");
                    // Status 1 resets the application's stored user id to 0 and calls
                    // Utils.sendLoginNotify.
                    if (status == 1) {
                        NordeTroApplication.getInstance().setUserId(0);
                        Utils.sendLoginNotify();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } catch (JSONException e) {
            Log.e("netlog","JSONException"+e.toString());
            e.printStackTrace();
        }
        // JSON errors are only logged. An IOException from posting or from reading the reply
        // propagates to the caller.
        return response;
    }

    /**
     * 读取图片文件并转换成十六进制字符串
     */
    private String bit2String(String picPath){
        byte[] appicon = getBytes(picPath);
        return byte2hex(appicon);
    }

    /**
     * Reads the whole file into memory in 1000-byte chunks; returns null after printing the trace
     * when the file is missing or a read fails.
     */
    public static byte[] getBytes(String filePath) {
        byte[] buffer = null;
        try {
            File file = new File(filePath);
            FileInputStream fis = new FileInputStream(file);
            ByteArrayOutputStream bos = new ByteArrayOutputStream(1000);
            byte[] b = new byte[1000];
            int n;
            // read returns -1 at end of file, and only the n bytes actually read in each pass are
            // copied.
            while ((n = fis.read(b)) != -1)
            {
                bos.write(b, 0, n);
            }
            fis.close();
            bos.close();
            buffer = bos.toByteArray();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return buffer;
    }
    /**
     * Gives two lowercase hex digits per byte, so the output is twice the input length. Example:
     * bytes {10, -1} give "0aff", since 10 becomes "a" and is padded to "0a", and -1 masked to 255
     * becomes "ff". Null input gives an empty string.
     */
    public static String byte2hex(byte[] b){
        String hs = "";
        String stmp = "";
        if (b == null){
            hs = "";
        }else {
            for (int n = 0; n < b.length; n++){
                // Masking with 0xFF stops a negative byte from sign-extending into eight hex
                // digits.
                stmp = (Integer.toHexString(b[n] & 0XFF));
                if (stmp.length() == 1){
                    hs = hs + "0" + stmp;
                }else {
                    hs = hs + stmp;
                }
            }

        }
        return hs;
    }

    /**
     * Builds a single-element array whose envelope holds the command name, empty sequenceID and
     * checkDigit, and a body with the profile fields; userId and sex go as numbers, age as a
     * string.
     */
    private String encoding(String headPic,String nickname,int sex,String age, int userId,String userName){
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("command", "editPersonalInfo");
            jsonObject.put("sequenceID", "");
            jsonObject.put("checkDigit", "");

            JSONObject bodyJsonObject = new JSONObject();
            bodyJsonObject.put("headPic", headPic);
            bodyJsonObject.put("nickname", nickname);
            bodyJsonObject.put("userId", userId);
            bodyJsonObject.put("sex", sex);
            bodyJsonObject.put("age", age);
            bodyJsonObject.put("userName", userName);
            jsonObject.put("body", bodyJsonObject);
        } catch (JSONException e) {
            Log.d("netlog", "encoding" + e.toString());
            e.printStackTrace();
        }
        JSONArray commandsArray = new JSONArray();
        commandsArray.put(jsonObject);
        return commandsArray.toString();
    }


}
