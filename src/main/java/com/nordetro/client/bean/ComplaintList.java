package com.nordetro.client.bean;

/**
 * 违规举报管理实体
 */
public class ComplaintList {

    /**
     * 举报id
     */
    public String complainId;
    /**
     * 举报内容
     */
    public String complainContent;
    /**
     * 举报主题
     */
    public String complainSubject;
    /**
     * 举报时间
     */
    public String complainDate;
    /**
     * 处理状态1待处理 2处理中 3处理完成
     */
    public String complainStatus;
    /**
     * 商品id
     */
    public String goodsId;
    /**
     * 商品价格
     */
    public String goodsPrice;
    /**
     * 商品描述
     */
    public String goodsName;
    /**
     * 商品规格
     */
    public String standard;
    /**
     * 商品图片
     */
    public String goodsPicUrl;
    /**
     * 是否需要解释 1不需要解释 2需要解释
     */
    public int ifExplain;


}
