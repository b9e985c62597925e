/*
 * Holds a status and a list of profit entries, each with its amounts and order number kept as
 * text.
 */
package com.nordetro.client.bean;

import java.util.List;

public class ProfitListInfo {

    public List<ProfitList> profitList;
    public int status;

    /**
     * An inner class, so instances need an enclosing ProfitListInfo.
     */
    public class ProfitList {
        public String distributorMemberId;
        public String orderAmount;
        public String orderNo;
        public String profitAmount;


    }
}
