/*
 * Holds partner dashboard counts and income as public text fields, with no behaviour.
 */
package com.nordetro.client.bean;

public class PartnerManageBean {

    /**
     * {"body":{"bargainNum":"0","distributionGoodsNum":"0","memberNum":0},"checkDigit":"true","command":"MemberDistribution","sequenceID":"1","status":1,"successful":true}
     */

    /**
     * 用户数量
     */
    public String memberNum;
    /**
     * 推广商品数量
     */
    public String distributionGoodsNum;
    /**
     * Text like the other counts here, so it must be parsed before any arithmetic.
     */
    public String bargainNum;
    /**
     * 收益统计
     */
    public String incomeAmount;
}
