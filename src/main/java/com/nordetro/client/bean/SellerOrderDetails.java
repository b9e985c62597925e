package com.nordetro.client.bean;

/**
 * 卖家订单详情（sellerOrderDetail 接口）
 * <p>
 * The body has the shape of the buyer's OrderDetails body, goods list included, plus ifSendOut,
 * so BodyEntity extends OrderDetails.BodyEntity and BodyEntity.GoodsListEntity is that body's
 * goods type.
 */
public class SellerOrderDetails {
    private BodyEntity body;

    public BodyEntity getBody() {
        return body;
    }

    public void setBody(BodyEntity body) {
        this.body = body;
    }

    /**
     * The inherited fields of OrderDetails.BodyEntity are filled as well, so the buyer and seller
     * detail screens can share that body type.
     */
    public static class BodyEntity extends OrderDetails.BodyEntity {
        /**
         * 1 表示可以发货
         */
        private int ifSendOut;

        public int getIfSendOut() {
            return ifSendOut;
        }

        public void setIfSendOut(int ifSendOut) {
            this.ifSendOut = ifSendOut;
        }
    }
}
