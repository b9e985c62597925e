/*
 * Holds an express number and state, a LogisticsGoods list and a list of WholesaleLogisticsDetail
 * steps; both lists stay null until assigned.
 */
package com.nordetro.client.bean;

import java.util.List;

public class WholesaleLogisticsDetails {
    public String messageFrom;
    public String expressNo;
    public String expressState;
    public List<LogisticsGoods> goodsList;
    public List<WholesaleLogisticsDetail> expressList;

}
