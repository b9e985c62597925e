/*
 * Public-field envelope for the add-to-cart reply, command BUYER_CART_ADD; its body holds a goods
 * count and two price values, all as Strings.
 */
package com.nordetro.client.bean;

public class CartRespose {


    /**
     * body : {"goodsNum":"4","miniBuyPrice":"50000","goodsPrice":"160000"}
     * status : 200
     * checkDigit : 9A01BCFA2E94E2ED54786E8D05E9CBFA
     * command : BUYER_CART_ADD
     * sequenceID : 3101197836585837
     * successful : true
     */

    public BodyEntity body;
    public String status;
    public String checkDigit;
    public String command;
    public String sequenceID;
    public boolean successful;

    /**
     * Static nested; values such as "160000" stay text, so parse them before doing arithmetic.
     */
    public static class BodyEntity {
        /**
         * goodsNum : 4
         * miniBuyPrice : 50000
         * goodsPrice : 160000
         */

        public String goodsNum;
        public String miniBuyPrice;
        public String goodsPrice;
    }
}
