/*
 * Lists sold goods on top of BaseBean through inner classes, with key and value attribute pairs on
 * each entry.
 */
package com.nordetro.client.bean;

import java.util.List;

public class PtrSaledGoodsList extends BaseBean {
    public Body body;

    public class Body {
        public List<OrderList> orderList;

        public class OrderList {
            public int goodsState;
            public String count;
            public String lastUpdateTime;
            /**
             * goodsStorage, goodsId and salesVolume are ints, while count and price stay text and
             * need parsing.
             */
            public int goodsStorage;
            public String goodPicUrl;
            public String cityName;
            public String goodsName;
            public int goodsId;
            public String shopeName;
            public String typeName;
            public String price;
            public int salesVolume;
            public List<Attrs> attrs;

            public class Attrs {
                public String key;
                public String value;
            }
        }
    }
}
