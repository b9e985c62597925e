/*
 * Stand-in for the umeng share SDK's share board (com.umeng.socialize), which no registry serves;
 * the share service is not rebuilt. The board's dialog and context are what the project's
 * PlatformClickListener beside it uses; sharing itself does nothing.
 */
package com.umeng.socialize.shareboard.a;

import android.app.Dialog;
import android.content.Context;
import android.util.Log;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.shareboard.SnsPlatform;

public class ShareBoard {
	final Context context;
	final Dialog dialog;

	public ShareBoard(Context context) {
		this.context = context;
		this.dialog = new Dialog(context);
	}

	/** No share service stands behind the stand-in: nothing is sent. */
	static void doShare(ShareBoard board, SnsPlatform platform, SHARE_MEDIA media) {
		Log.i("ShareBoard", "share to " + media + " is not available");
	}
}
