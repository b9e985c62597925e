/*
 * Stand-in for the umeng push SDK's PushAgent (com.umeng.message), which no registry serves; the
 * push service is not rebuilt. Enabling gives the device a locally made registration id, which
 * UmengRegistrar hands out; no message ever arrives.
 */
package com.umeng.message;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class PushAgent {
	static final String PREFS = "umeng_push_stand_in";
	static final String KEY_ID = "registration_id";

	private static PushAgent instance;
	private final Context context;

	private PushAgent(Context context) {
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	public static synchronized PushAgent getInstance(Context context) {
		if (instance == null) {
			instance = new PushAgent(context);
		}
		return instance;
	}

	/** Registers the device: makes its registration id once and keeps it. */
	public void enable() {
		SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		if (!prefs.contains(KEY_ID)) {
			prefs.edit().putString(KEY_ID, UUID.randomUUID().toString().replace("-", "")).apply();
		}
	}

	/** The push service would record the launch; there is none. */
	public void onAppStart() {
	}
}
