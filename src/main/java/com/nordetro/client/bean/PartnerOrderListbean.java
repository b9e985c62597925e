/*
 * Adds a body of partner orders, each with its products, on top of BaseBean, using public fields
 * only.
 */
package com.nordetro.client.bean;

import java.util.List;

public class PartnerOrderListbean extends BaseBean {

    public Body body;

    /**
     * Body, Order and Product are inner (non-static) classes, so each instance needs an enclosing
     * one, as in outer.new Body(); a plain new PartnerOrderListbean.Body() written outside the
     * class will not compile.
     */
    public class Body {
        public List<Order> orderList;

        public class Order {
            public String orderId;
            public String orderSn;
            /**
             * orderState, ifSendOut and ifDeliver are unchecked ints that read 0 when unset.
             */
            public int orderState;
            public String totalPrice;
            public String shippingFee;
            public int totalNumber;
            public int ifSendOut;
            public int ifDeliver;
            public String storeName;
            public String storePicUrl;
            public String storeId;

            public List<Product> goodsList;

            public class Product {
                public String goodsPrice;
                public int goodsId;
                public String goodsPicUrl;
                public String goodsNumber;
                public String standard;
                public String goodsName;
            }

        }
    }

}
