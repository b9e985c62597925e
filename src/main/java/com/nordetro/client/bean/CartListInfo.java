/*
 * Public-field model of the reply listing the buyer's selected cart goods, grouped by store. Each
 * CartLists entry holds plain goods lines, coupon groups (CouGoodList) that carry a coupon id, its
 * text, a trade type and two goods lists, and bundle entries whose suits list their component
 * goods. Every value here, including ids, prices, counts and flags, is a String. All nested
 * classes are inner (non-static), so building one in code needs an enclosing instance.
 */
package com.nordetro.client.bean;

import java.util.List;

/**
 * project Nordetro.
 * package com.nordetro.client.bean.
 * <p>
 * Describe : 购物车选择商品信息
 */

public class CartListInfo {

    /**
     * status : 200
     * cartList : [{"storeName":"自营店铺","storeId":"62","goodsList":[{"goodsId":"2",
     * "cartId":"7419","goodsPrice":"1","goodsImage":"http://img.example/uploadFiles/2.jpg",
     * "goodsNum":"1","goodsName":"香煎小黄鱼","isSelect":"1"}],
     * "storeCommission":"有佣金么么哒","isOwnStore":"0","couGoodsList":[{"couId":"394"
     * ,"selectedCouList":[{"goodsId":"2","goodsPrice":"1","goodsImage":"http://img.example
     * /uploadFiles/2.jpg","goodsNum":"1","goodsName":"香煎小黄鱼"}]
     * ,"saleGoodList":[{"goodsId":"2233","goodsPrice":"2.5","cartId":"7420"
     * ,"goodsImage":"http://img.example/uploadFiles/1.jpg"
     * ,"goodsNum":"1","goodsName":"新鲜特产1","isSelect":"1"}],"couContent":"满足规则，
     * 参与经营管理活动，可享受优惠！","tradeType":"1"}]}]
     */

    public int status;
    /**
     * The class has no methods, so these totals are only what the server sent; nothing derives
     * them from cartList.
     */
    public String amountTotal;
    public String countTotal;
    /**
     * No initializer, so it is null until assigned.
     */
    public List<CartLists> cartList;

    /**
     * Non-static inner class: each instance keeps a reference to its CartListInfo, so code creates
     * one with outer.new CartLists().
     */
    public class CartLists {
        /**
         * storeName : 自营店铺
         * storeId : 62
         * goodsList : [{"goodsId":"2","cartId":"7419","goodsPrice":"1","goodsImage":"http://img.example/uploadFiles/2.jpg","goodsNum":"1","goodsName":"香煎小黄鱼","isSelect":"1"}]
         * storeCommission : 有佣金么么哒
         * isOwnStore : 0
         * couGoodsList : [{"couId":"394","selectedCouList":[{"goodsId":"2","goodsPrice":"1","goodsImage":"http://img.example/uploadFiles/2.jpg","goodsNum":"1","goodsName":"香煎小黄鱼"}],"saleGoodList":[{"goodsId":"2233","goodsPrice":"2.5","cartId":"7420","goodsImage":"http://img.example/uploadFiles/1.jpg","goodsNum":"1","goodsName":"新鲜特产1","isSelect":"1"}],"couContent":"满足规则，参与经营管理活动，可享受优惠！","tradeType":"1"}]
         */

        public String storeName;
        public String storeId;
        public String storeLabel;
        public String storeCommission;
        /**
         * Own-store flag held as text ("0" in the sample), so compare it by string value.
         */
        public String isOwnStore;
        public List<GoodList> goodsList;
        public List<CouGoodList> couGoodsList;
        /**
         * Absent from the sample above; null until assigned.
         */
        public List<BundlingGoodList> bundlingGoodsList;
        
        /**
         * One bundle: id, cart id, suit name, count, price, selection flag and its component goods
         * in suitGoodsList.
         */
        public class BundlingGoodList {
            public String bdId;
            public String cartId;
            public String goodSuitName;
            public String goodSuitNum;
            public String goodSuitPrice;
            /**
             * String flag; goods lines in the sample use "1" for the same key.
             */
            public String isSelect;
            public List<SuitGood> suitGoodsList;
    
            public class SuitGood {
                public String goodsId;
                public String goodsPrice;
                public String goodsImage;
                public String goodsNum;
                public String goodsName;
                public String isOwnGoods;
                public String tradePromotion;
                public String isMGood;
                public List<Commission> commissionList;
            }
        }
        
        /**
         * Coupon group for one coupon id ("394" in the sample) with its text, trade type and two
         * goods lists.
         */
        public class CouGoodList {
            /**
             * couId : 394
             * selectedCouList : [{"goodsId":"2","goodsPrice":"1","goodsImage":"http://img.example
             * /uploadFiles/2.jpg","goodsNum":"1","goodsName":"香煎小黄鱼"}]
             * saleGoodList : [{"goodsId":"2233","goodsPrice":"2.5","cartId":"7420",
             * "goodsImage":"http://img.example/uploadFiles/1.jpg",
             * "goodsNum":"1","goodsName":"新鲜特产1","isSelect":"1"}]
             * couContent : 满足规则，参与经营管理活动，可享受优惠！
             * tradeType : 1
             */

            public String couId;
            public String couContent;
            /**
             * Trade type as a String, "1" in the sample.
             */
            public String tradeType;
            public List<SelectedCouList> selectedCouList;
            public List<SaleGood> saleGoodList;

            /**
             * Entries here carry no cartId or isSelect, unlike SaleGood.
             */
            public class SelectedCouList {
                /**
                 * goodsId : 2
                 * goodsPrice : 1
                 * goodsImage : http://img.example/uploadFiles/2.jpg
                 * goodsNum : 1
                 * goodsName : 香煎小黄鱼
                 */

                public String goodsId;
                public String goodsPrice;
                public String goodsImage;
                public String goodsNum;
                public String goodsName;
            }
            
            /**
             * Sale line with its own cartId and isSelect ("7420" and "1" in the sample), plus
             * promotion and commission lists.
             */
            public class SaleGood {
                /**
                 * goodsId : 2233
                 * goodsPrice : 2.5
                 * cartId : 7420
                 * goodsImage : http://img.example/uploadFiles/1.jpg
                 * goodsNum : 1
                 * goodsName : 新鲜特产1
                 * isSelect : 1
                 */

                public String isOwnGoods;
                public String goodsId;
                public String goodsPrice;
                public String cartId;
                public String goodsImage;
                public String goodsNum;
                public String goodsName;
                public String isSelect;
                public String tradePromotion;
                public List<Commission> commissionList;
    
                /**
                 * No initializer, so it is null until assigned.
                 */
                public List<SalesPromotion> salesPromotionList;
                
            }
            
            
            
        }

        /**
         * Plain goods line of a store; the sample has goodsId "2", cartId "7419", price "1",
         * quantity "1" and isSelect "1".
         */
        public class GoodList {
            /**
             * goodsId : 2
             * cartId : 7419
             * goodsPrice : 1
             * goodsImage : http://img.example/uploadFiles/2.jpg
             * goodsNum : 1
             * goodsName : 香煎小黄鱼
             * isSelect : 1
             */

            public String goodsId;
            public String isOwnGoods;
            public String cartId;
            public String goodsPrice;
            public String goodsImage;
            public String goodsNum;
            public String goodsName;
            /**
             * Selection state kept as text; the sample uses "1".
             */
            public String isSelect;
            public String tradePromotion;
            public List<Commission> commissionList;
            public List<SalesPromotion> salesPromotionList;
        }
    }
}
