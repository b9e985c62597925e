/*
 * One order with its store, payment and state fields, and its goods as a list of Logistics; both
 * the order and its elements are Serializable.
 */
package com.nordetro.client.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Describe:订单实体类
 */
public class Order implements Serializable{
    public int orderId;
    public String paySn;        //支付编码
    public int orderState;      //订单状态
    public String totalPrice;   //合计金额
    public String shippingFee;  //总运费
    public int ifBuyerCancel;   //1是买家取消订单 其他数字是无数据
    public int ifDeliver;       //1是待确认 其他数字是无数据
    public int ifReceive;       //是否是收货状态，是就显示再次发货按钮
    public int ifEvaluation;    //0可以评价  1：买家已经评价
    /**
     * Starts as an empty list, so it is not null unless a caller assigns null.
     */
    public List<Logistics> goodsList = new ArrayList<>();
    public int useBalance;      //使用萌点 钱数
    //退款退货代码
    public int refundId;        //售后ID等于0是不允许退款退货
    public int ifRefundCance;   //退款退货是否允许撤销 1允许
    public String storeName;
    public String storeId;
    public String storePicUrl;
    /**
     * Also starts as an empty list rather than null.
     */
    public List<String> orderDescribe = new ArrayList<>();
    public int orderType;
    public int ifRefundCancel;
    public int ifPayment;
}
