/*
 * Holds a numeric status and a list of commission records whose fields, amounts and statuses
 * included, are all strings, so any math or comparison needs parsing first.
 */
package com.nordetro.client.bean;

import java.util.List;

public class CommissionListInfo {

    public int status;
    public List<CommissionList> commissionList;

    public class CommissionList {
        public String cmId;
        public String refundOrderId;
        public String cmNo;
        public String relationId;
        public String cmDesc;
        public String cmAmount;
        public String cmStatus;
        public String cmTime;
        public String type;
        public String relationNumber;
        public String relationStatus;
        public String time;
    }
}
