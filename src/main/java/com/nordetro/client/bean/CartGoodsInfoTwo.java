/*
 * Holds the retail checkout parameters as strings for an Intent extra; ifCart separates cart
 * checkout from a direct purchase, and payType tells whether a deposit is due.
 */
package com.nordetro.client.bean;

import java.io.Serializable;

/**
 * 零售立即购买/购物车结算的请求参数，随Intent传给确认订单页
 */
public class CartGoodsInfoTwo implements Serializable {
    /**
     * userId and addressId have setters only, so they leave this object only through
     * serialization.
     */
    private String userId;
    private String addressId;
    /**
     * Kept as text like every field here, so ids and counts travel unparsed.
     */
    private String goodsId;
    private String goodsNum;
    /**
     * 是否从购物车过来：1 是，0 否（立即购买）
     */
    private String ifCart;
    /**
     * 0 定金为零，1 定金不为零
     */
    private String payType;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setAddressId(String addressId) {
        this.addressId = addressId;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public String getGoodsNum() {
        return goodsNum;
    }

    public void setGoodsNum(String goodsNum) {
        this.goodsNum = goodsNum;
    }

    public String getIfCart() {
        return ifCart;
    }

    public void setIfCart(String ifCart) {
        this.ifCart = ifCart;
    }

    public String getPayType() {
        return payType;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }
}
