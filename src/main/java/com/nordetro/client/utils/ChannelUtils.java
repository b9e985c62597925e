/*
 * Reads one string entry from the application's manifest meta-data. It returns null when the
 * context is null, the key is empty, no meta-data bundle exists or the package lookup fails.
 */
package com.nordetro.client.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

public class ChannelUtils {
	public static String getAppMetaData(Context ctx, String key) {
		if (ctx == null || TextUtils.isEmpty(key)) {
			return null;
		}
		String resultData = null;
		try {
			PackageManager packageManager = ctx.getPackageManager();
			if (packageManager != null) {
				// Without the GET_META_DATA flag the returned ApplicationInfo does not carry the
				// metaData bundle.
				ApplicationInfo applicationInfo = packageManager.getApplicationInfo(ctx.getPackageName(), PackageManager.GET_META_DATA);
				if (applicationInfo != null) {
					if (applicationInfo.metaData != null) {
						resultData = applicationInfo.metaData.getString(key) + "";
					}
				}
			}

		} catch (PackageManager.NameNotFoundException e) {

			e.printStackTrace();
		}

		return resultData;
	}

}
