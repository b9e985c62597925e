/*
 * Holds a list of goods entries inside a body wrapped with command, sequence ID, check digit,
 * status and a success flag. Each entry has an int id, an int price, a picture URL and a name.
 * Values go in through the setters and come out through the getters, level by level: outer object,
 * then body, then each entry.
 */
package com.nordetro.client.bean;

import java.util.List;

public class StreetList {
    private String command;
    private String sequenceID;
    private String checkDigit;
    /**
     * Null until setBody runs, so getBody().getStreetList() needs a null check on the body first.
     */
    private BodyEntity body;
    private String status;
    private boolean successful;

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

    public void setStatus(String status) {
        this.status = status;
    }

    public void setSuccessful(boolean successful) {
        this.successful = successful;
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

    public String getStatus() {
        return status;
    }

    public boolean getSuccessful() {
        return successful;
    }

    public static class BodyEntity {
        /**
         * Null until setStreetList is called, because no empty list is created by default.
         */
        private List<StreetListEntity> streetList;

        public void setStreetList(List<StreetListEntity> streetList) {
            this.streetList = streetList;
        }

        public List<StreetListEntity> getStreetList() {
            return streetList;
        }

        public static class StreetListEntity {
            /**
             * Defaults to 0 when never set, so a stored 0 cannot be told apart from an unset id.
             */
            private int goodsId;
            /**
             * Unlike the string prices in the other goods holders in this package, the price here
             * is an int, so it can hold no fractional part and reads 0 when unset.
             */
            private int goodsPrice;
            private String goodsPicUrl;
            private String goodsName;

            public void setGoodsId(int goodsId) {
                this.goodsId = goodsId;
            }

            public void setGoodsPrice(int goodsPrice) {
                this.goodsPrice = goodsPrice;
            }

            public void setGoodsPicUrl(String goodsPicUrl) {
                this.goodsPicUrl = goodsPicUrl;
            }

            public void setGoodsName(String goodsName) {
                this.goodsName = goodsName;
            }

            public int getGoodsId() {
                return goodsId;
            }

            public int getGoodsPrice() {
                return goodsPrice;
            }

            public String getGoodsPicUrl() {
                return goodsPicUrl;
            }

            public String getGoodsName() {
                return goodsName;
            }
        }
    }
}
