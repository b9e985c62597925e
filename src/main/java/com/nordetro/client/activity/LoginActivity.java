/*
 * Login screen that chains three background requests. Tapping login disables the button, fetches a
 * public key and timestamp into SpUtils, then checks that both fields are non-empty before calling
 * DoLogin with the username, password, a device UUID and the stored timestamp. On success the user
 * id is stored in the application, member info is fetched and saved to the local database, and the
 * username is saved to preferences. Finally it either opens the wholesale main screen or returns
 * result 10086 with isLogined set. When launched with a goods id and flag, it also adds that goods
 * to the cart after login. msg and errormsg are written on worker threads and shown in
 * onPostExecute.
 */
package com.nordetro.client.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.nordetro.client.R;
import com.nordetro.client.activity.wholesale.WholeSaleMainActivity;
import com.nordetro.client.app.Constants;
import com.nordetro.client.app.NordeTroApplication;
import com.nordetro.client.bean.MemberInfo;
import com.nordetro.client.dbutils.UmengDataUtils;
import com.nordetro.client.dbutils.UserInfoDBUtil;
import com.nordetro.client.netWork.CuncResponse;
import com.nordetro.client.netWork.DoLogin;
import com.nordetro.client.netWork.GetMemberInfo;
import com.nordetro.client.netWork.GetPublicKey;
import com.nordetro.client.netWork.OkHttpClientManager;
import com.nordetro.client.netWork.Server;
import com.nordetro.client.utils.DeviceUuidFactory;
import com.nordetro.client.utils.SpUtils;
import com.squareup.okhttp.Request;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录界面
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

	// UI references.
	private EditText mUserEdit, mPaswordEdit;
	private TextView mRegisterBut, mFindPsw;
	private Button mLoginBut;
	private ImageView goback;
	/**
	 * Goods to add to the cart after login; used only when flag is true.
	 */
	private String goodsId;
	/**
	 * Quantity for that cart add, 1 unless the Intent supplies it.
	 */
	private int goodsNum;
	/**
	 * Error text shown when DoLogin fails; starts as the network-error string and is replaced by
	 * the response's errorMsg once a response arrives.
	 */
	private String msg = NordeTroApplication.getInstance().getString(R.string.net_error);
	/**
	 * Same role as msg, but for the public-key step.
	 */
	String errormsg = NordeTroApplication.getInstance().getString(R.string.net_error);
	/**
	 * When true and goodsId is non-empty, a successful login also adds the goods to the cart.
	 */
	private boolean flag;
	private boolean isGotKey;
    /**
     * Together with userType 3, sends the user to WholeSaleMainActivity instead of returning a
     * result.
     */
    private boolean isgotopifa;

    @Override
	protected void initView() {
		setContentView(R.layout.activity_login);
        goodsId = getIntent().getStringExtra("goodsId");
        goodsNum = getIntent().getIntExtra("goodsNum", 1);
        // The fallback is flag's value at this point, which is still the field default false
        // because flag is read on the next line.
        isgotopifa = getIntent().getBooleanExtra("isgotopifa", flag);
		flag = getIntent().getBooleanExtra("flag", flag);
		mUserEdit = (EditText) findViewById(R.id.user_name);
		mPaswordEdit = (EditText) findViewById(R.id.password);
		mRegisterBut = (TextView) findViewById(R.id.register_but);
		mLoginBut = (Button) findViewById(R.id.login_but);
		mFindPsw = (TextView) findViewById(R.id.find_password);
		goback = (ImageView) findViewById(R.id.goback);
	}

	@Override
	protected void initData() {
		goback.setOnClickListener(this);
		mLoginBut.setOnClickListener(this);
		mRegisterBut.setOnClickListener(this);
		mFindPsw.setOnClickListener(this);
		// Prefills the username that getMemberInfo saves under user_pre after a successful login.
		String username = getSharedPreferences("user_pre", MODE_PRIVATE).getString("user_name", "");
		mUserEdit.setText(username);
	}




	@Override
	protected void setListenr() {
	}

	@Override
	protected void processClick(View v) {
		switch (v.getId()) {

		case R.id.register_but:
			MobclickAgent.onEvent(this, UmengDataUtils.regist_activity);
			Intent intent = new Intent(LoginActivity.this, RegisterActivity.class);
			startActivity(intent);
			break;
		case R.id.login_but:
			// The button stays disabled until a failure, an empty field or DoLogin's completion
			// re-enables it, so repeated taps cannot start overlapping requests.
			mLoginBut.setClickable(false);
			getPublicKey("login");
			break;

		case R.id.find_password:
                Intent retrievePwdIntent = new Intent(LoginActivity.this, FindPasswordActivity.class);
                startActivity(retrievePwdIntent);
			break;

		case R.id.goback:
			finish();
			break;
		default:
			break;
		}

	}

	/**
	 * 获取公钥
	 * 
	 * @param type
	 */
	private void getPublicKey(String type) {
		// Any exception gives -1; JSON errors in the body are only printed, so the server's
		// RespCode can still be returned when nothing was stored.
		Server server = new Server(LoginActivity.this, getString(R.string.logining)) {

			@Override
			protected Integer doInBackground(String... params) {
				GetPublicKey getPublicKey = new GetPublicKey();
				CuncResponse resp = null;
				try {
					resp = getPublicKey.request();
					errormsg = resp.errorMsg;
					JSONArray tespJo;
					try {
						tespJo = new JSONArray(resp.RespBody);
						for (int i = 0; i < tespJo.length(); i++) {
							JSONObject object = tespJo.optJSONObject(i);
							try {
								JSONObject body = object.getJSONObject("body");
								// The publicKey and timestamp from each array element are written
								// in turn, so with several elements the last one wins; doLogin
								// later reads this timestamp.
								SpUtils.put("publicKey", body.getString("publicKey"));
								SpUtils.put("timestamp", body.getString("timestamp"));
							} catch (JSONException e) {
								e.printStackTrace();
							}

						}
					} catch (JSONException e1) {
						e1.printStackTrace();
					}

					// 获取到key和时间后调登陆接口
					return resp.RespCode;
				} catch (Exception e) {
					return -1;
				}
			}

			@Override
			protected void onPostExecute(Integer resp) {
				super.onPostExecute(resp);

				// The fields are validated only after a key has been fetched; an empty field
				// re-enables the button without calling doLogin.
				if (resp == 0) {
					MobclickAgent.onEvent(LoginActivity.this, UmengDataUtils.login_activity);
					if (TextUtils.isEmpty(mUserEdit.getText().toString())) {
						Toast.makeText(LoginActivity.this, "用户名不能为空", Toast.LENGTH_LONG).show();
						mLoginBut.setClickable(true);
					} else if (TextUtils.isEmpty(mPaswordEdit.getText().toString())) {
						Toast.makeText(LoginActivity.this, "密码不能为空", Toast.LENGTH_LONG).show();
						mLoginBut.setClickable(true);
					} else {

						doLogin(mUserEdit.getText().toString(), mPaswordEdit.getText().toString());
					}
				} else {
					mLoginBut.setClickable(true);
					Toast.makeText(LoginActivity.this, errormsg, Toast.LENGTH_SHORT).show();
				}
			}

		};
		server.execute("");
	}

	/**
	 * 开始登陆
	 * 
	 * @param userName
	 * @param psw
	 */
	private void doLogin(final String userName, final String psw) {
		Server server = new Server(LoginActivity.this, null) {
			@Override
			protected Integer doInBackground(String... params) {
				DoLogin doLogin = new DoLogin();
				CuncResponse resp = null;
				try {
					// The device UUID is sent as the device token with the credentials.
					String device_token = DeviceUuidFactory.getDeviceUuid(LoginActivity.this).toString();
					resp = doLogin.request(userName, psw, device_token,
							SpUtils.getString(NordeTroApplication.getInstance(), "timestamp", null));
					msg = resp.errorMsg;
					JSONArray tespJo;
					try {
						tespJo = new JSONArray(resp.RespBody);
						for (int i = 0; i < tespJo.length(); i++) {
							JSONObject object = tespJo.optJSONObject(i);
							try {
								JSONObject body = object.getJSONObject("body");

								// The user id is stored in the application, where addToCart and
								// getMemberInfo read it after success.
								NordeTroApplication.getInstance().setUserId(body.getInt("userId"));
								body.getString("token");
							} catch (JSONException e) {
								e.printStackTrace();
							}

						}
					} catch (JSONException e1) {
						e1.printStackTrace();
					}

					return resp.RespCode;
				} catch (Exception e) {
					return -1;
				}
			}

			@Override
			protected void onPostExecute(Integer resp) {
				super.onPostExecute(resp);
				// Re-enabled whatever the result, so a failed login can be retried.
				mLoginBut.setClickable(true);
				if (resp == 0) {
					MobclickAgent.onEvent(LoginActivity.this, UmengDataUtils.login_ok_activity);
					getMemberInfo(NordeTroApplication.getInstance().getUserId());
					// Both calls start after success: getMemberInfo runs as a Server task while
					// addToCart posts independently, so they may finish in either order.
					if (!TextUtils.isEmpty(goodsId) && flag)
						addToCart(NordeTroApplication.getInstance().getUserId());

				} else {
					Toast.makeText(LoginActivity.this, msg, Toast.LENGTH_LONG).show();
				}
			}

		};
		server.execute("");
	}

    /**
     * Unlike the adapter's add-to-cart, this sends the Intent quantity and no pageType; only the
     * first element's status and msg are read.
     */
    public void addToCart(int userId) {

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("userId", "" + userId);
        params.put("goodsId", goodsId);
        params.put("goodsNum", "" + goodsNum);

        OkHttpClientManager.postSafeAsyn("http://app.shop.example/shop-web/v1_4_0/cartController/addCartList.do", "addCartList",
                new OkHttpClientManager.ResultCallback<String>() {
                    @Override
                    public void onError(Request request, Exception e) {
                    }

                    @Override
                    public void onResponse(String response) {
                        if (!TextUtils.isEmpty(response)) {
                            com.alibaba.fastjson.JSONArray jsonArray = JSON.parseArray(response);
                            if (jsonArray != null && jsonArray.size() > 0) {
                                final com.alibaba.fastjson.JSONObject jsonObject = jsonArray.getJSONObject(0);
                                String status = jsonObject.getString("status");
                                String msg = jsonObject.getString("msg");
                                // Status "0" is success; any other status shows the server
                                // message.
                                if ("0".equals(status)) {
                                    Toast.makeText(LoginActivity.this, "加入购物车成功", Toast.LENGTH_LONG)
                                            .show();
                                } else {
                                    Toast.makeText(LoginActivity.this, msg, Toast.LENGTH_LONG)
                                            .show();
                                }
                            }
                        }
                    }
                }, params);
    }

	/**
	 * 
	 * 获取用户信息
	 * 
	 * @param userId
	 */
	private void getMemberInfo(final int userId) {
		Server server = new Server(LoginActivity.this, getString(R.string.refreshing)) {
			@Override
			protected Integer doInBackground(String... params) {
				GetMemberInfo getMemberInfo = new GetMemberInfo();
				CuncResponse resp = null;
				try {

					// Any exception, including one after the request, returns -1, which leads to
					// the login-failed toast.
					resp = getMemberInfo.request(userId);
					MemberInfo memberInfo = getMemberInfo.getMemberInfo(resp.RespBody);
					if (null != memberInfo) {
						// The stored record takes the application's user id, and the balance is
						// copied to Constants before the record is inserted or updated in the
						// database.
						memberInfo.userId = NordeTroApplication.getInstance().getUserId();
						Constants.userBalance = memberInfo.userBalance;
						// 存数据库
						UserInfoDBUtil.getinstanse(LoginActivity.this).insertOrUpdataUser(memberInfo);
					}
					Log.e("afei", "memberInfo to string" + memberInfo.toString());
					return resp.RespCode;
				} catch (Exception e) {
					return -1;
				}
			}

			@Override
			protected void onPostExecute(Integer resp) {
				super.onPostExecute(resp);
				// Saves the username, removes any psw entry and stores user_id; commit writes
				// synchronously before the profile is read below.
				if (resp == 0) {
					String userName = mUserEdit.getText().toString();
					SharedPreferences uid = getSharedPreferences("user_pre", MODE_PRIVATE);
					SharedPreferences.Editor editor = uid.edit();
					editor.putString("user_name", userName);
					editor.remove("psw");
					editor.putInt("user_id", NordeTroApplication.getInstance().getUserId());
					editor.commit();
					// The profile is read back from the database to choose where to go next.
					MemberInfo info = UserInfoDBUtil.getinstanse(LoginActivity.this)
							.getProfile(NordeTroApplication.getInstance().getUserId());
					// userType 3 with isgotopifa opens the wholesale main screen; otherwise the
					// caller receives result code 10086 with isLogined true.
					if (info.userType == 3 && isgotopifa) {
						final Intent intent = new Intent(LoginActivity.this, WholeSaleMainActivity.class);
						startActivity(intent);
						finish();
					} else {
						Toast.makeText(LoginActivity.this, "登录成功", Toast.LENGTH_LONG).show();
						final Intent intent = new Intent();
						intent.putExtra("isLogined", true);
						setResult(10086, intent);
						finish();

					}
				} else {
					Toast.makeText(LoginActivity.this, "登录失败", Toast.LENGTH_LONG).show();
				}
			}

		};
		server.execute("");
	}
}
