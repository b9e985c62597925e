/*
 * Entry screen of the bank-binding step; it reads the integer "from" extra, or 0 when absent, and
 * the back button just finishes.
 */
package com.nordetro.client.activity;

import android.content.Intent;
import android.view.View;

import com.nordetro.client.R;

public class WithdrawOne extends BaseActivity {
    private int from;
    @Override
    protected void initView() {
        setContentView(R.layout.activity_withone);
        from = getIntent().getIntExtra("from" , 0);
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void setListenr() {
        findViewById(R.id.withone_back).setOnClickListener(this);
        findViewById(R.id.withone_binding).setOnClickListener(this);
    }

    @Override
    protected void processClick(View v) {
        switch (v.getId()){
            case R.id.withone_back:
                finish();
                break;
            case R.id.withone_binding:
                // The "from" value is forwarded unchanged so WithdrawTwo receives what this screen
                // got, and this screen stays on the back stack.
                Intent intent = new Intent(this , WithdrawTwo.class);
                intent.putExtra("from" , from);
                startActivity(intent);
                break;
        }
    }
}
