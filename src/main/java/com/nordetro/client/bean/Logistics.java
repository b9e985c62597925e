/*
 * One ordered goods line inside an order, with public fields only; it implements Serializable, so
 * it can travel inside a serialized Order.
 */
package com.nordetro.client.bean;

import java.io.Serializable;

/**
 * Describe:物流详情数据bean
 */
public class Logistics implements Serializable{

    public int goodsId;

    public String goodsName;
    public String goodsPicUrl;
    public String goodsType;
    public String goodsPrice;
    public String goodsBack;
    public String standard;
    public String repair;      //是否需要安装


    public int goodsNumber;     //商品购买数量
    /** 1商家不计在店,2商家不    3商家不能送货*/
    public int ifGoodsRefundCancel;
    /**
     * Uses 1 and 2 as codes, so the default 0 means neither.
     */
    public int ifComplain;        //是否有投诉 1有投诉 2没投诉

}
