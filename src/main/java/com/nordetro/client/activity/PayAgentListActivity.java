/*
 * Lists the sub-payment requests for the current user and opens PayAgentDetail for a tapped row.
 * The list is fetched in onStart, so it reloads each time the screen becomes visible again,
 * including after returning from a detail page where a request was paid or refused. The background
 * step stores the result in response, and the post step pushes its list into the adapter.
 */
package com.nordetro.client.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.nordetro.client.R;
import com.nordetro.client.adapter.PayAgentListAdapter;
import com.nordetro.client.app.NordeTroApplication;
import com.nordetro.client.bean.SubPayListBean;
import com.nordetro.client.netWork.GetSubPayList;
import com.nordetro.client.netWork.Server;

/**
 * 代付列表
 */

public class PayAgentListActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private ListView list;
    private PayAgentListAdapter payAgentListAdapter;
    /**
     * Last fetched list, written in the background step and read in the post step.
     */
    private SubPayListBean response;
    private RelativeLayout empty;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_pay_agent_list);
        View iv_back = findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        empty = (RelativeLayout) findViewById(R.id.empty);

        list = (ListView) findViewById(R.id.list);
        // The adapter starts empty and is filled only by setData after a successful fetch.
        payAgentListAdapter = new PayAgentListAdapter(this);
        list.setAdapter(payAgentListAdapter);
        list.setOnItemClickListener(this);
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void setListenr() {

    }

    @Override
    protected void onStart() {
        // The request is launched before super.onStart runs. Its result reaches the views only
        // later, in onPostExecute.
        new Server(this, getString(R.string.get_pay_list)){
            @Override
            protected Integer doInBackground(String... params) {
                try {
                    response = new GetSubPayList().request(NordeTroApplication.getInstance().getUserId());
                } catch (Exception e) {
                    e.printStackTrace();
                    return -1;
                }
                return 1;
            }

            @Override
            protected void onPostExecute(Integer result) {
                super.onPostExecute(result);
                if (result == 1){
                    if (response != null) {
                        payAgentListAdapter.setData(response.body.subPayList);
                        // The empty view is attached only after data is set, so the empty layout
                        // cannot appear while the first load runs or after a failed load.
                        list.setEmptyView(empty);
                    }
                } else {
                    Toast.makeText(PayAgentListActivity.this, "网络连接失败！", Toast.LENGTH_SHORT).show();
                }
            }
        }.execute("");
        super.onStart();
    }

    @Override
    protected void processClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(PayAgentListActivity.this,
                PayAgentDetail.class);
        // The row's id and state travel to the detail page, which uses the state to decide whether
        // to show its action buttons.
        intent.putExtra("subPayId", payAgentListAdapter.getItem(position).subPayId);
        intent.putExtra("subPayState", payAgentListAdapter.getItem(position).subPayState);
        startActivity(intent);
    }


}
