/*
 * Names a serverMessage table and its four columns as strings; CKDDatabase creates no table from
 * these names.
 */
package com.nordetro.client.db;

/**
 * 消息
 * 
 */
public class TableServerMessageInfo {
	
	public static String tableName = "serverMessage";
	
	//消息标题
	public static String messageTitle = "messageTitle";
	//消息发送时间
	public static String messageSendTime = "messageSendTime";
	//消息id
	public static String messageId = "messageId";
	//消息内容
	public static String messageContent = "messageContent";
	
}
