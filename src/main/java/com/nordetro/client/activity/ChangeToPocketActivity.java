/*
 * Screen for moving a balance into the wallet. It shows a balance figure in money and checks the
 * amount typed into money_into when submit is pressed.
 */
package com.nordetro.client.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nordetro.client.R;

/**
 * 余额转入钱包
 */

public class ChangeToPocketActivity extends BaseActivity implements View.OnClickListener {

    private ImageView goback;
    private Button submit;
    private EditText money_into;
    private TextView money;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_change_to_pocket);
        goback = (ImageView) findViewById(R.id.goback);
        submit = (Button) findViewById(R.id.submit);
        money_into = (EditText) findViewById(R.id.money_into);
        money = (TextView) findViewById(R.id.money);
    }

    @Override
    protected void initData() {
        // The balance shown is a literal string set here, not a value loaded from the network.
        money.setText("111999.98");
    }

    @Override
    protected void setListenr() {
        goback.setOnClickListener(this);
        submit.setOnClickListener(this);
    }

    @Override
    protected void processClick(View v) {
        switch (v.getId()) {
            case R.id.goback:
                finish();
                break;
            case R.id.submit:
                String s = money_into.getText().toString();
                // An empty amount shows a long toast asking for the amount.
                if(TextUtils.isEmpty(s)){
                    Toast.makeText(this,"请输入转入金额!",Toast.LENGTH_LONG).show();
                }
                break;
        }

    }
}
