package com.nordetro.client.bean;

import java.io.Serializable;

/**
 * Describe:赶集人脉实体类
 */
public class Member implements Serializable {
    /**
     * Serializable so members can be passed between screens as extras.
     */
    public int memberId;//会员ID
    public String nickName;//昵称
    public String userName;//用户名
    public String phoneNumber;//手机号
    /**
     * Primitive boolean; a missing value reads as false.
     */
    public boolean flag;//是否必须修改用户名
    /**
     * Totals are sent as strings; parse them before doing arithmetic.
     */
    public String orderTotal;//累计订单数
    public String orderAmount;//累计下单金额
    public String returnTotal;//累计返利单数
    public String returnAmount;//累计返利金额


}
