/*
 * Tracks a return's progress on top of BaseBean: a state code and text, a refund amount, and a
 * list of Opreate steps, all in inner classes.
 */
package com.nordetro.client.bean;

import java.util.List;

public class RetrunProcessList extends BaseBean {
    public Body body;

    public class Body {
        public String orderId;
        public String goodsId;
        public String endTime;
        public String stateValue;
        /**
         * An unchecked int that reads 0 when unset.
         */
        public int stateCode;
        public String stateDescribe;
        public String refundAmount;

        public List<Opreate> operateList;

        public class Opreate {
            public String time;
            public String userHeadPic;
            public String content;
            public String userName;
        }
    }
}
