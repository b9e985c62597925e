/*
 * Stand-in for xUtils 2's HttpException (com.lidroid.xutils), which no registry serves: the error
 * that a failed download hands to RequestCallBack.onFailure.
 */
package com.lidroid.xutils.exception;

/**
 * Unlike xUtils 2, where HttpException extends BaseException, this extends Exception directly.
 */
public class HttpException extends Exception {
	private final int exceptionCode;

	public HttpException(int exceptionCode, String message) {
		super(message);
		this.exceptionCode = exceptionCode;
	}

	public HttpException(Throwable cause) {
		super(cause);
		this.exceptionCode = 0;
	}

	/** The HTTP status of the failed answer, or 0 when no answer came. */
	public int getExceptionCode() {
		return exceptionCode;
	}
}
