/*
 * One goods line in an order list; quantity and price are strings here, unlike in Logistics.
 */
package com.nordetro.client.bean;

/**
 * Describe:订单列表中的货品实体类
 */
public class LogisticsGoods {
    public String goodsName;
    /** 总数量*/
    public String goodsNumber;
    public String goodsPrice;
    public String goodsMessage;
    public String goodsPicUrl;
    public String goodsId;
}
