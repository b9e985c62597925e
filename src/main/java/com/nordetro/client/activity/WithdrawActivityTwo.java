/*
 * Collects the cardholder name and card number for a withdrawal to a bank picked on an earlier
 * screen, confirms it with an SMS code and posts the request. initView takes the phone number,
 * amount, bank logo and bank name from the launching Intent, and check() copies the form into
 * fields and opens a bottom dialog. The dialog's code button asks the server for an SMS code and
 * starts a 60-second countdown. Its confirm button checks the code and calls postParams, which
 * sends everything. The screen's and the dialog's buttons all use this activity as their listener,
 * so processClick routes all four.
 */
package com.nordetro.client.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.nordetro.client.R;
import com.nordetro.client.app.NordeTroApplication;
import com.nordetro.client.netWork.OkHttpClientManager;
import com.nordetro.client.utils.Utils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.okhttp.Request;

import java.util.HashMap;

public class WithdrawActivityTwo extends BaseActivity {

    /**
     * Read from the launching Intent; shown in the dialog and sent with both the code request and
     * the withdrawal.
     */
    private String phoneNumber;
    /**
     * Passed through from the Intent as text and sent unchanged; this screen does not validate it.
     */
    private String amount;
    /**
     * accountName, accountBankName and accountNo are filled by check() just before the dialog
     * opens, so postParams must run after check().
     */
    private String accountName;
    private String accountBankName;
    private String accountNo;
    private String bankLocation;
    private String locationCode;
    private EditText withdraw_name, withdraw_number;
    /**
     * Created by showDialog, which builds a new one whenever it runs while the current one is not
     * showing.
     */
    private Dialog selectDialog;

    private TextView withdraw_dialog_phone;


    /**
     * withdraw_dialog_vc and withdraw_dialog_bt point into the most recently inflated dialog and
     * stay null until showDialog first runs.
     */
    private EditText withdraw_dialog_vc;
    private Button withdraw_dialog_bt;
    /**
     * A single countdown is reused for every code request; it writes to whatever
     * withdraw_dialog_bt refers to at each tick.
     */
    private TimeCount time;
    private ImageView bank_logo;
    private TextView et_bank_name ;

    /**
     * The bank icon resource stands in while loading, on failure and for an empty URI; images are
     * cached in memory and on disk and decoded as RGB_565, two bytes per pixel with no alpha.
     */
    DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showImageForEmptyUri(R.mipmap.ic_bank_logo_sm)
            .showImageOnFail(R.mipmap.ic_bank_logo_sm)
            .showImageOnLoading(R.mipmap.ic_bank_logo_sm)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .build();

    /**
     * Bank name from the Intent; shown on screen and copied into accountBankName by check().
     */
    private String bankname;
    @Override
    protected void initView() {
        setContentView(R.layout.withdraw_activity_two);
        findId();

        // 60,000 ms in 1,000 ms steps, so the code button counts down in whole seconds.
        time = new TimeCount(60 * 1000, 1000);

        phoneNumber = getIntent().getStringExtra("phoneNumber");
        amount = getIntent().getStringExtra("amount");

        String banklogo = getIntent().getStringExtra("banklogo");
        // A missing logo extra yields the empty-URI placeholder set in options.
        ImageLoader.getInstance().displayImage(banklogo, bank_logo, options);

        bankname = getIntent().getStringExtra("bankname");
        et_bank_name.setText(bankname);
    }

    /**
     * Binds only the main layout's views; the dialog's views are bound in showDialog each time it
     * inflates one.
     */
    private void findId() {
        withdraw_name = (EditText) findViewById(R.id.withdraw_name);
        withdraw_number = (EditText) findViewById(R.id.withdraw_number);
        bank_logo = (ImageView) findViewById(R.id.bank_logo);
        et_bank_name = (TextView) findViewById(R.id.et_bank_name);
    }

    @Override
    protected void initData() {


    }

    @Override
    protected void setListenr() {
        findViewById(R.id.goback).setOnClickListener(this);
        findViewById(R.id.withdraw_commit).setOnClickListener(this);
    }

    @Override
    protected void processClick(View v) {
        // withdraw_dialog_confirm and withdraw_dialog_bt live in the dialog, but showDialog gives
        // them this activity as listener, so their clicks arrive here too.
        switch (v.getId()) {
            case R.id.goback:
                finish();
                break;
            case R.id.withdraw_dialog_confirm:
                confirm();
                break;
            case R.id.withdraw_commit:
                check();
                break;
            case R.id.withdraw_dialog_bt:
                getVerifyCode();
                break;
        }
    }

    /**
     * dialog的提交按钮，验证
     */
    private void confirm() {
        // The trimmed code must be exactly six characters, so "12345" is rejected with a toast and
        // the dialog stays open; the characters are not checked to be digits.
        String s = withdraw_dialog_vc.getText().toString().trim();
        if (TextUtils.isEmpty(s) || s.length() != 6) {
            Toast.makeText(this, "请输入正确的验证码", Toast.LENGTH_SHORT).show();
        } else {
            // The dialog is closed before posting; opening it again inflates a new view, so the
            // typed code is not kept.
            if (selectDialog != null && selectDialog.isShowing()) {
                selectDialog.dismiss();
            }
            postParams(s);
        }
    }

    /**
     * Sends the fields gathered by check() and the Intent, the SMS code as phoneCode and the
     * current user id as decimal text; onBefore and onAfter wrap the request in the base class's
     * dialogShow and dialogDismiss.
     */
    private void postParams(String s) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("accountBankName", accountBankName);
        params.put("accountName", accountName);
        params.put("accountNo", accountNo);
        params.put("amount", amount);
        params.put("bankLocation", bankLocation);
        params.put("locationCode", locationCode);
        params.put("phoneCode", s);
        params.put("phoneNumber", phoneNumber);
        params.put("userId", NordeTroApplication.getInstance().getUserId() + "");

        OkHttpClientManager.postSafeAsyn("https://api.shop.example/cct-shop-web/v1_3_3/rebateController/rebeatToCash.do", "rebeatToCash",
                new OkHttpClientManager.ResultCallback<String>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        // The request may have reached the server, so the message asks the user to
                        // check the withdrawal result later.
                        Toast.makeText(WithdrawActivityTwo.this, "网络异常，请稍后查看提现结果", Toast.LENGTH_SHORT).show();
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
                    public void onResponse(String response) {
                        // Expects a JSON array whose first object holds an integer status and a
                        // msg; any parse or field error is caught and nothing is shown.
                        try {
                            if (!TextUtils.isEmpty(response)) {
                                com.alibaba.fastjson.JSONArray jsonArray = JSONArray.parseArray(response);
                                if (jsonArray != null && jsonArray.size() > 0) {
                                    com.alibaba.fastjson.JSONObject jsonObject = jsonArray.getJSONObject(0);
                                    int status = jsonObject.getInteger("status");
                                    String error = jsonObject.getString("msg");
                                    // Status 0 means accepted, 1 makes the user log in again, and
                                    // anything else shows the server's msg.
                                    if (status == 0) {
                                        Toast.makeText(WithdrawActivityTwo.this, "申请提现成功", Toast.LENGTH_SHORT).show();
                                        // finishActivity is called for the bank selection,
                                        // HarvestManagerAtivity and MyWebActivity screens before a
                                        // fresh MyWebActivity opens the partner-home page and this
                                        // screen finishes.
                                        finishActivity(SelectBankActivity.class);
                                        finishActivity(HarvestManagerAtivity.class);
                                        finishActivity(MyWebActivity.class);
                                        Intent intent = new Intent(WithdrawActivityTwo.this, MyWebActivity.class);
                                        intent.putExtra("title", "合伙之家");
                                        intent.putExtra("url", "http://api.shop.example/project/lingshouV1.3.5/static/html/homePage/parter-house.html?");
                                        intent.putExtra("activitytype", 3);
                                        startActivity(intent);
                                        finish();
                                    } else if (status == 1) {
                                        // Status 1 resets the stored user id to 0 and calls
                                        // Utils.sendLoginNotify.
                                        NordeTroApplication.getInstance().setUserId(0);
                                        Utils.sendLoginNotify();
                                    } else {
                                        Toast.makeText(WithdrawActivityTwo.this, error, Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }
                        } catch (Exception e) {

                        }
                    }
                }, params);
    }


    /**
     * Fields are copied even when validation fails. Empty fields are checked in the order name,
     * bank name, card number, and only the first is reported. When all three are present, the code
     * dialog opens.
     */
    private void check() {
        accountName = withdraw_name.getText().toString().trim();
        accountBankName = bankname;
        accountNo = withdraw_number.getText().toString().trim();

        if (TextUtils.isEmpty(accountName)) {
            Toast.makeText(this, "请输入持卡人姓名", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(accountBankName)) {
            Toast.makeText(this, "请输入开户行名称", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(accountNo)) {
            Toast.makeText(this, "请输入卡号", Toast.LENGTH_SHORT).show();
        } else {
            showDialog();
        }
    }

    /**
     * The guard stops a second dialog while one is showing; otherwise a fresh view is inflated and
     * the dialog fields are rebound, so confirm() reads the newest code box.
     */
    private void showDialog() {
        if (selectDialog == null || !selectDialog.isShowing()) {
            View v = LayoutInflater.from(this).inflate(R.layout.withdraw_dialog, null);
            withdraw_dialog_phone = (TextView) v.findViewById(R.id.withdraw_dialog_phone);
            withdraw_dialog_phone.setText(phoneNumber);
            withdraw_dialog_vc = (EditText) v.findViewById(R.id.withdraw_dialog_vc);
            withdraw_dialog_bt = (Button) v.findViewById(R.id.withdraw_dialog_bt);
            withdraw_dialog_bt.setOnClickListener(this);
            v.findViewById(R.id.withdraw_dialog_confirm).setOnClickListener(this);

            selectDialog = new Dialog(this, R.style.transparentFrameWindowStyle);

            DisplayMetrics dm = new DisplayMetrics();
            this.getWindowManager().getDefaultDisplay().getMetrics(dm);

            // Full screen width in pixels, with the height wrapping the content.
            selectDialog.setContentView(v, new ViewGroup.LayoutParams(dm.widthPixels, ViewGroup.LayoutParams.WRAP_CONTENT));
            Window w = selectDialog.getWindow();

            // The keyboard stays hidden when the dialog opens, and the window resizes when the
            // keyboard appears.
            w.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            w.setWindowAnimations(R.style.main_menu_animstyle);
            WindowManager.LayoutParams lp = w.getAttributes();
            // x is 0 and y is the full display height in pixels, for example 1920 on a 1080×1920
            // screen; the changed params are passed to onWindowAttributesChanged before show().
            lp.x = 0;
            final int cMakeBottom = getWindowManager().getDefaultDisplay().getHeight();
            lp.y = cMakeBottom;
            selectDialog.onWindowAttributesChanged(lp);
            // Touching outside dismisses the dialog; the form fields keep their values, but the
            // typed code is lost with the view.
            selectDialog.setCanceledOnTouchOutside(true);
            selectDialog.show();
        }
    }

    /**
     * 获取验证码
     */
    private void getVerifyCode() {
        // Requests an SMS code for phoneNumber with operateType "5". A user id of 0 is sent as
        // "-1" and any other id as its decimal text, so 42 is sent as "42".
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("phoneNumber", phoneNumber);
        params.put("operateType", "5");
        params.put("userId", NordeTroApplication.getInstance().getUserId() == 0 ? "-1" : NordeTroApplication.getInstance().getUserId() + "");
        OkHttpClientManager.postSafeAsyn("https://api.shop.example/cct-shop-web/v1_3_5/passwordController/acquireMessageCode.do",
                "doGetMessageCode", new OkHttpClientManager.ResultCallback<String>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        Toast.makeText(WithdrawActivityTwo.this, "获取验证码失败", Toast.LENGTH_SHORT).show();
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
                    public void onResponse(String response) {
                        if (!TextUtils.isEmpty(response)) {
                            com.alibaba.fastjson.JSONArray jsonArray = JSONArray.parseArray(response);
                            if (jsonArray != null && jsonArray.size() > 0) {
                                com.alibaba.fastjson.JSONObject jsonObject = jsonArray.getJSONObject(0);
                                int status = jsonObject.getInteger("status");
                                String msg = jsonObject.getString("msg");
                                if (status == 0) {
                                    // The countdown starts only after the server reports status 0,
                                    // so a failed request leaves the button usable.
                                    time.start();
                                    Toast.makeText(WithdrawActivityTwo.this, "获取验证码成功", Toast.LENGTH_SHORT).show();
                                } else {
                                    // Falls back to the generic failure text when msg is empty.
                                    Toast.makeText(WithdrawActivityTwo.this, TextUtils.isEmpty(msg) ? "获取验证码失败" : msg, Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    }
                }, params);
    }

    /* 定义一个倒计时的内部类 */
    class TimeCount extends CountDownTimer {
        /**
         * Hands the total and the tick interval to CountDownTimer; this activity uses 60,000 and
         * 1,000 ms.
         */
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // Restores the button's text and makes it clickable again once the countdown ends.
            withdraw_dialog_bt.setText("重新验证");
            withdraw_dialog_bt.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Keeps the button unclickable while counting; integer division turns 59,400 ms left
            // into 59 seconds in the label.
            withdraw_dialog_bt.setClickable(false);
            withdraw_dialog_bt.setText(millisUntilFinished / 1000 + "秒后重新获取");
        }
    }
}
