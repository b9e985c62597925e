/*
 * Holds one request's outcome; RespCode stays -1 unless a parser records a status.
 */
package com.nordetro.client.netWork;

public class CuncResponse {
	public int RespCode = -1;
	public String RespBody;
	public String errorMsg;
}
