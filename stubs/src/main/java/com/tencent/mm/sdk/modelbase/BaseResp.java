/*
 * Stand-in for the old WeChat SDK's BaseResp (com.tencent.mm.sdk), which no registry serves: the
 * answer that IWXAPI.handleIntent hands to IWXAPIEventHandler.onResp.
 */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {

	public interface ErrCode {
		int ERR_OK = 0;
		int ERR_USER_CANCEL = -2;
	}

	public int errCode;
	public String errStr;
	public String transaction;

	/** The kind of the request answered; 5 is a payment. */
	public abstract int getType();
}
