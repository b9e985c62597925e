package com.nordetro.client.bean;

public class GoodsFreight {

    /**
     * freight : 1.0
     * canBuy : 1    //是否可以购买 0-不可以 1-可以
     */
    public String freight;
    /**
     * A primitive int, so an absent value reads as 0, which means the goods cannot be bought.
     */
    public int canBuy;
}
