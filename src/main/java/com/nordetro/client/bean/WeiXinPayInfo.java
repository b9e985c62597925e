/*
 * Holds command, sequence ID, check digit, status, a message and a body of string fields.
 */
package com.nordetro.client.bean;

public class WeiXinPayInfo {
	public String command;
	public String sequenceID;
	public String checkDigit;
	/**
	 * Starts at -1, so an instance whose status was never filled in can be told apart from one
	 * with status 0.
	 */
	public int status = -1;
	public String msg;
	public Info body;

	public static class Info {
		public String innerPayId;
		public String sign;
		public String resultCode;
		public String prepayId;
		public String balanceResult;
		public String useWeipay;
	}
}
