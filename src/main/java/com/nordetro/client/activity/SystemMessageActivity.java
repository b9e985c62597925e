/*
 * Lists the user's system messages by merging fresh ones from the server into a local store and
 * then showing everything stored for that user. initData posts the user id, and the response is
 * parsed as a JSON array. The first element of that array holds a body whose new messages are each
 * added through InsideLetterDao. The displayed list is then read back from the DAO and sorted by
 * the message type's natural ordering, so messages received earlier still appear. Tapping an item
 * opens SystemMessageDetailActivity with that message's content and send time.
 */
package com.nordetro.client.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.nordetro.client.R;
import com.nordetro.client.adapter.SystemMessageAdapter;
import com.nordetro.client.app.NordeTroApplication;
import com.nordetro.client.bean.SystemMessage;
import com.nordetro.client.db.dao.InsideLetterDao;
import com.nordetro.client.netWork.OkHttpClientManager;
import com.nordetro.client.utils.LogUtils;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

public class SystemMessageActivity extends BaseActivity {

    private ListView lvSystemMessage;
    private SystemMessage systemMessage;
    private SystemMessageAdapter adapter;
    private ImageView ivBack;
    InsideLetterDao insideLetterDao;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_systemmessagelist);

        // The DAO must exist before initData runs, since the response handler both writes to it
        // and reads from it.
        insideLetterDao = new InsideLetterDao(this);

        lvSystemMessage = (ListView) findViewById(R.id.lv_systemmessage_list);

        ivBack = (ImageView) findViewById(R.id.iv_back);
    }

    @Override
    protected void initData() {
        HashMap<String, String> params = new HashMap<>();
        // The numeric user id is turned into a string because the parameter map holds strings
        // only.
        params.put("userId", NordeTroApplication.getInstance().getUserId()+"");

        OkHttpClientManager.postSafeAsyn("http://app.shop.example/shop-web/messageController/getSystemMessage.do", "getSystemMessage", new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {

            }

            @Override
            public void onResponse(String response) {
                LogUtils.info(response);
                JSONArray jsonArray = JSON.parseArray(response);
                // A null or empty array leaves the screen untouched: nothing is stored, no adapter
                // is set and no click listener is attached.
                if (jsonArray != null && jsonArray.size() > 0) {
                    JSONObject jsonObject = jsonArray.getJSONObject(0);

                    systemMessage = JSON.parseObject(jsonObject.toJSONString(), SystemMessage.class);
                    ArrayList<SystemMessage.BodyEntity.SystemMessageListEntity> newSystemMessages = (ArrayList<SystemMessage.BodyEntity.SystemMessageListEntity>) systemMessage.getBody().getSystemMessageList();
                    // An empty or missing new list skips storage but still shows what the DAO
                    // already holds.
                    if (newSystemMessages != null && newSystemMessages.size() > 0) {
                        for (SystemMessage.BodyEntity.SystemMessageListEntity newSystemMessage : newSystemMessages) {
                            insideLetterDao.addSystemMessage(newSystemMessage);
                        }
                    }

                    // Reading back from the DAO rather than using the response means the list
                    // covers every stored message for this user, not just the ones just received.
                    final ArrayList<SystemMessage.BodyEntity.SystemMessageListEntity> systemMessages = insideLetterDao.getSystemMessages(NordeTroApplication.getInstance().getUserId()+"");

                    Collections.sort(systemMessages);

                    adapter = new SystemMessageAdapter(SystemMessageActivity.this, systemMessages);

                    lvSystemMessage.setAdapter(adapter);

                    // The click listener reads from the same sorted systemMessages list passed to
                    // the adapter, so each position is looked up in that list.
                    if (systemMessages.size() > 0) {
                        lvSystemMessage.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {

                                Intent intent = new Intent(SystemMessageActivity.this, SystemMessageDetailActivity.class);
                                intent.putExtra("content", systemMessages.get(position).getMessageContent());
                                intent.putExtra("time", systemMessages.get(position).getMessageSendTime());
                                startActivity(intent);
                            }
                        });

                    }

                }

            }


        }, params);


    }

    @Override
    protected void setListenr() {
        ivBack.setOnClickListener(this);
    }

    @Override
    protected void processClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            default:
                break;
        }
    }
}
