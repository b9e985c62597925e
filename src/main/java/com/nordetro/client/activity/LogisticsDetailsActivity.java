/*
 * Shows the tracking record for one order. initData reads the order id from the launching intent,
 * and getLogistList fetches the record through a Server task. The result fills three header labels
 * and a ListView of track entries. The background step writes the shared fields logisticsDetails
 * and errormsg, and onPostExecute reads them once the response code is back. The back arrow closes
 * the screen.
 */
package com.nordetro.client.activity;

import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.nordetro.client.R;
import com.nordetro.client.adapter.LogisticsDetailAdapter;
import com.nordetro.client.app.NordeTroApplication;
import com.nordetro.client.bean.LogisticsDetails;
import com.nordetro.client.netWork.CuncResponse;
import com.nordetro.client.netWork.GetlogisticsList;
import com.nordetro.client.netWork.Server;

public class LogisticsDetailsActivity extends BaseActivity implements View.OnClickListener {

    private ImageView goback;
    private TextView mStatic;
    private TextView mNum;
    private TextView mType;
    private ListView mLogisticsList;
    /**
     * Default toast text, kept when the request throws before the server's own message is copied
     * in.
     */
    private String errormsg="网络错误";
    private LogisticsDetails logisticsDetails;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_logistics_details);
        mStatic = (TextView) findViewById(R.id.goods_static);
        mNum = (TextView) findViewById(R.id.logistics_num);
        mType = (TextView) findViewById(R.id.logistics_type);
        mLogisticsList = (ListView) findViewById(R.id.logistics_list);
        goback = (ImageView) findViewById(R.id.goback);

    }

    @Override
    protected void initData() {
        // The extra key is spelled "oiderId"; a caller that leaves it out makes the request go out
        // with -1.
        int oiderId = getIntent().getIntExtra("oiderId",-1);
        getLogistList(oiderId);
    }
    private void getLogistList(final int orderId){
        Server server = new Server(this,getString(R.string.loading)) {
            @Override
            protected Integer doInBackground(String... arg0) {
                // Stays -1 when the request or parsing throws, and onPostExecute treats that like
                // any other non-zero server code.
                int RespCode=-1;
                final GetlogisticsList getOrderList=new GetlogisticsList();
                try{
                    CuncResponse  response=getOrderList.request(orderId, NordeTroApplication.getInstance().getUserId());
                    // Parsing runs before the message is copied, so a parse failure leaves
                    // errormsg at its default text.
                    logisticsDetails = getOrderList.getLogistics(response.RespBody);
                    errormsg = response.errorMsg;
                    RespCode =response.RespCode;
                }catch(Exception e){
                    Log.e("afei", "Exception-- >"+e.toString());
                }
                return RespCode;
            }
            @Override
            protected void onPostExecute(Integer re) {
                super.onPostExecute(re);
                // Only code 0 fills the views, and the list adapter is built from trackList.
                if(re==0){
                    mStatic.setText(logisticsDetails.orderType);
                    mNum.setText(logisticsDetails.orderNumber);
                    mType.setText(logisticsDetails.messageFrom);
                    LogisticsDetailAdapter logisticsAdapter = new LogisticsDetailAdapter(logisticsDetails.trackList,LogisticsDetailsActivity.this);
                    mLogisticsList.setAdapter(logisticsAdapter);
                }else{
                    Toast.makeText(LogisticsDetailsActivity.this, errormsg, Toast.LENGTH_LONG).show();
                }
            }
        };
        server.execute("");
    }

    @Override
    protected void setListenr() {
        goback.setOnClickListener(this);
    }

    @Override
    protected void processClick(View v) {
        // goback is the only id handled here, so any other click does nothing.
        switch (v.getId()){
            case R.id.goback:
                Log.e("afei", "LogisticsDetails goback");
                finish();
                break;
        }
    }


}
