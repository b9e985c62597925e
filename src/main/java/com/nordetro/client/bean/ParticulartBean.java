/*
 * Describes one store's delivery for display: the store name, a freight text, and the goods with
 * their quantities, totals, shipping notes and optional spec pairs. Every class is Serializable
 * and every list an ArrayList, so the whole object can go into an Intent extra.
 */
package com.nordetro.client.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 批发确认订单中一个店铺的配送详情，随Intent传给配送详情页
 */
public class ParticulartBean implements Serializable {
    private String storeName;
    /**
     * Freight is kept as display text, not as a number.
     */
    private String freight;
    private ArrayList<Goods> goodsList;

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public String getFreight() {
        return freight;
    }

    public void setFreight(String freight) {
        this.freight = freight;
    }

    public ArrayList<Goods> getGoodsList() {
        return goodsList;
    }

    public void setGoodsList(ArrayList<Goods> goodsList) {
        this.goodsList = goodsList;
    }

    /**
     * One goods line in the enclosing store's goodsList.
     */
    public static class Goods implements Serializable {
        private String goodsName;
        /**
         * Image reference kept as text.
         */
        private String goodsImage;
        private String goodsNum;
        /**
         * Line total kept as text; nothing here recomputes it from goodsNum.
         */
        private String goodsTotal;
        private String shippingInfo;
        /**
         * 商品没有规格时为null
         */
        private ArrayList<Spec> specList;

        public String getGoodsName() {
            return goodsName;
        }

        public void setGoodsName(String goodsName) {
            this.goodsName = goodsName;
        }

        public String getGoodsImage() {
            return goodsImage;
        }

        public void setGoodsImage(String goodsImage) {
            this.goodsImage = goodsImage;
        }

        public String getGoodsNum() {
            return goodsNum;
        }

        public void setGoodsNum(String goodsNum) {
            this.goodsNum = goodsNum;
        }

        public String getGoodsTotal() {
            return goodsTotal;
        }

        public void setGoodsTotal(String goodsTotal) {
            this.goodsTotal = goodsTotal;
        }

        public String getShippingInfo() {
            return shippingInfo;
        }

        public void setShippingInfo(String shippingInfo) {
            this.shippingInfo = shippingInfo;
        }

        public ArrayList<Spec> getSpecList() {
            return specList;
        }

        public void setSpecList(ArrayList<Spec> specList) {
            this.specList = specList;
        }

        /**
         * One spec name with its chosen value; a goods with two specs holds two of these.
         */
        public static class Spec implements Serializable {
            private String specKey;
            private String specValue;

            public String getSpecKey() {
                return specKey;
            }

            public void setSpecKey(String specKey) {
                this.specKey = specKey;
            }

            public String getSpecValue() {
                return specValue;
            }

            public void setSpecValue(String specValue) {
                this.specValue = specValue;
            }
        }
    }
}
