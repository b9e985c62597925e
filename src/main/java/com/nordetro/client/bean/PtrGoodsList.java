/*
 * Lists goods on top of BaseBean through inner classes; each GoodsInfo holds text fields, a state
 * int, two booleans and its spec pairs.
 */
package com.nordetro.client.bean;

import java.util.List;

public class PtrGoodsList extends BaseBean {

    public Body body;

    public class Body {

        public List<GoodsInfo> goodsList;

        public class GoodsInfo {
            public String goodsId;
            public String goodsName;
            public String goodsStorage;
            public String minBuyPrice;
            public String goodsPicUrl;
            public String salesVolume;
            /**
             * An unchecked int that reads 0 when unset.
             */
            public int goodsState;
            public String goodsJingle;
            /**
             * 记录单选按钮是否选中
             */
            public boolean rb_state;
            /**
             * Defaults to false like rb_state, and is kept separate from the int goodsState.
             */
            public boolean state;
            public String minBuyCount;
            public String unitName;
            public String lastUpdateTime;
            public String shopName;
            public String typeName;
            public List<Attr> goodsSpecList;

            public class Attr {
                public String specKey;
                public String specValue;
            }
        }
    }
}
