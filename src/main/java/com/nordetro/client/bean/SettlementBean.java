/*
 * Models an order settlement response: the usual status fields, then a BodyEntity with totals, a
 * per-store orderList, coupon and pay type lists, and the pay type and order type currently set.
 * Each store entry in turn holds its goods, shipping options and promotions. Every class declared
 * here implements Serializable, so a filled instance can go through Java serialization as long as
 * the Coupon objects it holds can too. The accessors only store and return fields, so
 * selectedPayType or orderType can be changed on the object after it is filled and read back
 * later.
 */
package com.nordetro.client.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 订单结算实体类
 */

public class SettlementBean implements Serializable{
    /**
     * status : 100
     * command : Order.OrderSettlementReq
     * checkDigit : 校验码
     * sequenceID : 1234
     * successful : true|false
     */

    private BodyEntity body;
    /**
     * The class declares no serialVersionUID, so the JVM computes one from the class structure;
     * adding, removing or retyping a field changes it, and bytes written before that change no
     * longer deserialize.
     */
    private String status;
    private String checkDigit;
    private String command;
    private String sequenceID;
    /**
     * Defaults to false and is set independently of status.
     */
    private boolean successful;

    public void setBody(BodyEntity body) {
        this.body = body;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setCheckDigit(String checkDigit) {
        this.checkDigit = checkDigit;
    }

    public void setCommand(String command) {
        this.command = command;
    }

    public void setSequenceID(String sequenceID) {
        this.sequenceID = sequenceID;
    }

    public void setSuccessful(boolean successful) {
        this.successful = successful;
    }

    /**
     * Null until setBody is called, so check it before reading totals or lists.
     */
    public BodyEntity getBody() {
        return body;
    }

    public String getStatus() {
        return status;
    }

    public String getCheckDigit() {
        return checkDigit;
    }

    public String getCommand() {
        return command;
    }

    public String getSequenceID() {
        return sequenceID;
    }

    public boolean isSuccessful() {
        return successful;
    }

    /**
     * Serializable as well, because serializing a SettlementBean writes body along with it; a body
     * of a non-serializable type would make writeObject throw NotSerializableException.
     */
    public static class BodyEntity implements Serializable{
        /**
         * goodsNumTotal : 3
         * priceTotal : 0.00
         */

        private int goodsNumTotal;
        /**
         * goodsNumTotal is an int, but priceTotal and rebateAmount are strings such as 0.00, so
         * totals must be parsed before any arithmetic.
         */
        private String priceTotal;
        private String rebateAmount;
        private List<OrderListEntity> orderList;
        /**
         * For the body to serialize with a non-null couponList, every Coupon element in it must be
         * serializable too.
         */
        private List<Coupon> couponList;//优惠券选择项
        private List<PayType> payTypeList;//支付列表

        /**
         * Holds a pay type code with no range check; an unset value is 0. Because it has a setter,
         * a choice made after the object is filled stays on the object and is written with it when
         * serialized.
         */
        private int selectedPayType;//选中的支付方式

        public int getOrderType() {
            return orderType;
        }

        public void setOrderType(int orderType) {
            this.orderType = orderType;
        }

        /**
         * Starts at 1 for an object built with new and keeps that value until setOrderType
         * replaces it. The field sits below its accessors, which Java allows and which does not
         * change the default.
         */
        private int orderType = 1;//订单类型
        public int getSelectedPayType() {
            return selectedPayType;
        }

        public void setSelectedPayType(int selectedPayType) {
            this.selectedPayType = selectedPayType;
        }



        /**
         * Returned by reference, so edits to the returned list change the body itself.
         */
        public List<PayType> getPayTypeList() {
            return payTypeList;
        }

        public void setPayTypeList(List<PayType> payTypeList) {
            this.payTypeList = payTypeList;
        }

        public String getRebateAmount() {
            return rebateAmount;
        }

        public void setRebateAmount(String rebateAmount) {
            this.rebateAmount = rebateAmount;
        }

        public List<Coupon> getCouponList() {
            return couponList;
        }

        public void setCouponList(List<Coupon> couponList) {
            this.couponList = couponList;
        }

        public void setGoodsNumTotal(int goodsNumTotal) {
            this.goodsNumTotal = goodsNumTotal;
        }

        public void setOrderList(List<OrderListEntity> orderList) {
            this.orderList = orderList;
        }

        public void setPriceTotal(String priceTotal) {
            this.priceTotal = priceTotal;
        }

        public int getGoodsNumTotal() {
            return goodsNumTotal;
        }

        /**
         * Returns the stored list itself, one entry per store, or null if none was set.
         */
        public List<OrderListEntity> getOrderList() {
            return orderList;
        }

        public String getPriceTotal() {
            return priceTotal;
        }

        /**
         * One entry per store: freight and storeGoodsPrice are strings, storeGoodsNum and storeId
         * are ints, and the three lists hold goods, shipping options and promotions for that
         * store.
         */
        public static class OrderListEntity implements Serializable{
            /**
             * freight : 10.00
             * selectShippingName :
             * selectShippingType :
             * shippingArray : []
             * storeGoodsNum : 0
             * storeGoodsPrice : 0.00
             * storeId : 117
             * storeName : 商店名称222
             * storePromotionList : [{"pmnContent":"新疆若羌","pmnGoodsId":"","pmnName":"促销1","pmnType":"10"}]
             */

            private String freight;
            private String selectShippingName;
            /**
             * selectShippingType is a String while ShippingArrayEntity.shippingType is an int, so
             * matching them needs a conversion: for shippingType 1,
             * String.valueOf(1).equals(selectShippingType) is true only when selectShippingType is
             * "1".
             */
            private String selectShippingType;
            private int storeGoodsNum;
            private String storeGoodsPrice;
            /**
             * storeId is an int here but a String in SettlementBean2, so ids from the two beans
             * cannot be compared without converting one side.
             */
            private int storeId;
            private String storeName;
            /**
             * storePromotionName is a separate string next to storePromotionList; nothing here
             * derives one from the other.
             */
            private String storePromotionName;
            private List<GoodsListEntity> goodsList;
            private List<ShippingArrayEntity> shippingArray;
            private List<storePromotionEntity> storePromotionList;

            public String getStorePromotionName() {
                return storePromotionName;
            }

            public void setStorePromotionName(String storePromotionName) {
                this.storePromotionName = storePromotionName;
            }

            public List<storePromotionEntity> getStorePromotionList() {
                return storePromotionList;
            }

            public void setStorePromotionList(List<storePromotionEntity> storePromotionList) {
                this.storePromotionList = storePromotionList;
            }

            public void setShippingArray(List<ShippingArrayEntity> shippingArray) {
                this.shippingArray = shippingArray;
            }

            public void setGoodsList(List<GoodsListEntity> goodsList) {
                this.goodsList = goodsList;
            }

            public void setSelectShippingName(String selectShippingName) {
                this.selectShippingName = selectShippingName;
            }

            public void setStoreName(String storeName) {
                this.storeName = storeName;
            }

            public void setStoreGoodsPrice(String storeGoodsPrice) {
                this.storeGoodsPrice = storeGoodsPrice;
            }

            public void setFreight(String freight) {
                this.freight = freight;
            }

            public void setSelectShippingType(String selectShippingType) {
                this.selectShippingType = selectShippingType;
            }

            public void setStoreGoodsNum(int storeGoodsNum) {
                this.storeGoodsNum = storeGoodsNum;
            }

            public void setStoreId(int storeId) {
                this.storeId = storeId;
            }

            public List<ShippingArrayEntity> getShippingArray() {
                return shippingArray;
            }

            public List<GoodsListEntity> getGoodsList() {
                return goodsList;
            }

            public String getSelectShippingName() {
                return selectShippingName;
            }

            public String getStoreName() {
                return storeName;
            }

            public String getStoreGoodsPrice() {
                return storeGoodsPrice;
            }

            public String getFreight() {
                return freight;
            }

            public String getSelectShippingType() {
                return selectShippingType;
            }

            public int getStoreGoodsNum() {
                return storeGoodsNum;
            }

            public int getStoreId() {
                return storeId;
            }

            /**
             * The lower-case class name is used as it stands, so renaming it means updating every
             * List<storePromotionEntity> reference. All four fields are strings and are returned
             * exactly as set.
             */
            public static class storePromotionEntity implements Serializable{
                /**
                 * pmnContent : 新疆若羌
                 * pmnGoodsId :
                 * pmnName : 促销1
                 * pmnType : 10
                 */

                private String pmnContent;
                private String pmnGoodsId;
                private String pmnName;
                private String pmnType;

                public String getPmnContent() {
                    return pmnContent;
                }

                public void setPmnContent(String pmnContent) {
                    this.pmnContent = pmnContent;
                }

                public String getPmnGoodsId() {
                    return pmnGoodsId;
                }

                public void setPmnGoodsId(String pmnGoodsId) {
                    this.pmnGoodsId = pmnGoodsId;
                }

                public String getPmnName() {
                    return pmnName;
                }

                public void setPmnName(String pmnName) {
                    this.pmnName = pmnName;
                }

                public String getPmnType() {
                    return pmnType;
                }

                public void setPmnType(String pmnType) {
                    this.pmnType = pmnType;
                }
            }

            /**
             * goodsId and goodsNum are ints while goodsPrice is a string, so a line total needs
             * parsing: goodsNum 2 with goodsPrice 1.00 gives new
             * BigDecimal("1.00").multiply(BigDecimal.valueOf(2)), which is 2.00.
             */
            public static class GoodsListEntity implements Serializable{
                /**
                 * goodsName : bbbb
                 * goodsNum : 2
                 * goodsPrice : 1.00
                 * goodsId : 91
                 */

                private String goodsPrice;
                private int goodsNum;
                private String goodsImage;
                private String goodsName;
                private int goodsId;

                public void setGoodsId(int goodsId) {
                    this.goodsId = goodsId;
                }

                public void setGoodsPrice(String goodsPrice) {
                    this.goodsPrice = goodsPrice;
                }

                public void setGoodsNum(int goodsNum) {
                    this.goodsNum = goodsNum;
                }

                public void setGoodsImage(String goodsImage) {
                    this.goodsImage = goodsImage;
                }

                public void setGoodsName(String goodsName) {
                    this.goodsName = goodsName;
                }

                public int getGoodsId() {
                    return goodsId;
                }

                public String getGoodsPrice() {
                    return goodsPrice;
                }

                public int getGoodsNum() {
                    return goodsNum;
                }

                public String getGoodsImage() {
                    return goodsImage;
                }

                public String getGoodsName() {
                    return goodsName;
                }
            }

            /**
             * The shippingFee accessors sit above the field declarations, which Java allows.
             * shippingFee is a string while shippingType is an int.
             */
            public static class ShippingArrayEntity implements Serializable{
                public String getShippingFee() {
                    return shippingFee;
                }

                public void setShippingFee(String shippingFee) {
                    this.shippingFee = shippingFee;
                }

                /**
                 * shippingName : shunfeng
                 * shippingType : 1
                 */

                private int shippingType;
                private String shippingName;
                private String shippingFee;

                public void setShippingType(int shippingType) {
                    this.shippingType = shippingType;
                }

                public void setShippingName(String shippingName) {
                    this.shippingName = shippingName;
                }

                public int getShippingType() {
                    return shippingType;
                }

                public String getShippingName() {
                    return shippingName;
                }
            }
        }
        /**
         * payType is an int with no range check, reading 0 when unset; payAmount is a string kept
         * exactly as given.
         */
        public static class PayType implements Serializable{
            private int payType;//支付类型
            private String payAmount;

            public String getPayAmount() {
                return payAmount;
            }

            public void setPayAmount(String payAmount) {
                this.payAmount = payAmount;
            }

            public int getPayType() {
                return payType;
            }

            public void setPayType(int payType) {
                this.payType = payType;
            }
        }
    }
}
