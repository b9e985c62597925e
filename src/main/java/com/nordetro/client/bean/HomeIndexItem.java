/*
 * Describes one home-screen entry: an image id, name, type code and status, plus an image URL and
 * a function URL that are set after construction. The constructor takes id, name and type, and the
 * other three fields keep their defaults until their setters run. The int constants give the codes
 * meant for type, and nothing checks a stored type against them.
 */
package com.nordetro.client.bean;

public class HomeIndexItem {

    private int iamgeId;
    private String name;
    private int type;//0代表首页中关心的集团等  1代表物流 服务
    /**
     * Defaults to 0 until setStatus runs, so an entry built by the constructor alone shows no
     * badge.
     */
    private int status;//当status为1的时候，时间图片的左上角显示new
    private String imageUrl;
    private String functionUrl;//功能的跳转的url

    /**
     * 有一些type的类型常量
     */
    public static final int HOMETYPE_CARE = 0;
    public static final int HOMETYPE_LOGISTICS = 1;
    public static final int HOMETYPE_RECHARGE = 2;
    public static final int HOMETYPE_GROUPBUY=3;
    public static final int HOMETYPE_MARKET=4;
    public static final int HOMETYPE_SHOPPING=5;
    public static final int HOMETYPE_DOU=6;
    public static final int HOMETYPE_TRANSACTION = 7;

    public static final int HOME_FUN_CATEGORY = 8;//分类
    public static final int HOME_FUN_AGRICULTURAL = 9;//农资批发
    public static final int HOME_FUN_PRESELL = 10;//预售
    public static final int HOME_FUN_STORE = 11;//附近门店
    public static final int HOME_FUN_ASBUY = 12;//活动专区
    public static final int HOME_FUN_RETAIL = 13;//村到乡批发


    public String getFunctionUrl() {
        return functionUrl;
    }

    public void setFunctionUrl(String functionUrl) {
        this.functionUrl = functionUrl;
    }

    /**
     * Only id, name and type are set here. status stays 0, and imageUrl and functionUrl stay null
     * until their setters run, so code reading them must handle null.
     */
    public HomeIndexItem(int iamgeId, String name,int type) {
        super();
        this.iamgeId = iamgeId;
        this.name = name;
        this.type = type;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getIamgeId() {
        return iamgeId;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }
    public void setIamgeId(int iamgeId) {
        this.iamgeId = iamgeId;
    }
    public void setName(String name) {
        this.name = name;
    }
    public void setType(int type) {
        this.type = type;
    }



}
