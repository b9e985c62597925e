/*
 * Binds a phone number to the signed-in user in two requests: one asks for a verification code,
 * the other submits that code with the number. Both paths first run precheck, which reads and
 * validates the phone field and stores it in phoneNumber, the shared value that both requests and
 * the later local update read. A TimeCount countdown starts only after the code request reports
 * status 0, and it locks the code button while it runs. A successful submit saves the number to
 * the local profile, then picks the next screen by the from extra.
 */
package com.nordetro.client.activity;

import android.content.Intent;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.nordetro.client.R;
import com.nordetro.client.app.NordeTroApplication;
import com.nordetro.client.bean.MemberInfo;
import com.nordetro.client.dbutils.UserInfoDBUtil;
import com.nordetro.client.netWork.OkHttpClientManager;
import com.nordetro.client.utils.Utils;
import com.squareup.okhttp.Request;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WithdrawTwo extends BaseActivity {
    private TextView withtwo_getcode;

    private EditText withtwo_code;
    /**
     * Set only by precheck and left holding the last value read, so each request path calls
     * precheck first to refresh it from the field.
     */
    private String phoneNumber = "";
    /**
     * Loaded in initData from the local store for the current user id; when it is null, a
     * successful submit skips the local update.
     */
    private MemberInfo memberInfo;
    /**
     * Routing key from the launching intent, 0 when the extra is absent; read only after a
     * successful submit to choose the next screen.
     */
    private int from ;
    @Override
    protected void initView() {
        setContentView(R.layout.activity_withtwo);
        from = getIntent().getIntExtra("from", 0);
        withtwo_getcode = (TextView) findViewById(R.id.withtwo_getcode);
        withtwo_code = (EditText) findViewById(R.id.withtwo_code);

        // 60 s in total with 1 s ticks, so the button counts down 59, 58, ... seconds; created
        // here but started only by a successful code request.
        time = new TimeCount(60000, 1000);

    }

    @Override
    protected void initData() {
        memberInfo = UserInfoDBUtil.getinstanse(this).getProfile(NordeTroApplication.getInstance().getUserId());
    }

    @Override
    protected void setListenr() {
        findViewById(R.id.withtwo_commit).setOnClickListener(this);
        findViewById(R.id.withtwo_back).setOnClickListener(this);
        withtwo_getcode.setOnClickListener(this);

    }

    @Override
    protected void processClick(View v) {
        switch (v.getId()) {
            case R.id.withtwo_back:
                finish();
                break;
            case R.id.withtwo_getcode:
                getVerifyCode();
                break;
            case R.id.withtwo_commit:
                next();
                break;
        }
    }

    private void next() {
        if (precheck()) {
            String verifycode = withtwo_code.getText().toString().trim();
            // Only emptiness and length are checked: a six-character code such as 123456 is sent,
            // while 12345 or 1234567 shows the error toast and nothing is sent.
            if (TextUtils.isEmpty(verifycode) || verifycode.length() != 6) {
                Toast.makeText(this, "请输入正确的验证码", Toast.LENGTH_SHORT).show();
            } else {
                postParams(verifycode);

            }
        }

    }

    private void postParams(String verifycode) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("phoneNum", phoneNumber);
        params.put("messageCode", verifycode);
        // The user id is sent as text; unlike the code request, an id of 0 goes as 0 rather than
        // -1.
        params.put("userId", ""+NordeTroApplication.getInstance().getUserId());
        String setPhonenumUrl = "https://app.shop.example/cct-shop-web/v1_3_5/passwordController/setPhoneNum.do";
        OkHttpClientManager.postSafeAsyn(setPhonenumUrl,
                "setPhoneNum", new OkHttpClientManager.ResultCallback<String>() {

                    @Override
                    public void onError(Request request, Exception e) {
                        dialogDismiss();
                        Toast.makeText(WithdrawTwo.this, "设置绑定手机失败",
                                Toast.LENGTH_SHORT).show();

                    }

                    @Override
                    public void onBefore(Request request) {
                        super.onBefore(request);
                        dialogShow(false, null);
                    }

                    @Override
                    public void onResponse(String arg0) {
                        // The loading dialog from onBefore is dismissed here only for a non-empty
                        // body; the reply is a JSON array whose first object carries status and
                        // msg, and msg is toasted whatever the status.
                        if (!TextUtils.isEmpty(arg0)) {
                            dialogDismiss();
                            JSONArray array = JSONArray.parseArray(arg0);
                            if (array != null && array.size() > 0) {
                                JSONObject obj = array.getJSONObject(0);
                                int status = obj
                                        .getInteger("status");
                                String msg = obj.getString("msg");
                                Toast.makeText(WithdrawTwo.this, msg,
                                        Toast.LENGTH_SHORT).show();
                                if (status == 0) {
                                    // Writes the accepted number into the cached profile so the
                                    // local record matches what the server accepted.
                                    if (memberInfo != null) {
                                        memberInfo.phoneNum = phoneNumber;
                                        UserInfoDBUtil.getinstanse(WithdrawTwo.this).insertOrUpdataUser(memberInfo);
                                    }
                                    // from 0 (also the default) opens WithdrawThree, 2 opens
                                    // PartnerCheckIn2Activity with the number as phone, 3 just
                                    // closes this screen, and any other value opens
                                    // SelectBankActivity with the number as phoneNumber.
                                    if (from == 0){
                                        Intent intent = new Intent(WithdrawTwo.this, WithdrawThree.class);
                                        startActivity(intent);
                                    } else if (from == 2) {
                                        Intent data = new Intent(WithdrawTwo.this, PartnerCheckIn2Activity.class);
                                        data.putExtra("phone", phoneNumber);
                                        startActivity(data);
                                    } else if (from == 3) {
                                        finish();
                                    } else {
                                        Intent data = new Intent(WithdrawTwo.this, SelectBankActivity.class);
                                        data.putExtra("phoneNumber", phoneNumber);
                                        startActivity(data);
                                    }
                                    // Runs after the next screen has been started, so the flow
                                    // moves on before WithdrawOne and this class are passed to
                                    // finishActivity.
                                    finishActivity(WithdrawOne.class);
                                    finishActivity(WithdrawTwo.class);
                                } else if (status == 1) {
                                    NordeTroApplication.getInstance().setUserId(0);
                                    Utils.sendLoginNotify();

                                }
                            }
                        }
                    }
                }, params);

    }

    private void getVerifyCode() {
        if (precheck()) {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("phoneNumber", phoneNumber);
            params.put("operateType", "6");
            // A signed-out id of 0 is sent as -1; an id such as 42 is sent as 42.
            params.put("userId", NordeTroApplication.getInstance().getUserId() == 0 ? "-1"
                    : "" + NordeTroApplication.getInstance().getUserId());
            String getVerifyCodeUrl = "https://app.shop.example/cct-shop-web/v1_3_5/passwordController/acquireMessageCode.do";
            OkHttpClientManager.postSafeAsyn(getVerifyCodeUrl,
                    "doGetMessageCode", new OkHttpClientManager.ResultCallback<String>() {

                        @Override
                        public void onError(Request request, Exception e) {
                            Toast.makeText(WithdrawTwo.this, "获取验证码失败",
                                    Toast.LENGTH_SHORT).show();

                        }

                        @Override
                        public void onBefore(Request request) {
                            super.onBefore(request);
                            dialogShow(false, null);
                        }

                        @Override
                        public void onAfter() {
                            super.onAfter();
                            dialogDismiss();
                        }

                        @Override
                        public void onResponse(String arg0) {
                            if (!TextUtils.isEmpty(arg0)) {
                                JSONArray array = JSONArray.parseArray(arg0);
                                if (array != null && array.size() > 0) {
                                    JSONObject obj = array.getJSONObject(0);
                                    int status = obj
                                            .getInteger("status");
                                    String msg = obj.getString("msg");
                                    Toast.makeText(WithdrawTwo.this, msg,
                                            Toast.LENGTH_SHORT).show();
                                    // The countdown starts only on status 0, so a rejected request
                                    // leaves the button clickable for another try.
                                    if (status == 0) {
                                        time.start();
                                    }
                                }
                            }

                        }
                    }, params);
        }

    }

    /**
     * 自定义一个倒计时的内部类
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {// 计时完毕时触发
            withtwo_getcode.setText("重新验证");
            withtwo_getcode.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            // Locks the button on every tick; integer division drops the remainder, so 59,400 ms
            // left shows 59.
            withtwo_getcode.setClickable(false);
            withtwo_getcode.setText(millisUntilFinished / 1000 + "秒后重新获取");

        }
    }

    // 准备一个TimeCount对象
    TimeCount time ;

    private boolean precheck() {
        // Reads the field on every call and overwrites phoneNumber even when the check below
        // fails.
        phoneNumber = ((EditText) findViewById(R.id.withtwo_phone)).getText().toString().trim();
        if (TextUtils.isEmpty(phoneNumber)) {
            Toast.makeText(this, "手机号码不能为空", Toast.LENGTH_SHORT).show();
            return false;
        } else {
            // Accepts exactly 11 digits that start with 1 and whose second character is in the
            // listed class: 13812345678 passes, 12812345678 fails on its second digit, and a
            // 10-digit number fails on length.
            Pattern regex = Pattern
                    .compile("^([1][3,4,5,7,8])([0-9]{9})$");
            Matcher matcher = regex.matcher(phoneNumber);
            if (!matcher.matches()) {
                Toast.makeText(this, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
                return false;
            }
        }
        return true;
    }
}
