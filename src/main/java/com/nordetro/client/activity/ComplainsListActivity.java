/*
 * Loads the signed-in user's complaints, using the user id from NordeTroApplication, and lists
 * them. Tapping a row opens ComplaintsResultActivity with that complaint's id. If the request
 * fails or returns a non-zero status, it shows a toast and sets no adapter.
 */
package com.nordetro.client.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.nordetro.client.R;
import com.nordetro.client.adapter.ComplaintsListAdapter;
import com.nordetro.client.app.NordeTroApplication;
import com.nordetro.client.bean.ComplainsListBean;
import com.nordetro.client.netWork.GetComplainsList;
import com.nordetro.client.netWork.Server;

import java.io.IOException;
import java.util.List;

public class ComplainsListActivity extends BaseActivity implements
        AdapterView.OnItemClickListener {
    private ListView lv_complains;
    private ComplaintsListAdapter adapter;
    private ComplainsListBean response;
    private RelativeLayout empty;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_complains_list);
        ImageView back = (ImageView) findViewById(R.id.iv_back);
        // The activity itself is the click listener; processClick handles the back button, so
        // setListenr has nothing left to register.
        back.setOnClickListener(this);
        lv_complains = (ListView) findViewById(R.id.lv_complains);
        lv_complains.setOnItemClickListener(this);
        empty = (RelativeLayout) findViewById(R.id.empty);
    }

    @Override
    protected void initData() {
        new Server(this, getString(R.string.get_complain_list)) {
            @Override
            protected Integer doInBackground(String... params) {
                try {
                    // Returns the server status on success, which the UI step treats as success
                    // only when it is 0. It returns -1 when the request throws IOException.
                    response = new GetComplainsList().request(NordeTroApplication
                            .getInstance().getUserId());
                } catch (IOException e) {
                    e.printStackTrace();
                    return -1;
                }
                return response.status;
            }

            @Override
            protected void onPostExecute(Integer result) {
                super.onPostExecute(result);
                if (result == 0) {
                    List<ComplainsListBean.Body.ComplainList> complainList = response.body.complainList;

                    adapter = new ComplaintsListAdapter(
                            ComplainsListActivity.this, complainList);
                    lv_complains.setAdapter(adapter);
                    // The empty layout is shown by the ListView whenever the adapter has no rows.
                    lv_complains.setEmptyView(empty);
                } else {
                    Toast.makeText(ComplainsListActivity.this, "获取投诉列表失败……", Toast.LENGTH_SHORT).show();
                }
            }
        }.execute("");
    }

    @Override
    protected void setListenr() {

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
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        Intent intent = new Intent(this, ComplaintsResultActivity.class);
        // The id is turned into a String because the detail screen reads it with getStringExtra.
        intent.putExtra("complainId", "" + adapter.getItem(position).complainId);
        startActivity(intent);
    }

}
