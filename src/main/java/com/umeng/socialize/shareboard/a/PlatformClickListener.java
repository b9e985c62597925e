package com.umeng.socialize.shareboard.a;

import android.view.View;
import android.widget.Toast;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.DeviceConfig;

/**
 * Bound to one platform's button on a share board and holds the board and that platform.
 */
class PlatformClickListener implements View.OnClickListener {
	PlatformClickListener(ShareBoard shareBoard, SnsPlatform snsPlatform) {
		servicecore = shareBoard;
		platform = snsPlatform;
	}

	public void onClick(View view) {
		// Dismisses the dialog before the network check, so the board closes even when sharing is
		// refused.
		servicecore.dialog.dismiss();
		SHARE_MEDIA share_media = platform.mPlatform;
		// SMS sharing works without a network connection
		if (!DeviceConfig.isNetworkAvailable(servicecore.context)
				&& share_media != SHARE_MEDIA.SMS) {
			Toast.makeText(servicecore.context, "您的网络不可用,请检查网络连接...", Toast.LENGTH_SHORT)
					.show();
		} else {
			// Only reached with a network connection or for SMS; the board, platform and its media
			// are handed to doShare.
			ShareBoard.doShare(servicecore, platform, share_media);
		}
	}

	final ShareBoard servicecore;
	final SnsPlatform platform;
}
