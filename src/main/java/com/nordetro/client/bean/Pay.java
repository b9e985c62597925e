package com.nordetro.client.bean;

import java.io.Serializable;

public class Pay implements Serializable {
		/**
		 * {
		 "body" : {
		 "isPaid" : "1",   支付宝支付 有
		 "payableAmount" : "0.01",   支付宝需要支付的钱 0.01
		 }
	    "checkDigit":"true",
	    "command":"PayOrder",
	    "sequenceID":"0",
	    "status":"1",
	    "successful":true
		 }
		 */
	public String isPaid;
	/**
	 * The amount is kept as text, such as "0.01". isPaid is text too, so compare it as a string.
	 */
	public String payableAmount;
}
