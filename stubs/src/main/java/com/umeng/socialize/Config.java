/*
 * Stand-in for the umeng share SDK's Config (com.umeng.socialize), which no registry serves; the
 * share service is not rebuilt. Holds the loading dialog that the app hands to the share SDK.
 */
package com.umeng.socialize;

import android.app.Dialog;

public class Config {
	/** The dialog shown while a share runs; the stand-in shares nothing, so it is never shown. */
	public static Dialog dialog;
}
