/*
 * First step of partner sign-up: it loads a partner page URL from the server into a WebView and
 * decides on submit where to go from the locally stored profile. A profile with both phone and
 * area is registered at once, then refreshed before the success screen opens. Other profiles go to
 * WithdrawTwo with a "from" code or to PartnerCheckIn2Activity. The instance is kept in the static
 * activity field so the second step can finish it.
 */
package com.nordetro.client.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.nordetro.client.R;
import com.nordetro.client.app.Constants;
import com.nordetro.client.app.NordeTroApplication;
import com.nordetro.client.bean.H5Paths;
import com.nordetro.client.bean.MemberInfo;
import com.nordetro.client.bean.PartnerRegister;
import com.nordetro.client.dbutils.UserInfoDBUtil;
import com.nordetro.client.netWork.CuncResponse;
import com.nordetro.client.netWork.DoPartnerRegister;
import com.nordetro.client.netWork.GetMemberInfo;
import com.nordetro.client.netWork.GetPropertitesUrl;
import com.nordetro.client.netWork.Server;

public class PartnerCheckInActivity extends BaseActivity implements View.OnClickListener{
    private ImageView goback;
    private Button realize_partner;
    public static PartnerCheckInActivity activity;
    private Button submit;
    private WebView webView_layout;
    /**
     * Error text shared by the registration and URL tasks; whichever task ran last decides what a
     * failure toast shows.
     */
    String message = "";
    private H5Paths h5Paths;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_partner_check_in);
        activity = this;
        goback = (ImageView)findViewById(R.id.goback);
        realize_partner = (Button)findViewById(R.id.realize_partner);
        submit=(Button)findViewById(R.id.submit);
        webView_layout = (WebView) findViewById(R.id.webView_layout);
    }

    @Override
    protected void initData() {
        getPropertitesUrl();
    }

    @Override
    protected void setListenr() {
        realize_partner.setOnClickListener(this);
        submit.setOnClickListener(this);
        goback.setOnClickListener(this);
    }

    @Override
    protected void processClick(View v) {
        switch (v.getId()){
            case R.id.goback:
                this.finish();
                break;
            case R.id.realize_partner:
                Intent intent = new Intent(this,PartnerUnderstandActivity.class);
                startActivity(intent);
                break;
            case R.id.submit:
                // The profile is read from the local user table, keyed by the application's user
                // id; it may be null.
                MemberInfo memberInfo = UserInfoDBUtil.getinstanse(PartnerCheckInActivity.this).getProfile(NordeTroApplication.getInstance().getUserId());
                if (memberInfo!=null&&!TextUtils.isEmpty(memberInfo.phoneNum)&&!TextUtils.isEmpty(memberInfo.areaInfo)){
                    PartnerRegister partnerRegister = new PartnerRegister();
                    partnerRegister.areaIds = (memberInfo.areaIds);
                    // The stored areaInfo is space-separated and is sent comma-separated, for
                    // example "A B C D" becomes "A,B,C,D". The ids are sent as stored.
                    String[] address = memberInfo.areaInfo.split(" ");
                    StringBuffer sb = new StringBuffer();
                    for (int i = 0; i <address.length ; i++) {
                        if (i!=address.length-1){
                            sb.append(address[i]+",");
                        }else{
                            sb.append(address[i]);
                        }
                    }
                    partnerRegister.areaInfo= (sb.toString());
                    partnerRegister.channelType = ("2");
                    partnerRegister.userId = ("" + memberInfo.userId);
                    partnerRegister.phoneNumber = (memberInfo.phoneNum);
                    partnerRegister(partnerRegister);
                }else if (memberInfo!=null&&TextUtils.isEmpty(memberInfo.phoneNum)&&TextUtils.isEmpty(memberInfo.areaInfo)){
                    Intent intent2 = new Intent(PartnerCheckInActivity.this, WithdrawTwo.class);
                    intent2.putExtra("from", 2);
                    startActivity(intent2);
                }else if (memberInfo!=null&&TextUtils.isEmpty(memberInfo.phoneNum)&&!TextUtils.isEmpty(memberInfo.areaInfo)){
                    Intent intent2 = new Intent(PartnerCheckInActivity.this, WithdrawTwo.class);
                    intent2.putExtra("from", 3);
                    startActivity(intent2);
                }else {
                    Intent submitintent = new Intent(PartnerCheckInActivity.this, PartnerCheckIn2Activity.class);
                    submitintent.putExtra("phone", memberInfo != null ? memberInfo.phoneNum : null);
                    startActivity(submitintent);
                }
                break;
        }
    }



    /**
     * Sends the registration in a Server task. A 0 code continues to the profile refresh, and
     * anything else, including -1 after an exception, shows message.
     */
    private void partnerRegister(final PartnerRegister partnerRegister) {
        Server server= new Server(PartnerCheckInActivity.this,getString(R.string.submit_data)) {
            @Override
            protected Integer doInBackground(String... params) {
                DoPartnerRegister doGetAreaIdListOrAddress = new DoPartnerRegister();
                Integer result ;
                try {
                    CuncResponse resp=doGetAreaIdListOrAddress.request(partnerRegister);
                    message = resp.errorMsg;
                    result= resp.RespCode;
                } catch (Exception e) {
                    Log.e("afei", "Exception-- >" + e.toString());
                    result = -1;
                }
                return result;
            }

            @Override
            protected void onPostExecute(Integer result) {
                super.onPostExecute(result);
                    if (result == 0){
                        getMemberInfo(NordeTroApplication.getInstance().getUserId());

                    } else {
                            Toast.makeText(PartnerCheckInActivity.this, message, Toast.LENGTH_LONG).show();
                    }

            }
        };
        server.execute("");
    }
    /**
     * Reloads the member profile and stores it locally and in Constants.userBalance. On success
     * this screen is finished, since the second step was never opened on this path.
     */
    private void getMemberInfo( final int userId) {
        Server server = new Server(PartnerCheckInActivity.this, null) {
            @Override
            protected Integer doInBackground(String... params) {
                GetMemberInfo getMemberInfo = new GetMemberInfo();
                Integer result;
                try {
                    CuncResponse resp = getMemberInfo.request(userId);
                    MemberInfo memberInfo = getMemberInfo.getMemberInfo(resp.RespBody);

                    if (memberInfo != null) {
                        memberInfo.userId = NordeTroApplication.getInstance().getUserId();
                        Constants.userBalance = memberInfo.userBalance;
                        UserInfoDBUtil.getinstanse(PartnerCheckInActivity.this).insertOrUpdataUser(memberInfo);
                    }
                    Log.e("afei", "memberInfo to string" + memberInfo.toString());

                    result = resp.RespCode;
                } catch (Exception e) {
                    result = -1;
                }
                return result;
            }

            @Override
            protected void onPostExecute(Integer result) {
                super.onPostExecute(result);
                if (result == 0) {
                    Intent submitintent = new Intent(PartnerCheckInActivity.this, PartnerSuccessfullActivity.class);
                    startActivity(submitintent);
                    PartnerCheckInActivity.this.finish();
                } else {
                    Toast.makeText(PartnerCheckInActivity.this, "数据刷新失败", Toast.LENGTH_LONG).show();
                }

            }
        };
        server.execute("");
    }
    /**
     * Runs from initData and fetches the page paths. On a 0 code the WebView loads partnerPath,
     * and otherwise message is shown.
     */
    private void getPropertitesUrl() {
        Server server = new Server(PartnerCheckInActivity.this, getString(R.string.get_address)) {
            @Override
            protected Integer doInBackground(String... params) {
                GetPropertitesUrl getPropertitesUrl = new GetPropertitesUrl();
                Integer result;
                try {
                    CuncResponse resp = getPropertitesUrl.request();
                    h5Paths = getPropertitesUrl.getMemberInfo(resp.RespBody);
                    message = resp.errorMsg;
                    result = resp.RespCode;

                } catch (Exception e) {
                    Log.e("afei", "Exception-- >" + e.toString());
                    result = -1;
                }
                return result;
            }

            @Override
            protected void onPostExecute(Integer result) {
                super.onPostExecute(result);
                if (result == 0) {
                        webView_layout.loadUrl(h5Paths.partnerPath);
                } else {
                    Toast.makeText(PartnerCheckInActivity.this, message, Toast.LENGTH_LONG).show();
                }

            }
        };
        server.execute("");
    }
}
