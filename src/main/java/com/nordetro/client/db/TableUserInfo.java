/*
 * Names the user table and its columns as strings. CKDDatabase.creatTables builds the table from
 * these values, and onUpgrade adds the later columns partly through these constants and partly
 * through equal literals, so a renamed value must change in both places.
 */
package com.nordetro.client.db;

public class TableUserInfo {
	/**
	 * onUpgrade writes user as a literal in several statements, so this value must stay equal to
	 * it.
	 */
	public static String tableName = "user";
	//用户id
	public static String userId = "userId";
	//邀请码
	public static String codeNum = "codeNum";
	/**
	 * This is the third column in the created user table.
	 */
	public static String zhihuiBean = "zhihuiBean";
	//用户类型
	public static String userType = "userType";
	//用户名
	public static String userName = "userName";
	//用户昵称
	public static String nickName = "nickName";
	//用户手机/电话
	public static String phoneNum = "phoneNum";
	//头像url
	public static String userHeadUrl = "userHeadUrl";
	//性别
	public static String sex = "sex";
	//生日
	public static String birthday = "birthday";
	//账户余额
	public static String userBalance = "userBalance";
	//冻结金额
	public static String freezeBalance = "freezeBalance";
	//地址id
	public static String addressId = "addressId";
	//用户地址
	public static String address = "address";
	/**
	 * chatId is not among the columns that creatTables or onUpgrade put into the user table.
	 */
	public static String chatId = "chatId";
	public static String setPayPwd = "setPayPwd";
	
	public static String userPifaType = "userPifaType";
	/**
	 * onUpgrade adds this column and the ones below by literal names equal to these values.
	 */
	public static String rpAmout = "rpAmout";
	//地区
	public static String areaInfo = "areaInfo";
	//真实姓名
	public static String trueName = "trueName";
	//身份证号
	public static String idCardNo = "idCardNo";
	//地区Id
	public static String areaIds = "areaIds";
	//街道信息
	public static String streetInfo = "streetInfo";
}
