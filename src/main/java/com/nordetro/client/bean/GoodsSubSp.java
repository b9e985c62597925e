/*
 * Holds one sub-specification key and its display name as two public strings.
 */
package com.nordetro.client.bean;

public class GoodsSubSp {

    /**
     * subSpecKey : 6:0
     * subSpecName : 规格-线上
     */
    public String subSpecKey;
    public String subSpecName;

}
