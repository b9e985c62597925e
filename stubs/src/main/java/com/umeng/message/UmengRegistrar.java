/*
 * Stand-in for the umeng push SDK's UmengRegistrar (com.umeng.message), which no registry serves:
 * hands out the registration id that PushAgent.enable made, or "" before that.
 */
package com.umeng.message;

import android.content.Context;

public class UmengRegistrar {

	public static String getRegistrationId(Context context) {
		return context.getSharedPreferences(PushAgent.PREFS, Context.MODE_PRIVATE)
				.getString(PushAgent.KEY_ID, "");
	}
}
