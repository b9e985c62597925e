/*
 * Stand-in for xUtils 2's ResponseInfo (com.lidroid.xutils), which no registry serves: what a
 * finished download hands to RequestCallBack.onSuccess.
 */
package com.lidroid.xutils.http;

public class ResponseInfo<T> {
	public final int statusCode;
	public final T result;

	public ResponseInfo(int statusCode, T result) {
		this.statusCode = statusCode;
		this.result = result;
	}
}
