/*
 * Public-field model of a cash record list: an int status and one CashList entry per record, with
 * every record value kept as a String.
 */
package com.nordetro.client.bean;

import java.util.List;

public class CashListInfo {

    /**
     * status : 200
     * cashList : [{"cashAmount":"12","cashId":"2","cashTime":"2008-08-08 08:08","cashNo":"CZYH_150D659E988A391000","cashCreateTime":"2008-08-08 08:08","cashStatus":"0"}]
     */

    public int status;
    public List<CashList> cashList;

    /**
     * Non-static inner class, so building one in code needs an enclosing CashListInfo instance.
     */
    public class CashList {
        /**
         * cashAmount : 12
         * cashId : 2
         * cashTime : 2008-08-08 08:08
         * cashNo : CZYH_150D659E988A391000
         * cashCreateTime : 2008-08-08 08:08
         * cashStatus : 0
         */

        public String cashAmount;
        public String cashId;
        public String cashTime;
        public String cashNo;
        public String cashCreateTime;
        public String cashStatus;
    }
}
