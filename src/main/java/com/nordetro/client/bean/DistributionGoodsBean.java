/*
 * Holds string status and success values and a body with a goods list. In each entry, profit and
 * searchPrice are doubles while salesVolume is a string.
 */
package com.nordetro.client.bean;

import java.util.List;

public class DistributionGoodsBean {

    public BodyEntity body;
    public String status;
    public String successful;

    public static class BodyEntity {
        public List<GoodsListEntity> goodsList;

    }

    /**
     * Declared directly in the bean, not inside BodyEntity, though BodyEntity's list holds it.
     */
    public static class GoodsListEntity {

        public String searchPicUrl;
        public int isFavorites;
        public int goodsId;
        public String cityName;
        public double profit;
        public String searchName;
        public int isPinkage;
        public String salesVolume;
        public String shopName;
        public double searchPrice;
        public String typeName;
    }
}
