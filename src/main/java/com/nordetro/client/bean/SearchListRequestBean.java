/*
 * Search request parameters as public fields. Most text fields start as empty strings, while
 * discountId, storeId and userId start as null.
 */
package com.nordetro.client.bean;

public class SearchListRequestBean {
    public int count;
    public String goodsName = "";
    public String priceStart = "";
    public String priceEnd = "";
    public String discountId;
    public int number;
    public String classId = "";
    public String goodsBrand = "";
    public String provinceId = "";
    public String longitudeLatitude = "";
    public int sortBy;
    public String storeId;
    public String userId;
    /**
     * Starts at 1, while count, number and sortBy start at 0.
     */
    public int sortType = 1;
}
