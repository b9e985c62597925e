/*
 * Moves the user's commission balance into the wallet. The amount comes from the "amount" extra,
 * defaults to "0.00", and is shown in both text views. Tapping commit checks that it is above
 * zero, then runs a Server task. That task calls RebeatToWallet with the user id and amount in the
 * background and stores the reply in response. onPostExecute finishes the screen when RespCode is
 * 0; otherwise it toasts the server's errorMsg or the default text.
 */
package com.nordetro.client.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.nordetro.client.R;
import com.nordetro.client.app.NordeTroApplication;
import com.nordetro.client.netWork.CuncResponse;
import com.nordetro.client.netWork.RebeatToWallet;
import com.nordetro.client.netWork.Server;

public class IntoBalanceActivity extends BaseActivity
{
    private String amount;
    /**
     * Written by the background task and read in onPostExecute; this is how the outcome crosses
     * from one thread to the other.
     */
    private CuncResponse response;

    /**
     * Default failure text. A non-empty server errorMsg replaces it, and because this is a field
     * the replacement carries over to later failed attempts.
     */
    private String errormsg = "申请提现失败";
    private TextView intobalance_money_tv;
    private TextView intobalance_money;

    /**
     * 初始化控件
     */
    @Override
    protected void initView()
    {
        setContentView(R.layout.intobalance_activity);
        intobalance_money_tv = ((TextView) findViewById(R.id.intobalance_money_tv));
        intobalance_money = ((TextView) findViewById(R.id.intobalance_money));
        amount = getIntent().getStringExtra("amount");
        // A missing or empty extra becomes "0.00", which commit then rejects as too small.
        amount = TextUtils.isEmpty(amount) ? "0.00" : amount;
        intobalance_money_tv.setText("当前可用提成余额: " + amount);
        intobalance_money.setText(amount);

    }

    /**
     * 加载数据
     */
    @Override
    protected void initData()
    {
    }

    /**
     * 设置监听
     */
    @Override
    protected void setListenr()
    {
        findViewById(R.id.goback).setOnClickListener(this);
        findViewById(R.id.intobalance_commit).setOnClickListener(this);
    }

    /**
     * 处理点击事件
     */
    @Override
    protected void processClick(View v)
    {
        switch (v.getId())
        {
            case R.id.goback:
            {
                finish();
                break;
            }
            case R.id.intobalance_commit:
            {
                commit();

                break;
            }
        }
    }

    private void commit()
    {
        if (Double.parseDouble(amount) <= 0)
        {
            Toast.makeText(this, "提现金额过小", Toast.LENGTH_SHORT).show();
            return;
        }
        Server server = new Server(this, getString(R.string.submit_applay))
        {
            @Override
            protected Integer doInBackground(String... params)
            {
                try
                {
                    response = new RebeatToWallet().request(NordeTroApplication
                            .getInstance().getUserId(), amount);
                    // onPostExecute decides success from response.RespCode, not from this 1 or 2
                    // result.
                    return 1;
                }
                catch (Exception e)
                {
                    return 2;
                }
            }

            @Override
            protected void onPostExecute(Integer result)
            {
                // The superclass onPostExecute runs before the toast and before finish.
                super.onPostExecute(result);
                if (response != null && response.RespCode == 0)
                {
                    Toast.makeText(IntoBalanceActivity.this, "转入申请成功", Toast.LENGTH_SHORT)
                            .show();
                    IntoBalanceActivity.this.finish();
                }
                else
                {
                    if (response != null && !TextUtils.isEmpty(response.errorMsg))
                        errormsg = response.errorMsg;
                    Toast.makeText(IntoBalanceActivity.this, errormsg, Toast.LENGTH_SHORT).show();
                }
            }
        };
        // doInBackground ignores its parameters, so the "" argument carries no data.
        server.execute("");
    }

}
