/*
 * Queries the state of a substitute payment for a pay serial number. request posts the command
 * from encoding and fills a CuncResponse with the raw reply and the last status and msg. On status
 * 1 it clears the stored user id and sends the login notice. getNegotiationBean then turns the
 * reply's body into a NegotiationBean. Every failure in this class is swallowed, so callers see
 * problems only as default or null results.
 */
package com.nordetro.client.netWork;

import com.alibaba.fastjson.JSON;
import com.nordetro.client.app.NordeTroApplication;
import com.nordetro.client.bean.NegotiationBean;
import com.nordetro.client.utils.Utils;
import com.squareup.okhttp.Response;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 查询代付状态接口
 */
public class GetNegotiation extends NetWok {

    /**
     * Never throws. A network, read or JSON error ends processing and returns the response as
     * filled so far, which may hold only RespBody or nothing at all.
     */
    public CuncResponse request(String userId, String paySn, String platform) {
        String url = "https://app.shop.example/cct-shop-web/payController/getSubstituteState.do";
        CuncResponse response = new CuncResponse();
        try {
            Response httpResponse = OkHttpClientManager.postSafe(url, encoding(userId, paySn, platform));
            String resp = httpResponse.body().string();
            response.RespBody = resp;
            // 解析返回body解析
            JSONArray tespJo = new JSONArray(resp);
            // When the array holds several elements, the last element's status and msg win.
            for (int i = 0; i < tespJo.length(); i++) {
                JSONObject responseJson = tespJo.optJSONObject(i);

                int respCode = responseJson.getInt("status");
                response.RespCode = respCode;
                response.errorMsg = responseJson.getString("msg");
                // 状态1: 清除登录用户并通知重新登录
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
     * 组装请求body
     */
    private String encoding(String userId, String paySn, String platform) {
        // All three arguments are sent as strings, exactly as given, next to the command name and
        // the empty sequenceID and checkDigit. The whole command is wrapped in a one-element
        // array.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("command", "getSubstituteState");
            jsonObject.put("sequenceID", "");
            jsonObject.put("checkDigit", "");

            JSONObject bodyJsonObject = new JSONObject();
            bodyJsonObject.put("userId", userId);
            bodyJsonObject.put("paySn", paySn);
            bodyJsonObject.put("platform", platform);
            jsonObject.put("body", bodyJsonObject);

        } catch (Exception e) {

        }
        JSONArray commandsArray = new JSONArray();
        commandsArray.put(jsonObject);
        return commandsArray.toString();
    }

    /**
     * Returns the last element's body as text. It returns the empty string when the input is not a
     * JSON array or the array is empty.
     */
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

    /**
     * Returns null when the body is missing, cannot be parsed or cannot be mapped. Otherwise
     * fastjson maps the body object's fields onto a NegotiationBean.
     */
    public NegotiationBean getNegotiationBean(String body) {
        NegotiationBean negotiationBean = null;
        try {

            com.alibaba.fastjson.JSONObject json = com.alibaba.fastjson.JSONObject.parseObject(getBody(body));
            negotiationBean = JSON.toJavaObject(json, NegotiationBean.class);

        } catch (Exception e) {
        }

        return negotiationBean;

    }
}
