/*
 * Extends BaseBean with a body holding a list of goods, each with an int id, an image, a price and
 * a name.
 */
package com.nordetro.client.bean;

import java.util.List;

public class SimpleGoodsBean extends BaseBean {
    public Body body;
    /**
     * Body and GoodsInfo are inner, not static, classes, so each instance is tied to an enclosing
     * instance.
     */
    public class Body {
        public List<GoodsInfo> goodsList;
        public class GoodsInfo {
            public int goodsId;
            public String goodsImage;
            public String goodsPrice;
            public String goodsName;
        }
    }
}
