/*
 * Describes one goods-detail response on top of BaseBean. An inner Body holds the goods' text
 * fields along with lists of wholesale tiers, comments, pictures, promotions and two kinds of spec
 * pairs. All nested types are inner classes, so each needs its enclosing instance, and every value
 * is public text with no parsing.
 */
package com.nordetro.client.bean;

import java.util.List;

public class PtrGoodsDetailBean extends BaseBean {
    public Body body;

    public class Body {

        /**
         * buyCount : 5
         * buyPrice : 10.00
         * buyUnit : 元/只
         */
        public List<GoodsWholesale> goodsWholesale;
        /**
         * gevalAddtime : null
         * gevalContent : 搜救队阿斯顿阿斯顿
         * gevalImage : null
         * gevalScores : 4
         */
        public List<Comment> commentList;
        /**
         * goodsStorage, salesVolume and expressFee are text, so counts and fees must be parsed
         * before any arithmetic.
         */
        public String goodsName;
        public String goodsStorage;
        /**
         * Each list in Body is null until it is assigned, not empty.
         */
        public List<GoodsPicUrl> goodsPicUrlList;
        public String goodsJingle;
        public String salesVolume;
        public String notice;
        public String goodsId;
        public String userId;
        public String expressFee;
        public String businessAddress;
        public String goodsImage;
        /**
         * salesName : 消费赠
         * salesValue : 满10元减2元,满20元减4元,满30元减6元
         */
        public List<SalesPromotion> salesPromotionList;
        /**
         * 是否收藏
         */
        public String isFavorites;
        /**
         * goodsStandardKey : 重量x数目
         * goodsStandardValue : 15x3
         */

        public List<GoodsSpec> goodsSpec;
        /**
         * goodsSpecKey : 颜色
         * goodsSpecValue : 黄色
         */

        public List<Spec> specList;
        /**
         * storeId is text, as are goodsId and userId.
         */
        public String storeId;

        /**
         * Spec uses goodsSpecKey and goodsSpecValue, while GoodsSpec below uses the goodsStandard
         * names; the two lists are filled separately.
         */
        public class Spec {
            public String goodsSpecKey;
            public String goodsSpecValue;
        }

        public class Comment {
            public String gevalAddtime;
            public String gevalContent;
            public String gevalFrommemnbername;
            public String gevalImage;
            /**
             * gevalScores is text, not a number.
             */
            public String gevalScores;
        }

        /**
         * Tier values are text: with buyCount "5" and buyPrice "10.00", a cost of 50.00 comes only
         * after parsing both.
         */
        public class GoodsWholesale {
            public String buyCount;
            public String buyPrice;
            public String buyUnit;
        }

        public class GoodsSpec {
            public String goodsStandardKey;
            public String goodsStandardValue;
        }

        public class SalesPromotion {
            public String salesName;
            public String salesValue;
        }

        public class GoodsPicUrl {
            public String goodsUrl;
        }
    }

}
