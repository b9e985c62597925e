/*
 * Mutable holder for an evaluation payload: command, sequence and check-digit strings wrap a
 * BodyEntity with user and order ids and a list of GoodsListEntity. Each entry pairs a goods id
 * with text, a numeric rating and picture strings. To fill it, callers build entries, put them in
 * a list, set that list on the body and set the body on the outer object; none of these steps is
 * checked.
 */
package com.nordetro.client.bean;

import java.util.List;

public class EvaluateInfo {

    /**
     * Held as the reference given, so edits made to the body after setBody show through getBody.
     */
    private BodyEntity body;
    private String checkDigit;
    private String command;
    private String sequenceID;

    public void setBody(BodyEntity body) {
        this.body = body;
    }

    public void setCheckDigit(String checkDigit) {
        this.checkDigit = checkDigit;
    }

    public void setCommand(String command) {
        this.command = command;
    }

    public void setSequenceID(String sequenceID) {
        this.sequenceID = sequenceID;
    }

    public BodyEntity getBody() {
        return body;
    }

    public String getCheckDigit() {
        return checkDigit;
    }

    public String getCommand() {
        return command;
    }

    public String getSequenceID() {
        return sequenceID;
    }

    public static class BodyEntity {

        /**
         * userId and orderId default to 0 when never set, so an unset id cannot be told apart from
         * 0.
         */
        private int userId;
        private int orderId;
        private List<GoodsListEntity> goodsList;

        public void setUserId(int userId) {
            this.userId = userId;
        }

        public void setOrderId(int orderId) {
            this.orderId = orderId;
        }

        public void setGoodsList(List<GoodsListEntity> goodsList) {
            this.goodsList = goodsList;
        }

        public int getUserId() {
            return userId;
        }

        public int getOrderId() {
            return orderId;
        }

        public List<GoodsListEntity> getGoodsList() {
            return goodsList;
        }

        public static class GoodsListEntity {

            private String content;
            private int goodsId;
            /**
             * Plain int with no range check; any value passed to setAppraiseValue is kept as it
             * is.
             */
            private int appraiseValue;
            /**
             * Stored by reference, so adding pictures to the caller's list later changes what
             * getAppraisePics returns.
             */
            private List<String> appraisePics;

            public void setContent(String content) {
                this.content = content;
            }

            public void setGoodsId(int goodsId) {
                this.goodsId = goodsId;
            }

            public void setAppraiseValue(int appraiseValue) {
                this.appraiseValue = appraiseValue;
            }

            public void setAppraisePics(List<String> appraisePics) {
                this.appraisePics = appraisePics;
            }

            public String getContent() {
                return content;
            }

            public int getGoodsId() {
                return goodsId;
            }

            public int getAppraiseValue() {
                return appraiseValue;
            }

            public List<String> getAppraisePics() {
                return appraisePics;
            }
        }
    }
}
