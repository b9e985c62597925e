/*
 * Displays one red packet handed over by the caller: initData reads a RedPacketc from the intent
 * extra "details" and fills the amount, available, used and date fields plus a fixed type label,
 * and the back button finishes the activity.
 */
package com.nordetro.client.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nordetro.client.R;
import com.nordetro.client.bean.RedPacketc;

public class RedPacketDetail extends BaseActivity {
    private ImageView goback;
TextView all_amount,unuse_image,use,time,type;
    @Override
    protected void initView() {
        setContentView(R.layout.activity_red_packet_detail);
        goback = (ImageView) findViewById(R.id.goback);
        all_amount= (TextView) findViewById(R.id.all_amount);
        unuse_image= (TextView) findViewById(R.id.unuse_image);
        time= (TextView) findViewById(R.id.time);
        use= (TextView) findViewById(R.id.use);
        type= (TextView) findViewById(R.id.type);
    }

    @Override
    protected void initData() {
        // The caller must put a RedPacketc under "details"; without it the value is null and the
        // field reads below throw.
        RedPacketc redPacketc= (RedPacketc) getIntent().getSerializableExtra("details");
        all_amount.setText(redPacketc.rpAmount);
        unuse_image.setText(redPacketc.availableAmount);
        time.setText(redPacketc.rpDate);
        use.setText(redPacketc.usedAmount);
        type.setText("现金红包");
    }

    @Override
    protected void setListenr() {
        goback.setOnClickListener(this);
    }

    @Override
    protected void processClick(View view) {
        switch (view.getId()) {
            case R.id.goback:
                finish();
                break;
        }
    }
}
