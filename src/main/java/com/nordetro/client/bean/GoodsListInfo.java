/*
 * Holds an int status and a list of goods entries, each with ID, name, price and picture path.
 */
package com.nordetro.client.bean;

import java.util.List;

public class GoodsListInfo {

    public int status;

    public List<GoodsList> goodsList;

    /**
     * Non-static, so each GoodsList needs an enclosing GoodsListInfo instance to be created. Its
     * picture field is named goodPicUrl, not goodsPicUrl.
     */
    public class GoodsList {
        public String goodsId;
        public String goodsName;
        public String goodsPrice;
        public String goodPicUrl;//商品图片路径
    }



}
