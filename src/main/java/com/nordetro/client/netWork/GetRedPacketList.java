/*
 * Fetches a user's red packet list from a shop service and turns the reply into a RedPacket.
 * request posts a one-element JSON command array and copies status and msg from the reply into a
 * CuncResponse, keeping the raw reply text in RespBody. That text can later go to
 * getRedPacketList, which takes the inner body string from getBody and maps its fields with
 * fastjson. Each method catches its own exceptions, so callers get partly filled results instead
 * of exceptions.
 */
package com.nordetro.client.netWork;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.nordetro.client.app.NordeTroApplication;
import com.nordetro.client.bean.RedPacket;
import com.nordetro.client.bean.RedPacketc;
import com.nordetro.client.utils.Utils;
import com.squareup.okhttp.Response;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetRedPacketList extends NetWok {

    public CuncResponse request(int userId, int count, int number,int type) {
        String url = "http://app.shop.example/cct-shop-web/v1_3_3/memberController/getRedPacketList.do";
        CuncResponse response = new CuncResponse();
        String tsep1;
        Response resp = null;
        try {
            resp = OkHttpClientManager.postSafe(url, encoding(userId, count,number,type));
            tsep1 = resp.body().string();
            response.RespBody = tsep1;
            JSONArray tespJo = new JSONArray(tsep1);
            // If the reply array holds several elements, the status and msg of the last one are
            // what remain in response.
            for (int i = 0; i < tespJo.length(); i++) {
                JSONObject responseJson = tespJo.optJSONObject(i);
                int respCode = responseJson.getInt("status");
                response.errorMsg = responseJson.getString("msg");
                response.RespCode = respCode;
                // Status 1 clears the stored user id to 0 and sends a login notification.
                if (respCode == 1) {
                    NordeTroApplication.getInstance().setUserId(0);
                    Utils.sendLoginNotify();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }

    private String encoding(int userId, int count, int number,int type) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("command", "getRedPacketList");
            jsonObject.put("sequenceID", "");
            jsonObject.put("checkDigit", "");

            JSONObject bodyJsonObject = new JSONObject();
            bodyJsonObject.put("userId", userId);
            bodyJsonObject.put("count", count);
            bodyJsonObject.put("number", number);
            bodyJsonObject.put("type",type);
            jsonObject.put("body", bodyJsonObject);
        } catch (Exception e) {
        }
        // The command object goes out as the single element of a JSON array, shaped like
        // [{"command":"getRedPacketList","body":{"userId":..,"count":..,"number":..,"type":..},...}].
        JSONArray commandsArray = new JSONArray();
        commandsArray.put(jsonObject);
        return commandsArray.toString();
    }


    public String getBody(String body) {
        String bodyStr = "";
        try {
            JSONArray bodyArry = new JSONArray(body);
            for (int i = 0; i < bodyArry.length(); i++) {
                // Only the last element's body survives, and the result is "" when the array is
                // empty or cannot be parsed.
                bodyStr = bodyArry.optJSONObject(i).getString("body");
            }
        } catch (Exception e) {
        }
        return bodyStr;
    }

    public RedPacket getRedPacketList(String body) {
        RedPacket redPacket = new RedPacket();
        try {
            // A parse failure or missing field jumps to the catch, so fields set before it stay
            // filled and redPacketList stays null if the failure comes before it is created.
            com.alibaba.fastjson.JSONObject json = com.alibaba.fastjson.JSONObject.parseObject(getBody(body));
            com.alibaba.fastjson.JSONArray itemsArray = json.getJSONArray("redPacketList");
            redPacket.rpAvailableAmount = json.getString("rpAvailableAmount");
            redPacket.rpTotalAmount = json.getString("rpTotalAmount");
            redPacket.redPacketList = new ArrayList<>();
            for (int i = 0; i < itemsArray.size(); i++) {
                com.alibaba.fastjson.JSONObject jsonObject = itemsArray.getJSONObject(i);
                // Each list item is bound to a RedPacketc by matching JSON keys to its fields.
                RedPacketc redPacketc = JSON.toJavaObject(jsonObject, RedPacketc.class);
                redPacket.redPacketList.add(redPacketc);
            }
        } catch (Exception e) {
            Log.e("NetWork",e.toString());
        }
        return redPacket;
    }

}
