/*
 * Shows the signed-in user's return-goods list, fetched when the screen is set up rather than on
 * each resume. initView sets the placeholder to state 0, and initData starts a Server task that
 * requests the list for the user id, parses it into returnBeanList and stores the error text in
 * errormag for the UI step. A code of 0 with entries fills the ListView through Retgoodsadapter.
 * An empty list or a failure hides it behind the NoDataView empty message, and a failure also
 * toasts an error.
 */
package com.nordetro.client.activity.wholesale;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.nordetro.client.R;
import com.nordetro.client.activity.BaseActivity;
import com.nordetro.client.adapter.Retgoodsadapter;
import com.nordetro.client.app.NordeTroApplication;
import com.nordetro.client.bean.ReturnBean;
import com.nordetro.client.netWork.CuncResponse;
import com.nordetro.client.netWork.GetretGoods;
import com.nordetro.client.netWork.Server;
import com.nordetro.client.view.NoDataView;

import java.util.List;

public class AftermarketRetgoods extends BaseActivity {
    private ImageView retgoods_back;
    private ListView retgoods_lv;
    private NoDataView noDataView;
    /**
     * Assigned in doInBackground and read in onPostExecute.
     */
    private  List<ReturnBean> returnBeanList;
    private String errormag;
    @Override
    protected void initView() {
        setContentView(R.layout.aftermarket_retgoods);
        retgoods_back = (ImageView) findViewById(R.id.retgoods_back);
        retgoods_lv = (ListView) findViewById(R.id.retgoods_lv);
        noDataView = (NoDataView) findViewById(R.id.layout_nodata_retgoods);
        noDataView.postHandle(0);

    }

    @Override
    protected void initData() {
        // Loaded here rather than in onResume, so coming back to this screen does not refresh the
        // list.
        getData(NordeTroApplication.getInstance().getUserId());
    }

    @Override
    protected void setListenr() {
        retgoods_back.setOnClickListener(this);

    }

    @Override
    protected void processClick(View v) {
        switch (v.getId()) {
            case R.id.retgoods_back:
                finish();
                break;

        }
    }

    /**
     * Adds nothing beyond the base behavior, so no reload happens on resume.
     */
    @Override
    protected void onResume() {
        super.onResume();

    }

    private void getData(final int userId) {
        Server mserver = new Server(AftermarketRetgoods.this,
                getString(R.string.get_data)) {

            @Override
            protected Integer doInBackground(String... params) {
                GetretGoods getretGoods = new GetretGoods();
                try {
                    CuncResponse resp = getretGoods.request(userId);
                    returnBeanList = getretGoods.getPartnerManage(resp.RespBody);
                    errormag = resp.errorMsg;
                    return resp.RespCode;
                } catch (Exception e) {
                    // Any exception becomes -1 and takes the failure branch below.
                    return -1;
                }
            }

            @Override
            protected void onPostExecute(Integer value) {
                super.onPostExecute(value);
                // A code of 0 with an empty or null list shows the placeholder without a toast;
                // only nonzero codes show a toast.
                if (value == 0) {
                    if (returnBeanList != null && returnBeanList.size() > 0) {
                        retgoods_lv.setVisibility(View.VISIBLE);
                        Retgoodsadapter madapter = new Retgoodsadapter(AftermarketRetgoods.this, returnBeanList);
                        retgoods_lv.setAdapter(madapter);

                    } else {
                        retgoods_lv.setVisibility(View.GONE);
                        noDataView.postHandle(3);
                        noDataView.setWords("列表为空");
                        noDataView.setimg(R.mipmap.ic_home_no_ordwr, true);
                    }
                } else {
                    retgoods_lv.setVisibility(View.GONE);
                    noDataView.postHandle(3);
                    noDataView.setWords("列表为空");
                    noDataView.setimg(R.mipmap.ic_home_no_ordwr, true);

                    // Uses the server's message when present, otherwise the fixed failure text.
                    if (TextUtils.isEmpty(errormag)) {

                        Toast.makeText(AftermarketRetgoods.this, "获取列表失败", Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(AftermarketRetgoods.this, errormag, Toast.LENGTH_LONG).show();
                    }
                }
            }
        };

        mserver.execute("");
    }
}
