/*
 * Holds a return request's amount, item count and reason choices in static nested classes with
 * public fields.
 */
package com.nordetro.client.bean;

import java.util.List;

public class ReasonList extends BaseBean {
    public Body body;

    public static class Body {
        /**
         * returnNumber : 6
         * returnAmount : 120.00
         * reasonList : [{"reasonId":400,"reasonInfo":"其他"}]
         */

        public String returnAmount;
        public List<Info> reasonList;

        /**
         * An int, while returnAmount is text, so an amount such as 120.00 needs parsing before any
         * arithmetic.
         */
        public int returnNumber;
        public static class Info {
            /**
             * reasonId : 400
             * reasonInfo : 其他
             */

            public int reasonId;
            public String reasonInfo;
        }
    }
}
