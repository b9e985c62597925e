/*
 * Lets the user set a payment password after proving a phone number with an SMS code. Both actions
 * start with precheck, which reads the phone field into phoneNumber and validates it. Requesting a
 * code posts the phone number, the code extra as operateType and the user id; on status 0 it
 * starts a 60-second countdown that blocks repeat requests. Submitting validates the code and both
 * password fields, then fetches a public key on a Server task and stores it with SpUtils. On
 * response code 0 it posts the password RSA-encrypted with that key, and a status-0 reply returns
 * result 10 with extra success 0 and closes the screen.
 */
package com.nordetro.client.activity;

import android.content.Intent;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.nordetro.client.R;
import com.nordetro.client.app.NordeTroApplication;
import com.nordetro.client.netWork.CuncResponse;
import com.nordetro.client.netWork.GetPublicKey;
import com.nordetro.client.netWork.OkHttpClientManager;
import com.nordetro.client.netWork.Server;
import com.nordetro.client.utils.RSAUtil;
import com.nordetro.client.utils.SpUtils;

import java.security.interfaces.RSAPublicKey;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;

public class SetpayPasswordActivity extends BaseActivity {

    private EditText pay_verify, paypassword_pwd, paypassword_pwd_a;
    private TextView paypassword_auth_code;
    private Button paypassword_commit;
    /**
     * Read from the code extra, defaulting to 3, and sent unchanged as operateType when requesting
     * a verification code.
     */
    private int code;
    /**
     * Rewritten by every precheck call, so getVerifyCode and submit both send whatever number is
     * currently in the phone field.
     */
    private String phoneNumber = "";
    private TimeCount time;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_setpaypassword);
        pay_verify = (EditText) findViewById(R.id.pay_verify);
        paypassword_pwd = (EditText) findViewById(R.id.paypassword_pwd);
        paypassword_pwd_a = (EditText) findViewById(R.id.paypassword_pwd_a);
        paypassword_auth_code = (TextView) findViewById(R.id.paypassword_auth_code);
        paypassword_commit = (Button) findViewById(R.id.paypassword_commit);
        code = getIntent().getIntExtra("code", 3);
        // 60000 ms in total with a 1000 ms tick gives a 60-second countdown, shown in whole
        // seconds.
        time = new TimeCount(60000, 1000);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void setListenr() {
        findViewById(R.id.paypassword_back).setOnClickListener(this);
        paypassword_auth_code.setOnClickListener(this);
        paypassword_commit.setOnClickListener(this);
    }

    @Override
    protected void processClick(View v) {
        switch (v.getId()) {
            case R.id.paypassword_back:
                finish();
                break;
            case R.id.paypassword_auth_code:
                getVerifyCode();
                break;
            case R.id.paypassword_commit:
                submit();
                break;
        }
    }

    private void getVerifyCode() {
        if (precheck()) {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("phoneNumber", phoneNumber);
            params.put("operateType", "" + code);
            // Sends -1 instead of 0 when no user id is set, so this request never carries a zero
            // user id.
            params.put("userId", NordeTroApplication.getInstance().getUserId() == 0 ? "-1" : "" + NordeTroApplication.getInstance().getUserId());
            OkHttpClientManager.postSafeAsyn("https://app.shop.example/cct-shop-web/v1_3_5/passwordController/acquireMessageCode.do", "doGetMessageCode", new OkHttpClientManager.ResultCallback<String>() {
                @Override
                public void onError(com.squareup.okhttp.Request request, Exception e) {
                    Toast.makeText(SetpayPasswordActivity.this, "获取验证码失败", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onBefore(com.squareup.okhttp.Request request) {
                    super.onBefore(request);
                    // dialogShow here and dialogDismiss in onAfter bracket the request with the
                    // base activity's dialog.
                    dialogShow(false, null);
                }

                @Override
                public void onAfter() {
                    super.onAfter();
                    dialogDismiss();
                }

                @Override
                public void onResponse(String response) {
                    if (!TextUtils.isEmpty(response)) {
                        // The reply is parsed as a JSON array; only the first object's status and
                        // msg are used, and an empty or null array shows nothing.
                        JSONArray jsonArray = JSONArray.parseArray(response);
                        if (jsonArray != null && jsonArray.size() > 0) {
                            JSONObject jsonObject = jsonArray.getJSONObject(0);
                            int status = jsonObject.getInteger("status");
                            String msg = jsonObject.getString("msg");
                            Toast.makeText(SetpayPasswordActivity.this, msg, Toast.LENGTH_SHORT).show();
                            // Only status 0 starts the countdown, which keeps the code button
                            // disabled until it finishes.
                            if (status == 0) {
                                time.start();
                                Toast.makeText(SetpayPasswordActivity.this, "获取验证码成功", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(SetpayPasswordActivity.this, TextUtils.isEmpty(msg) ? "获取验证码失败" : msg, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }
            }, params);
        }

    }

    private void submit() {
        if (precheck()) {
            String verifycode = pay_verify.getText().toString().trim();
            String password = paypassword_pwd.getText().toString().trim();
            String passworda = paypassword_pwd_a.getText().toString().trim();
            // Checks run in order and stop at the first failure: code present, password present
            // and at least 6 characters, confirmation present, confirmation equal. For example,
            // password "12345" stops at the length check even if the confirmation matches.
            if (TextUtils.isEmpty(verifycode)) {
                Toast.makeText(SetpayPasswordActivity.this, "请获取验证码", Toast.LENGTH_SHORT).show();
            } else if (password == null || TextUtils.isEmpty(password)) {
                Toast.makeText(SetpayPasswordActivity.this, "请输入密码", Toast.LENGTH_SHORT).show();
            } else if (password.length() < 6) {
                Toast.makeText(SetpayPasswordActivity.this, "密码最短为6位", Toast.LENGTH_SHORT).show();
            } else if (passworda == null || TextUtils.isEmpty(passworda)) {
                Toast.makeText(SetpayPasswordActivity.this, "确认密码不能为空", Toast.LENGTH_SHORT).show();
            } else if (!password.equals(passworda)) {
                Toast.makeText(SetpayPasswordActivity.this, "确认密码和密码不一致", Toast.LENGTH_SHORT).show();
            } else {
                // The key fetch runs first, and the password itself is posted only from its
                // onPostExecute after the key has arrived.
                getPublicKey(phoneNumber, verifycode, password);
            }

        }
    }


    private void getPublicKey(final String phoneNumber, final String verifycode, final String password) {
        Server server = new Server(NordeTroApplication.getInstance(), null) {
            @Override
            protected Integer doInBackground(String... strings) {
                GetPublicKey getPublicKey = new GetPublicKey();
                Integer i;
                try {
                    CuncResponse resp = getPublicKey.request();
                    // errormsg starts as the net_error string and takes the server's message once
                    // a response arrives; an exception thrown by the request keeps the default.
                    errormsg = resp.errorMsg;
                    try {
                        // Each array element's body object supplies publicKey and timestamp, so
                        // with several elements the last one wins. An element that fails to parse
                        // is skipped by the inner catch without changing the response code.
                        org.json.JSONArray tespJo = new org.json.JSONArray(resp.RespBody);
                        for (int y = 0; y < tespJo.length(); y++) {
                            org.json.JSONObject j = tespJo.optJSONObject(y);
                            try {
                                org.json.JSONObject body = j.getJSONObject("body");
                                SpUtils.put("publicKey", body.getString("publicKey"));
                                SpUtils.put("timestamp", body.getString("timestamp"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    } catch (org.json.JSONException e) {
                        e.printStackTrace();
                    }
                    // The result comes from RespCode regardless of how the body parsing went.
                    i = resp.RespCode;
                } catch (Exception e) {
                    // -1 marks an exception and leads to the errormsg toast.
                    i = -1;
                }
                return i;
            }

            @Override
            protected void onPostExecute(Integer result) {
                super.onPostExecute(result);
                if (result == 0) {
                    submitPassword(phoneNumber, verifycode, password);
                } else {
                    Toast.makeText(NordeTroApplication.getInstance(), errormsg, Toast.LENGTH_SHORT).show();
                }
            }
        };
        server.execute("");
    }

    /**
     * Default error text, set when the activity object is constructed; getPublicKey's background
     * step overwrites it from the response.
     */
    String errormsg = NordeTroApplication.getInstance().getString(R.string.net_error);


    private void submitPassword(String phoneNumber, String verifycode, String password) {
        HashMap<String, String> params = new HashMap<>();
        params.put("phoneNumber", phoneNumber);
        // Reads the key that getPublicKey stored under publicKey.
        String key = SpUtils.getString(NordeTroApplication.getInstance(), "publicKey", null);
        if (key != null) {
            try {
                // The password is encrypted with the server's RSA public key before it is added;
                // an encryption failure is only printed.
                RSAPublicKey pk = RSAUtil.loadPublicKey(key);
                params.put("payPassword", RSAUtil.encryptByPublicKey(password, pk));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        params.put("messageCode", verifycode);
        // Unlike the code request, this sends the user id as it is, 0 included.
        params.put("userId", "" + NordeTroApplication.getInstance().getUserId());
        OkHttpClientManager.postSafeAsyn("https://app.shop.example/cct-shop-web/v1_3_5/passwordController/setPayPassword.do", "setPayPassword", new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(com.squareup.okhttp.Request request, Exception e) {
                // This callback set has no onAfter, so the error path dismisses the dialog shown
                // in onBefore itself.
                dialogDismiss();
                Toast.makeText(SetpayPasswordActivity.this, "设置密码失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onBefore(com.squareup.okhttp.Request request) {
                super.onBefore(request);
                dialogShow(false, null);
            }

            @Override
            public void onResponse(String response) {
                if (!TextUtils.isEmpty(response)) {
                    dialogDismiss();
                    JSONArray jsonArray = JSONArray.parseArray(response);
                    if (jsonArray != null && jsonArray.size() > 0) {
                        JSONObject jsonObject = jsonArray.getJSONObject(0);
                        int status = jsonObject.getInteger("status");
                        String msg = jsonObject.getString("msg");
                        Toast.makeText(SetpayPasswordActivity.this, msg, Toast.LENGTH_SHORT).show();
                        // On status 0 the caller receives result code 10 with extra success 0 and
                        // the screen closes; other statuses toast msg and leave the form open for
                        // another try.
                        if (status == 0) {
                            Toast.makeText(SetpayPasswordActivity.this, "设置密码成功", Toast.LENGTH_SHORT).show();
                            Intent intent = new Intent();
                            intent.putExtra("success", 0);
                            setResult(10, intent);
                            finish();
                        } else {
                            Toast.makeText(SetpayPasswordActivity.this, msg, Toast.LENGTH_SHORT).show();
                        }

                    }
                }
            }
        }, params);

    }

    private boolean precheck() {
        boolean flag = true;
        // Reads the phone field at call time rather than in initView, so each call sees the
        // current text and updates phoneNumber as a side effect.
        phoneNumber = ((EditText) findViewById(R.id.paypassword_phone)).getText().toString().trim();
        if (TextUtils.isEmpty(phoneNumber)) {
            flag = false;
            Toast.makeText(SetpayPasswordActivity.this, "手机号码不能为空", Toast.LENGTH_SHORT).show();
        } else {
            // Expects 11 characters: a leading 1, then one of 3, 4, 5, 7 or 8, then nine digits.
            // For example, 13912345678 passes, while 12912345678 fails at the second digit.
            Pattern p = Pattern.compile("^([1][3,4,5,7,8])([0-9]{9})$");
            Matcher m = p.matcher(phoneNumber);
            if (!m.matches()) {
                flag = false;
                Toast.makeText(SetpayPasswordActivity.this, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
            }
        }
        return flag;
    }

    /**
     * Drives the countdown on the code button: each tick disables the button and shows the seconds
     * left, and onFinish re-enables it with retry text.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {//计时完毕时触发
            paypassword_auth_code.setText("重新验证");
            paypassword_auth_code.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {//计时过程显示
            paypassword_auth_code.setClickable(false);
            // Integer division truncates, so 59999 ms remaining shows as 59.
            paypassword_auth_code.setText(millisUntilFinished / 1000 + "秒后重新获取");
        }
    }

}
