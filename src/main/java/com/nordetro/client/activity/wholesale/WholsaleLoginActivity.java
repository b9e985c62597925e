/*
 * Logs a user in, then loads and stores their member profile, with an optional add-to-cart step
 * for a product carried in the launch extras. A login click validates both fields and runs doLogin
 * in the background, whose background step stores the returned userId in the application
 * singleton. On result 0 the completion step starts getMemberInfo, and also addToCart when goodsId
 * is non-empty and flag is true; both read that stored id. getMemberInfo saves the profile to the
 * local database and to preferences. It then either opens the wholesale home screen or simply
 * closes, depending on the stored user type.
 */
package com.nordetro.client.activity.wholesale;

import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.nordetro.client.R;
import com.nordetro.client.activity.BaseActivity;
import com.nordetro.client.activity.FindPasswordActivity;
import com.nordetro.client.activity.GuideActivity;
import com.nordetro.client.app.Constants;
import com.nordetro.client.app.NordeTroApplication;
import com.nordetro.client.bean.MemberInfo;
import com.nordetro.client.dbutils.UserInfoDBUtil;
import com.nordetro.client.netWork.CuncResponse;
import com.nordetro.client.netWork.DoLogin;
import com.nordetro.client.netWork.GetMemberInfo;
import com.nordetro.client.netWork.OkHttpClientManager;
import com.nordetro.client.netWork.Server;
import com.nordetro.client.utils.SpUtils;
import com.squareup.okhttp.Request;
import com.umeng.message.UmengRegistrar;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WholsaleLoginActivity extends BaseActivity implements View.OnClickListener{

    private EditText mUserEdit;
    private EditText mPaswordEdit;
    private Button wholesaleIntroduce;
    private Button mLoginBut;
    private TextView mFindPsw;
    /**
     * goodsId, goodsNum and flag come from the launch extras and are used only by addToCart after
     * a successful login.
     */
    private String goodsId;
    private int goodsNum;
    private boolean flag;
    private ImageView goback;

    @Override
    protected void initView() {
        setContentView(R.layout.wholesale_activity_login);
        goodsId = getIntent().getStringExtra("goodsId");
        // Defaults to 1 when the launcher sends no count.
        goodsNum = getIntent().getIntExtra("goodsNum", 1);
        flag = getIntent().getBooleanExtra("flag", false);
        mUserEdit = (EditText)findViewById(R.id.user_name);
        mPaswordEdit = (EditText)findViewById(R.id.password);
        wholesaleIntroduce = (Button) findViewById(R.id.wholesale_introduce);
        mLoginBut = (Button)findViewById(R.id.login_but);
        mFindPsw = (TextView)findViewById(R.id.find_password);
        goback = (ImageView) findViewById(R.id.goback);
    }

    @Override
    protected void initData() {
        goback.setOnClickListener(this);
        mLoginBut.setOnClickListener(this);
        wholesaleIntroduce.setOnClickListener(this);
        mFindPsw.setOnClickListener(this);
    }

    @Override
    protected void setListenr() {
    }

    @Override
    protected void processClick(View v) {
        switch (v.getId()){
            case R.id.goback:
                finish();
                break;
            case R.id.find_password:
                Intent intent1 = new Intent(this,FindPasswordActivity.class);
                startActivity(intent1);
                break;
            case R.id.login_but:
                // Emptiness is tested on the raw text, so a name made only of spaces passes and is
                // sent as typed.
                if (TextUtils.isEmpty(mUserEdit.getText().toString())) {
                    Toast.makeText(this, "用户名不能为空", Toast.LENGTH_LONG).show();
                } else if (TextUtils.isEmpty(mPaswordEdit.getText().toString())) {
                    Toast.makeText(this, "密码不能为空", Toast.LENGTH_LONG).show();
                } else {
                    doLogin(mUserEdit.getText().toString(),mPaswordEdit.getText().toString());
                }
                break;
            case R.id.wholesale_introduce:
                Intent intent = new Intent(this,GuideActivity.class);
                startActivity(intent);
                break;
        }
    }

    private void doLogin(final String userName,final String psw){
        Server server = new Server(this,getString(R.string.logining)) {
            @Override
            protected Integer doInBackground(String... s) {
                DoLogin doLogin = new DoLogin();
                Integer resultCode;
                try {
                    String device_token = UmengRegistrar.getRegistrationId(WholsaleLoginActivity.this);
                    // The push registration id and the stored "timestamp" preference, which is
                    // null when never saved, are sent along with the credentials.
                    CuncResponse resp = doLogin.request(userName, psw, device_token,SpUtils.getString(WholsaleLoginActivity.this,"timestamp", null));
                    try {
                        // The body is read as a JSON array and each element's body.userId is
                        // stored, so with several elements the last one wins. Parse errors are
                        // only printed and do not affect resultCode, which still comes from
                        // RespCode. A code of 0 with an unreadable body therefore leaves the
                        // previously stored userId unchanged.
                        JSONArray tespJo = new JSONArray(resp.RespBody);
                        for (int i = 0; i < tespJo.length(); i++) {
                            JSONObject object = tespJo.optJSONObject(i);
                            try {
                                JSONObject body = object.getJSONObject("body");
                                NordeTroApplication.getInstance().setUserId(body.getInt("userId"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    resultCode = resp.RespCode;
                }catch (Exception e){
                    resultCode = -1;
                }
                return resultCode;
            }

            @Override
            protected void onPostExecute(Integer result) {
                super.onPostExecute(result);
                // 0 continues the flow, 4 means a wrong account or password, and any other code,
                // including the -1 from an exception, shows a generic failure.
                if (result == 0){
                    getMemberInfo(NordeTroApplication.getInstance().getUserId());
                    // Runs alongside the member-info request rather than after it; both take the
                    // userId stored during doLogin's background step.
                    if (!TextUtils.isEmpty(goodsId) && flag){
                        addToCart(NordeTroApplication.getInstance().getUserId());
                    }
                }else if (result==4){
                    Toast.makeText(WholsaleLoginActivity.this,"账户或者密码不正确", Toast.LENGTH_LONG).show();
                }else {
                    Toast.makeText(WholsaleLoginActivity.this,"登陆失败", Toast.LENGTH_LONG).show();
                }
            }
        };
        // execute starts the task; doInBackground does not read the string argument.
        server.execute("");
    }

    private void getMemberInfo(final int userId){
        Server server = new Server(this,getString(R.string.refreshing)) {
            @Override
            protected Integer doInBackground(String... s) {
                Integer resultCode;
                GetMemberInfo getMemberInfo = new GetMemberInfo();
                CuncResponse resp;
                try {
                    resp = getMemberInfo.request(userId);
                    MemberInfo memberInfo = getMemberInfo.getMemberInfo(resp.RespBody);
                    // The parsed profile is saved only when parsing produced one. Its userId is
                    // set from the singleton so the database row matches the id used for later
                    // lookups, and the balance is copied into the global Constants field.
                    if (memberInfo != null) {
                        memberInfo.userId = NordeTroApplication.getInstance().getUserId();
                        Constants.userBalance = memberInfo.userBalance;
                        UserInfoDBUtil.getinstanse(WholsaleLoginActivity.this).insertOrUpdataUser(memberInfo);
                    }
                    Log.e("wholesale", "memberInfo to string" + memberInfo.toString());
                    resultCode = resp.RespCode;
                } catch (Exception e) {
                    resultCode = -1;
                }
                return resultCode;
            }

            @Override
            protected void onPostExecute(Integer result) {
                super.onPostExecute(result);
                if (result == 0){
                    // The name is taken from the field at completion time, any saved "psw" entry
                    // is removed, and commit writes the preferences synchronously before
                    // navigation.
                    String userName = mUserEdit.getText().toString();
                    SharedPreferences user_pre = getSharedPreferences("user_pre", MODE_PRIVATE);
                    SharedPreferences.Editor editor = user_pre.edit();
                    editor.putString("user_name",userName);
                    editor.remove("psw");
                    editor.putInt("user_id",NordeTroApplication.getInstance().getUserId());
                    editor.commit();
                    //批发用户(userType为3)进入批发首页，其他用户直接返回
                    MemberInfo memberInfo = UserInfoDBUtil.getinstanse(WholsaleLoginActivity.this).getProfile(NordeTroApplication.getInstance().getUserId());
                    if (memberInfo.userType==3){
                        Intent intent = new Intent(WholsaleLoginActivity.this,WholeSaleMainActivity.class);
                        startActivity(intent);
                        finish();
                    }else {
                        Toast.makeText(WholsaleLoginActivity.this,"登陆成功", Toast.LENGTH_LONG).show();
                        finish();
                    }
                }else {
                    Toast.makeText(WholsaleLoginActivity.this,"登陆失败", Toast.LENGTH_LONG).show();
                }
            }
        };
        server.execute("");
    }
    /**
     * Posts userId, goodsId and goodsNum as string form fields. The request is asynchronous and
     * onError does nothing, so a failed request shows no message.
     */
    public void addToCart(int memberId) {

        HashMap<String, String> params = new HashMap<>();
        params.put("userId", memberId + "");
        params.put("goodsId", goodsId);
        params.put("goodsNum", goodsNum + "");
        OkHttpClientManager.postSafeAsyn("http://app.shop.example/shop-web/v1_4_0/cartController/addCartList.do", "addCartList", new OkHttpClientManager.ResultCallback<String>() {


            @Override
            public void onError(Request request, Exception e) {
            }

            @Override
            public void onResponse(String response) {
                // Only the first element of a JSON array response is read. Status "0" shows a
                // success toast, any other status shows the server's msg, and an empty body or
                // empty array shows nothing.
                if (!TextUtils.isEmpty(response)) {
                    com.alibaba.fastjson.JSONArray jsonArray = JSON.parseArray(response);
                    if (jsonArray != null && jsonArray.size() > 0) {
                        com.alibaba.fastjson.JSONObject jsonObject = jsonArray.getJSONObject(0);

                        String status = jsonObject.getString("status");
                        String msg = jsonObject.getString("msg");
                        if ("0".equals(status)) {
                            Toast.makeText(WholsaleLoginActivity.this, "加入购物车成功", Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(WholsaleLoginActivity.this, msg, Toast.LENGTH_LONG).show();
                        }
                    }
                }
            }


        }, params);
    }
}
