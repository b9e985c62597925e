package com.nordetro.client.dbutils;

/**
 * Umeng 统计自定义事件ID数据集
 * 
 * 
 */
public class UmengDataUtils {
	// 登录界面
	public static String login_activity = "login";
	// 主界面
	public static String main_activity = "main";
	// 注销
	public static String logout_activity = "logout";
	// 注册
	public static String regist_activity = "register";
	// 登录成功
	public static String login_ok_activity = "login_ok";
	// 门店分类商品
	public static String class_activity = "class";
	// 购物车
	public static String cart_activity = "cart";
	// 首页
	public static String home_activity = "home";
	// 所有订单
	public static String order_activity = "order";
	// 结算商品
	public static String settle_account_activity = "settle_account";
	// 下单界面
	public static String make_order_activity = "make_order";
	// 商品详情
	public static String goods_detail_activity = "goods_detail";
	// 加入购物车
	public static String add_to_cart_activity = "add_to_cart";
	// 立即购买
	public static String goods_detail_buy_activity = "goods_detail_buy";
	// 收银台
	public static String cashier_desk_activity = "cashier_desk";
	// 支付
	public static String pay_activity = "pay";
	// 订单详情
	public static String order_deatl_activity = "order_deatl";
	// 搜索
	public static String search_activity = "search";
	// 支付成功
	public static String pay_ok = "pay_ok";
}
