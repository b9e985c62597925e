/*
 * Shows the user's notification centre. On every resume it posts the current user id to a remote
 * notify-centre endpoint, merges the returned messages into the local InsideLetterDao store, and
 * then rebuilds the list from that store. Types "1" and "3" are kept as one entry each per user,
 * and type "0" as one entry per friend. The list shows whatever getSystemMessage, getShareMessage
 * and getChatMessages return, in that order. initView must run before initData, because the
 * response handler uses lvMessages and noDataView. An empty list, or any exception while handling
 * the response, hides the list and switches the NoDataView to state 3.
 */
package com.nordetro.client.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.nordetro.client.R;
import com.nordetro.client.adapter.InsideLetterAdapter;
import com.nordetro.client.app.NordeTroApplication;
import com.nordetro.client.bean.InsideLetter;
import com.nordetro.client.db.dao.InsideLetterDao;
import com.nordetro.client.netWork.OkHttpClientManager;
import com.nordetro.client.utils.LogUtils;
import com.nordetro.client.view.NoDataView;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.HashMap;

public class InsideLetterActivity extends BaseActivity
{
    private ImageView ivBack;
    private ListView lvMessages;
    /**
     * Created again on every initData call, so each refresh uses a new DAO instance.
     */
    InsideLetterDao insideLetterDao;

    private NoDataView noDataView;
    private InsideLetterAdapter adapter;
    /**
     * Holds the most recently parsed response and is overwritten on each callback.
     */
    private InsideLetter letter;

    /**
     * 初始化控件
     */
    @Override
    protected void initView() {
        setContentView(R.layout.activity_insideletter);
        ivBack = (ImageView) findViewById(R.id.iv_back);
        lvMessages = (ListView) findViewById(R.id.lv_messages);

        noDataView = (NoDataView) findViewById(R.id.layout_nodata_insideletter);
        // State 0 is the same state used later when there are messages to show; state 3 is used
        // when there are none.
        noDataView.postHandle(0);
    }

    @Override
    protected void onResume() {
        // Runs initData on every resume, so coming back to this screen fetches again and replaces
        // the adapter.
        initData();
        super.onResume();
    }

    /**
     * 加载数据
     */
    @Override
    protected void initData() {
        insideLetterDao = new InsideLetterDao(this);
        HashMap<String, String> params = new HashMap<String, String>();
        // Appending to "" turns the user id into the String the parameter map needs, whatever type
        // getUserId returns.
        params.put("userId", NordeTroApplication.getInstance().getUserId()+"");

        // The result arrives later in the callback, and the params map carrying userId is passed
        // as the last argument.
        OkHttpClientManager
                .postSafeAsyn(
                        "http://app.shop.example/cct-shop-web/messageController/getNotifyCenterList.do",
                        "",
                        new OkHttpClientManager.ResultCallback<String>()
                        {
                            @Override
                            public void onError(Request request, Exception e) {
                            }

                            @Override
                            public void onResponse(String response) {
                                try {
                                    LogUtils.info("InsideLetter====" + response);
                                    JSONArray jsonArray = JSON
                                            .parseArray(response);
                                    // The body must be a JSON array, and only its first element is
                                    // parsed. A null or empty array leaves the list and NoDataView
                                    // as they were.
                                    if (jsonArray != null
                                            && jsonArray.size() > 0) {
                                        JSONObject jsonObject = jsonArray
                                                .getJSONObject(0);
                                        letter = JSON.parseObject(
                                                jsonObject.toJSONString(),
                                                InsideLetter.class);
                                        // store the received messages locally: types 1 and 3 keep one entry each, type 0 one per chat friend
                                        for(InsideLetter.BodyEntity.NotifyCenterListEntity entity:letter.getBody().getNotifyCenterList()){
                                            // hasMessage looks up a stored entry by user id and
                                            // type. If one exists it is replaced with
                                            // updateMessage; otherwise the entity is added. The
                                            // three type checks are separate ifs, so entities with
                                            // any other type are skipped.
                                            if("1".equals(entity.getMessageType())){
                                                if(insideLetterDao.hasMessage(""+NordeTroApplication.getInstance().getUserId(),"1")){
                                                    insideLetterDao.updateMessage(entity,"1");
                                                }else{
                                                    insideLetterDao.addInsideLetter(entity);
                                                }

                                            }
                                            if("3".equals(entity.getMessageType())){
                                                if(insideLetterDao.hasMessage(""+NordeTroApplication.getInstance().getUserId(),"3")){
                                                    insideLetterDao.updateMessage(entity,"3");
                                                }else{
                                                    insideLetterDao.addInsideLetter(entity);
                                                }

                                            }
                                            // Chat entries are matched by friend id as well as
                                            // user id, so each friend keeps its own row.
                                            if("0".equals(entity.getMessageType()) ){
                                                if(insideLetterDao.hasChatMessage(""+NordeTroApplication.getInstance().getUserId(),entity.getFriendId())){
                                                    insideLetterDao.updateChatMessage(entity,NordeTroApplication.getInstance().getUserId()+"",entity.getFriendId());
                                                }else {
                                                    insideLetterDao.addInsideLetter(entity);
                                                }

                                            }
                                        }
                                        // The list is built from the local store rather than from
                                        // the response, so entries saved by earlier fetches still
                                        // show.
                                        ArrayList<InsideLetter.BodyEntity.NotifyCenterListEntity> messages = new ArrayList<InsideLetter.BodyEntity.NotifyCenterListEntity>();

                                            // Each getter is called twice: once to test for null
                                            // and once to fetch the value that is added.
                                            if (insideLetterDao.getSystemMessage(NordeTroApplication.getInstance().getUserId()+"") != null) {
                                                messages.add(insideLetterDao.getSystemMessage(NordeTroApplication.getInstance().getUserId()+""));
                                            }
                                            if(insideLetterDao.getShareMessage(NordeTroApplication.getInstance().getUserId()+"") != null ) {
                                                messages.add(insideLetterDao.getShareMessage(NordeTroApplication.getInstance().getUserId()+""));
                                            }
                                            if(insideLetterDao.getChatMessages(NordeTroApplication.getInstance().getUserId()+"") != null ) {
                                                messages.addAll(insideLetterDao.getChatMessages(NordeTroApplication.getInstance().getUserId()+""));
                                            }



                                        // messages was just created and cannot be null here, so an
                                        // empty result is the case that reaches this branch.
                                        if (messages == null
                                                || messages.size() == 0) {
                                            lvMessages
                                                    .setVisibility(View.GONE);
                                            noDataView
                                                    .postHandle(3);
                                        } else {
                                            lvMessages
                                                    .setVisibility(View.VISIBLE);
                                            noDataView
                                                    .postHandle(0);
                                            // A new adapter is built for every successful response
                                            // instead of updating the old one.
                                            adapter = new InsideLetterAdapter(
                                                    InsideLetterActivity.this,
                                                    messages);
                                            lvMessages.setAdapter(adapter);
                                        }
                                    }
                                } catch (Exception e) {
                                    // Any exception from parsing or from the DAO calls, such as a
                                    // body that is not a JSON array, lands here and shows the
                                    // no-data state.
                                    lvMessages.setVisibility(View.GONE);
                                    noDataView
                                            .postHandle(3);
                                }
                            }
                           }, params);

    }


    /**
     * 设置监听
     */
    @Override
    protected void setListenr() {
        // The back image is the only view registered here, and processClick handles only its id.
        ivBack.setOnClickListener(this);
    }

    /**
     * 处理点击事件
     */
    @Override
    protected void processClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }

}
