/*
 * Extends BaseBean with a body holding one record: id and state as ints, and amount, state
 * description, apply time, applicant details, order info and paySn as strings.
 */
package com.nordetro.client.bean;

public class SubPayOrderDetail extends BaseBean {
    public Body body;
    public class Body {
        public int subPayId;
        public int subPayState;
        public String subPayAmount;
        public String subPayStateDescribe;
        public String applyTime;
        public String applyerName;
        public String applyerAvatar;
        public String applyerMobile;
        public String orderInfo;
        public String paySn;
    }
}
