/*
 * Exercises registration, login, logout, password reset and the wholesale second login against the
 * ShopServer. Most steps type into real activities with Buyer.type and click their buttons. SMS
 * codes are read through code, which asks the server for the last code issued to a phone, so a
 * test first clicks get_code and waits for it. Success is judged by the screen finishing and by
 * what NordeTroApplication, the user_pre preferences and the user database hold afterwards.
 * Refusals are judged by the latest toast, and some checks call GetMemberInfo and LoginSecond
 * directly and read their CuncResponse.
 */
package com.nordetro.client.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.CheckBox;

import com.nordetro.client.AppRun;
import com.nordetro.client.R;
import com.nordetro.client.app.NordeTroApplication;
import com.nordetro.client.dbutils.UserInfoDBUtil;
import com.nordetro.client.netWork.CuncResponse;
import com.nordetro.client.netWork.GetMemberInfo;
import com.nordetro.client.netWork.LoginSecond;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.rules.TestRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The account jobs through the app's own screens and request classes, against the shop stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
	@Rule
	public final TestRule settle = AppRun.settle();


	@Test
	public void registerThenLogInAndReadTheMemberBack() throws Exception {
		AppRun.server();
		RegisterActivity register = fillRegister("13700000001", "secret88");
		// Appending a digit makes the code wrong. The test expects the refusal toast and a screen
		// that stays open.
		Buyer.type(register, R.id.code_number, code("13700000001") + "9");
		register.findViewById(R.id.register_but).performClick();
		assertTrue(AppRun.waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast())));
		assertFalse(register.isFinishing());
		Buyer.type(register, R.id.code_number, code("13700000001"));
		register.findViewById(R.id.register_but).performClick();
		assertTrue("registered", AppRun.waitFor(register::isFinishing));

		LoginActivity login = logIn("13700000001", "secret88");
		assertTrue("logged in", AppRun.waitFor(login::isFinishing));
		// A successful login must set result code 10086.
		assertEquals(10086, shadowOf(login).getResultCode());
		int userId = NordeTroApplication.getInstance().getUserId();
		assertTrue(userId > 0);
		assertEquals("13700000001", login.getSharedPreferences("user_pre", 0).getString("user_name", ""));
		// The profile is read back from the local database by the new user id.
		assertEquals("13700000001", UserInfoDBUtil.getinstanse(login).getProfile(userId).phoneNum);
	}

	@Test
	public void wrongPasswordIsRefusedWithTheServersMessage() throws Exception {
		AppRun.server();
		LoginActivity login = logIn("13800138000", "wrong123");
		assertTrue(AppRun.waitFor(() -> "账户或者密码不正确".equals(ShadowToast.getTextOfLatestToast())));
		assertFalse(login.isFinishing());
		assertEquals(0, NordeTroApplication.getInstance().getUserId());
	}

	@Test
	public void loggingOutDropsTheSession() throws Exception {
		AppRun.server();
		LoginActivity login = logIn("13800138000", "test1234");
		assertTrue(AppRun.waitFor(login::isFinishing));
		// 20001 is the user id expected for this account in the loaded shop data.
		assertEquals(20001, NordeTroApplication.getInstance().getUserId());
		GetMemberInfo info = new GetMemberInfo();
		CuncResponse before = info.request(20001);
		// Code 0 shows that the member query succeeds while the session is alive.
		assertEquals(0, before.RespCode);
		assertEquals("13800138000", info.getMemberInfo(before.RespBody).phoneNum);

		ServiceSettingActivity settings = Robolectric.buildActivity(ServiceSettingActivity.class).setup().get();
		settings.findViewById(R.id.bt_exit).performClick();
		assertEquals(0, NordeTroApplication.getInstance().getUserId());
		// After logout the same query must return code 1, so the server-side session is gone too.
		assertEquals(1, info.request(20001).RespCode);
	}

	@Test
	public void findPasswordThenLogInWithTheNewOne() throws Exception {
		AppRun.server();
		RegisterActivity register = fillRegister("13700000002", "oldpass1");
		// fillRegister already typed the right code, so registration goes through at once.
		register.findViewById(R.id.register_but).performClick();
		assertTrue(AppRun.waitFor(register::isFinishing));

		FindPasswordActivity find = Robolectric.buildActivity(FindPasswordActivity.class).setup().get();
		Buyer.type(find, R.id.user_name, "13700000002");
		find.findViewById(R.id.get_code).performClick();
		assertTrue(AppRun.waitFor(() -> code("13700000002") != null));
		Buyer.type(find, R.id.code_number, code("13700000002"));
		Buyer.type(find, R.id.new_psw, "newpass2");
		Buyer.type(find, R.id.re_new_psw, "newpass2");
		find.findViewById(R.id.find_password).performClick();
		assertTrue("password changed", AppRun.waitFor(find::isFinishing));

		LoginActivity login = logIn("13700000002", "newpass2");
		assertTrue(AppRun.waitFor(login::isFinishing));
		assertTrue(NordeTroApplication.getInstance().getUserId() > 0);
	}

	@Test
	public void wholesaleManagerLogsInSecond() throws Exception {
		AppRun.server();
		// Called without any screen, so this path tests the request class alone.
		CuncResponse ok = new LoginSecond().request("station01", "station123", "device", 20002);
		assertEquals(0, ok.RespCode);
		// The response body is a JSON array whose first entry holds a body object with both ids.
		JSONObject body = new JSONArray(ok.RespBody).getJSONObject(0).getJSONObject("body");
		assertEquals(20002, body.getInt("userId"));
		assertTrue(body.getInt("wsUserId") > 0);
		CuncResponse refused = new LoginSecond().request("station01", "wrong123", "device", 20002);
		// A refusal carries the server's message in errorMsg.
		assertEquals("账户或者密码不正确", refused.errorMsg);
	}

	/** The register screen with all but the code filled in, after asking for the SMS code. */
	private static RegisterActivity fillRegister(String phone, String password) throws Exception {
		RegisterActivity screen = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		Buyer.type(screen, R.id.phone_num, phone);
		screen.findViewById(R.id.get_code).performClick();
		// The server creates the code on get_code, so the test waits for it before typing it.
		assertTrue("SMS code sent", AppRun.waitFor(() -> code(phone) != null));
		Buyer.type(screen, R.id.password, password);
		Buyer.type(screen, R.id.re_password, password);
		Buyer.type(screen, R.id.code_number, code(phone));
		((CheckBox) screen.findViewById(R.id.cb)).setChecked(true);
		return screen;
	}

	private static LoginActivity logIn(String user, String password) {
		// Only types and clicks; each caller waits for the outcome itself.
		LoginActivity screen = Robolectric.buildActivity(LoginActivity.class).setup().get();
		Buyer.type(screen, R.id.user_name, user);
		Buyer.type(screen, R.id.password, password);
		screen.findViewById(R.id.login_but).performClick();
		return screen;
	}

	private static String code(String phone) throws Exception {
		// Goes through AppRun.server(), which also points the proxy back. The waits treat null as
		// no code sent yet.
		return AppRun.server().shop.lastCode(phone);
	}
}
