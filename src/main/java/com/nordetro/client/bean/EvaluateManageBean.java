/*
 * Serializable record of one review: goods id, picture, name and price, review time, content and
 * author, explanation text, review id and an int explanation state.
 */
package com.nordetro.client.bean;

import java.io.Serializable;

/**
 * 评论管理实体
 *
 */
public class EvaluateManageBean implements Serializable {

    /**
     * Fixed version id so serialized instances keep a stable class version.
     */
    private static final long serialVersionUID = 1L;

    /**
     * 评论商品id
     */
    public String goodsId;
    /**
     * 商品图片
     */
    public String goodsPicUrl;
    /**
     * 商品名称
     */
    public String goodsName;
    /**
     * 商品价格
     */
    public String goodsPrice;
    /**
     * 评论时间
     */
    public String evaluatorTime;
    /**
     * 评论内容
     */
    public String evaluatContent;
    /**
     * 评论人
     */
    public String evaluatorName;
    /**
     * 解释内容
     */
    public String explainContent;

    /**
     * 评论id
     */
    public String evaluatId;

    /**
     * 如果评论需要解释 1不需要解释 2需要解释 3解释完成
     */
    public int ifExplain;

}
