/*
 * Holds a partner's rebate amounts, binding status and a page address in public fields.
 */
package com.nordetro.client.bean;

public class PartnerRebate {
    //可提现总金额
    public String totalAmount;
    //可用总金额
    public String availableAmount;
    //当前商家绑定状态为-1，
    public int status;
    //绑定商家的H5接口：
    public String h5Url;
}
