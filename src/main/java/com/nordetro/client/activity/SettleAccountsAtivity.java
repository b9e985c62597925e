/*
 * Loads the user's current settlement balance from the server and shows it, then collects
 * bank-card withdrawal details and submits them. initView binds the views, and initData runs the
 * balance request on a Server task whose onPostExecute updates the screen. If the balance is below
 * 500, the commit button is made unclickable. setListenr wires the clicks and attaches MyWatcher
 * to the card-number field, so typed digits are regrouped into blocks of four. commit strips those
 * spaces again before sending. The response field is written by the background step and read only
 * afterwards in onPostExecute.
 */
package com.nordetro.client.activity;

import android.text.Editable;
import android.text.Html;
import android.text.InputType;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nordetro.client.R;
import com.nordetro.client.app.NordeTroApplication;
import com.nordetro.client.bean.WithdrawlInfo;
import com.nordetro.client.netWork.CuncResponse;
import com.nordetro.client.netWork.ProfitTotalAmount;
import com.nordetro.client.netWork.Server;
import com.nordetro.client.netWork.Withdrawl;

/**
 * 结算
 *
 */
public class SettleAccountsAtivity extends BaseActivity implements View.OnClickListener {
	ImageView goback;
	private Button bt_commit;
	private EditText et_card_id;
	private EditText et_bank_address;
	private EditText et_bank_name;
	private EditText et_name;
	private TextView tv_settle_accounts;
	private TextView tv_accounts;
	/**
	 * Balance result of the initData task: set in doInBackground, read in onPostExecute once the
	 * background step has finished.
	 */
	private CuncResponse response;

	@Override
	protected void initView() {
		setContentView(R.layout.activity_settle_accounts);
		goback = (ImageView) findViewById(R.id.goback);
		this.bt_commit = (Button) this.findViewById(R.id.bt_commit);
		this.et_card_id = (EditText) this.findViewById(R.id.et_card_id);
		this.et_bank_address = (EditText) this.findViewById(R.id.et_bank_address);
		this.et_bank_name = (EditText) this.findViewById(R.id.et_bank_name);
		this.et_name = (EditText) this.findViewById(R.id.et_name);
		tv_settle_accounts = (TextView) this.findViewById(R.id.tv_settle_accounts);
		tv_accounts = (TextView) this.findViewById(R.id.tv_accounts);
	}

	@Override
	protected void initData() {
		// doInBackground returns 1 when the request completes and 2 on any exception;
		// onPostExecute switches on that code.
		new Server(this, getString(R.string.get_balabce)){
			protected Integer doInBackground(String... params) {
				int result;
				try {
					response = new ProfitTotalAmount()
							.request(NordeTroApplication.getInstance().getUserId());
					result = 1;
				} catch (Exception e) {
					result = 2;
				}
				return result;
			};

			protected void onPostExecute(Integer result) {
				super.onPostExecute(result);
				switch (result) {
				case 1:
					if (response.RespCode == 0) {
						// RespBody is parsed as a number: "499.5" makes the button unclickable
						// with the pressed background, while "500" keeps it active and hides
						// tv_settle_accounts instead. A body that is not numeric throws
						// NumberFormatException here on the UI thread.
						if(Double.parseDouble(response.RespBody)<500){
							bt_commit.setClickable(false);
							bt_commit.setBackgroundResource(R.drawable.btn_share_pressed);
						}else{
							tv_settle_accounts.setVisibility(View.GONE);
						}
						tv_accounts.setText(Html
								.fromHtml("<font size=\"3\" >当前结算金额：</font><font size=\"3\" color=\"#ea6100\">"
										+ response.RespBody
										+ "</font><font size=\"3\" >元</font>"));
					} else {
						Toast.makeText(SettleAccountsAtivity.this, "获取数据失败", Toast.LENGTH_SHORT)
								.show();
					}

					break;
				case 2:
					Toast.makeText(SettleAccountsAtivity.this, "请检查网络", Toast.LENGTH_SHORT)
							.show();
					break;
				default:
					break;
				}
			};
		}.execute("");
		
	}

	@Override
	protected void setListenr() {
		goback.setOnClickListener(this);
		bt_commit.setOnClickListener(this);
		et_card_id.addTextChangedListener(new MyWatcher());
		// Phone input type brings up a numeric-style keyboard for the card number.
		et_card_id.setInputType(InputType.TYPE_CLASS_PHONE);
	}

	@Override
	protected void processClick(View v) {
		switch (v.getId()) {
		case R.id.goback:
			finish();
			break;
		case R.id.bt_commit:
			commit();
			break;

		default:
			break;
		}
	}

	private void commit() {
		final WithdrawlInfo info = new WithdrawlInfo();
		String nameStr = et_card_id.getText().toString().trim();
		// Removes the grouping spaces added by MyWatcher so only the digits are sent, e.g. "1234
		// 5678" becomes "12345678".
		String nameStr1 = nameStr.replace(" ", "");
		info.accountNo = nameStr1;
		String emailStr = et_bank_address.getText().toString().trim();
		info.accountBankAddress = emailStr;
		String bankNameStr = et_bank_name.getText().toString().trim();
		info.accountBankName = bankNameStr;
		String acountNOStr = et_name.getText().toString().trim();
		info.accountName = acountNOStr;

		// Fields are checked in this order, and only the first empty one is reported: account
		// name, bank name, card number, bank address.
		if (TextUtils.isEmpty(acountNOStr)) {
			showToast("账户名不能为空!");
			return;
		} else if (TextUtils.isEmpty(bankNameStr)) {
			showToast("开户行不能为空!");
			return;
		} else if (TextUtils.isEmpty(nameStr)) {
			showToast("卡号不能为空!");
			return;
		} else if (TextUtils.isEmpty(emailStr)) {
			showToast("开户所在地不能为空!");
			return;
		}
		// submit the withdrawal info to the server.
		new Server(this, getString(R.string.submit_data)) {
			@Override
			protected Integer doInBackground(String... params) {
				int result;
				try {
						Withdrawl withdrawl = new Withdrawl();
						CuncResponse response = withdrawl.request(
									NordeTroApplication.getInstance().getUserId(), 
									info);
						// A null response maps to -1, which onPostExecute treats as a session
						// timeout and closes the screen. A nonzero RespCode maps to 2 and an
						// exception maps to 3; both keep the screen open so the user can retry.
						if(response == null){
							result = -1;
						}else{
							if (response.RespCode == 0) {
								result = 1;
							} else {
								result = 2;
							}
						}
				} catch (Exception e) {
					result = 3;
				}
				return result;
			};

			protected void onPostExecute(Integer result) {
				super.onPostExecute(result);
				switch (result) {
				case -1:
					showToast("登录超时或异地登录，请重新登录！");
					finish();
					break;
				case 1:
					showToast("提交成功！");
					finish();
					break;
				case 2:
					showToast("提交失败！");
					break;
				case 3:
					showToast("提交失败,网络异常！");
					break;
				default:
					break;
				}
			};
		}.execute("");
	}

	private void showToast(String content) {
		Toast.makeText(this, content, Toast.LENGTH_SHORT).show();
	}

	/**
	 * beforeTextChanged records the old length and space count. onTextChanged copies the new text
	 * into buffer and decides whether to reformat. afterTextChanged rebuilds the text with a space
	 * between groups of four digits and restores the cursor.
	 */
	class MyWatcher implements TextWatcher {
		/** EditText改变前的长度 **/
		int beforeTextLength = 0;
		/** EditText改变后的长度 **/
		int onTextLength = 0;
		/** 是否改变 **/
		boolean isChanged = false;

		int location = 0;// 记录光标的位置

		private char[] tempChar;

		private StringBuffer buffer = new StringBuffer();

		int konggeNumberB = 0;

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			onTextLength = s.length();

			buffer.append(s.toString());
			// When afterTextChanged calls setText, this runs again with isChanged already true and
			// resets it to false. The nested afterTextChanged therefore does not reformat a second
			// time.
			if (onTextLength != beforeTextLength && onTextLength > 3 && isChanged == false) {
				isChanged = true;
			} else {
				isChanged = false;
			}

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			beforeTextLength = s.length();
			// Cleared here so the append in onTextChanged leaves buffer holding only the new text.
			if (buffer.length() > 0) {
				buffer.delete(0, buffer.length());
			}
			konggeNumberB = 0;
			for (int i = 0; i < s.length(); i++) {
				if (s.charAt(i) == ' ') {
					konggeNumberB++;
				}
			}

		}

		@Override
		public void afterTextChanged(Editable s) {
			if (isChanged) {
				location = et_card_id.getSelectionEnd();
				int index = 0;
				// The index advances only when nothing was deleted, so runs of adjacent spaces are
				// all removed.
				while (index < buffer.length()) {
					if (buffer.charAt(index) == ' ') {
						buffer.deleteCharAt(index);
					} else {
						index++;
					}
				}

				index = 0;
				int konggeNumberC = 0;
				while (index < buffer.length()) {
					// Positions are checked against the growing buffer, so each insertion shifts
					// later digits. For example, 16 digits become "1234 5678 9012 3456", and at
					// most four spaces are added.
					if (index == 4 || index == 9 || index == 14 || index == 19) {
						buffer.insert(index, ' ');
						konggeNumberC++;
					}
					index++;
				}

				// The cursor moves right by the number of newly added spaces. Typing a fifth digit
				// after "1234" gives location 5 and one new space, so the cursor lands at 6, after
				// "1234 5". Removed spaces never move it left.
				if (konggeNumberC > konggeNumberB) {
					location += (konggeNumberC - konggeNumberB);
				}

				tempChar = new char[buffer.length()];
				buffer.getChars(0, buffer.length(), tempChar, 0);
				String str = buffer.toString();
				// Clamps the cursor into the rebuilt text before Selection.setSelection, which
				// needs an offset within the text.
				if (location > str.length()) {
					location = str.length();
				} else if (location < 0) {
					location = 0;
				}

				et_card_id.setText(str);
				Editable etable = et_card_id.getText();
				Selection.setSelection(etable, location);
				// Cleared so the next edit starts from false, whatever the nested pass left.
				isChanged = false;
			}
		}
	}

}
