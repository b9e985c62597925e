/*
 * Holds a goods list response: status, command, checkDigit, sequenceID and successful, plus a
 * BodyEntity whose goodsList holds GoodsListEntity items with picture URL, price, id and name, all
 * as strings, matching the example body in the comment above. The setters store and the getters
 * return each field as is, with no checks and no copies. A field never set reads as null or false.
 */
package com.nordetro.client.bean;

import java.util.List;

/**
 * 选货单实体类
 */
public class SelectionList {
    /**
     * body : {"goodsList":[{"goodsPicUrl":"xx.jpg","goodsPrice":"123.45","goodsId":"123","goodsName":"奶黄包"}]}
     * status : 100
     * command : Goods.GoodsShopReq
     * checkDigit : 校验码
     * sequenceID : 1234
     * successful : true|false
     */

    private BodyEntity body;
    private String status;
    private String command;
    private String checkDigit;
    private String sequenceID;
    /**
     * The getter for this flag is getSuccessful, not isSuccessful as in the sibling beans, so code
     * reading it must use that name.
     */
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
         * Null until setGoodsList is called. The list passed in is kept, not copied, so later
         * changes to it show through getGoodsList.
         */
        private List<GoodsListEntity> goodsList;

        public void setGoodsList(List<GoodsListEntity> goodsList) {
            this.goodsList = goodsList;
        }

        public List<GoodsListEntity> getGoodsList() {
            return goodsList;
        }

        /**
         * Static nested, so an item can be built without an enclosing BodyEntity.
         */
        public static class GoodsListEntity {
            /**
             * goodsPicUrl : xx.jpg
             * goodsPrice : 123.45
             * goodsId : 123
             * goodsName : 奶黄包
             */

            private String goodsPicUrl;
            /**
             * Price stays a string such as 123.45. Parse it, for example with BigDecimal, before
             * adding prices: joining two prices as strings gives 123.45123.45 instead of 246.90.
             */
            private String goodsPrice;
            /**
             * goodsId is a string such as 123, so compare ids with equals rather than ==.
             */
            private String goodsId;
            private String goodsName;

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
        }
    }
}
