package com.nordetro.client.bean;

/**
 * Describe:赶集营销实体类需要保存的全局变量
 */
public class MemberManagerBen {
    /**
     * All totals arrive as text and must be parsed before summing.
     */
    public String memberTotal;//累计会员人数
    public String comMemTotal;//成对会员数
    public String closeParMemTotal;//漂零对的会员数
    public String parMemTotal;//预备会员数
    public String orderTotal;//累计下单数
    public String orderAmount;//累计下单金额
    public String returnTotal;//累计返利单数
    public String returnAmount;//累计返利金额
    public String orderTotalByWeek;//本周赶集下单数
    public String orderAmountByWeek;//本周赶集下单金额
}
