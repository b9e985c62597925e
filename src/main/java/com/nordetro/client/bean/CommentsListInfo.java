/*
 * Holds a numeric status and a list of comment entries, each with author, time, content, avatar,
 * reply, and lists of spec and image strings.
 */
package com.nordetro.client.bean;

import java.util.List;

public class CommentsListInfo {

    public int status;
    public List<CommentList> commentList;

    /**
     * Non-static inner class, so each instance is tied to an enclosing CommentsListInfo.
     */
    public class CommentList {
        /**
         * 回复昵称
         */
        public String gevalFrommembername;
        /**
         * 发布时间
         */
        public String gevalAddtime;
        /**
         * 内容
         */
        public String gevalContent;
        /**
         * 头像
         */
        public String gevalUserHeadPic;
        /**
         * 回复
         */
        public String evalReply;

        /**
         * 规格
         */
        public List<String> specList;
        /**
         * 图片
         */
        public List<String> gevalImage;
    }
}
