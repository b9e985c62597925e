/*
 * Lets the user pick contacts from a member list fetched from the server and share the current
 * goods id with them. initData reads the goods_id extra and loads memberList on a background task.
 * Each Member's flag marks it as chosen, set by the adapter rows or by the select-all checkbox.
 * The share button requires at least one flagged member, sends memberList with a message that
 * embeds the goods id, and maps the reply to 1, 2 or 3 to pick a toast.
 */
package com.nordetro.client.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.nordetro.client.R;
import com.nordetro.client.adapter.InnerShareListAdapter;
import com.nordetro.client.app.NordeTroApplication;
import com.nordetro.client.bean.Member;
import com.nordetro.client.netWork.CuncResponse;
import com.nordetro.client.netWork.GetPartnerMemberList;
import com.nordetro.client.netWork.GoodsSharet;
import com.nordetro.client.netWork.Server;

import java.io.IOException;
import java.util.List;

public class InnerShareActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener, InnerShareListAdapter.MyCheckBoxCheckListener {

    private ImageView back;
    private Button bt_share;
    private ListView lv;
    private CheckBox cb_select_all;
    private Button bt_cancel;

    private InnerShareListAdapter innerShareListAdapter;
    /**
     * Assigned in doInBackground and read on the UI thread afterwards; it stays null when the
     * request fails or returns nothing.
     */
    private List<Member> memberList;
    /**
     * Holds 0 when the intent carries no goods_id extra.
     */
    private int currentGoodsId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_inner_share);
        back = (ImageView) findViewById(R.id.back);
        bt_share = (Button) findViewById(R.id.bt_share);
        bt_cancel = (Button) findViewById(R.id.bt_cancel);
        lv = (ListView) findViewById(R.id.lv);
        cb_select_all = (CheckBox) findViewById(R.id.cb_select_all);
        // Kept unclickable until members have loaded; onPostExecute enables it only for a
        // non-empty list.
        cb_select_all.setClickable(false);
    }

    @Override
    protected void initData() {
        //获取当前商品的id
        currentGoodsId = getIntent().getIntExtra("goods_id", 0);

        //获取联系人列表,并展示
        new Server(this,getString(R.string.get_contact)) {
            @Override
            protected Integer doInBackground(String... params) {
                GetPartnerMemberList getMemberList = new GetPartnerMemberList();
                CuncResponse response = null;
                try {
                    response = getMemberList.request(NordeTroApplication.getInstance().getUserId());
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (response != null) {
                    memberList = getMemberList.getMemberList(response.RespBody);
                }
                // Always returns 1; onPostExecute decides what to show from memberList instead.
                return 1;
            }

            @Override
            protected void onPostExecute(Integer result) {
                super.onPostExecute(result);
                if(memberList!=null&&memberList.size()!=0){
                    cb_select_all.setClickable(true);
                    innerShareListAdapter = new InnerShareListAdapter(memberList, InnerShareActivity.this);
                    innerShareListAdapter.setMyCheckBoxCheckListener(InnerShareActivity.this);
                    lv.setAdapter(innerShareListAdapter);
                }else{
                    // Shown both for an empty list and for a failed request, since both leave
                    // memberList null or empty.
                    lv.setEmptyView(findViewById(R.id.empty));
                }
            }
        }.execute("");

    }

    @Override
    protected void setListenr() {
        back.setOnClickListener(this);
        bt_share.setOnClickListener(this);
        bt_cancel.setOnClickListener(this);
        cb_select_all.setOnCheckedChangeListener(this);
    }

    @Override
    protected void processClick(View view) {
        switch (view.getId()) {
            case R.id.back:
            case R.id.bt_cancel:
                finish();
                break;
            case R.id.bt_share://分享
                boolean flag=false;
                // At least one flagged member is required; otherwise a toast is shown and no
                // request is sent.
                if(memberList!=null&&memberList.size()!=0){
                    for (Member menb:memberList){
                        if(menb.flag){
                            flag=true;
                            break;
                        }
                    }
                }
                if(!flag){
                    Toast.makeText(this,"选择一个好友分享吧！",Toast.LENGTH_SHORT).show();
                    return;
                }
                new Server(this,getString(R.string.share)) {
                    @Override
                    protected Integer doInBackground(String... params) {
                        CuncResponse request = null;
                        try {
                            // The message wraps the goods id in a tag, so id 42 gives
                            // "...<a>42</a>".
                            request = new GoodsSharet().request(NordeTroApplication.getInstance().getUserId(), memberList,"快来看看吧！<a>"+currentGoodsId+"</a>");
                        } catch (IOException e) {
                            e.printStackTrace();
                            // 3 marks an IOException; otherwise RespCode 0 maps to 1 and any other
                            // code to 2.
                            return 3;
                        }
                        if(request.RespCode==0)
                            return 1;
                        else
                            return 2;
                    }

                    @Override
                    protected void onPostExecute(Integer result) {
                        super.onPostExecute(result);
                        switch (result){
                            case 1:
                                Toast.makeText(InnerShareActivity.this, "分享成功……", Toast.LENGTH_SHORT).show();
                                // Only a successful share closes the screen; failures leave it
                                // open for another try.
                                finish();
                                break;
                            case 2:
                                Toast.makeText(InnerShareActivity.this, "分享失败……", Toast.LENGTH_SHORT).show();
                                break;
                            case 3:
                                Toast.makeText(InnerShareActivity.this, "网络异常……", Toast.LENGTH_SHORT).show();
                                break;
                        }
                    }
                }.execute("");
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Ignores changes before the member list and adapter exist.
        if (memberList == null || innerShareListAdapter == null) {
            return;
        }
        if (isChecked) {
            for (Member member : memberList) {
                member.flag = true;
            }
        } else {
            for (Member member : memberList) {
                member.flag = false;
            }
        }

        // Redraws the rows so their checkboxes reflect the flags just written.
        innerShareListAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick() {
        for (Member menber:memberList){
            if(!menber.flag){
                cb_select_all.setText("全选");
                break;
            }
            cb_select_all.setText("取消全选");
        }
    }
}
