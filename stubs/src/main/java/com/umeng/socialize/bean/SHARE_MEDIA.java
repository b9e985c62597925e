/*
 * Stand-in for the umeng share SDK's SHARE_MEDIA (com.umeng.socialize), which no registry serves:
 * the share platforms that the app configures, and SMS.
 */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
	WEIXIN, SINA, QZONE, SMS
}
