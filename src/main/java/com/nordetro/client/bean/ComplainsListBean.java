/*
 * Holds a returned message, a status and a Body listing complaint entries, each pairing a
 * complaint id with the goods and store it concerns.
 */
package com.nordetro.client.bean;

import java.util.List;

public class ComplainsListBean {

    /**
     * 返回消息
     */
    public String msg;
    /**
     * 返回状态
     */
    public int status;

    /**
     * Null until assigned; the complaint list is reached through body.complainList.
     */
    public Body body;


    public class Body {
        public List<ComplainList> complainList;

        /**
         * Types are mixed here: goodsId, goodsNumber and storeId are ints that default to 0, while
         * goodsPrice stays a string.
         */
        public class ComplainList {
            /**
             * 投诉ID
             */
            public String complainId;
            /**
             * 商品ID
             */
            public int goodsId;
            /**
             * 商品名称
             */
            public String goodsName;
            /**
             * 商品数量
             */
            public int goodsNumber;
            /**
             * 商品图片
             */
            public String goodsPicUrl;
            /**
             * 商品价格
             */
            public String goodsPrice;
            /**
             * 店铺ID
             */
            public int storeId;
            /**
             * 店铺名称
             */
            public String storeName;
            /**
             * 店铺图片
             */
            public String storePicUrl;
        }
    }
}
