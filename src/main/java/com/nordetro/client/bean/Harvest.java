package com.nordetro.client.bean;

import java.io.Serializable;

public class Harvest implements Serializable{
    /**
     * orderNum : 订单编号
     * harvestPrice : 获取金额
     * vipName : 享受增值服务
     */
    public String orderNum;
    /**
     * orderPrice and harvestPrice are longs. Their unit is not stated here.
     */
    public long orderPrice;
    public String vipName;
    public long harvestPrice;


}
