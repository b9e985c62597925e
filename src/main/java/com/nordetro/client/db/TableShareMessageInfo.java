/*
 * Names a shareMessage table and its columns, message fields plus goods fields, as strings;
 * CKDDatabase creates no table from these names, and its messagedetail table uses its own
 * literals.
 */
package com.nordetro.client.db;

/**
 * 消息
 * 
 */
public class TableShareMessageInfo {
	
	public static String tableName = "shareMessage";
	
	//消息标题
	public static String messageTitle = "messageTitle";
	//消息发送时间
	public static String messageSendTime = "messageSendTime";
	//消息id
	public static String messageId = "messageId";
	//商品id
	public static String goodsId = "goodsId";
	//商品名字
	public static String goodsName = "goodsName";
	//商品图片
	public static String goodsPicUrl = "goodsPicUrl";
	//商品售价
	public static String goodsPrice = "goodsPrice";
	//消息内容
	public static String messageContent = "messageContent";
	
}
