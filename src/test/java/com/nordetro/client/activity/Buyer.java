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
import android.widget.EditText;

import com.nordetro.client.AppRun;
import com.nordetro.client.R;
import com.nordetro.client.app.NordeTroApplication;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Helpers of the screen tests: the buyer of the after-sale and payment jobs, and screen steps. */
class Buyer {
	static final String PHONE = "13700137000";

	/** Logs the buyer in through the app's LoginActivity; returns the user id that it keeps. */
	static int login() throws Exception {
		AppRun.server();
		Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.user_name)).setText(PHONE);
		((EditText) login.findViewById(R.id.password)).setText("test1234");
		login.findViewById(R.id.login_but).performClick();
		assertTrue(AppRun.waitFor(login::isFinishing));
		return NordeTroApplication.getInstance().getUserId();
	}

	/** The first view under root (depth first) whose visible texts hold text, once the app shows it. */
	static View waitForView(View root, String text) throws Exception {
		View[] found = new View[1];
		assertTrue(text + " not in " + AppRun.texts(root), AppRun.waitFor(() -> (found[0] = find(root, text)) != null));
		return found[0];
	}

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
			if (intent.getComponent() != null) {
				((BroadcastReceiver) Class.forName(intent.getComponent().getClassName()).newInstance()).onReceive(app, intent);
			}
		}
		shadowOf((Application) app).clearBroadcastIntents();
	}

	/** Runs the screen that the activity started last, with the intent that it started it with. */
	static <T extends Activity> T next(Activity from, Class<T> expected) throws Exception {
		Intent[] next = new Intent[1];
		assertTrue("nothing started from " + from, AppRun.waitFor(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null));
		assertEquals(expected.getName(), next[0].getComponent().getClassName());
		return Robolectric.buildActivity(expected, next[0]).setup().get();
	}
}
