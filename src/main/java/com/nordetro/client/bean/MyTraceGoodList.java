/*
 * Wraps a status code and a list of traced goods; TraceGoodList is an inner class, so each
 * instance needs an enclosing instance.
 */
package com.nordetro.client.bean;

import java.util.List;

public class MyTraceGoodList {
    public int status;//服务器返回数据 1 提示 2不提示
    public List<TraceGoodList> goodsList;

    public class TraceGoodList{
        public String goodsPrice;
        public String goodsImage;
        public String goodsName;
        public String goodsId;
        public String updateTime;
    }
}
