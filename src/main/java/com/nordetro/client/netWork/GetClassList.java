/*
 * Fetches the second-level goods class list for a first-level class id. request posts the array
 * built by encoding and stores only the status. getClassList logs the raw reply and maps its first
 * element onto CateGoryTwo.
 */
package com.nordetro.client.netWork;

import com.alibaba.fastjson.JSON;
import com.nordetro.client.bean.CateGoryTwo;
import com.nordetro.client.utils.LogUtils;
import com.squareup.okhttp.Response;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品分类对应的商品分类二的list
 */
public class GetClassList extends NetWok{
    String url = "http://app.shop.example/cct-shop-web/goodsClassController/getGoodsClassTwoList.do";
    public CuncResponse request(int classOneId)throws IOException {
        CuncResponse response = new CuncResponse();
        // An IOException from the post or from reading the reply propagates to the caller.
        Response responses = OkHttpClientManager.postSafe(url, encoding(classOneId));
        String resp = responses.body().string();
        response.RespBody=resp;
        try {
            JSONArray tespJo = new JSONArray(resp);
            for(int i=0;i<tespJo.length();i++){
                JSONObject object = tespJo.optJSONObject(i);
                try{
                    // The status is only recorded. Unlike most sibling requests, status 1 does not
                    // reset the stored user id here.
                    int status = object.getInt("status");
                    response.RespCode=status;
                }catch(JSONException e){
                }
            }
        } catch (JSONException e) {
        }
        return response;
    }
    /**
     * This envelope matches the one GetCategoryContent builds, with the same command and key.
     */
    public String encoding(int classOneId){
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("command", "getGoodsClassTwoList");
            jsonObject.put("sequenceID", "");
            jsonObject.put("checkDigit", "");

            JSONObject bodyJsonObject = new JSONObject();
            bodyJsonObject.put("classOneId", classOneId);
            jsonObject.put("body", bodyJsonObject);

        } catch (JSONException e) {}
        JSONArray commandsArray = new JSONArray();
        commandsArray.put(jsonObject);
        return commandsArray.toString();
    }

    /**
     * body must not be null, because it is logged first. The whole first array element is mapped
     * onto CateGoryTwo with no catch, so a malformed reply or an empty array throws.
     */
    public CateGoryTwo getClassList(String body){
        LogUtils.info(GetClassList.class,body.toString());
        com.alibaba.fastjson.JSONArray bodyJsonArray=com.alibaba.fastjson.JSONArray.parseArray(body);
        com.alibaba.fastjson.JSONObject jsonObject=bodyJsonArray.getJSONObject(0);
        CateGoryTwo cateGorytwo=JSON.parseObject(jsonObject.toJSONString(),CateGoryTwo.class);
        return cateGorytwo;
    }
}
