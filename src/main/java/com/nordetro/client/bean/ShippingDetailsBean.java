/*
 * Holds an express number and state, the shipped goods, and a list of tracking steps, each with a
 * time and an info string.
 */
package com.nordetro.client.bean;

import java.util.ArrayList;
import java.util.List;

public class ShippingDetailsBean {
    public String messageFrom;
    public String expressNo;
    public String expressState;
    /**
     * Both lists start empty rather than null, so they can be iterated before any data is filled
     * in.
     */
    public List<Goods> goodsList = new ArrayList<Goods>();
    public List<Express> expressList = new ArrayList<Express>();

    public static class Goods {
        public String goodsMessage;
        public String goodsNumber;
        public String goodsName;
        public String goodsPrice;
        public String goodsPicUrl;
        public String goodsId;
    }

    public static class Express {
        public String expressTime;
        public String expressInfo;
    }
}
