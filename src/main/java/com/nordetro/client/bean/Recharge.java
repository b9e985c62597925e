/*
 * Records one recharge entry's amount, number, state and time, all as text without parsing.
 */
package com.nordetro.client.bean;

public class Recharge {
    /**
     * rechargeAmount : 1000.00
     * rechargeNo : 112016071273293631
     * rechargeState : 未付款
     * rechargeTime : 2016-07-12 11:32:16
     */

    public String rechargeAmount;
    public String rechargeNo;
    public String rechargeState;
    public String rechargeTime;
}
