/*
 * Extends BaseBean and adds a Body with four goods counts stored as strings (failed audit,
 * delisted, on sale, in storage), which must be parsed before arithmetic.
 */
package com.nordetro.client.bean;

/**
 * 商品数量统计
 *
 */
public class GoodsCountInfo extends BaseBean {

    public Body body;

    public static class Body {
        /**
         * 审核未通过
         */
        public String auditCount;
        /**
         * 已下架
         */
        public String illegalCount;
        /**
         * 销售中
         */
        public String onSaleCount;
        /**
         * 仓库中
         */
        public String noReplyCount;
    }
}
