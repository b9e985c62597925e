/*
 * Stand-in for the old WeChat SDK's BaseReq (com.tencent.mm.sdk), which no registry serves: a
 * request that the app hands to IWXAPI.sendReq.
 */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
	public String transaction;

	/** The kind of request; 5 is a payment. */
	public abstract int getType();
}
