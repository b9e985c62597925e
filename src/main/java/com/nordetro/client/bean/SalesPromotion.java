/*
 * Describes one promotion entry; every field, isJump and salesType included, is text and is
 * compared as such.
 */
package com.nordetro.client.bean;

public class SalesPromotion {
    public String goodsId;
    public String salesName;
    public String salesContents;
    public String goodsName;
    public String goodsPrice;
    public String goodsImage;
    public String goodsNum;
    public String storeId;
    public String isJump;
    public String salesType;
}
