package com.nordetro.client.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;

import com.nordetro.client.AppRun;
import com.nordetro.client.MainActivity;
import com.nordetro.client.R;
import com.nordetro.client.app.NordeTroApplication;
import com.nordetro.client.netWork.OkHttpClientManager;

import java.util.HashMap;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Helpers of the screen tests: the buyer of the after-sale and payment jobs, and screen steps. */
class Buyer {
	/**
	 * The buyer that login() uses, and whose orders the after-sale and cashier tests expect.
	 */
	static final String PHONE = "13700137000";

	/** Logs the buyer in through the app's LoginActivity; returns the user id that it keeps. */
	static int login() throws Exception {
		return login(PHONE);
	}

	/** Logs the member (password test1234) in through the app's LoginActivity; returns the user id that it keeps. */
	static int login(String phone) throws Exception {
		// The server is started before any screen that talks to it is built.
		AppRun.server();
		Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		sendLogin(login, phone);
		// The login screen finishes only on success. The user id is read only after that.
		assertTrue(AppRun.waitFor(login::isFinishing));
		return NordeTroApplication.getInstance().getUserId();
	}

	/** Types the member and password test1234 into the login screen and sends it. */
	static void sendLogin(Activity login, String phone) {
		type(login, R.id.user_name, phone);
		type(login, R.id.password, "test1234");
		login.findViewById(R.id.login_but).performClick();
	}

	/** Registers a new member with password test1234 through the app's RegisterActivity. */
	static void register(String phone) throws Exception {
		AppRun.server();
		Activity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		type(register, R.id.phone_num, phone);
		register.findViewById(R.id.get_code).performClick();
		// Waits until the server holds a code for this phone. The same code is then typed.
		assertTrue(AppRun.waitFor(() -> AppRun.server().shop.lastCode(phone) != null));
		type(register, R.id.password, "test1234");
		type(register, R.id.re_password, "test1234");
		type(register, R.id.code_number, AppRun.server().shop.lastCode(phone));
		((CheckBox) register.findViewById(R.id.cb)).setChecked(true);
		register.findViewById(R.id.register_but).performClick();
		assertTrue(AppRun.waitFor(register::isFinishing));
	}

	/** Logs the member in and opens the profile tab of a new main screen. */
	static MainActivity profile(String phone) throws Exception {
		login(phone);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.radio_profile).performClick();
		return main;
	}

	/** Puts the goods into the member's retail cart, as the goods screen's spec dialog adds a line. */
	static void addToCart(int userId, String goodsId, String goodsNum) throws Exception {
		Map<String, String> params = new HashMap<>();
		params.put("userId", String.valueOf(userId));
		params.put("goodsId", goodsId);
		params.put("goodsNum", goodsNum);
		// Posts straight to the server, not through a screen. Any reply without "status":0 fails
		// the test.
		assertTrue(OkHttpClientManager.getInstance().getPostDelegate()
				.postSafe("http://app.shop.example/shop-web/v1_4_0/cartController/addCartList.do", "addCartList", params)
				.body().string().contains("\"status\":0"));
	}

	/** Sends the after-sale form, once it offers this amount, for the reason. */
	static void askRefund(RetrunOfGoodsActivity form, String amount, String reason) throws Exception {
		EditText offered = (EditText) form.findViewById(R.id.et_return_amount);
		// The amount must equal the offered text exactly, such as "88.00", not "88".
		assertTrue(AppRun.waitFor(() -> amount.equals(offered.getText().toString())));
		waitForView(form.findViewById(R.id.rg_return_reason), reason).performClick();
		form.findViewById(R.id.bt_return_commit).performClick();
		assertTrue(AppRun.waitFor(form::isFinishing));
	}

	/** Taps 分享给好友 on the share panel that shows; returns the sending intent that the screen hands to the chooser. */
	static Intent shareToFriends(Activity screen) throws Exception {
		waitForView(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "分享给好友").performClick();
		// A one-element array lets the lambda hand back the intent it took.
		Intent[] chooser = new Intent[1];
		assertTrue(AppRun.waitFor(() -> (chooser[0] = shadowOf(screen).getNextStartedActivity()) != null));
		// The chooser intent carries the send intent in EXTRA_INTENT.
		Intent send = chooser[0].getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		return send;
	}

	static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	/** The first view under root (depth first) whose visible texts hold text, once the app shows it. */
	static View waitForView(View root, String text) throws Exception {
		// A one-element array lets the lambda hand back the view it found.
		View[] found = new View[1];
		// On failure, the message lists every text under root.
		assertTrue(text + " not in " + AppRun.texts(root), AppRun.waitFor(() -> (found[0] = find(root, text)) != null));
		return found[0];
	}

	/**
	 * Children are searched before the view itself, so the innermost view holding the text is
	 * returned. A click then lands on that view and not on its container.
	 */
	private static View find(View view, String text) {
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				View inner = find(group.getChildAt(i), text);
				if (inner != null) {
					return inner;
				}
			}
		}
		// contains on the list of texts matches a whole text only. Part of a text finds nothing,
		// and null is returned.
		return AppRun.texts(view).contains(text) ? view : null;
	}

	/** The row of the list (a direct child of list) that shows text. */
	static View row(ViewGroup list, String text) throws Exception {
		View[] found = new View[1];
		assertTrue(text + " not in " + AppRun.texts(list), AppRun.waitFor(() -> {
			for (int i = 0; i < list.getChildCount(); i++) {
				if (AppRun.texts(list.getChildAt(i)).contains(text)) {
					found[0] = list.getChildAt(i);
					return true;
				}
			}
			return false;
		}));
		return found[0];
	}

	/**
	 * Hands the app's broadcasts to the manifest receivers they name, as Android does (Robolectric
	 * delivers none to a receiver declared without an intent filter).
	 */
	static void deliverBroadcasts() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		for (Intent intent : shadowOf((Application) app).getBroadcastIntents()) {
			// A broadcast with no component is skipped. Each named receiver is a new instance made
			// through its no-argument constructor.
			if (intent.getComponent() != null) {
				((BroadcastReceiver) Class.forName(intent.getComponent().getClassName()).newInstance()).onReceive(app, intent);
			}
		}
		// Cleared so a later call does not deliver the same broadcasts again.
		shadowOf((Application) app).clearBroadcastIntents();
	}

	/** Runs the screen that the activity started last, with the intent that it started it with. */
	static <T extends Activity> T next(Activity from, Class<T> expected) throws Exception {
		Intent[] next = new Intent[1];
		// getNextStartedActivity takes the started intents one at a time. Two calls on one screen
		// reach its first and then its second start.
		assertTrue("nothing started from " + from, AppRun.waitFor(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null));
		// Fails if the screen started something other than the expected class.
		assertEquals(expected.getName(), next[0].getComponent().getClassName());
		return Robolectric.buildActivity(expected, next[0]).setup().get();
	}
}
