package com.nordetro.client.bean;

import java.io.Serializable;

/**
 * Registration request; areaIds joins the three area levels with commas, for example "1,12,123".
 */
public class AddMember implements Serializable {
    /**
     * userId:会员ID
     * memberType:会员类型
     * channelType 来源渠道
     * phoneNumber 手机号
     * password 设置密码
     * messageCode  短信验证码
     * areaIds 三级区域的ID集合 逗号分割
     */
    public int userId;
    /**
     * areaInfo holds the display text for the chosen areas and is separate from the ids sent as
     * areaIds.
     */
    public int memberType;
    public String channelType;
    public String phoneNumber;
    public String password;
    public String messageCode;
    public String areaIds;

    // 多级联动
    public String areaInfo;

}
