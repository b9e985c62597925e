/*
 * Holds a status, a maximum coupon value as a string, and goods entries with coupon id, goods
 * details, selection flag and store id, all stored as strings.
 */
package com.nordetro.client.bean;

import java.util.List;

/**
 * 可用优惠券信息
 */
public class CousListInfo {

    public int status;
    public String maxCou;
    public List<GoodsList> goodsList;

    public class GoodsList {
        public String couId;
        public String goodId;
        public String goodImg;
        public String goodName;
        public String goodPrice;
        public String isSelect;
        public String xleve;
        public String storeId;
    }
}
