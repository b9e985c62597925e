/*
 * Typed model of the buyer cart list reply, command BUYER_CART_LIST. Data nests four levels deep:
 * the envelope holds a BodyEntity, whose cartList has one CartListEntity per store; each store
 * lists its GoodsListEntity lines, and each line may carry CommissionList entries. Every field is
 * private and reached through plain getters and setters. No list field has an initializer, so each
 * stays null until its setter runs. In the sample, one store with storeId 2 holds a single line
 * for goodsId 2269 with goodsNum 2 and goodsPrice 48.
 */
package com.nordetro.client.bean;

import java.util.List;

public class CartList {

    /**
     * body : {"cartList":[{"storeLabel":"","storeName":"皖北","storeId":2,"goodsList":[{"goodsId":2269,"blId":"20180404102631","goodsPrice":48,"storeName":"皖北","cartId":7570,"storeLabel":"","goodsImage":"http://img.example/uploadFiles/1.jpg","goodsNum":2,"storeId":2,"buyerId":10001,"goodsName":"富隆面手工面条（绿豆177g）"}]}]}
     * status : 200
     * command : BUYER_CART_LIST
     * successful : true
     */

    private BodyEntity body;
    /**
     * The status code is a String here ("200" in the sample), unlike the int status in BaseBean.
     */
    private String status;
    /**
     * Not present in the sample above; like the other reference fields it has no default and stays
     * null until set.
     */
    private String checkDigit;
    private String command;
    private String sequenceID;
    /**
     * Defaults to false, so an envelope whose flag was never set reads as unsuccessful.
     */
    private boolean successful;

    /**
     * Replaces the whole body; the store list is then reached through getBody().getCartList().
     */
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
     * Returns null until setBody runs, so code walking down to the store list has to check this
     * first.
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
     * Static nested class, so it can be created without an enclosing CartList instance.
     */
    public static class BodyEntity {
        /**
         * cartList : [{"storeLabel":"","storeName":"皖北","storeId":2,"goodsList":[{"goodsId":2269,"blId":"20180404102631","goodsPrice":48,"storeName":"皖北","cartId":7570,"storeLabel":"","goodsImage":"http://img.example/uploadFiles/1.jpg","goodsNum":2,"storeId":2,"buyerId":10001,"goodsName":"富隆面手工面条（绿豆177g）"}]}]
         */

        private List<CartListEntity> cartList;

        /**
         * Stores the given list reference itself, so later changes made to that list show through
         * getCartList.
         */
        public void setCartList(List<CartListEntity> cartList) {
            this.cartList = cartList;
        }

        /**
         * Returns the stored list directly, not a copy, or null if none was set.
         */
        public List<CartListEntity> getCartList() {
            return cartList;
        }

        /**
         * One store's block: name, label, numeric id, own-shop code, commission text and the goods
         * lines bought from that store.
         */
        public static class CartListEntity {
            /**
             * storeLabel :
             * storeName : 皖北
             * storeId : 2
             * goodsList : [{"goodsId":2269,"blId":"20180404102631","goodsPrice":48,"storeName":"皖北","cartId":7570,"storeLabel":"","goodsImage":"http://img.example/uploadFiles/1.jpg","goodsNum":2,"storeId":2,"buyerId":10001,"goodsName":"富隆面手工面条（绿豆177g）"}]
             * storeCommission
             * isOwnShop  0自营  1非自营
             */

            private String storeLabel;
            private String storeName;
            /**
             * Numeric store id, 2 in the sample, while CartListInfo keeps store ids as Strings.
             */
            private int storeId;
            /**
             * Goods lines for this store; null until setGoodsList runs.
             */
            private List<GoodsListEntity> goodsList;
            /**
             * description : 自营店的佣金
             */
            private String storeCommission;
            /**
             * Raw own-shop code as an int, so a value that was never set reads as 0.
             */
            private int isOwnShop;

            public String getStoreCommission() {
                return storeCommission;
            }

            public void setStoreCommission(String storeCommission) {
                this.storeCommission = storeCommission;
            }

            /**
             * Returns the code unchanged; 0 is both the self-operated code in the comment above
             * and the value before any set, so the two cannot be told apart here.
             */
            public int getIsOwnShop() {
                return isOwnShop;
            }

            public void setIsOwnShop(int isOwnShop) {
                this.isOwnShop = isOwnShop;
            }

            public void setStoreLabel(String storeLabel) {
                this.storeLabel = storeLabel;
            }

            public void setStoreName(String storeName) {
                this.storeName = storeName;
            }

            public void setStoreId(int storeId) {
                this.storeId = storeId;
            }

            public void setGoodsList(List<GoodsListEntity> goodsList) {
                this.goodsList = goodsList;
            }

            public String getStoreLabel() {
                return storeLabel;
            }

            public String getStoreName() {
                return storeName;
            }

            public int getStoreId() {
                return storeId;
            }

            public List<GoodsListEntity> getGoodsList() {
                return goodsList;
            }

            /**
             * One cart line: ids for goods, cart, buyer and store, plus price, quantity, image,
             * name, promotion text, own-goods flag and commission entries.
             */
            public static class GoodsListEntity {
                /**
                 * goodsId : 2269
                 * blId : 20180404102631
                 * goodsPrice : 48
                 * storeName : 皖北
                 * cartId : 7570
                 * storeLabel :
                 * goodsImage : http://img.example/uploadFiles/1.jpg
                 * goodsNum : 2
                 * storeId : 2
                 * buyerId : 10001
                 * goodsName : 富隆面手工面条（绿豆177g）
                 */

                private int goodsId;
                /**
                 * Kept as a String, matching the quoted value in the sample.
                 */
                private String blId;
                /**
                 * Held as a double, 48 in the sample; decimal fractions such as 0.1 are stored as
                 * the nearest binary value, so sums of prices can carry tiny rounding differences.
                 */
                private double goodsPrice;
                private String storeName;
                /**
                 * Cart line id, 7570 in the sample, separate from goodsId 2269.
                 */
                private int cartId;
                private String storeLabel;
                /**
                 * Not in the sample reply; null until setTradePromotion runs.
                 */
                private String tradePromotion;
                private String goodsImage;
                /**
                 * Quantity on this line, 2 in the sample; an int, so it reads as 0 if never set.
                 */
                private int goodsNum;
                private int storeId;
                /**
                 * Buyer id, 10001 in the sample.
                 */
                private int buyerId;
                private String goodsName;
                /**
                 * Own-goods flag returned unchanged by getIsOwnGoods; 0 when never set.
                 */
                private int isOwnGoods;
                /**
                 * Commission entries for this line; null until setCommissionList runs.
                 */
                private List<CommissionList> commissionList;

                public String getTradePromotion() {
                    return tradePromotion;
                }

                public void setTradePromotion(String tradePromotion) {
                    this.tradePromotion = tradePromotion;
                }

                public int getIsOwnGoods() {
                    return isOwnGoods;
                }

                public void setIsOwnGoods(int isOwnGoods) {
                    this.isOwnGoods = isOwnGoods;
                }

                public void setGoodsId(int goodsId) {
                    this.goodsId = goodsId;
                }

                public void setBlId(String blId) {
                    this.blId = blId;
                }

                public void setGoodsPrice(double goodsPrice) {
                    this.goodsPrice = goodsPrice;
                }

                public void setStoreName(String storeName) {
                    this.storeName = storeName;
                }

                public void setCartId(int cartId) {
                    this.cartId = cartId;
                }

                public void setStoreLabel(String storeLabel) {
                    this.storeLabel = storeLabel;
                }

                public void setGoodsImage(String goodsImage) {
                    this.goodsImage = goodsImage;
                }

                public void setGoodsNum(int goodsNum) {
                    this.goodsNum = goodsNum;
                }

                public void setStoreId(int storeId) {
                    this.storeId = storeId;
                }

                public void setBuyerId(int buyerId) {
                    this.buyerId = buyerId;
                }

                public void setGoodsName(String goodsName) {
                    this.goodsName = goodsName;
                }

                public int getGoodsId() {
                    return goodsId;
                }

                public String getBlId() {
                    return blId;
                }

                /**
                 * Returns the stored double with no rounding or formatting.
                 */
                public double getGoodsPrice() {
                    return goodsPrice;
                }

                public String getStoreName() {
                    return storeName;
                }

                public int getCartId() {
                    return cartId;
                }

                public String getStoreLabel() {
                    return storeLabel;
                }

                public String getGoodsImage() {
                    return goodsImage;
                }

                public int getGoodsNum() {
                    return goodsNum;
                }

                public int getStoreId() {
                    return storeId;
                }

                public int getBuyerId() {
                    return buyerId;
                }

                public String getGoodsName() {
                    return goodsName;
                }

                /**
                 * Returns the stored list itself, or null; callers iterating it must check for
                 * null first.
                 */
                public List<CommissionList> getCommissionList() {
                    return commissionList;
                }

                public void setCommissionList(List<CommissionList> commissionList) {
                    this.commissionList = commissionList;
                }

                /**
                 * Static nested class for one commission note on a cart line: a name, a timing
                 * text and a numeric type.
                 */
                public static class CommissionList {

                    /**
                     * commissionName : 佣金计算
                     * commissionTime : 佣金按商城配置时间发放，时间会有延时
                     * commissionType : 2
                     */

                    private String commissionName;
                    private String commissionTime;
                    /**
                     * Numeric type code, 2 in the sample; this class gives no meaning to other
                     * values.
                     */
                    private int commissionType;

                    public String getCommissionName() {
                        return commissionName;
                    }

                    public void setCommissionName(String commissionName) {
                        this.commissionName = commissionName;
                    }

                    public String getCommissionTime() {
                        return commissionTime;
                    }

                    public void setCommissionTime(String commissionTime) {
                        this.commissionTime = commissionTime;
                    }

                    public int getCommissionType() {
                        return commissionType;
                    }

                    public void setCommissionType(int commissionType) {
                        this.commissionType = commissionType;
                    }
                }
            }
        }
    }
}
