/*
 * Takes an amount, bank, branch, account number, holder name and payment password, validates them,
 * then submits a withdrawal with the password encrypted. check() validates in order and calls
 * getPublicKey, which fetches an RSA public key in the background and stores it through SpUtils
 * under "publicKey". On result 0, commit reads that key back, encrypts the password and posts the
 * request. When the server answers status 0, getMemberInfo refreshes the member record and
 * Constants.userBalance, then opens WithdrawFour and finishes. The errormsg field carries the key
 * request's error text from the background work to onPostExecute.
 */
package com.nordetro.client.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.nordetro.client.R;
import com.nordetro.client.app.Constants;
import com.nordetro.client.app.NordeTroApplication;
import com.nordetro.client.bean.MemberInfo;
import com.nordetro.client.dbutils.UserInfoDBUtil;
import com.nordetro.client.netWork.CuncResponse;
import com.nordetro.client.netWork.GetMemberInfo;
import com.nordetro.client.netWork.GetPublicKey;
import com.nordetro.client.netWork.OkHttpClientManager;
import com.nordetro.client.netWork.Server;
import com.nordetro.client.utils.RSAUtil;
import com.nordetro.client.utils.SpUtils;
import com.nordetro.client.utils.Utils;
import com.squareup.okhttp.Request;

import java.security.interfaces.RSAPublicKey;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WithdrawThree extends BaseActivity {
    /**
     * Amount input; its hint shows the balance stored in the local profile.
     */
    private EditText withthree_amount;
    @Override
    protected void initView() {
        setContentView(R.layout.activity_withthree);
        withthree_amount = (EditText) findViewById(R.id.withthree_amount);
        MemberInfo memberInfo = UserInfoDBUtil
                .getinstanse(this)
                .getProfile(NordeTroApplication.getInstance().getUserId());
        // An empty stored balance shows 0 in the hint, and a balance of "120.50" shows 120.50. The
        // limit in check() comes from Constants.userBalance, not from this profile.
        withthree_amount.setHint(TextUtils.isEmpty(memberInfo.userBalance) ? "当前可用金额0元" : "当前可用金额" + memberInfo.userBalance + "元");
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void setListenr() {
        findViewById(R.id.withthree_commit).setOnClickListener(this);
        findViewById(R.id.withthree_back).setOnClickListener(this);
        findViewById(R.id.withdraw_setpassword).setOnClickListener(this);
    }

    @Override
    protected void processClick(View v) {
        switch (v.getId()){
            case R.id.withthree_back:
                finish();
                break;
            case R.id.withdraw_setpassword:
                // Opens the screen for setting the payment password that check() requires.
                Intent intent = new Intent(this , SetpayPasswordActivity.class);
                startActivity(intent);
                break;
            case R.id.withthree_commit:
                check();
                break;
        }
    }

    /**
     * Starts as the net_error string and is overwritten with the key response's errorMsg in
     * getPublicKey's background work; it is shown when that step does not return 0.
     */
    String errormsg = NordeTroApplication.getInstance().getString(R.string.net_error);
    /**
     * 检查提交的信息是否合法
     * 变量：金额，银行名称，支行信息，账号，姓名，密码
     * 非法：任一项为空，金额格式不正确或为0，金额超过可用余额
     */
    private void check() {
        // Each field is read by id at submit time, so no view references are kept.
        String amount = withthree_amount.getText().toString().trim();
        String bank = ((EditText) findViewById(R.id.withthree_bank_e)).getText().toString().trim();
        String branchinfo = ((EditText) findViewById(R.id.withthree_branchinfo_e)).getText().toString().trim();
        String account = ((EditText) findViewById(R.id.withthree_account_e)).getText().toString().trim();
        String name = ((EditText) findViewById(R.id.withthree_name_e)).getText().toString().trim();
        String password = ((EditText) findViewById(R.id.withthree_password_e)).getText().toString().trim();

        if(TextUtils.isEmpty(amount)){
            Toast.makeText(this , "请输入提现金额" , Toast.LENGTH_SHORT).show();
        }else {
            // Accepts digits with an optional dot and one or two decimals: "12", "12.5" and
            // "12.50" pass, while "12.", ".5", "12.345" and "-1" fail.
            Pattern phonePattern = Pattern
                    .compile("^[0-9]+(\\.[0-9]{1,2})?$");
            Matcher matcher = phonePattern.matcher(amount);
            // Strings made only of zeros, such as "0" or "000", are also rejected.
            if (matcher.matches() && !amount.matches("[0]+")) {
                // Compared as doubles with Constants.userBalance, so "150" against a balance of
                // "120.5" is refused. Later checks run in the order bank, branch, account, name,
                // password, and only the first empty one is reported.
                if (Double.valueOf(amount) > Double.valueOf(Constants.userBalance)) {
                    Toast.makeText(this, "提现金额不能超过可用余额", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(bank)) {
                    Toast.makeText(this, "请输入银行名称", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(branchinfo)) {
                    Toast.makeText(this, "请输入支行信息", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(account)) {
                    Toast.makeText(this, "请输入账号", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(name)) {
                    Toast.makeText(this, "请输入姓名", Toast.LENGTH_SHORT).show();
                } else if(TextUtils.isEmpty(password)){
                    Toast.makeText(this , "请输入密码" , Toast.LENGTH_SHORT).show();
                }else{
                    //加密密码
                    getPublicKey(amount , bank , branchinfo , account , name , password);
                }
            }else {
                Toast.makeText(this , "请输入正确的提现金额" , Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * The arguments are final so the anonymous Server can hand them to commit once the key request
     * ends.
     */
    private void getPublicKey(final String amount , final String bank , final String branchinfo , final String account , final String name , final String password) {
        Server server = new Server(NordeTroApplication.getInstance(), null){
            @Override
            protected Integer doInBackground(String... params) {
                // Stays -1 if the request throws; otherwise it becomes the response's RespCode,
                // even when the body fails to parse.
                Integer integer = -1;

                GetPublicKey getPublicKey = new GetPublicKey();
                try {
                    CuncResponse resp = getPublicKey.request();

                    errormsg = resp.errorMsg;

                    try {
                        JSONArray tespJo = new JSONArray(resp.RespBody);
                        // Each array element with a body overwrites publicKey and timestamp, so
                        // the last such element wins; an element without a body is skipped by the
                        // inner catch.
                        for (int i = 0; i < tespJo.length(); i++) {
                            JSONObject object = tespJo.optJSONObject(i);
                            try {
                                JSONObject body = object.getJSONObject("body");
                                SpUtils.put("publicKey", body.getString("publicKey"));
                                SpUtils.put("timestamp", body.getString("timestamp"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    integer = resp.RespCode;
                } catch (Exception e) {
                }
                return integer;
            }

            @Override
            protected void onPostExecute(Integer result) {
                super.onPostExecute(result);
                // Only a result of 0 goes on to commit; any other code, including -1, shows
                // errormsg through the application context.
                if (result == 0) {
                    commit(amount , bank , branchinfo , account , name , password);
                }else{
                    Toast.makeText(NordeTroApplication.getInstance() ,

                            errormsg, Toast.LENGTH_SHORT).show();
                }
            }
        };
        server.execute("");
    }

    /**
     * Builds the withdrawal fields and adds payPassword only when a stored key exists and
     * encryption succeeds; otherwise the request goes out without it.
     */
    private void commit(String amount, String bank, String branchinfo, String account, String name, String password) {
        HashMap<String , String> params = new HashMap<>();
        params.put("userId", NordeTroApplication.getInstance().getUserId() + "");
        params.put("amount" , amount);
        params.put("accountBankName" , bank);
        params.put("subBranchInfo" , branchinfo);
        params.put("accountNo" , account);
        params.put("accountName" , name);
        // Reads back the key stored by getPublicKey's background work.
        String key = SpUtils.getString(NordeTroApplication.getInstance(), "publicKey", null);
        if (key != null) {
            try {
                RSAPublicKey publicKey = RSAUtil.loadPublicKey(key);
                String encryPassword = RSAUtil.encryptByPublicKey(password, publicKey);
                params.put("payPassword", encryPassword);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // onBefore shows the base class's loading dialog; onError dismisses it and reports
        // failure.
        OkHttpClientManager.postSafeAsyn("https://api.shop.example/cct-shop-web/v1_3_5/accountController/doWithdrawal.do" , "doWithdrawal" , new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                dialogDismiss();
                Toast.makeText(WithdrawThree.this , "提现失败" , Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onBefore(Request request) {
                super.onBefore(request);
                dialogShow(false , null);
            }

            @Override
            public void onResponse(String response) {
                if (!TextUtils.isEmpty(response)){
                    dialogDismiss();
                    com.alibaba.fastjson.JSONArray jsonArray = com.alibaba.fastjson.JSONArray.parseArray(response);
                    if (jsonArray != null && jsonArray.size() > 0){
                        com.alibaba.fastjson.JSONObject jsonObject = jsonArray.getJSONObject(0);
                        // The server's msg is shown first. Status 0 then refreshes the member
                        // info, 1 clears the user id to 0 and sends the login notice, and other
                        // codes show msg again.
                        int status = jsonObject.getInteger("status");
                        String msg = jsonObject.getString("msg");
                        Toast.makeText(WithdrawThree.this , msg , Toast.LENGTH_LONG).show();
                        if (status == 0){
                            Toast.makeText(WithdrawThree.this , msg , Toast.LENGTH_SHORT).show();
                            //提现申请成功，重新刷新一遍余额
                            getMemberInfo(NordeTroApplication.getInstance().getUserId());
                        }else if (status == 1){
                            NordeTroApplication.getInstance().setUserId(0);
                            Utils.sendLoginNotify();
                        }else {
                            Toast.makeText(WithdrawThree.this , msg , Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
        }, params);
    }

    /**
     * Fetches the member profile. When it parses, it gets the current user id and updates
     * Constants.userBalance so the next check() uses the new balance. It is then saved to the
     * local store that initView reads for the hint.
     */
    private void getMemberInfo(final int userId) {
        // Constructed with this activity and the refreshing text, unlike getPublicKey, which
        // passes the application and null.
        Server server = new Server(this, getString(R.string.refreshing)){
            @Override
            protected Integer doInBackground(String... params) {
                Integer integer = -1;
                GetMemberInfo getMemberInfo = new GetMemberInfo();
                try {
                    CuncResponse response = getMemberInfo.request(userId);
                    MemberInfo memberInfo = getMemberInfo.getMemberInfo(response.RespBody);
                    if(memberInfo != null){
                        memberInfo.userId = NordeTroApplication.getInstance().getUserId();
                        Constants.userBalance = memberInfo.userBalance;
                        UserInfoDBUtil.getinstanse(WithdrawThree.this).insertOrUpdataUser(memberInfo);
                    }
                    Log.e("member" , "memberInfo to string" + memberInfo.toString());
                    // Stays -1 if anything throws; otherwise it is the response's RespCode.
                    integer = response.RespCode;
                } catch (Exception e) {
                }

                return integer;
            }

            @Override
            protected void onPostExecute(Integer result) {
                super.onPostExecute(result);
                // Runs for any result code: it shows success, opens WithdrawFour and closes this
                // form.
                Toast.makeText(WithdrawThree.this , "提现申请成功" , Toast.LENGTH_SHORT).show();
                Intent intent = new Intent(WithdrawThree.this, WithdrawFour.class);
                startActivity(intent);
                finish();
            }
        };
        server.execute("");
    }
}
