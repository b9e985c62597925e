/*
 * Holds a profile summary: a status code and an inner Info with counts and income. status starts
 * at -1 rather than 0, so an unset value stays distinct from any status that was assigned.
 */
package com.nordetro.client.bean;

public  class PersonlInfo {
    /**
     * body : {"bargainNum":"0","distributionGoodsNum":"0","incomeAmount":"0","leaveMessageNum":"0","memberNum":0}
     * status : 1
     */
    public int status = -1;
    public Info body;

     /**
      * An inner class, so it needs a PersonlInfo instance to be created.
      */
     public class Info {
        /**
         * 待洽谈
         */
        public String bargainNum;
        /**
         * 推广商品数量
         */
        public String distributionGoodsNum;
        /**
         * 累计收益
         */
        public String incomeAmount;
        /**
         * 留言数量
         */
        public String leaveMessageNum;
        /**
         * 自己消费者数量
         */
        public int memberNum;
    }
}
