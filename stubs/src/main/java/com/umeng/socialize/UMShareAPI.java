/*
 * Stand-in for the umeng share SDK's UMShareAPI (com.umeng.socialize), which no registry serves;
 * the share service is not rebuilt, so no share is ever under way and results are ignored.
 */
package com.umeng.socialize;

import android.content.Context;
import android.content.Intent;

public class UMShareAPI {
	private static UMShareAPI instance;

	private UMShareAPI() {
	}

	public static synchronized UMShareAPI get(Context context) {
		if (instance == null) {
			instance = new UMShareAPI();
		}
		return instance;
	}

	/** A share platform's activity result; the stand-in starts none, so there is nothing to hand on. */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}
}
