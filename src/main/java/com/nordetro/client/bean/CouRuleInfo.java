/*
 * Holds a status (default -1), a message, the coupon rule text and the threshold amount as a
 * string.
 */
package com.nordetro.client.bean;

/**
 * 优惠券使用规则实体
 *
 */
public class CouRuleInfo {
    public int status = -1;
    public String msg;
    /**
     * 规则内容
     */
    public String couContent;
    /**
     * 优惠券限定购买价格
     */
    public String cartAcount;
}
