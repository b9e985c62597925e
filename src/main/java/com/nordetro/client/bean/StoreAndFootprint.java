package com.nordetro.client.bean;

/**
 * Flat item holding price, picture and name. Price is kept as a string.
 */
public class StoreAndFootprint {
    public String price;
    public String picUrl;
    public String goodsName;
}
