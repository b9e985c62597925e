package com.nordetro.client.bean;

import java.util.ArrayList;
import java.util.List;

/*
  {
    "orderSn":"订单号",
    "orderId":"订单ID",
    "orderState":"订单状态",
    "totalPrice":"￥金额",
    "ifDeliver": "是否需要提醒发货 1 需要提醒，2 不需要提醒",
    "ifSendOut": "是否商家已提醒发货  1 未提醒，2 已提醒",
    "storeName":"店铺名称"，
    "storeId":"店铺ID",
    "storePicUrl":"店铺图标",
    "totalNumber":"商品数量",
    "shippingFee":"运费",
    "goodsList":[
        {"goodsId":"商品ID",
        "goodsName":"商品名称",
        "goodsPicUrl":"商品主图",
        "standard":"规格",
        "goodsPrice":"商品价格",
        "goodsNumber":"购买数量"}
    ]

 */
public class AlreadyShipBean {
	/**
	 * Starts out empty so callers can iterate it without a null check when the list is left out.
	 */
	public List<Goods> goodsList = new ArrayList<>();

	// 是否商家已提醒发货 1未提醒 2已提醒
	public int ifSendOut;

	// 是否需要提醒发货  1需要提醒 2不需要提醒
	public int ifDeliver;

	public String orderId;

	public String orderSn;

	public String orderState;

	public String shippingFee;

	public String storeId;

	public String storeName;

	public String storePicUrl;

	public String totalNumber;

	public String totalPrice;

	/**
	 * One purchased item in the order; every field stays a String exactly as it arrives in the
	 * response.
	 */
	public static class Goods {

		public String goodsId;

		public String goodsName;

		public String goodsNumber;

		public String goodsPicUrl;

		public String goodsPrice;

		public String standard;
	}
}
