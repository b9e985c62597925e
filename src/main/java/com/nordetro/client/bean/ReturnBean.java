/*
 * Holds one refund entry's order, goods, buyer and amount values as public text, with no checks.
 */
package com.nordetro.client.bean;

public class ReturnBean {
    public String orderSn;
    public String refundSn;
    public String goodsName;
    public String goodsPicUrl;
    public String refundDate;
    public String buyerName;
    public String refundAmount;
    public String goodsNumber;
    public String refundId;
    public String goodsId;
}
