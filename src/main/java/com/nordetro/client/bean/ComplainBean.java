/*
 * Holds a message, a status and a Body describing one complaint: its content, picture, theme,
 * time, store, suggestion and handling time.
 */
package com.nordetro.client.bean;

public class ComplainBean {
    public Body body;
    public String msg;
    /**
     * Starts at -1 rather than 0, so a status that was never filled in differs from a real 0.
     */
    public int status = -1;

    public class Body {
        /**
         * 投诉内容
         */
        public String complainContent;
        /**
         * 投诉图片
         */
        public String complainPic;
        /**
         * 投诉类型
         */
        public String complainTheme;
        /**
         * 投诉时间
         */
        public String complainTime;
        /**
         * 店铺
         */
        public String storeName;
        /**
         * 平台建议
         */
        public String treatSuggestion;
        /**
         * 审核时间
         */
        public String treatTime;
    }
}
