/*
 * Stand-in for the umeng share SDK's WeChat callback screen (com.umeng.socialize), which no
 * registry serves; the share service is not rebuilt, so no share result ever arrives and the
 * screen closes at once.
 */
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.os.Bundle;

public class WXCallbackActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		finish();
	}
}
