/*
 * Holds a search response: envelope fields with accessors, a BodyEntity wrapping the goods list,
 * and one GoodsListEntity per hit. Each setter stores its argument and each getter returns it
 * unchanged. Reading a hit goes getBody, then getGoodsList, then the entry getters, and each step
 * yields null if its setter never ran. Unlike OrderDetails, it has no status or success field.
 */
package com.nordetro.client.bean;

import java.util.List;

public class SearchInfo {
    /**
     * Null until setBody runs; getBody returns it as is.
     */
    private BodyEntity body;
    private String checkDigit;
    private String command;
    private String sequenceID;

    public void setCommand(String command) {
        this.command = command;
    }

    public void setSequenceID(String sequenceID) {
        this.sequenceID = sequenceID;
    }

    public void setCheckDigit(String checkDigit) {
        this.checkDigit = checkDigit;
    }

    public void setBody(BodyEntity body) {
        this.body = body;
    }

    public String getCommand() {
        return command;
    }

    public String getSequenceID() {
        return sequenceID;
    }

    public String getCheckDigit() {
        return checkDigit;
    }

    public BodyEntity getBody() {
        return body;
    }

    /**
     * Static nested, so it can be created without a SearchInfo instance.
     */
    public static class BodyEntity {
        /**
         * Typed as List, so any List implementation can be set, and the same object comes back
         * from the getter rather than a copy.
         */
        private List<GoodsListEntity> goodsList;

        public void setGoodsList(List<GoodsListEntity> goodsList) {
            this.goodsList = goodsList;
        }

        /**
         * Returns null when setGoodsList was never called, so check before iterating.
         */
        public List<GoodsListEntity> getGoodsList() {
            return goodsList;
        }

        public static class GoodsListEntity {
            private String cityName;
            /**
             * goodsId, isFavorites and isPinkage are ints that read 0 when never set; the rest of
             * the fields are text.
             */
            private int goodsId;
            private String goodsName;
            private String goodsPicUrl;
            /**
             * Text, so sorting by price means parsing first, for example "19.00" into a BigDecimal
             * of 19.00.
             */
            private String goodsPrice;
            private int isFavorites;
            private int isPinkage;
            private String salesVolume;
            private String shopName;
            private String typeName;

            public void setGoodsPicUrl(String goodsPicUrl) {
                this.goodsPicUrl = goodsPicUrl;
            }

            public void setGoodsName(String goodsName) {
                this.goodsName = goodsName;
            }

            public void setGoodsPrice(String goodsPrice) {
                this.goodsPrice = goodsPrice;
            }

            public void setTypeName(String typeName) {
                this.typeName = typeName;
            }

            public void setSalesVolume(String salesVolume) {
                this.salesVolume = salesVolume;
            }

            public void setIsPinkage(int isPinkage) {
                this.isPinkage = isPinkage;
            }

            public void setShopName(String shopName) {
                this.shopName = shopName;
            }

            public void setCityName(String cityName) {
                this.cityName = cityName;
            }

            public void setGoodsId(int goodsId) {
                this.goodsId = goodsId;
            }

            /**
             * Accepts any int, with no range check.
             */
            public void setIsFavorites(int isFavorites) {
                this.isFavorites = isFavorites;
            }

            public String getGoodsPicUrl() {
                return goodsPicUrl;
            }

            public String getGoodsName() {
                return goodsName;
            }

            public String getGoodsPrice() {
                return goodsPrice;
            }

            public String getTypeName() {
                return typeName;
            }

            public String getSalesVolume() {
                return salesVolume;
            }

            public int getIsPinkage() {
                return isPinkage;
            }

            public String getShopName() {
                return shopName;
            }

            public String getCityName() {
                return cityName;
            }

            public int getGoodsId() {
                return goodsId;
            }

            public int getIsFavorites() {
                return isFavorites;
            }
        }
    }
}
