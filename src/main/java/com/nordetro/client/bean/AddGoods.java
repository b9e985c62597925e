package com.nordetro.client.bean;

// 立即购买商品
public class AddGoods {
	// 商品ID
	public int goodsId;
	// 商品数量
	public int goodsNum;
}
