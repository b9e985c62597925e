/*
 * Fetches the signed-in user's notification list with an asynchronous POST and merges each entry
 * into the local InsideLetterDao store according to its message type. It then reads the stored
 * system, share and chat entries back and shows them in the list, or shows the no-data view when
 * there are none. initData runs from both onCreateView and onResume, so the list is rebuilt from
 * the database after every response, not from the response itself. A failed request or a failed
 * parse leaves the views as they were.
 */
package com.nordetro.client.fragment.wholesale;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

public class WholeSaleMsgFragment extends Fragment {

    private ListView lvMessages;
    /**
     * Holds the most recently parsed response; it is replaced by each successful reply.
     */
    private InsideLetter letter;
    private InsideLetterAdapter adapter;
    /**
     * A new instance is created on every initData call, bound to the activity current at that
     * moment.
     */
    InsideLetterDao insideLetterDao;

    private NoDataView noDataView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_insideletter, null, false);
        ImageView iv_back = (ImageView) view.findViewById(R.id.iv_back);
        // The back button in the inflated layout is hidden here.
        iv_back.setVisibility(View.GONE);
        lvMessages = (ListView) view.findViewById(R.id.lv_messages);

        noDataView = (NoDataView) view.findViewById(R.id.layout_nodata_insideletter);
        // The placeholder starts in state 0, the same state used when the list has rows.
        noDataView.postHandle(0);
        initData();
        return view;
    }

    @Override
    public void onResume() {
        // The list refreshes each time the fragment resumes, in addition to the load started in
        // onCreateView.
        initData();
        super.onResume();
    }


    protected void initData() {
        insideLetterDao = new InsideLetterDao(getActivity());
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("userId", "" + NordeTroApplication.getInstance().getUserId());
        // The params map carries the userId; a failed request reaches the empty onError, so the
        // screen keeps its current contents.
        OkHttpClientManager.postSafeAsyn("https://app.shop.example/shop-web/messageController/getNotifyCenterList.do", "", new OkHttpClientManager.ResultCallback<String>() {

            @Override
            public void onError(Request request, Exception e) {
            }

            @Override
            public void onResponse(String response) {
                LogUtils.info("InsideLetter====" + response);
                try {
                    // Only the first element of the returned array is used. A null or empty array
                    // skips everything below, including the view update.
                    JSONArray jsonArray = JSON.parseArray(response);
                    if (jsonArray != null && jsonArray.size() > 0) {
                        JSONObject jsonObject = jsonArray.getJSONObject(0);
                        letter = JSON.parseObject(jsonObject.toJSONString(), InsideLetter.class);
                        // Types "1" and "3" are merged per user and per type: an existing row is
                        // updated, otherwise the entry is added. Type "0" is merged per user and
                        // per friendId, so each conversation keeps its own row. Entries of any
                        // other type are not stored.
                        for (InsideLetter.BodyEntity.NotifyCenterListEntity entity : letter.getBody().getNotifyCenterList()) {
                            if ("1".equals(entity.getMessageType())) {
                                if (insideLetterDao.hasMessage("" + NordeTroApplication.getInstance().getUserId(), "1")) {
                                    insideLetterDao.updateMessage(entity, "1");
                                } else {
                                    insideLetterDao.addInsideLetter(entity);
                                }
                            }

                            if ("3".equals(entity.getMessageType())) {
                                if (insideLetterDao.hasMessage("" + NordeTroApplication.getInstance().getUserId(), "3")) {
                                    insideLetterDao.updateMessage(entity, "3");
                                } else {
                                    insideLetterDao.addInsideLetter(entity);
                                }
                            }
                            if ("0".equals(entity.getMessageType())) {
                                if (insideLetterDao.hasChatMessage("" + NordeTroApplication.getInstance().getUserId(), entity.getFriendId())) {
                                    insideLetterDao.updateChatMessage(entity, "" + NordeTroApplication.getInstance().getUserId(), entity.getFriendId());
                                } else {
                                    insideLetterDao.addInsideLetter(entity);
                                }
                            }
                        }

                        // The list is rebuilt from the database rather than from the response, so
                        // earlier stored entries stay visible.
                        ArrayList<InsideLetter.BodyEntity.NotifyCenterListEntity> letters = new ArrayList<>();

                        // Each getter is called twice: once for the null check and once to fetch
                        // the value that is added.
                        if (insideLetterDao.getSystemMessage("" + NordeTroApplication.getInstance().getUserId()) != null) {
                            letters.add(insideLetterDao.getSystemMessage("" + NordeTroApplication.getInstance().getUserId()));
                        }

                        if (insideLetterDao.getShareMessage("" + NordeTroApplication.getInstance().getUserId()) != null) {
                            letters.add(insideLetterDao.getShareMessage("" + NordeTroApplication.getInstance().getUserId()));
                        }
                        if (insideLetterDao.getChatMessages("" + NordeTroApplication.getInstance().getUserId()) != null) {
                            letters.addAll(insideLetterDao.getChatMessages("" + NordeTroApplication.getInstance().getUserId()));
                        }
                        // letters is never null here, so only the size test decides; an empty
                        // result hides the list and puts the placeholder into state 3.
                        if (letters == null || letters.size() == 0) {
                            lvMessages.setVisibility(View.GONE);
                            noDataView.postHandle(3);
                        } else {
                            lvMessages.setVisibility(View.VISIBLE);
                            noDataView.postHandle(0);
                            // A fresh adapter is built on every load instead of updating the old
                            // one.
                            adapter = new InsideLetterAdapter(getActivity(), letters);
                            lvMessages.setAdapter(adapter);
                        }
                    }
                } catch (Exception e) {
                }
            }

        }, params);
    }


}
