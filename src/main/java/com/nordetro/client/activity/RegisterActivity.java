/*
 * Registers a user by phone number, password and SMS verification code. The code button validates
 * the phone number and calls getCode. On success, a 60-second countdown starts in which a Timer
 * posts messages to handler to relabel and disable the button. The register button runs a chain of
 * checks that stops with a toast at the first failure, then calls getPublicKey. That call stores
 * the key and timestamp through SpUtils and, on result 0, starts doRegister; a successful
 * registration closes the activity.
 */
package com.nordetro.client.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nordetro.client.R;
import com.nordetro.client.app.NordeTroApplication;
import com.nordetro.client.netWork.CuncResponse;
import com.nordetro.client.netWork.DoRegister;
import com.nordetro.client.netWork.GetMessageCode;
import com.nordetro.client.netWork.GetPublicKey;
import com.nordetro.client.netWork.Server;
import com.nordetro.client.utils.SpUtils;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
* 用户注册界面*/
public class RegisterActivity extends BaseActivity {
    private EditText mPaswordEdit, mPhoneNum;//密码 手机号输入
    private Button mRegisterBut, mGetCodeBut;//注册 获取验证码
    private EditText mRepsw, mCodeNumber;
    private ImageView goback;
    private TextView tv_servicecontract;
    /**
     * -1 when the starting intent carries no inviteUserId extra.
     */
    private int inviteUserId = -1;
    private CheckBox cb;
    /**
     * Toasted when the key request fails; any response replaces it with errorMsg, so a request
     * that throws shows the net_error text or the last message received.
     */
    String keymsg = NordeTroApplication.getInstance().getString(R.string.net_error);
    private String message = "网络连接失败";
    private TimerTask timerTask;//定时器任务
    private Timer timer;
    /**
     * Seconds left in the countdown; decremented on the Timer's thread and read by handler when it
     * handles a message.
     */
    private int count;
    /**
     * Set to the instance in initView, so it refers to the most recently initialised register
     * screen.
     */
    public static RegisterActivity activity;

    @Override
    protected void initView() {
        activity = RegisterActivity.this;
        setContentView(R.layout.activity_register);
        mPaswordEdit = (EditText) findViewById(R.id.password);
        mRepsw = (EditText) findViewById(R.id.re_password);
        mPhoneNum = (EditText) findViewById(R.id.phone_num);
        mRegisterBut = (Button) findViewById(R.id.register_but);
        goback = (ImageView) findViewById(R.id.goback);
        mGetCodeBut = (Button) findViewById(R.id.get_code);
        mCodeNumber = (EditText) findViewById(R.id.code_number);
        tv_servicecontract = (TextView) findViewById(R.id.tv_servicecontract);
        cb= (CheckBox) findViewById(R.id.cb);
    }

    @Override
    protected void initData() {
        inviteUserId = getIntent().getIntExtra("inviteUserId", -1);
    }

    @Override
    protected void setListenr() {
        goback.setOnClickListener(this);
        mRegisterBut.setOnClickListener(this);
        mGetCodeBut.setOnClickListener(this);
        tv_servicecontract.setOnClickListener(this);
    }

    @Override
    protected void processClick(View view) {
        switch (view.getId()) {
            case R.id.goback:
                finish();
                break;
            case R.id.get_code:
                if (TextUtils.isEmpty(mPhoneNum.getText().toString())) {
                    Toast.makeText(RegisterActivity.this, "手机号码不能为空", Toast.LENGTH_LONG).show();

                } else {
                    // Accepts 11 characters: 1, one character from the class, then nine digits;
                    // "13812345678" passes, while "12812345678" fails at the second character.
                    if (!mPhoneNum.getText().toString().matches("^([1][3,4,5,7,8])([0-9]{9})$")) {
                        Toast.makeText(RegisterActivity.this, "手机号码不合法", Toast.LENGTH_LONG).show();
                    } else {
                        getCode(mPhoneNum.getText().toString());
                    }
                }
                break;
            case R.id.tv_servicecontract:
                Intent intent = new Intent(RegisterActivity.this, ServiceContractActivity.class);
                startActivity(intent);
                break;
            // Checks run in this order and only the first failure is reported: phone empty, phone
            // format, password empty, password shorter than 6, password containing a Chinese
            // character, confirmation mismatch, empty code, agreement unchecked.
            case R.id.register_but:
                if (TextUtils.isEmpty(mPhoneNum.getText().toString())) {
                    Toast.makeText(RegisterActivity.this, "手机号码不能为空", Toast.LENGTH_LONG).show();

                } else {
                    if (!mPhoneNum.getText().toString().matches("^([1][3,4,5,7,8])([0-9]{9})$")) {
                        Toast.makeText(RegisterActivity.this, "手机号码不合法", Toast.LENGTH_LONG).show();
                    } else {
                        if (TextUtils.isEmpty(mPaswordEdit.getText().toString())) {
                            Toast.makeText(RegisterActivity.this, "密码不能为空", Toast.LENGTH_LONG).show();
                        } else {
                            //密码不少于6个字符
                       if (mPaswordEdit.getText().toString().length()<6){
                           Toast.makeText(RegisterActivity.this, "密码长度6-20个字符", Toast.LENGTH_LONG).show();
                       }else {
                           //密码含有汉字
                           if (mPaswordEdit.getText().toString().matches("^(?=.*[\\u4E00-\\u9FA5]).*$")) {
                               Toast.makeText(RegisterActivity.this, " 密码：可由英文、数字及标点符号组成", Toast.LENGTH_LONG).show();
                           } else {
                               if (!TextUtils.equals(mPaswordEdit.getText().toString(), mRepsw.getText().toString())) {
                                   Toast.makeText(RegisterActivity.this, "确认密码跟密码不一致", Toast.LENGTH_LONG).show();
                               } else {
                                   if (TextUtils.isEmpty(mCodeNumber.getText().toString())) {
                                       Toast.makeText(RegisterActivity.this, "验证码不能为空", Toast.LENGTH_LONG).show();
                                   } else {
                                       // Nothing is sent to the server until the agreement box is
                                       // checked.
                                       if (cb.isChecked()){
                                           //获取公钥
                                           getPublicKey(mPhoneNum.getText().toString(), mPaswordEdit.getText().toString(), 2, 1, mCodeNumber.getText().toString());

                                       }else {
                                           Toast.makeText(RegisterActivity.this, "请勾选服务协议", Toast.LENGTH_LONG).show();
                                       }


                                   }
                               }
                           }
                       }
                        }
                    }
                }
                break;
        }
    }
    /**
     * Fetches the public key and timestamp and stores them before doRegister runs; only result
     * code 0 continues to registration.
     */
    private void getPublicKey(final String userName, final String userPasswd, final int channel, final int type, final String verifyCode) {
        Server server = new Server(this, null) {
            @Override
            protected Integer doInBackground(String... params) {
                GetPublicKey getPublicKey = new GetPublicKey();
                try {
                    CuncResponse resp = getPublicKey.request();
                    keymsg = resp.errorMsg;
                    JSONArray tespJo;
                    try {
                        // The body is read as a JSON array of objects, each with a "body" object;
                        // every element overwrites the stored values, so the last element wins.
                        tespJo = new JSONArray(resp.RespBody);
                        for (int i = 0; i <tespJo.length(); i++) {
                            // optJSONObject gives null for a non-object element; the next call
                            // then throws a NullPointerException, which bypasses the inner
                            // JSONException catch and reaches the outer catch, returning -1.
                            JSONObject object = tespJo.optJSONObject(i);
                            JSONObject body = null;
                            try {
                                body = object.getJSONObject("body");
                                SpUtils.put("publicKey",body.getString("publicKey"));
                                SpUtils.put("timestamp",body.getString("timestamp"));

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    } catch (JSONException e) {
                        // JSON errors are only printed, so an unparsable body still returns
                        // RespCode, and a 0 code proceeds to registration without storing values
                        // from this response.
                        e.printStackTrace();
                    }
                    return resp.RespCode;
                } catch (Exception e) {
                    return -1;
                }
            }

            @Override
            protected void onPostExecute(Integer result) {
                super.onPostExecute(result);


                if (result == 0) {
                    // Values are read from the fields when the key response arrives, so edits made
                    // during the request are what gets registered.
                    doRegister(mPhoneNum.getText().toString(), mPaswordEdit.getText().toString(), 2, 1, mCodeNumber.getText().toString());

                } else {
                    Toast.makeText(RegisterActivity.this, keymsg, Toast.LENGTH_SHORT).show();

                }
            }
        };
        server.execute("");
    }
    /**
     * Toasted after every registration attempt; a request that throws leaves the net_error default
     * or the previous response's message.
     */
    private String errormsg = NordeTroApplication.getInstance().getString(R.string.net_error);

    /*
     * 注册
     * **/
    private void doRegister(final String userName, final String UserPasswd, final int channel, final int type, final String verifyCode) {
        Server server = new Server(this, getString(R.string.register)) {
            @Override
            protected Integer doInBackground(String... params) {
                DoRegister doRegister = new DoRegister();
                try {
                    // The argument order differs from this method's own: the verification code
                    // comes third, then type and channel (1 and 2 from the caller).
                    CuncResponse resp = doRegister.request(userName, UserPasswd, verifyCode, type, channel);
                    errormsg = resp.errorMsg;
                    return resp.RespCode;
                } catch (Exception e) {
                    return -1;
                }
            }

            @Override
            protected void onPostExecute(Integer result) {
                super.onPostExecute(result);
                // The server's message is shown on success as well as on failure; only result 0
                // closes the screen.
                Toast.makeText(RegisterActivity.this, errormsg, Toast.LENGTH_LONG).show();

                if (result == 0) {
                    finish();
                }
            }
        };
        server.execute("");
    }

    /**
     * 控制验证码时间
     */
    public void startCount() {
        // Trace: the task runs at once and then every 1000 ms. Runs that see count from 60 down to
        // 1 send message 1, and the run that sees 0 sends 2, so the button returns about 60 s
        // after the start.
        count = 60;
        timer = new Timer();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                if (count > 0) {
                    handler.sendEmptyMessage(1);
                } else {
                    handler.sendEmptyMessage(2);
                }
                // Decremented after sending, so handler, which reads count when it handles the
                // message, can show the value after this decrement.
                count--;

            }
        };
        timer.schedule(timerTask, 0, 1000);
    }

    /**
     * 验证码--控制时间
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    mGetCodeBut.setText(count + "s");
                    mGetCodeBut.setEnabled(false);
                    break;
                case 2:
                    mGetCodeBut.setText(R.string.get_code);
                    mGetCodeBut.setEnabled(true);
                    // Cancelling stops further runs; until this message is handled, later ticks
                    // with count at or below 0 also send 2.
                    timer.cancel();
                    timerTask.cancel();
                    break;
            }
        }
    };

    /**
     * 获取验证码
     */
    private String messagecode = NordeTroApplication.getInstance().getString(R.string.net_error);

    private void getCode(final String userName) {
        Server server = new Server(this, getString(R.string.dialog_get_code)) {
            @Override
            protected Integer doInBackground(String... params) {
                GetMessageCode getMessageCode = new GetMessageCode();
                try {
                    CuncResponse resp = getMessageCode.request(userName, 1);
                    messagecode = resp.errorMsg;
                    return resp.RespCode;
                } catch (Exception e) {
                    return -1;
                }
            }

            @Override
            protected void onPostExecute(Integer result) {
                super.onPostExecute(result);
                // The server's message is toasted either way; only result 0 starts the countdown
                // that disables the button.
                Toast.makeText(RegisterActivity.this, messagecode, Toast.LENGTH_LONG).show();

                if (result == 0) {
                    startCount();
                }
            }
        };
        server.execute("");
    }

}
