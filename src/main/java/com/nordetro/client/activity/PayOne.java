/*
 * Amount-entry screen for a top-up. The text watcher keeps the typed amount within limits and
 * toggles the commit button, and check validates the final value before opening CashierActivity
 * with it. beforeTextChanged saves the old text in before. afterTextChanged asks myHandler to put
 * that text back when the new text breaks a limit.
 */
package com.nordetro.client.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.nordetro.client.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PayOne extends BaseActivity {
	private EditText payone_number;
	String before;
	private Button payone_commit;
	/**
	 * Message 1 restores the saved text. Posting through the handler defers setText until after
	 * the current watcher callback, instead of changing the text from inside it.
	 */
	Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				payone_number.setText(before);
				break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	protected void initView() {
		setContentView(R.layout.activity_payont);
		payone_number = (EditText) findViewById(R.id.payone_number);
		payone_commit = (Button) findViewById(R.id.payone_commit);
		// The button starts unclickable and grey. It becomes clickable, with this activity as its
		// listener, once the field holds any text.
		payone_commit.setClickable(false);
		payone_number.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (TextUtils.isEmpty(s.toString())) {
					payone_commit
							.setBackgroundResource(R.drawable.payone_button_g);
					payone_commit.setClickable(false);
				} else {
					payone_commit
							.setBackgroundResource(R.drawable.payone_button_y);
					payone_commit.setClickable(true);
					payone_commit.setOnClickListener(PayOne.this);

				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				before = s.toString();

			}

			@Override
			public void afterTextChanged(Editable s) {
				if (s != null) {
					String ss = "";
					// ss is the dot and everything after it. For "12.345" it is ".345" (length 4),
					// so the text reverts to the earlier "12.34"; a length of 3 allows two
					// decimals.
					if (s.toString().contains(".")) {
						ss = s.toString().subSequence(
								(s.toString().indexOf(".")), s.toString()
										.length()) + "";
					}
					try {
						// Amounts above 1000000 are also reverted. Text that does not parse, such
						// as a lone ".", throws and is left unchanged.
						if (Double.valueOf(s.toString()) > 1000000
								|| ss.length() > 3) {
							myHandler.sendEmptyMessage(1);
						}
					} catch (Exception e) {

					}

				}
			}
		});
	}

	@Override
	protected void initData() {
	}

	@Override
	protected void setListenr() {
		findViewById(R.id.payone_back).setOnClickListener(this);
	}

	@Override
	protected void processClick(View v) {
		switch (v.getId()) {
		case R.id.payone_back:
			finish();
			break;
		case R.id.payone_commit:
			check();
			break;
		}
	}
	private void check(){
		String price=payone_number.getText().toString().trim();

		if(TextUtils.isEmpty(price)){
			Toast.makeText(this,"请输入充值金额", Toast.LENGTH_SHORT).show();
			return;
		}
		// Rejects entries made only of zeros, such as "000".
		if (price.matches("[0]+")) {
			Toast.makeText(this,"充值金额不能为0", Toast.LENGTH_SHORT).show();
			return;
		}

			// Accepts digits with an optional one or two decimals: "12" and "12.5" pass, while
			// "12." and ".5" fail.
			Pattern phonePattern = Pattern.compile("^[0-9]+(\\.[0-9]{1,2})?$");
			Matcher matcher = phonePattern.matcher(price);
			if(!matcher.matches()){
				Toast.makeText(this,"请输入正确的充值金额", Toast.LENGTH_SHORT).show();
				return;
			}
		Intent intent = new Intent(this,CashierActivity.class);
		intent.putExtra("price",price);
		startActivity(intent);
	}



}
