/*
 * Shows the signed-in user's complaint list and fetches it again each time the screen resumes.
 * getData runs a Server task whose background step requests the list for the user id, parses the
 * body into complainList and keeps the error text in errormag; the UI step reads those fields once
 * the task returns. A code of 0 with entries fills the ListView through AfterComplaintadapter. An
 * empty result or any failure hides the list behind the NoDataView empty-list message, and a
 * failure also toasts an error.
 */
package com.nordetro.client.activity.wholesale;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.nordetro.client.R;
import com.nordetro.client.activity.BaseActivity;
import com.nordetro.client.adapter.AfterComplaintadapter;
import com.nordetro.client.app.NordeTroApplication;
import com.nordetro.client.bean.ComplaintList;
import com.nordetro.client.netWork.CuncResponse;
import com.nordetro.client.netWork.GetAftermarketComplaint;
import com.nordetro.client.netWork.Server;
import com.nordetro.client.view.NoDataView;

import java.util.List;

public class AftermarketComplaint extends BaseActivity {
    private ImageView complaint_back;
    private ListView complaint_lv;
    private NoDataView noDataView;
    /**
     * Assigned in the background step and read in onPostExecute.
     */
    private List<ComplaintList> complainList;
    private String errormag;

    @Override
    protected void initView() {
        setContentView(R.layout.aftermarket_complaint);
        complaint_back = (ImageView) findViewById(R.id.complaint_back);
        complaint_lv = (ListView) findViewById(R.id.complaint_lv);
        noDataView = (NoDataView) findViewById(R.id.layout_nodata_complaint);


    }

    @Override
    protected void initData() {

    }

    @Override
    protected void setListenr() {
        complaint_back.setOnClickListener(this);

    }

    @Override
    protected void processClick(View v) {
        switch (v.getId()) {
            case R.id.complaint_back:
                finish();
                break;
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Puts the placeholder back to state 0 before each fetch; running the fetch here rather
        // than in initData reloads the list whenever the user returns to this screen.
        noDataView.postHandle(0);
        getData(NordeTroApplication.getInstance().getUserId());
    }



    private void getData(final int userId) {
        Server mserver = new Server(AftermarketComplaint.this,
                getString(R.string.refreshing)) {

            @Override
            protected Integer doInBackground(String... params) {
                GetAftermarketComplaint getcomplaint = new GetAftermarketComplaint();
                try {
                    CuncResponse resp = getcomplaint.request(userId);
                    complainList = getcomplaint.getPartnerManage(resp.RespBody);
                    errormag = resp.errorMsg;
                    return resp.RespCode;
                } catch (Exception e) {
                    // Any exception becomes -1, so onPostExecute takes the failure branch.
                    return -1;
                }
            }

            @Override
            protected void onPostExecute(Integer value) {
                super.onPostExecute(value);
                // Only a code of 0 counts as success; an empty or null list then gets the same
                // placeholder as a failure, but without a toast.
                if (value == 0) {
                    if (complainList != null && complainList.size() > 0) {
                        complaint_lv.setVisibility(View.VISIBLE);
                        AfterComplaintadapter madapter = new AfterComplaintadapter(AftermarketComplaint.this, complainList);
                        complaint_lv.setAdapter(madapter);

                    } else {
                        complaint_lv.setVisibility(View.GONE);
                        noDataView.postHandle(3);
                        noDataView.setWords("列表为空");
                        noDataView.setimg(R.mipmap.ic_home_no_ordwr, true);
                    }
                } else {
                    complaint_lv.setVisibility(View.GONE);
                    noDataView.postHandle(3);
                    noDataView.setWords("列表为空");
                    noDataView.setimg(R.mipmap.ic_home_no_ordwr, true);

                    // Prefers the server's message and falls back to the fixed failure text when
                    // errormag is null or empty.
                    if (TextUtils.isEmpty(errormag)) {

                        Toast.makeText(AftermarketComplaint.this, "获取投诉列表失败", Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(AftermarketComplaint.this, errormag, Toast.LENGTH_LONG).show();
                    }
                }
            }
        };

        mserver.execute("");
    }




}
