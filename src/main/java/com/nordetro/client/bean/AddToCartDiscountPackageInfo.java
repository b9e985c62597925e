package com.nordetro.client.bean;

/**
 * 加入购物车返回类
 */
public class AddToCartDiscountPackageInfo {

    /**
     * status : 200
     * msg : 套装添加购物车成功！
     */

    public int status;
    /**
     * A status of 200 means the set was added; msg carries the text to show to the user.
     */
    public String msg;

}
