/*
 * Builds the order submission request: the user and the delivery address, then one OrderList per
 * store with its message, chosen shipping and goods id-and-count pairs. None of these classes is
 * Serializable, so the object cannot go into an Intent extra as is.
 */
package com.nordetro.client.bean;

import java.util.ArrayList;

/**
 * 提交订单的请求参数，按店铺分组
 */
public class SubmitOrderBean {
    private int userId;
    /**
     * The one delivery address used for every store's order in this request.
     */
    private int addressId;
    private ArrayList<OrderList> orderLists;

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getAddressId() {
        return addressId;
    }

    public void setAddressId(int addressId) {
        this.addressId = addressId;
    }

    public ArrayList<OrderList> getOrderLists() {
        return orderLists;
    }

    public void setOrderLists(ArrayList<OrderList> orderLists) {
        this.orderLists = orderLists;
    }

    /**
     * 一个店铺的订单
     */
    public static class OrderList {
        /**
         * Goods are grouped per store, so each store's message and shipping choice apply to all of
         * its goods.
         */
        private int storeId;
        /**
         * 买家留言
         */
        private String orderMessage;
        /**
         * 选择的配送方式
         */
        private String freightCompanyId;
        private ArrayList<GoodsList> goodsLists;

        public int getStoreId() {
            return storeId;
        }

        public void setStoreId(int storeId) {
            this.storeId = storeId;
        }

        public String getOrderMessage() {
            return orderMessage;
        }

        public void setOrderMessage(String orderMessage) {
            this.orderMessage = orderMessage;
        }

        public String getFreightCompanyId() {
            return freightCompanyId;
        }

        public void setFreightCompanyId(String freightCompanyId) {
            this.freightCompanyId = freightCompanyId;
        }

        public ArrayList<GoodsList> getGoodsLists() {
            return goodsLists;
        }

        public void setGoodsLists(ArrayList<GoodsList> goodsLists) {
            this.goodsLists = goodsLists;
        }

        public static class GoodsList {
            private int goodsId;
            /**
             * Ids and quantities are ints here, while CartGoodsInfoTwo carries them as strings.
             */
            private int goodsNum;

            public int getGoodsId() {
                return goodsId;
            }

            public void setGoodsId(int goodsId) {
                this.goodsId = goodsId;
            }

            public int getGoodsNum() {
                return goodsNum;
            }

            public void setGoodsNum(int goodsNum) {
                this.goodsNum = goodsNum;
            }
        }
    }
}
