/*
 * Holds one order-detail response as plain mutable data. An outer envelope carries command,
 * sequence ID, check digit, status, message and a success flag, and a BodyEntity inside it holds
 * the order's money, address, store and state values. The BodyEntity in turn holds one
 * GoodsListEntity per line item, so a caller reaches line items by going getBody, then
 * getGoodsList. No method computes or checks anything: each setter stores what it is given and
 * each getter hands back that same field. Every field stays at its Java default (null, 0 or false)
 * until its setter runs.
 */
package com.nordetro.client.bean;

import java.util.ArrayList;
import java.util.List;

public class OrderDetails {
    /**
     * Null until setBody runs, so callers must check it before reading any order data through
     * getBody.
     */
    private BodyEntity body;
    /**
     * The envelope values, status included, are all kept as text, so any numeric comparison means
     * parsing them first.
     */
    private String checkDigit;
    private String command;
    private String msg;
    private String sequenceID;
    private String status;
    /**
     * Set separately from status; nothing here keeps the two consistent with each other.
     */
    private boolean successful;

    public void setCommand(String command) {
        this.command = command;
    }

    public void setSequenceID(String sequenceID) {
        this.sequenceID = sequenceID;
    }

    public void setCheckDigit(String checkDigit) {
        this.checkDigit = checkDigit;
    }

    public void setBody(BodyEntity body) {
        this.body = body;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setSuccessful(boolean successful) {
        this.successful = successful;
    }

    public String getCommand() {
        return command;
    }

    public String getSequenceID() {
        return sequenceID;
    }

    public String getCheckDigit() {
        return checkDigit;
    }

    public BodyEntity getBody() {
        return body;
    }

    public String getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public boolean isSuccessful() {
        return successful;
    }

    /**
     * Static nested, so it can be created without an OrderDetails instance; it carries every
     * order-level value plus the line items.
     */
    public static class BodyEntity {
        private int addressId;
        private String addressInfo;
        private String addressName;
        private String addressPhone;
        /**
         * couponAmount, endAmount, extractAmount, rpAmount, shippingFee and totalPrice are all
         * text, so summing or comparing them means parsing each one after a null check, for
         * example new BigDecimal("19.00"). Nothing here ties them together arithmetically.
         */
        private String couponAmount;
        /**
         * createTime and payTime are stored as received text, with no parsing or format check.
         */
        private String createTime;
        private String endAmount;
        private String extractAmount;
        /**
         * Declared as ArrayList rather than List, so setGoodsList accepts only an ArrayList and
         * getGoodsList returns that same object rather than a copy; changes made through the
         * returned list show up in this bean.
         */
        private ArrayList<GoodsListEntity> goodsList;
        /**
         * Each if-prefixed field is a bare int with no range check. It reads 0 until its setter
         * runs, so an unset flag and a received 0 look the same.
         */
        private int ifBuyerCancel;
        private int ifDeliver;
        private int ifEvaluation;
        private int ifPayment;
        private int ifReceive;
        private int ifRefundCancel;
        /**
         * A list of text lines that is null until set, which is not the same as an empty list.
         */
        private List<String> orderDescribe;
        private int orderId;
        private String orderSn;
        /**
         * Stored unvalidated, so a value outside the codes listed beside it is kept as is; any
         * branch on it has to decide what an unlisted code does.
         */
        private int orderState; // 0 取消 10 待付款 20 已付款 30 已发货 40 已签收  （- 50'待收货'已支付  50'待提货'已支付  60待评价
        private String payDescribe;
        private String paySn;
        private String payTime;
        private String rpAmount;
        private String shippingFee;
        private int storeId;
        private String storeName;
        private String storePhone;
        private String storePicUrl;
        /**
         * storeUserId is text while storeId is an int; the two are set independently.
         */
        private String storeUserId;
        private String totalPrice;
        /**
         * An int stored exactly as given, reading 0 when never set.
         */
        private int useBalance;

        public String getEndAmount() {
            return endAmount;
        }

        public void setEndAmount(String endAmount) {
            this.endAmount = endAmount;
        }

        /**
         * Returns the stored list itself, so edits made through it change this bean.
         */
        public List<String> getOrderDescribe() {
            return orderDescribe;
        }

        public void setOrderDescribe(List<String> orderDescribe) {
            this.orderDescribe = orderDescribe;
        }

        public String getPayDescribe() {
            return payDescribe;
        }

        public void setPayDescribe(String payDescribe) {
            this.payDescribe = payDescribe;
        }

        public String getExtractAmount() {
            return extractAmount;
        }

        public void setExtractAmount(String extractAmount) {
            this.extractAmount = extractAmount;
        }

        public String getCouponAmount() {
            return couponAmount;
        }

        public void setCouponAmount(String couponAmount) {
            this.couponAmount = couponAmount;
        }

        public String getRpAmount() {
            return rpAmount;
        }

        public void setRpAmount(String rpAmount) {
            this.rpAmount = rpAmount;
        }

        public String getOrderSn() {
            return orderSn;
        }

        public void setOrderSn(String orderSn) {
            this.orderSn = orderSn;
        }

        public String getPayTime() {
            return payTime;
        }

        public void setPayTime(String payTime) {
            this.payTime = payTime;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public int getIfBuyerCancel() {
            return ifBuyerCancel;
        }

        public void setIfBuyerCancel(int ifBuyerCancel) {
            this.ifBuyerCancel = ifBuyerCancel;
        }

        public int getIfReceive() {
            return ifReceive;
        }

        public void setIfReceive(int ifReceive) {
            this.ifReceive = ifReceive;
        }

        public int getIfPayment() {
            return ifPayment;
        }

        public void setIfPayment(int ifPayment) {
            this.ifPayment = ifPayment;
        }

        public void setOrderId(int orderId) {
            this.orderId = orderId;
        }


        /**
         * Accepts any int, with no check against the state codes.
         */
        public void setOrderState(int orderState) {
            this.orderState = orderState;
        }


        public void setPaySn(String paySn) {
            this.paySn = paySn;
        }


        public void setTotalPrice(String totalPrice) {
            this.totalPrice = totalPrice;
        }

        public void setShippingFee(String shippingFee) {
            this.shippingFee = shippingFee;
        }

        public void setAddressId(int addressId) {
            this.addressId = addressId;
        }

        public void setAddressName(String addressName) {
            this.addressName = addressName;
        }

        public void setAddressPhone(String addressPhone) {
            this.addressPhone = addressPhone;
        }

        public void setAddressInfo(String addressInfo) {
            this.addressInfo = addressInfo;
        }

        public void setStoreId(int storeId) {
            this.storeId = storeId;
        }

        public void setStoreName(String storeName) {
            this.storeName = storeName;
        }

        public void setStorePicUrl(String storePicUrl) {
            this.storePicUrl = storePicUrl;
        }

        public void setStoreUserId(String storeUserId) {
            this.storeUserId = storeUserId;
        }

        public void setStorePhone(String storePhone) {
            this.storePhone = storePhone;
        }

        public void setUseBalance(int useBalance) {
            this.useBalance = useBalance;
        }

        public void setIfRefundCancel(int ifRefundCancel) {
            this.ifRefundCancel = ifRefundCancel;
        }

        public void setIfEvaluation(int ifEvaluation) {
            this.ifEvaluation = ifEvaluation;
        }

        public void setIfDeliver(int ifDeliver) {
            this.ifDeliver = ifDeliver;
        }

        /**
         * Keeps the caller's list by reference, so later changes the caller makes to that list are
         * seen here.
         */
        public void setGoodsList(ArrayList<GoodsListEntity> goodsList) {
            this.goodsList = goodsList;
        }

        public int getOrderId() {
            return orderId;
        }

        public int getOrderState() {
            return orderState;
        }

        public String getPaySn() {
            return paySn;
        }

        public String getTotalPrice() {
            return totalPrice;
        }

        public String getShippingFee() {
            return shippingFee;
        }

        public int getAddressId() {
            return addressId;
        }

        public String getAddressName() {
            return addressName;
        }

        public String getAddressPhone() {
            return addressPhone;
        }

        public String getAddressInfo() {
            return addressInfo;
        }

        public int getStoreId() {
            return storeId;
        }

        public String getStoreName() {
            return storeName;
        }

        public String getStorePicUrl() {
            return storePicUrl;
        }

        public String getStoreUserId() {
            return storeUserId;
        }

        public String getStorePhone() {
            return storePhone;
        }

        public int getUseBalance() {
            return useBalance;
        }

        public int getIfRefundCancel() {
            return ifRefundCancel;
        }

        public int getIfEvaluation() {
            return ifEvaluation;
        }

        public int getIfDeliver() {
            return ifDeliver;
        }

        /**
         * Returns null if setGoodsList was never called, so iterate only after a null check.
         */
        public ArrayList<GoodsListEntity> getGoodsList() {
            return goodsList;
        }

        /**
         * One line item of the order; static nested, so it needs no enclosing BodyEntity instance.
         */
        public static class GoodsListEntity {
            private int complainId;
            private int goodsId;
            private String goodsName;
            /**
             * goodsNumber and goodsPrice are text, so a line total needs both parsed first:
             * quantity "2" times price "9.50" gives 19.00.
             */
            private String goodsNumber;
            private String goodsPicUrl;
            private String goodsPrice;
            private String goodsType;
            /**
             * ifComplain and ifGoodsRefundCancel are unchecked ints that read 0 until set;
             * complainId likewise reads 0 when it was never set.
             */
            private int ifComplain;
            private int ifGoodsRefundCancel;
            /**
             * Free text, stored exactly as received.
             */
            private String standard;

            public void setGoodsId(int goodsId) {
                this.goodsId = goodsId;
            }

            public void setStandard(String standard) {
                this.standard = standard;
            }

            public void setGoodsPrice(String goodsPrice) {
                this.goodsPrice = goodsPrice;
            }

            public void setGoodsType(String goodsType) {
                this.goodsType = goodsType;
            }

            public void setGoodsName(String goodsName) {
                this.goodsName = goodsName;
            }

            public void setGoodsPicUrl(String goodsPicUrl) {
                this.goodsPicUrl = goodsPicUrl;
            }

            public void setGoodsNumber(String goodsNumber) {
                this.goodsNumber = goodsNumber;
            }

            public void setComplainId(int complainId) {
                this.complainId = complainId;
            }

            public void setIfComplain(int ifComplain) {
                this.ifComplain = ifComplain;
            }

            public void setIfGoodsRefundCancel(int ifGoodsRefundCancel) {
                this.ifGoodsRefundCancel = ifGoodsRefundCancel;
            }

            public int getGoodsId() {
                return goodsId;
            }

            public String getStandard() {
                return standard;
            }

            public String getGoodsPrice() {
                return goodsPrice;
            }

            public String getGoodsType() {
                return goodsType;
            }

            public String getGoodsName() {
                return goodsName;
            }

            public String getGoodsPicUrl() {
                return goodsPicUrl;
            }

            public String getGoodsNumber() {
                return goodsNumber;
            }

            public int getComplainId() {
                return complainId;
            }

            public int getIfComplain() {
                return ifComplain;
            }

            public int getIfGoodsRefundCancel() {
                return ifGoodsRefundCancel;
            }
        }
    }
}
