/*
 * Holds a numeric status and a CommentCount whose low, middle, high and total counts are strings,
 * so callers must parse them before doing arithmetic.
 */
package com.nordetro.client.bean;

public class CommentCountInfo {

    public int status;
    public CommentCount commentCount;

    public class CommentCount {
        /**
         * 差评
         */
        public String low;
        /**
         * 中评
         */
        public String middle;
        /**
         * 优质
         */
        public String high;
        /**
         * 总数
         */
        public String total;
    }
}
