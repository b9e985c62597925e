/*
 * Names the message table and its columns as strings. CKDDatabase.creatTables builds that table
 * from these values as TEXT columns, so changing a value changes the stored schema.
 */
package com.nordetro.client.db;

/**
 * 消息
 * 
 */
public class TableMessageInfo {
	
	public static String tableName = "message";
	
	//聊天类型
	public static String   chatType = "chatType";
	//消息标题
	public static String   messageTitle = "messageTitle";
	//发送消息用户ID
	public static String   fromUser = "fromUser";
	//接收消息用户ID
	public static String   toUser = "toUser";
	//消息内容
	public static String   messageContent = "messageContent";
	//发送消息用户头像
	public static String   fromUserPic = "fromUserPic";
	//接收消息用户头像
	public static String   toUserPic = "toUserPic";
	//消息id
	public static String   messageId = "messageId";
	//消息类型
	public static String   messageType = "messageType";
	//消息发送时间
	public static String   messageSendTime = "messageSendTime";
	/**
	 * In the created table, this column sits between messageId and messageType.
	 */
	public static String   friendid = "friendid";
}
