/*
 * Fetches distributor statistics for a user. request posts the command from encoding and fills a
 * CuncResponse with the raw reply and the last status and msg. getPartnerManage then maps the
 * reply's body onto a PartnerManageBean. All exceptions are swallowed, so failures show up only as
 * unset fields or a null bean.
 */
package com.nordetro.client.netWork;

import com.alibaba.fastjson.JSON;
import com.nordetro.client.app.NordeTroApplication;
import com.nordetro.client.bean.PartnerManageBean;
import com.squareup.okhttp.Response;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 合作商管理接口
 */
public class GetPartnerManage extends NetWok {

    /**
     * Never throws. A network, read or JSON failure returns whatever has been filled in so far.
     */
    public CuncResponse request(int userId) {
        String url = "http://app.shop.example/cct-pifa-web/memberController/getDistributorStatisticsInfo.do";
        CuncResponse response = new CuncResponse();
        try {
            Response httpResponse = OkHttpClientManager.postSafe(url, encoding(userId));
            String resp = httpResponse.body().string();
            response.RespBody = resp;
            // 解析返回body解析
            JSONArray tespJo = new JSONArray(resp);
            for (int i = 0; i < tespJo.length(); i++) {
                JSONObject responseJson = tespJo.optJSONObject(i);

                int respCode = responseJson.getInt("status");
                response.errorMsg = responseJson.getString("msg");
                response.RespCode = respCode;

                // 状态1: 清除登录用户
                if (respCode == 1) {
                    NordeTroApplication.getInstance().setUserId(0);
                }

            }

        } catch (Exception e) {
        }

        return response;
    }

    /**
     * 组装请求body
     *
     * @param userId
     */
    public String encoding(int userId) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("command", "getDistributorStatisticsInfo");
            jsonObject.put("sequenceID", "");
            jsonObject.put("checkDigit", "");

            JSONObject bodyJsonObject = new JSONObject();
            bodyJsonObject.put("userId", userId);
            jsonObject.put("body", bodyJsonObject);

        } catch (Exception e) {

        }
        JSONArray commandsArray = new JSONArray();
        commandsArray.put(jsonObject);
        return commandsArray.toString();
    }

    /**
     * Returns the last element's body text, or the empty string on any error or an empty array.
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
     * Returns null on any failure. Otherwise fastjson maps the body object's fields onto the bean.
     */
    public PartnerManageBean getPartnerManage(String body) {
        PartnerManageBean partnerManageBean = null;
        try {

            com.alibaba.fastjson.JSONObject json = com.alibaba.fastjson.JSONObject.parseObject(getBody(body));
            partnerManageBean = JSON.toJavaObject(json, PartnerManageBean.class);

        } catch (Exception e) {
        }

        return partnerManageBean;

    }
}
