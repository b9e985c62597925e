/*
 * Requests wholesale goods detail info for a goods id sent as a string, a user and a goods type.
 * request posts the command and keeps the raw reply in RespBody, the status in RespCode and msg in
 * errorMsg. A status of 1 clears the stored user id without a login notice. Two helpers read a
 * reply: getBody expects the array form and takes the body field of its last element, while
 * getGoodsBody expects a single top-level object.
 */
package com.nordetro.client.netWork;

import com.nordetro.client.app.NordeTroApplication;
import com.nordetro.client.bean.WholesaleGoodsDetailItem;
import com.squareup.okhttp.Response;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 *用于做批发商品的详情协议类型
 */
public class GetPtrGoodsDetailInfo extends NetWok {
    /**
     * All exceptions are swallowed, network errors included, and the CuncResponse is returned with
     * whatever fields were filled in before the failure.
     */
    public CuncResponse request(String goodsId,int userId,int goodsType)
    {
        String url = "http://app.market.example/cct-pifa-web/goodsController/getPtrGoodsDetailInfo.do";
        CuncResponse  response = new CuncResponse();
        String resp;
        try {
            Response  respo = OkHttpClientManager.postSafe(url, encoding(goodsId,userId,goodsType));
            resp = respo.body().string();
            response.RespBody = resp;
            JSONArray tespJo = new JSONArray(resp);
            for (int i = 0; i < tespJo.length(); i++) {
                JSONObject responseJson = tespJo.optJSONObject(i);
                int respCode = responseJson.getInt("status");
                // msg is read before RespCode is set, so an element without msg throws here and
                // leaves RespCode with an earlier element's value, or unset.
                response.errorMsg = responseJson.getString("msg");
                response.RespCode = respCode;
                if (respCode==1) {
                    NordeTroApplication.getInstance().setUserId(0);
                }
            }
        }catch (Exception e)
        {

        }

        return response;
    }

    /**
     * Public, unlike most encoders here. goodsId goes out as a string and the other two as
     * numbers.
     */
    public  String encoding(String goodsId,int userId,int goodsType)
    {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("command","getReturnList");
            jsonObject.put("sequenceID","");
            jsonObject.put("checkDigit","");
            JSONObject bodyJsonObject = new JSONObject();
            bodyJsonObject.put("goodsId",goodsId);
            bodyJsonObject.put("userId",userId);
            bodyJsonObject.put("goodsType",goodsType);
            jsonObject.put("body",bodyJsonObject);

        }catch (Exception e)
        {

        }
        JSONArray commandsArray = new JSONArray();
        commandsArray.put(jsonObject);
        return commandsArray.toString();
    }

    /**
     * Any failure is swallowed. The result is "" if it happens before the first body is read, and
     * otherwise the last body read.
     */
    public String getBody(String body)
    {
        String  bodyStr="";
        try {
            JSONArray bodyArry = new JSONArray(body);
            for(int i = 0; i<bodyArry.length(); i++) {
                JSONObject object =  bodyArry.optJSONObject(i);
                bodyStr=object.getString("body");
            }
        }catch (Exception e)
        {

        }
        return bodyStr;
    }

    /**
     * Reads body from a reply whose top level is a single object. Any other text, a top-level
     * array included, returns "" because the error is swallowed.
     */
    public String getGoodsBody(String body)
    {
        List<WholesaleGoodsDetailItem> orderList = new ArrayList<WholesaleGoodsDetailItem>();
        String s = "";
        try {
            JSONObject json = new JSONObject(body);
            s = json.getString("body");
        }catch (Exception e)
        {

        }

        return  s;
    }





}
