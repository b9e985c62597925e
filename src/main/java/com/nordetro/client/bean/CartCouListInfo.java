package com.nordetro.client.bean;

import java.util.List;

/**
 * project Nordetro.
 * package com.nordetro.client.bean.
 * <p>
 * Describe : 优惠券传商品对象
 */

public class CartCouListInfo {
    /**
     * status : 200
     * couRuleList : [{"xlevel":"1","price":"2","mincost":"3"}]
     * goodsList : [{"storeId":"52","goodId":"2233","couId":"394","goodPrice":"2.5","goodName":"新鲜特产1","goodImg":"http://img.example/uploadFiles/1.jpg"}]
     */

    public int status;
    /**
     * Coupon rules; each mincost and price is a String such as "3" and "2" and must be parsed
     * before any comparison.
     */
    public List<CouRuleList> couRuleList;
    public List<GoodsList> goodsList;

    /**
     * Inner (non-static) class: each instance is tied to an outer instance, which some JSON
     * parsers need to create it.
     */
    public class CouRuleList {
        /**
         * xlevel : 1
         * price : 2
         * mincost : 3
         */

        public String xlevel;
        public String price;
        public String mincost;
    }

    /**
     * One goods line the coupon applies to, linked to its coupon by couId.
     */
    public class GoodsList {
        /**
         * storeId : 52
         * goodId : 2233
         * couId : 394
         * goodPrice : 2.5
         * goodName : 新鲜特产1
         * goodImg : http://img.example/uploadFiles/1.jpg
         */

        public String storeId;
        public String goodId;
        public String couId;
        public String goodPrice;
        public String goodName;
        public String goodImg;
    }
}
