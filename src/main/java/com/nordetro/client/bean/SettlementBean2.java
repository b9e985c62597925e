/*
 * Models an order settlement response like SettlementBean, but nearly every count, id and type is
 * a String, and the body adds freightTotal and storeDiscount. The tree runs from the status fields
 * to BodyEntity, then to one OrderListEntity per store, then to that store's GoodsListEntity items
 * with their goodsSpec key/value pairs and its ShippingArrayEntity options. None of these classes
 * implements Serializable, so unlike SettlementBean an instance passed to
 * ObjectOutputStream.writeObject throws NotSerializableException. Accessors only store and return
 * fields, with no checks or copies.
 */
package com.nordetro.client.bean;

import java.util.List;

/**
 * 订单结算实体类
 */
public class SettlementBean2 {
    /**
     * status : 100
     * command : Order.OrderSettlementReq
     * checkDigit : 校验码
     * sequenceID : 1234
     * successful : true|false
     */

    private BodyEntity body;
    private String status;
    private String checkDigit;
    private String command;
    private String sequenceID;
    /**
     * Starts false and is set apart from status, so both must be read to judge the response.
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
     * Null until setBody is called.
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
     * Static nested class whose totals are all strings: a goodsNumTotal of 3 arrives as "3" and
     * must go through Integer.parseInt before counting, which throws NumberFormatException for a
     * non-numeric value.
     */
    public static class BodyEntity {
        /**
         * goodsNumTotal : 3
         * priceTotal : 0.00
         */

        private String goodsNumTotal;
        private String priceTotal;
        private String freightTotal;
        /**
         * freightTotal and storeDiscount are kept as given; nothing here checks that they agree
         * with priceTotal.
         */
        private String storeDiscount;

        public List<OrderListEntity> getOrderList() {
            return orderList;
        }

        public void setOrderList(List<OrderListEntity> orderList) {
            this.orderList = orderList;
        }

        public String getPriceTotal() {
            return priceTotal;
        }

        public void setPriceTotal(String priceTotal) {
            this.priceTotal = priceTotal;
        }

        public String getFreightTotal() {
            return freightTotal;
        }

        public void setFreightTotal(String freightTotal) {
            this.freightTotal = freightTotal;
        }

        public String getStoreDiscount() {
            return storeDiscount;
        }

        public void setStoreDiscount(String storeDiscount) {
            this.storeDiscount = storeDiscount;
        }


        public String getGoodsNumTotal() {
            return goodsNumTotal;
        }

        public void setGoodsNumTotal(String goodsNumTotal) {
            this.goodsNumTotal = goodsNumTotal;
        }


        /**
         * Declared after its accessors, which Java allows. It stays null until setOrderList runs,
         * so check it before iterating.
         */
        private List<OrderListEntity> orderList;



        /**
         * Store entry where storeId and storeGoodsNum are strings, unlike the ints in
         * SettlementBean, so compare ids with equals: "117".equals(storeId) matches, while ==
         * between two separately built strings may not.
         */
        public static class OrderListEntity {
            private String freight;
            private String selectShippingName;
            private String selectShippingType;
            private String storeGoodsNum;
            private String storeGoodsPrice;
            private String storeId;
            private String storeName;
            /**
             * SettlementBean's store entry has no storeLabel, so code shared between the two beans
             * cannot rely on it.
             */
            private String storeLabel;
            private List<GoodsListEntity> goodsList;
            private List<ShippingArrayEntity> shippingArray;

            public String getStoreId() {
                return storeId;
            }

            public String getStoreGoodsNum() {
                return storeGoodsNum;
            }

            public String getStoreLabel() {
                return storeLabel;
            }

            public void setStoreLabel(String storeLabel) {
                this.storeLabel = storeLabel;
            }

            public void setStoreId(String storeId) {
                this.storeId = storeId;
            }

            public void setStoreGoodsNum(String storeGoodsNum) {
                this.storeGoodsNum = storeGoodsNum;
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

            /**
             * Goods line with every value as a string. goodsTotal is stored next to goodsPrice and
             * goodsNum, and nothing here recomputes it from them, so the three can disagree if
             * they are set separately.
             */
            public static class GoodsListEntity {
                /**
                 * goodsName : bbbb
                 * goodsNum : 2
                 * goodsPrice : 1.00
                 * goodsId : 91
                 */

                private String goodsId;
                private String goodsImage;
                private String goodsName;
                private String goodsPrice;
                private String goodsNum;
                private String goodsTotal;
                private String shippingInfo;
                /**
                 * The lower-case type name goodsSpec is used as it stands; the list is null until
                 * setGoodsSpecList is called.
                 */
                private List<goodsSpec> goodsSpecList;

                public List<goodsSpec> getGoodsSpecList() {
                    return goodsSpecList;
                }

                public void setGoodsSpecList(List<goodsSpec> goodsSpecList) {
                    this.goodsSpecList = goodsSpecList;
                }

                public String getGoodsTotal() {
                    return goodsTotal;
                }

                public void setGoodsTotal(String goodsTotal) {
                    this.goodsTotal = goodsTotal;
                }

                public String getShippingInfo() {
                    return shippingInfo;
                }

                public void setShippingInfo(String shippingInfo) {
                    this.shippingInfo = shippingInfo;
                }

                public void setGoodsId(String goodsId) {
                    this.goodsId = goodsId;
                }

                public void setGoodsPrice(String goodsPrice) {
                    this.goodsPrice = goodsPrice;
                }

                public void setGoodsNum(String goodsNum) {
                    this.goodsNum = goodsNum;
                }

                public void setGoodsImage(String goodsImage) {
                    this.goodsImage = goodsImage;
                }

                public void setGoodsName(String goodsName) {
                    this.goodsName = goodsName;
                }

                public String getGoodsId() {
                    return goodsId;
                }

                public String getGoodsPrice() {
                    return goodsPrice;
                }

                public String getGoodsNum() {
                    return goodsNum;
                }

                public String getGoodsImage() {
                    return goodsImage;
                }

                public String getGoodsName() {
                    return goodsName;
                }


                /**
                 * Each entry is one key/value pair; the list holds pairs in the order given and
                 * nothing merges duplicate keys.
                 */
                public static class goodsSpec{
                    private String specKey;
                    private String specValue;

                    public String getSpecKey() {
                        return specKey;
                    }

                    public void setSpecKey(String specKey) {
                        this.specKey = specKey;
                    }

                    public String getSpecValue() {
                        return specValue;
                    }

                    public void setSpecValue(String specValue) {
                        this.specValue = specValue;
                    }
                }
            }

            /**
             * Here shippingType is a String, so it can be compared directly with
             * selectShippingType through equals, as in "1".equals(selectShippingType), without the
             * int conversion SettlementBean needs.
             */
            public static class ShippingArrayEntity {
                /**
                 * shippingName : shunfeng
                 * shippingType : 1
                 */

                private String shippingType;
                private String shippingName;

                public void setShippingType(String shippingType) {
                    this.shippingType = shippingType;
                }

                public void setShippingName(String shippingName) {
                    this.shippingName = shippingName;
                }

                public String getShippingType() {
                    return shippingType;
                }

                public String getShippingName() {
                    return shippingName;
                }
            }
        }

    }
}
