/*
 * Names the ws_user table and its five columns, which creatTables and case 2 of onUpgrade create
 * as TEXT.
 */
package com.nordetro.client.db;

public class TableWSUserInfo {
	public static String tableName = "ws_user";
	
	//批发商id
	public static String wsUserId = "ws_userId";
	//批发商名称
	public static String wsUserName = "wsUserName";
	//门店Id
	public static String storeId = "storeId";
	//门店名称
	public static String storeName = "storeName";
	//批发商头像
	public static String wsUserImg="wsUserImg";

}
