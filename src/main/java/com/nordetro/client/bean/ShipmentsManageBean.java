/*
 * Holds one order's shipment view, with order, fee and store fields plus the goods in it, all
 * public and accessed directly.
 */
package com.nordetro.client.bean;

import java.util.ArrayList;
import java.util.List;

public class ShipmentsManageBean {
    public String orderId;
    public String orderState;
    public String totalPrice;
    public String shippingFee;
    public int ifSendOut;
    public int ifDeliver;
    public String storeId;
    public String storeName;
    public String storePicUrl;
    /**
     * Starts as an empty list rather than null, so goods can be added or iterated without a null
     * check unless the field is reassigned.
     */
    public List<Goods> goodsList = new ArrayList<Goods>();

    public static class Goods {
        public String goodsPicUrl;
        public String goodsName;
        public String standard;
        public String goodsPrice;
        public String goodsNum;
        public String goodsId;
    }
}
