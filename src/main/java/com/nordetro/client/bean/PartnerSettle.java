/*
 * Maps a statement-list response. Envelope fields are public text, and the body holds a list of
 * Settlement entries. Settlement is declared beside BodyEntity rather than inside it.
 */
package com.nordetro.client.bean;

import java.util.List;

public class PartnerSettle {

    /**
     * body : {"settlements":[{"endDate":"2016-05-16 00:00:00","payDate":"2016-07-18 09:16:59","receivableAccount":"100","seatementsState":"已结算","startDate":"2016-06-10 00:00:00","statementSn":"201607180541348360"},{"endDate":"2016-05-16 00:00:00","payDate":"2016-07-18 09:16:59","receivableAccount":"100","seatementsState":"已结算","startDate":"2016-06-10 00:00:00","statementSn":"201607180541348361"}]}
     * checkDigit : true
     * command : allStatement
     * sequenceID : 1
     * status : 1
     * successful : true
     */

    public BodyEntity body;
    public String checkDigit;
    public String command;
    public String sequenceID;
    public String status;
    /**
     * Held as a String here, so a check compares text instead of reading a boolean.
     */
    public String successful;

    public static class BodyEntity {
        /**
         * endDate : 2016-05-16 00:00:00
         * payDate : 2016-07-18 09:16:59
         * receivableAccount : 100
         * seatementsState : 已结算
         * startDate : 2016-06-10 00:00:00
         * statementSn : 201607180541348360
         */

        public List<Settlement> settlements;
    }
    /**
     * Static nested, so entries can be built without a PartnerSettle; every field,
     * receivableAccount included, is text stored as given.
     */
    public static class Settlement{
        /**
         * The dates are plain strings with no parsing, so comparing or ordering them needs parsing
         * first.
         */
        public String endDate;
        public String payDate;
        public String receivableAccount;
        public String seatementsState;
        public String startDate;
        public String statementSn;
    }
}
