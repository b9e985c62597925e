/*
 * Shows the user's withdrawable balance and a list of banks fetched from the server, then forwards
 * the chosen bank and that balance to a withdrawal screen. initView inflates the layout and
 * attaches an empty adapter. initData fires two independent asynchronous POSTs keyed by the stored
 * user id: one fills the balance text views and the amount field, the other hands the parsed bank
 * list to the adapter. Tapping a bank row or the "other" entry starts a withdrawal activity,
 * passing along amount and the phoneNumber received in the launching intent. amount stays null
 * until the balance response has been parsed.
 */
package com.nordetro.client.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.nordetro.client.R;
import com.nordetro.client.adapter.SelectBankadapter;
import com.nordetro.client.app.NordeTroApplication;
import com.nordetro.client.bean.PartnerRebateInfo;
import com.nordetro.client.bean.SelectBanklist;
import com.nordetro.client.netWork.OkHttpClientManager;
import com.nordetro.client.utils.Utils;
import com.nordetro.client.view.NoDataView;
import com.squareup.okhttp.Request;

import java.util.HashMap;

/**
 * 选择银行
 */
public class SelectBankActivity extends BaseActivity{

    private NoDataView layout_nodata;
    private ListView lv_selectbank;
    private TextView withdraw_money_tv;
    private TextView withdraw_money;
    private SelectBankadapter selectBankadapter;
    /**
     * Available balance text from the balance response; it is null until that response succeeds,
     * and it is forwarded as the "amount" extra to both withdrawal screens.
     */
    private String amount;
    /**
     * Read from the launching intent's "phoneNumber" extra and passed on unchanged to whichever
     * withdrawal screen is opened.
     */
    private String phoneNumber;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_selectbank);
        phoneNumber=getIntent().getStringExtra("phoneNumber");
        lv_selectbank = (ListView)findViewById(R.id.lv_selectbank);
        withdraw_money_tv = (TextView) findViewById(R.id.withdraw_money_tv);
        withdraw_money = (TextView) findViewById(R.id.withdraw_money);
        // The adapter starts without data; getBankList later supplies it through setData, and
        // selectActivity reads rows back from it by position.
        selectBankadapter = new SelectBankadapter(this);
        lv_selectbank.setAdapter(selectBankadapter);

    }

    @Override
    protected void initData() {
        // The two requests are independent and may complete in either order; only getBankList
        // shows and dismisses a progress dialog.
        getAmount();
        getBankList();
    }

    @Override
    protected void setListenr() {
        findViewById(R.id.bank_back).setOnClickListener(this);
        findViewById(R.id.ll_other).setOnClickListener(this);
        lv_selectbank.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                selectActivity(position);
            }
        });
    }

    @Override
    protected void processClick(View v) {
        switch (v.getId()) {
            case R.id.bank_back:
                finish();
                break;
            case R.id.ll_other:
                // Unlike a bank row tap, this path sends no bank logo or name, only the balance
                // and the phone number.
                Intent intent = new Intent(SelectBankActivity.this, WithdrawActivity.class);
                intent.putExtra("amount", amount);
                intent.putExtra("phoneNumber",phoneNumber);
                startActivity(intent);
                break;
        }
    }

    /**
     * 选中银行后跳转到提现页面
     */
    private void selectActivity(int position){
         // The item at the tapped position is cast to a bank entry; its small logo and name go to
         // WithdrawActivityTwo together with the balance and phone number.
         SelectBanklist.BodyEntity.BankListEntity b= (SelectBanklist.BodyEntity.BankListEntity) selectBankadapter.
                                 getItem(position);
       String banklogo= b.getBankSmallLogo();
        String bankname=b.getBankName();
         Intent intent = new Intent(this, WithdrawActivityTwo.class);
            intent.putExtra("banklogo",banklogo);
            intent.putExtra("bankname",bankname);
            intent.putExtra("amount", amount);
            intent.putExtra("phoneNumber",phoneNumber);
          startActivity(intent);
    }

    /**
     * 获取余额
     */
    private void getAmount() {
        HashMap<String, String> params = new HashMap<>();
        // Appending an empty string turns the numeric user id into the string value the parameter
        // map needs.
        params.put("userId",NordeTroApplication.getInstance().getUserId()+"");
        OkHttpClientManager.postSafeAsyn("https://app.shop.example/shop-web/v1_3_3/rebateController/partnerRebateInfo.do",
                "partnerRebateInfo",
                new OkHttpClientManager.ResultCallback<String>() {
                    @Override
                    public void onBefore(Request request) {
                        super.onBefore(request);
                    }

                    @Override
                    public void onError(Request request, Exception e) {
                    }

                    @Override
                    public void onResponse(String response) {
                        if (!TextUtils.isEmpty(response)){
                            try {
                                // The response is a JSON array whose first element holds status,
                                // msg and body. Status 0 with a non-empty body is success; 1
                                // clears the stored user id and sends a login notification; any
                                // other status shows msg as a toast. Any parse exception is caught
                                // and ignored, leaving the views unchanged.
                                JSONObject jo = JSONArray.parseArray(response).getJSONObject(0);
                                int status = jo.getInteger("status");
                                String errormsg = jo.getString("msg");
                                if (status==0&&!TextUtils.isEmpty(jo.getString("body"))){
                                    PartnerRebateInfo partnerRebateInfo = JSONObject.parseObject(jo.toJSONString(),
                                            PartnerRebateInfo.class);
                                    // The same available amount fills the labelled text, the plain
                                    // text view and the amount field later sent to the withdrawal
                                    // screens.
                                    withdraw_money_tv.setText(getResources().getString(R.string.selectbank_amount_2) +
                                              partnerRebateInfo.getBody().getAvailableAmount());
                                    withdraw_money.setText(partnerRebateInfo.getBody().getAvailableAmount());
                                    amount = partnerRebateInfo.getBody().getAvailableAmount();
                                }else if (status == 1) {
                                    // A user id of 0 is stored before the login notification, so
                                    // later requests from this class would send "0" as userId.
                                    NordeTroApplication.getInstance().setUserId(0);
                                    Utils.sendLoginNotify();
                                }else {
                                    Toast.makeText(SelectBankActivity.this, errormsg, Toast.LENGTH_SHORT).show();
                                }
                            }catch (Exception ignored){}
                        }

                    }



                    @Override
                    public void onAfter() {
                        super.onAfter();
                    }

                },
                params);
    }

    /**
     * 获取银行列表
     */
    private void getBankList() {
        HashMap<String,String> params = new HashMap<>();
        params.put("userId",NordeTroApplication.getInstance().getUserId()+"");
        OkHttpClientManager.postSafeAsyn("https://app.shop.example/shop-web/v1_3_5/rebateController/getBankList.do",
                "getBankList",
                new OkHttpClientManager.ResultCallback<String>() {
                    @Override
                    public void onBefore(Request request) {
                        super.onBefore(request);
                        // The dialog shown here is dismissed in onAfter, and also in onError.
                        dialogShow(false,null);
                    }

                    @Override
                    public void onError(Request request, Exception e) {
                        dialogDismiss();

                    }

                    @Override
                    public void onResponse(String response) {
                        if (!TextUtils.isEmpty(response)){
                            try {
                                // The response is parsed as in getAmount: first array element,
                                // status 0 with a non-empty body for success, 1 for a logged-out
                                // user, otherwise msg as a toast. Exceptions are swallowed, so the
                                // list keeps whatever it showed before.
                                JSONObject json = JSONArray.parseArray(response).getJSONObject(0);
                                int status = json.getInteger("status");
                                String msg = json.getString("msg");
                                if (status==0&&!TextUtils.isEmpty(json.getString("body"))){
                                    SelectBanklist banklist = JSONObject.parseObject(json.toJSONString(), SelectBanklist.class);
                                    selectBankadapter.setData(banklist);

                                }else if (status==1){
                                    NordeTroApplication.getInstance().setUserId(0);
                                    Utils.sendLoginNotify();
                                }else {
                                    Toast.makeText(SelectBankActivity.this, msg, Toast.LENGTH_SHORT).show();
                                }
                            }catch (Exception ignored){}
                        }

                    }

                    @Override
                    public void onAfter() {
                        super.onAfter();
                        dialogDismiss();
                    }
                },
                params);

    }

}
