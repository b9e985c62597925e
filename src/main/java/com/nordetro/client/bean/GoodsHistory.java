/*
 * Holds a browsing-history style reply: an envelope of command, sequence ID and check digit around
 * a BodyEntity. The BodyEntity carries an int status and a list of goods entries, each with ID,
 * name, price and picture URL as strings. Every accessor just stores or returns a field.
 */
package com.nordetro.client.bean;

import java.util.List;

public class GoodsHistory {

    private String command;
    private String sequenceID;
    private String checkDigit;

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

    public static class BodyEntity {

        /**
         * An int here, whereas GoodsDetail keeps its status as a String on the envelope, so code
         * that handles both must compare them differently.
         */
        private int status;
        private List<GoodsListEntity> goodsList;

        public void setStatus(int status) {
            this.status = status;
        }

        public void setGoodsList(List<GoodsListEntity> goodsList) {
            this.goodsList = goodsList;
        }

        public int getStatus() {
            return status;
        }

        public List<GoodsListEntity> getGoodsList() {
            return goodsList;
        }

        public static class GoodsListEntity {
            /**
             * A public mutable flag kept beside the item data. It starts false, has no accessor,
             * and is changed only by direct assignment, so it holds per-instance selection state
             * separate from the fetched fields.
             */
            public boolean isChecked = false;

            private String goodsId;
            private String goodsName;
            private String goodsPrice;
            private String goodsPicUrl;

            public void setGoodsId(String goodsId) {
                this.goodsId = goodsId;
            }

            public void setGoodsName(String goodsName) {
                this.goodsName = goodsName;
            }

            public void setGoodsPrice(String goodsPrice) {
                this.goodsPrice = goodsPrice;
            }

            public void setGoodsPicUrl(String goodsPicUrl) {
                this.goodsPicUrl = goodsPicUrl;
            }

            public String getGoodsId() {
                return goodsId;
            }

            public String getGoodsName() {
                return goodsName;
            }

            public String getGoodsPrice() {
                return goodsPrice;
            }

            public String getGoodsPicUrl() {
                return goodsPicUrl;
            }
        }
    }
}
