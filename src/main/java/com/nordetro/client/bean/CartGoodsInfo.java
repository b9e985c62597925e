/*
 * Carries the checkout selection as nested serializable lists, one OrderListe per store, each
 * holding GoodsListe id-and-count pairs, so the whole tree fits in an Intent extra. Every nested
 * class must stay Serializable or serialization fails.
 */
package com.nordetro.client.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 批发进货单去结算时选中的商品，按店铺分组，随Intent传给确认订单页
 */
public class CartGoodsInfo implements Serializable {
    private ArrayList<OrderListe> orderListes;

    public ArrayList<OrderListe> getOrderListes() {
        return orderListes;
    }

    public void setOrderListes(ArrayList<OrderListe> orderListes) {
        this.orderListes = orderListes;
    }

    /**
     * 一个店铺的商品
     */
    public static class OrderListe implements Serializable {
        private int storeId;
        /**
         * Has a setter but no getter here, so its value goes onward only through serialization.
         */
        private String shippingType;
        /**
         * One entry per goods chosen from this store.
         */
        private ArrayList<GoodsListe> goodsListes;

        public int getStoreId() {
            return storeId;
        }

        public void setStoreId(int storeId) {
            this.storeId = storeId;
        }

        public void setShippingType(String shippingType) {
            this.shippingType = shippingType;
        }

        public ArrayList<GoodsListe> getGoodsListes() {
            return goodsListes;
        }

        public void setGoodsListes(ArrayList<GoodsListe> goodsListes) {
            this.goodsListes = goodsListes;
        }

        public static class GoodsListe implements Serializable {
            private int goodsId;
            /**
             * Quantity selected for that goods id.
             */
            private int goodsCount;

            public int getGoodsId() {
                return goodsId;
            }

            public void setGoodsId(int goodsId) {
                this.goodsId = goodsId;
            }

            public int getGoodsCount() {
                return goodsCount;
            }

            public void setGoodsCount(int goodsCount) {
                this.goodsCount = goodsCount;
            }
        }
    }
}
