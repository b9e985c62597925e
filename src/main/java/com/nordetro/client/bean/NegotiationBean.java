/*
 * One substitution negotiation entry; every field, state and amount included, is text.
 */
package com.nordetro.client.bean;

public class NegotiationBean {
    public String substituteState; //替代协商的状态 0是申请中 1是已经确认替代 2是拒绝替代
    public String userName;
    public String amount;
    public String goodsName;
    public String message;
}
