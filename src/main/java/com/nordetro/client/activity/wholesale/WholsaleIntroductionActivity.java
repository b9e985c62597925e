/*
 * Offers three registration paths, each opening the same registration screen with a different
 * "instruction_url" extra, and then closes itself so that going back from registration skips this
 * screen. The back icon's listener is attached in initData and the three buttons' listeners in
 * setListenr, so both hooks must run for every view to respond.
 */
package com.nordetro.client.activity.wholesale;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.nordetro.client.R;
import com.nordetro.client.activity.BaseActivity;

public class WholsaleIntroductionActivity extends BaseActivity implements View.OnClickListener{
    private ImageView goback;
    private Button to_supplier;
    private Button to_partner;
    private Button to_dealer;

    @Override
    protected void initView() {
        setContentView(R.layout.wholesale_activity_introduction);

        goback = (ImageView) findViewById(R.id.goback);
        to_supplier = (Button) findViewById(R.id.to_supplier);
        to_partner = (Button) findViewById(R.id.to_partner);
        to_dealer = (Button) findViewById(R.id.to_dealer);

    }

    @Override
    protected void initData() {
        goback.setOnClickListener(this);
    }

    @Override
    protected void setListenr() {
        to_supplier.setOnClickListener(this);
        to_partner.setOnClickListener(this);
        to_dealer.setOnClickListener(this);
    }

    @Override
    protected void processClick(View v) {
        // Built before the switch for the three button cases; the back case ignores it.
        Intent intent = new Intent(this,WholsaleRegisterActivity.class);
        switch (v.getId()){
            case R.id.goback:
                finish();
                break;
            case R.id.to_supplier:
                intent.putExtra("instruction_url","gys.shop.example");
                startActivity(intent);
                // Finishing right after the start removes this screen from the back stack.
                finish();
                break;
            case R.id.to_partner:
                intent.putExtra("instruction_url","hhr.shop.example");
                startActivity(intent);
                finish();
                break;
            case R.id.to_dealer:
                intent.putExtra("instruction_url","jxs.shop.example");
                startActivity(intent);
                finish();
                break;
        }
    }


}
