/*
 * Extends BaseBean with a body listing SubPayBean entries, each with an int id and state, a state
 * description, an applicant name, an amount, an apply time and a goods name.
 */
package com.nordetro.client.bean;

import java.util.List;

public class SubPayListBean extends BaseBean {
    public Body body;
    public class Body {
        public List<SubPayBean> subPayList;
        public class SubPayBean{
            public int subPayId;
            public int subPayState;
            public String subPayStateDescribe;
            public String applyerName;
            /**
             * Kept as a String, so arithmetic on the amount needs parsing first.
             */
            public String subPayAmount;
            public String applyTime;
            public String goodsName;
        }
    }
}
