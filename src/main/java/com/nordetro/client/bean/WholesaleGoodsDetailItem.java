/*
 * Holds an int goods id with price, name and image strings, with no logic.
 */
package com.nordetro.client.bean;

public class WholesaleGoodsDetailItem {
	public int goodsId;
	public String goodsPrice;
	public String goodsName;
	public String goodsImg;
}
