/*
 * Submits a text complaint against the complaint id passed in the launching intent. commit checks
 * the text locally, then a Server task sends the user id, complaint id and text in the background
 * and hands its response code to onPostExecute. Code 0 shows a success toast and closes the
 * screen. Any other code keeps the screen open with the text in place and toasts the server
 * message or a fixed fallback.
 */
package com.nordetro.client.activity.wholesale;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.nordetro.client.R;
import com.nordetro.client.activity.BaseActivity;
import com.nordetro.client.app.NordeTroApplication;
import com.nordetro.client.netWork.CuncResponse;
import com.nordetro.client.netWork.GetAftermarketComplaint2;
import com.nordetro.client.netWork.Server;

public class AftermarketComplaint2 extends BaseActivity {
    private ImageView complaint_back2;
    private EditText complaint_et;
    private Button complaint_commit;
    /**
     * Taken from the complainId extra; it is null if the launcher did not set it and is passed to
     * the request unchanged.
     */
    private String complainId;
    private String errormsg;

    @Override
    protected void initView() {
        setContentView(R.layout.aftermarket_complaint2);
        complainId = getIntent().getStringExtra("complainId");
        complaint_back2 = (ImageView) findViewById(R.id.complaint_back2);
        complaint_et = (EditText) findViewById(R.id.complaint_et);
        complaint_commit = (Button) findViewById(R.id.complaint_commit);

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void setListenr() {
        complaint_back2.setOnClickListener(this);
        complaint_commit.setOnClickListener(this);

    }

    @Override
    protected void processClick(View v) {
        switch (v.getId()) {
            case R.id.complaint_back2:
                finish();
                break;
            case R.id.complaint_commit:
                commit();
                break;
        }
    }

    private void commit() {
        String content = complaint_et.getText().toString().trim();
        // The text is trimmed first, so input made only of whitespace counts as empty and no
        // request is made.
        if (TextUtils.isEmpty(content)) {
            Toast.makeText(this, "投诉内容不能为空", Toast.LENGTH_SHORT).show();
        } else {
            new Server(AftermarketComplaint2.this,
                    getString(R.string.submit_data)) {
                @Override
                protected Integer doInBackground(String... params) {
                    try {
                        GetAftermarketComplaint2 getcomplaint2 = new GetAftermarketComplaint2();

                        // The anonymous task can read content because the variable is never
                        // reassigned after trimming.
                        CuncResponse resp = getcomplaint2.request(NordeTroApplication.getInstance().getUserId(),
                                complainId, content);
                        errormsg = resp.errorMsg;
                        return resp.RespCode;
                    } catch (Exception e) {
                        // Any exception maps to -1, which leads to the failure branch below.
                        return -1;
                    }
                }

                @Override
                protected void onPostExecute(Integer value) {
                    super.onPostExecute(value);
                    if (value == 0) {
                        Toast.makeText(AftermarketComplaint2.this, "投诉成功", Toast.LENGTH_SHORT).show();

                        finish();
                    } else {
                        // A null or empty server message falls back to the fixed failure text.
                        if (TextUtils.isEmpty(errormsg)) {
                            Toast.makeText(AftermarketComplaint2.this, "投诉失败", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(AftermarketComplaint2.this, errormsg, Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }.execute("");
        }


    }
}
