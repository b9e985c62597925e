/*
 * Drives a password reset screen: the user enters a phone number, requests an SMS code, then
 * submits that code with a new password typed twice. Each click in processClick checks the fields
 * in a fixed order and shows the first failing check as a toast. A code request runs getCode as a
 * Server background task and, on response code 0, starts a 60-second countdown that a Timer thread
 * feeds to the main-thread handler. A reset first runs getPublicKey, which stores a key and
 * timestamp through SpUtils, and only on that step's success goes on to findPsw, whose server
 * message is shown before the screen closes on code 0.
 */
package com.nordetro.client.activity;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.nordetro.client.R;
import com.nordetro.client.app.NordeTroApplication;
import com.nordetro.client.netWork.CuncResponse;
import com.nordetro.client.netWork.FindPassWordSubmit;
import com.nordetro.client.netWork.GetMessageCode;
import com.nordetro.client.netWork.GetPublicKey;
import com.nordetro.client.netWork.Server;
import com.nordetro.client.utils.SpUtils;
import com.nordetro.client.utils.Utils;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FindPasswordActivity extends BaseActivity  implements View.OnClickListener {

	private Button mFindPsw, mGetCodeBut;
	private EditText mUserEdit, mCodeNumber, mNewPsw, mReNewPsw;
	private ImageView goback;

	private Timer timer;
	private TimerTask timerTask;

	/**
	 * Seconds left in the countdown; the timer thread writes it and the handler reads it to label
	 * the button.
	 */
	private int count;

	/**
	 * Last code-request message from the server, shown when getCode ends with a nonzero result; it
	 * starts as the network-error text.
	 */
	private String errorMsg = NordeTroApplication.getInstance().getString(
			R.string.net_error);
	/**
	 * Code value taken from the code response body and compared in verify; cleared at the start of
	 * each getCode so an old value is not kept.
	 */
	private String mD5Code = "";
	/**
	 * Message from the public-key request, shown when that step fails.
	 */
	String keymsg = NordeTroApplication.getInstance().getString(
			R.string.net_error);
	/**
	 * Message from the reset submission, shown whether the reset succeeds or not.
	 */
	private String msg = NordeTroApplication.getInstance().getString(
			R.string.net_error);

	@Override
	protected void initView() {
		setContentView(R.layout.activity_find_psw);
		mUserEdit = (EditText) findViewById(R.id.user_name);
		mCodeNumber = (EditText) findViewById(R.id.code_number);
		mGetCodeBut = (Button) findViewById(R.id.get_code);
		mFindPsw = (Button) findViewById(R.id.find_password);

		goback = (ImageView) findViewById(R.id.goback);

		mNewPsw = (EditText) findViewById(R.id.new_psw);
		mReNewPsw = (EditText) findViewById(R.id.re_new_psw);
	}

	@Override
	protected void initData() {

	}

	@Override
	protected void setListenr() {
		goback.setOnClickListener(this);
		mGetCodeBut.setOnClickListener(this);
		mFindPsw.setOnClickListener(this);
	}

	@Override
	protected void processClick(View view) {
		switch (view.getId()) {
		case R.id.goback:
			finish();
			break;
		case R.id.get_code:
			if (TextUtils.isEmpty(mUserEdit.getText().toString())) {
				Toast.makeText(this, "手机号码不能为空", Toast.LENGTH_LONG).show();
			} else {
				// The whole input must be 1 followed by exactly ten digits, so 13800138000 passes,
				// while a 10-digit number or one starting with 2 fails.
				if (!mUserEdit.getText().toString().matches("1\\d{10}$")) {
					Toast.makeText(this, "手机号码不合法", Toast.LENGTH_LONG).show();
				} else {
					this.getCode(mUserEdit.getText().toString());

				}
			}
			break;
		case R.id.find_password:
			// Checks run in this order: code, phone present, phone format, password present,
			// length at least 6, no CJK characters, then equal to the repeat; only the first
			// failure is shown.
			if (TextUtils.isEmpty(mCodeNumber.getText().toString())) {
				Toast.makeText(this, "验证码不能为空", Toast.LENGTH_LONG).show();
			} else {
				if (TextUtils.isEmpty(mUserEdit.getText().toString())) {
					Toast.makeText(this, "手机号码不能为空", Toast.LENGTH_LONG).show();
				} else {
					if (!mUserEdit.getText().toString().matches("1\\d{10}$")) {
						Toast.makeText(this, "手机号码不合法", Toast.LENGTH_LONG).show();
					} else {
						if (TextUtils.isEmpty(mNewPsw.getText().toString())) {
							Toast.makeText(this, "密码不能为空", Toast.LENGTH_LONG)
									.show();
						} else {
							if (mNewPsw.getText().toString().length() < 6) {
								Toast.makeText(this, "密码长度6-20个字符",
										Toast.LENGTH_LONG).show();
							} else {
								// Matches any password with at least one character in the range
								// U+4E00 to U+9FA5; such a password is rejected.
								String validate = "^(?=.*[\u4E00-\u9FA5]).*$";// 校验密码
								if (mNewPsw.getText().toString()
										.matches(validate)) {
									Toast.makeText(this, " 密码：可由英文、数字及标点符号组成",
											Toast.LENGTH_LONG).show();
								} else {
									if (!TextUtils.equals(mNewPsw.getText()
											.toString(), mReNewPsw.getText()
											.toString())) {
										Toast.makeText(this, "两次密码不一致！",
												Toast.LENGTH_LONG).show();
									} else {
										// The key request always runs before the submit, because
										// findPsw is only called from its success callback.
										this.getPublicKey(mUserEdit.getText()
												.toString(), mNewPsw.getText()
												.toString(), mCodeNumber
												.getText().toString());

									}

								}
							}

						}
					}

				}

			}
			break;
		default:
			break;
		}
	}

	private boolean verify() {
		// Hashes the typed code plus a fixed suffix with MD5 twice and compares the result with
		// the code returned by the last code request.
		String myMd5 = Utils.getMD5Str(Utils.getMD5Str(mCodeNumber.getText()
				.toString() + "MD5_SALT_PLACEHOLDER"));
		if (TextUtils.equals(mD5Code, myMd5)) {
			return true;
		} else {
			return false;
		}
	}

	private void getCode(final String userName) {
		mD5Code = "";
		Server server = new Server(this, this
				.getString(R.string.dialog_get_code)) {
			@Override
			protected Integer doInBackground(String... params) {
				int responseCode = -1;
				GetMessageCode getMessageCode = new GetMessageCode();
				try {

					CuncResponse resp = getMessageCode.request(userName, 2);
					try {
						JSONArray respJson = new JSONArray(resp.RespBody);
						// Reads every element of the response array; elements without body.code
						// are skipped, and if several carry it, the last one wins.
						for (int i = 0; i < respJson.length(); i++) {
							JSONObject object = respJson.optJSONObject(i);
							try {
								JSONObject body = object.getJSONObject("body");
								mD5Code = body.getString("code");
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					errorMsg = resp.errorMsg;
					responseCode = resp.RespCode;

				} catch (Exception e) {
				}
				// Stays -1 if the request threw, which onPostExecute treats as failure and shows
				// errorMsg as it was left.
				return responseCode;
			}

			@Override
			protected void onPostExecute(Integer result) {
				super.onPostExecute(result);

				switch (result) {
				case 0:
					// The countdown starts only on code 0, keeping the button disabled so no new
					// code can be requested until it ends.
					startCount();
					Toast.makeText(FindPasswordActivity.this, "获取验证码成功",
							Toast.LENGTH_LONG).show();
					break;
				default:
					Toast.makeText(FindPasswordActivity.this, errorMsg,
							Toast.LENGTH_LONG).show();
					break;
				}
			}
		};
		server.execute("");
	}
	
	private void getPublicKey(final String userName, final String newPsw,
			final String code) {
		Server server = new Server(this, null) {
			@Override
			protected Integer doInBackground(String... params) {
				int responseCode = -1;
				GetPublicKey getPublicKey = new GetPublicKey();
				try {

					CuncResponse resp = getPublicKey.request();
					keymsg = resp.errorMsg;
					try {
						JSONArray respJson = new JSONArray(resp.RespBody);
						for (int i = 0; i < respJson.length(); i++) {
							JSONObject object = respJson.optJSONObject(i);
							try {
								JSONObject body = object.getJSONObject("body");
								// Key and timestamp are stored through SpUtils; findPsw is passed
								// only the name, password and code.
								SpUtils.put("publicKey",body.getString("publicKey"));
								SpUtils.put("timestamp", body.getString("timestamp"));
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					responseCode = resp.RespCode;

				} catch (Exception e) {
				}
				return responseCode;
			}

			@Override
			protected void onPostExecute(Integer result) {
				super.onPostExecute(result);

				switch (result) {
				case 0:
					// Reads the fields again instead of using this method's parameters, so any
					// edits made while the key request ran are what gets submitted.
					findPsw(mUserEdit.getText().toString(), mNewPsw.getText()
							.toString(), mCodeNumber.getText().toString());
					break;
				default:
					Toast.makeText(FindPasswordActivity.this, keymsg,
							Toast.LENGTH_SHORT).show();
					break;
				}
			}
		};
		server.execute("");
	}

	private void findPsw(final String userName, final String newPsw,
			final String code) {
		Server server = new Server(this, getString(R.string.get_psw)) {
			@Override
			protected Integer doInBackground(String... params) {
				int responseCode = -1;
				FindPassWordSubmit findPassWordSubmit = new FindPassWordSubmit();
				try {

					CuncResponse resp = findPassWordSubmit.request(userName,
							newPsw, code);
					msg = resp.errorMsg;
					responseCode = resp.RespCode;

				} catch (Exception e) {
				}
				return responseCode;
			}

			@Override
			protected void onPostExecute(Integer result) {
				super.onPostExecute(result);
				Toast.makeText(FindPasswordActivity.this, msg,
						Toast.LENGTH_LONG).show();
				// The screen closes only on code 0; the toast shows the server message either way.
				if (result == 0)
					finish();

			}
		};
		server.execute("");
	}

	/**
	 * Message 1 shows the remaining seconds and disables the button; message 2 restores the label,
	 * re-enables the button and stops the timer and task.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				mGetCodeBut.setText(count + "");
				mGetCodeBut.setEnabled(false);
				break;
			case 2:
				mGetCodeBut.setText(R.string.get_code);
				mGetCodeBut.setEnabled(true);
				timer.cancel();
				timerTask.cancel();
				break;
			default:
				break;
			}
		}

	};

	public void startCount() {
		// The task runs at once and then every 1000 ms: runs that see count 60 down to 1 send
		// message 1, and the 61st run, at 0, sends message 2.
		count = 60;
		timer = new Timer();
		timerTask = new TimerTask() {

			@Override
			public void run() {
				if (count > 0) {
					handler.sendEmptyMessage(1);
				} else {
					handler.sendEmptyMessage(2);
				}
				count--;
			}
		};

		timer.schedule(timerTask, 0, 1000);

	}

}
