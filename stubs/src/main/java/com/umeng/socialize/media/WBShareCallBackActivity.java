/*
 * Stand-in for the umeng share SDK's Sina Weibo callback screen (com.umeng.socialize), which no
 * registry serves; the share service is not rebuilt, so no share result ever arrives and the
 * screen closes at once.
 */
package com.umeng.socialize.media;

import android.app.Activity;
import android.os.Bundle;

public class WBShareCallBackActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		finish();
	}
}
