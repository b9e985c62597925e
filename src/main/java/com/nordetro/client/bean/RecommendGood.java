/*
 * Holds a recommended goods item's price, id, name and image, all as text fields.
 */
package com.nordetro.client.bean;

public class RecommendGood {
    /**
     * goodsPrice : 19.00
     * goodsId : 60100050
     * goodsName : 道恩依地菲轮胎
     */
    public String goodsPrice;
    public String goodsId;
    public String goodsName;
    public String goodsImage;
}
