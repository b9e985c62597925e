package com.nordetro.client.bean;

import java.io.Serializable;

/**
 * 优惠券实体
 */
public class Coupon implements Serializable {

    /**
     * 金额
     */
    public String voucherPrice;
    /**
     * 有效时间
     */
    public String voucherDate;
    /**
     * 优惠券id
     */
    public String voucherId;
    /**
     * 店铺名称或者平台名称
     */
    public String voucherShop;
    /**
     * 使用条件
     */
    public String voucherCondition;
    /**
     * 优惠券名称
     */
    public String voucherName;
    /**
     * 优惠券状态 1未使用 2已使用 3已过期
     */
    public String voucherState;

}
