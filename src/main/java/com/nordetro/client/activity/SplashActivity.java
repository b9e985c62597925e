/*
 * Splash screen that reads the saved user id from the "user_pre" preferences and fetches that
 * member's profile in the background. It caches the profile locally and records the balance, then
 * always opens MainActivity and closes itself. If the fetch throws or RespCode is nonzero, the
 * application-wide user id is reset to 0 before moving on. The Back key is consumed while the
 * splash is showing.
 */
package com.nordetro.client.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.nordetro.client.MainActivity;
import com.nordetro.client.R;
import com.nordetro.client.app.Constants;
import com.nordetro.client.app.NordeTroApplication;
import com.nordetro.client.bean.MemberInfo;
import com.nordetro.client.dbutils.UserInfoDBUtil;
import com.nordetro.client.netWork.CuncResponse;
import com.nordetro.client.netWork.GetMemberInfo;
import com.nordetro.client.netWork.Server;

public class SplashActivity extends BaseActivity {

	@Override
	protected void initView() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_splash);
	}

	@Override
	protected void initData() {
		SharedPreferences pre = getSharedPreferences(
				"user_pre", 0);
		String userName = pre.getString("user_name", "");
		String userPsw = pre.getString("psw", "");
		// A missing id defaults to 0, and the request is still made with it.
		int userId = pre.getInt("user_id", 0);
		getMemberInfo(userId);
	}

	private void getMemberInfo(final int userId) {
		Server server = new Server(this, null) {

			@Override
			protected Integer doInBackground(String... params) {
				// Stays -1 if an exception occurs before RespCode is read, which onPostExecute
				// handles like any nonzero code.
				int result = -1;
				GetMemberInfo getMemberInfo = new GetMemberInfo();
				try {
					CuncResponse resp = getMemberInfo.request(userId);
					MemberInfo info = getMemberInfo.getMemberInfo(resp.RespBody);
					if (info != null) {
						// The id from preferences is set on the profile before insertOrUpdataUser,
						// and the balance is copied into the static Constants.userBalance.
						info.userId = userId;
						Constants.userBalance = info.userBalance;
						UserInfoDBUtil.getinstanse(SplashActivity.this).insertOrUpdataUser(info);
					}
					result = resp.RespCode;
				} catch (Exception e) {
				}
				return result;
			}

			protected void onPostExecute(Integer result) {
				super.onPostExecute(result);
				if (result == 0) {
					startActivity(MainActivity.class);
					finish();
				} else {
					// Clears the application-wide user id so the main screen starts without a
					// signed-in user; both branches then open MainActivity.
					NordeTroApplication.getInstance().setUserId(0);
					startActivity(MainActivity.class);
					finish();
				}
			}
		};

		server.execute("");
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes Back, so the splash cannot be dismissed before the request
		// finishes.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void setListenr() {

	}

	@Override
	protected void processClick(View v) {

	}

	/**
	 * Starts the given activity class from this context with a plain Intent and no extras or
	 * flags.
	 */
	private void startActivity(Class clazz) {
		Intent i = new Intent(SplashActivity.this, clazz);
		startActivity(i);
	}
}
