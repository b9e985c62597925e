package com.nordetro.client.bean;

public class MemberInfo {

    /**
     * userName :
     * userType : 3    0 是普通会员 1村及是主站	2市及是主站 3服务站
     * userHeadUrl :
     * userBalance : 12.00	用户八大区的余额
     * rpAmount : 12.00	用户红包的金额
     * freezeBalance : 12.00	用户可提现余额
     * phoneNum : 12.00	用户手机号
     * address :
     * addressId : 12
     * areaIds : 123,234,345
     * areaInfo : 北京 北京市 经济技术开发区
     * streetInfo : 新兴街道
     * nickName :
     * trueName :
     * sex : 1		0男 1是女
     * idCardNo :
     * userId :
     * birthday: 1436597503551
     * setPayPwd :	0 0是没设置支付密码 1设置了支付密码（页面可根据情况 ，设置支付密码页面可根据此判断）
     * zhihuiBean : 1    返回哗啦啦积分
     * userPifaType : 1  返回兑换商品权限  0 服务站 1代理商 默认是0
     * codeNum : 1	是否是关联码 1否2是
     * isUpdateUserName : 1	是否修改过用户名(可以不必传递)   0未修改 1已修改
     */

    public String userName;
    /**
     * Numeric codes per the comment above: 0 ordinary member up to 3 service station.
     */
    public int userType;
    public int userPifaType;
    public int zhihuiBean;
    public String userHeadUrl;
    public String userBalance;
    public String rpAmount;
    public String freezeBalance;
    public String phoneNum;
    public String address;
    public int addressId;
    public String areaIds;
    public String areaInfo;
    public String streetInfo;
    public String nickName;
    public String trueName;
    public String idCardNo;
    public int userId;
    public int sex;
    /**
     * Kept as text although the sample is a millisecond timestamp; parse it as a long.
     */
    public String birthday;
    /**
     * 0 means no pay password is set, 1 means one is set.
     */
    public int setPayPwd;
    /**
     * 1 means no and 2 means yes, so 0 stands for a missing value.
     */
    public int codeNum;
    public int isUpdateUserName;

}
