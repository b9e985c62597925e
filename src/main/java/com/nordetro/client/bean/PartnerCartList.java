/*
 * Models a cart response using public fields only. An envelope wraps a body that holds one
 * CartListEntity per store, each store holds its goods, and each goods item holds its spec key and
 * value pairs. All nested classes are static, so each level can be built on its own.
 */
package com.nordetro.client.bean;

import java.util.List;

public class PartnerCartList {
    public BodyEntity body;
    public String checkDigit;
    public String command;
    public String sequenceID;
    public String status;
    public boolean successful;

    public static class BodyEntity {
        public List<CartListEntity> cartlist;

        public static class CartListEntity {
            public String storeId;
            public String storeName;
            public String storePicUrl;

            /**
             * Null, not empty, when never assigned, so check it before iterating.
             */
            public List<Goods> goodsList;

            public static class Goods {
                public String cartId;
                public String goodsId;
                public String goodsImage;
                public String goodsName;
                public String goodsNum;
                public String goodsPrice;
                public String miniBuyPrice;
                public String miniBuyUnit;
                /**
                 * storeId appears both on the store entry and on each goods item; nothing keeps
                 * the two in step.
                 */
                public String storeId;
                /**
                 * specKey : 颜色
                 * specValue : 黑色
                 */

                public List<Spec> goodsSpecList;

                public static class Spec {
                    public String specKey;
                    public String specValue;
                }
            }
        }
    }
}
