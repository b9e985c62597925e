/*
 * Mutable holder for a favourites payload: command, sequence and check-digit strings plus an int
 * status wrap a BodyEntity that keeps two separate lists, one of saved goods and one of saved
 * stores. Each entry type holds only strings, ids and prices included. Every method just stores or
 * returns a field, so callers parse numbers and check for null themselves.
 */
package com.nordetro.client.bean;

import java.util.List;

public class Favorite {

    private String command;
    private String sequenceID;
    private String checkDigit;
    /**
     * An int here; it stays 0 until setStatus runs, so an unset status reads as 0.
     */
    private int status;
    /**
     * Null until setBody is called; both lists are reached through it.
     */
    private BodyEntity body;

    public void setCommand(String command) {
        this.command = command;
    }

    public void setSequenceID(String sequenceID) {
        this.sequenceID = sequenceID;
    }

    public void setCheckDigit(String checkDigit) {
        this.checkDigit = checkDigit;
    }

    public void setStatus(int status) {
        this.status = status;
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

    public int getStatus() {
        return status;
    }

    public BodyEntity getBody() {
        return body;
    }

    /**
     * The two lists are independent; either one can be null or empty while the other holds
     * entries.
     */
    public static class BodyEntity {
        /**
         * Held by reference; the setter does not copy, so later edits to the passed list show
         * here.
         */
        private List<EnshrineGoodsListEntity> enshrineGoodsList;
        private List<EnshrineStoreListEntity> enshrineStoreList;

        public void setEnshrineGoodsList(List<EnshrineGoodsListEntity> enshrineGoodsList) {
            this.enshrineGoodsList = enshrineGoodsList;
        }

        public void setEnshrineStoreList(List<EnshrineStoreListEntity> enshrineStoreList) {
            this.enshrineStoreList = enshrineStoreList;
        }

        public List<EnshrineGoodsListEntity> getEnshrineGoodsList() {
            return enshrineGoodsList;
        }

        public List<EnshrineStoreListEntity> getEnshrineStoreList() {
            return enshrineStoreList;
        }

        /**
         * One saved goods item; its storeId names a store, but nothing here checks that it matches
         * an entry in enshrineStoreList.
         */
        public static class EnshrineGoodsListEntity {

            private String goodsPicUrl;
            /**
             * Price is kept as text, for example "12.50", until a caller parses it.
             */
            private String goodsPrice;
            private String goodsId;
            private String goodsName;
            private String storeId;

            public void setGoodsPicUrl(String goodsPicUrl) {
                this.goodsPicUrl = goodsPicUrl;
            }

            public void setGoodsPrice(String goodsPrice) {
                this.goodsPrice = goodsPrice;
            }

            public void setGoodsId(String goodsId) {
                this.goodsId = goodsId;
            }

            public void setGoodsName(String goodsName) {
                this.goodsName = goodsName;
            }

            public void setStoreId(String storeId) {
                this.storeId = storeId;
            }

            public String getGoodsPicUrl() {
                return goodsPicUrl;
            }

            public String getGoodsPrice() {
                return goodsPrice;
            }

            public String getGoodsId() {
                return goodsId;
            }

            public String getGoodsName() {
                return goodsName;
            }

            public String getStoreId() {
                return storeId;
            }
        }

        /**
         * One saved store; its setters come in a different order from the fields, which has no
         * effect because each sets only its own field.
         */
        public static class EnshrineStoreListEntity {

            private String storeName;
            private String storeLogoUrl;
            /**
             * Count of new goods stored as a string, so it needs parsing before any numeric
             * comparison.
             */
            private String storeNewGoodsNum;
            private String storeId;

            public void setStoreId(String storeId) {
                this.storeId = storeId;
            }

            public void setStoreName(String storeName) {
                this.storeName = storeName;
            }

            public void setStoreLogoUrl(String storeLogoUrl) {
                this.storeLogoUrl = storeLogoUrl;
            }

            public void setStoreNewGoodsNum(String storeNewGoodsNum) {
                this.storeNewGoodsNum = storeNewGoodsNum;
            }

            public String getStoreId() {
                return storeId;
            }

            public String getStoreName() {
                return storeName;
            }

            public String getStoreLogoUrl() {
                return storeLogoUrl;
            }

            public String getStoreNewGoodsNum() {
                return storeNewGoodsNum;
            }
        }
    }

}
