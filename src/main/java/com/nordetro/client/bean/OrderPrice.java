/*
 * Carries the computed prices for an order as four text fields behind plain getters and setters;
 * nothing here adds them up or checks them.
 */
package com.nordetro.client.bean;

import java.io.Serializable;

/**
 * 订单计算的价格
 */
public class OrderPrice implements Serializable{
    /**
     * Serializable with no serialVersionUID declared, so Java derives one from the class shape,
     * and adding, removing or renaming these fields changes it.
     */
    private String distribution;
    private String freight;
    private String orderPrice;
    private String storeGoodsPrice;

    public String getDistribution() {
        return distribution;
    }

    public void setDistribution(String distribution) {
        this.distribution = distribution;
    }

    public String getFreight() {
        return freight;
    }

    public void setFreight(String freight) {
        this.freight = freight;
    }

    public String getStoreGoodsPrice() {
        return storeGoodsPrice;
    }

    public void setStoreGoodsPrice(String storeGoodsPrice) {
        this.storeGoodsPrice = storeGoodsPrice;
    }

    public String getOrderPrice() {
        return orderPrice;
    }

    public void setOrderPrice(String orderPrice) {
        this.orderPrice = orderPrice;
    }
}
