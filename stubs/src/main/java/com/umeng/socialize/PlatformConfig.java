/*
 * Stand-in for the umeng share SDK's PlatformConfig (com.umeng.socialize), which no registry
 * serves; the share service is not rebuilt, so the platform keys the app registers are not used.
 */
package com.umeng.socialize;

public class PlatformConfig {

	public static void setWeixin(String appId, String appSecret) {
	}

	public static void setSinaWeibo(String appKey, String appSecret) {
	}

	public static void setQQZone(String appId, String appKey) {
	}
}
