/*
 * Holds one order id, reachable as a public field or through accessors.
 */
package com.nordetro.client.bean;

/**
 * 订单删除
 * orderId 必传
 */
public class CartDeleteGoods {

	public int orderId;
	
	public int getOrderId() {
		return orderId;
	}

	public void setOrderId(int orderId) {
		this.orderId = orderId;
	}

	
}
