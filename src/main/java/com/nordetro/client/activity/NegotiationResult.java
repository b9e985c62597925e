/*
 * Shows the result of a pay-for-me request: the message extra as text, and an icon chosen by the
 * flag extra.
 */
package com.nordetro.client.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nordetro.client.R;

public class NegotiationResult extends BaseActivity {

	private ImageView negotiationresult_back;
	private ImageView negotiationresult_iv;
	private TextView negotiationresult_result;
	/**
	 * Assigned again in initView from the message extra, so this starting text does not last past
	 * initView.
	 */
	private String message = "信息出错啦,请重试";
	private int flag;

	@Override
	protected void initView() {
		setContentView(R.layout.activity_engotiation_result);
		message = getIntent().getStringExtra("message");
		flag = getIntent().getIntExtra("flag",-1);
		negotiationresult_back = (ImageView) findViewById(R.id.negotiationresult_back);
		negotiationresult_iv = (ImageView) findViewById(R.id.negotiationresult_iv);
		negotiationresult_result = (TextView) findViewById(R.id.negotiationresult_result);

	}

	@Override
	protected void initData() {
		negotiationresult_result.setText(message);
		// Only flag 0 shows ic_select_yes. Any other value, including the default -1 used when no
		// flag extra is sent, shows goods_specs_btn_close_bg.
		if(flag==0){
			negotiationresult_iv.setImageResource(R.mipmap.ic_select_yes);
		}else{
			negotiationresult_iv.setImageResource(R.mipmap.goods_specs_btn_close_bg);
		}

	}

	@Override
	protected void setListenr() {
		negotiationresult_back.setOnClickListener(this);
	}

	@Override
	protected void processClick(View v) {
		switch (v.getId()) {
		case R.id.negotiationresult_back:
			finish();
			break;
		}
	}

}
