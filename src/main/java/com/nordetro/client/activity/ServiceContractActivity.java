/*
 * Shows a service agreement page in a WebView. initData fetches a set of H5 page paths on a
 * background Server task. On response code 0, onPostExecute loads the settledAgreement address
 * into wv_path; on any other code it toasts the server's error text. The background step writes
 * h5Paths and message into fields that onPostExecute reads afterwards, so those fields carry the
 * result between the two steps. Both the back arrow and the submit button only close the screen.
 */
package com.nordetro.client.activity;

import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.nordetro.client.R;
import com.nordetro.client.bean.H5Paths;
import com.nordetro.client.netWork.CuncResponse;
import com.nordetro.client.netWork.GetPropertitesUrl;
import com.nordetro.client.netWork.Server;

public class ServiceContractActivity extends BaseActivity {

    private Button submit;
    private ImageView goback;
    private WebView wv_path;
    private H5Paths h5Paths;
    /**
     * Filled from the response's errorMsg in the background step, and stays empty when the request
     * throws, because the catch sets only the result code.
     */
    String message = "";

    @Override
    protected void initView() {
        setContentView(R.layout.activity_servicecontract);
        submit = (Button) findViewById(R.id.submit);
        goback = (ImageView) findViewById(R.id.goback);
        wv_path = (WebView) findViewById(R.id.wv_path);
    }

    @Override
    protected void initData() {
        getUrl();
    }

    @Override
    protected void setListenr() {
        submit.setOnClickListener(this);
        goback.setOnClickListener(this);
    }

    @Override
    protected void processClick(View view) {
        switch (view.getId()) {
            case R.id.goback:
                finish();
                break;
            case R.id.submit:
                finish();
                break;
        }
    }

    private void getUrl() {
        Server server = new Server(ServiceContractActivity.this, getString(R.string.get_data)) {
            @Override
            protected Integer doInBackground(String... strings) {
                GetPropertitesUrl getPropertitesUrl = new GetPropertitesUrl();
                Integer i;
                try {
                    CuncResponse resp = getPropertitesUrl.request();
                    h5Paths = getPropertitesUrl.getMemberInfo(resp.RespBody);
                    message = resp.errorMsg;
                    i = resp.RespCode;
                } catch (Exception e) {
                    // -1 marks a thrown exception, and like any other non-zero code it leads to
                    // the toast branch.
                    i = -1;
                    Log.e("afei", "Exception-- >" + e.toString());
                }
                return i;
            }
            @Override
            protected void onPostExecute(Integer result) {
                super.onPostExecute(result);
                // Only code 0 counts as success, and h5Paths here is the object set during the
                // background step.
                if (result == 0){
                wv_path.loadUrl(h5Paths.settledAgreement);
                }else {
                    Toast.makeText(ServiceContractActivity.this,message,Toast.LENGTH_LONG).show();
                }
            }
        };
        server.execute("");
    }
}
