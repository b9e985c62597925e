/*
 * Holds one tracking step: a time and an info string.
 */
package com.nordetro.client.bean;

public class WholesaleLogisticsDetail {
    public String expressTime;
    public String expressInfo;
}
