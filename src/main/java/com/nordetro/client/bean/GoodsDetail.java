/*
 * Holds a goods detail record as an outer envelope (command, sequence ID, check digit, status,
 * message and a success flag) wrapped around a BodyEntity that carries the item itself. BodyEntity
 * gathers price, stock, store, presale, activity, promotion, comment and specification data. Some
 * of it sits behind getters and setters, and some in public fields that callers read and write
 * directly. Nested static classes model the lists and sub-objects inside the body. No method does
 * more than store or return a value, so prices, counts and times come back exactly as they were
 * set, mostly as strings that callers must parse before doing arithmetic or comparisons.
 */
package com.nordetro.client.bean;

import java.io.Serializable;
import java.util.List;
import java.util.TreeMap;

public class GoodsDetail {

    private String command;
    private String sequenceID;
    private String checkDigit;

    private BodyEntity body;

    /**
     * status is a String, while successful is a separate boolean, and nothing in this class keeps
     * the two consistent, so a caller must decide which one to check.
     */
    private String status;

    private String msg;
    /**
     * Starts as false and stays false until setSuccessful runs, so an object whose setter was
     * never called reads as unsuccessful rather than unknown.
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

    public String getMsg() { return msg; }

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

    public boolean getSuccessful() {
        return successful;
    }

    /**
     * As a static nested class, a BodyEntity can be created without a GoodsDetail instance and
     * attached later through setBody. Callers reach a private field only through its accessors and
     * a public field only by direct access, so changing a field's visibility changes every place
     * that uses it.
     */
    public static class BodyEntity {

        private String goodsId;

        /**
         * Kept as unparsed text, like activityStartTime and activityEndTime, so any comparison of
         * times has to parse them first.
         */
        private String nowTime;

        private String goodsName;
        private String goodsJingle;
        private String goodsBody;
        private String commentMessage;
        private String goodsImage;

        /**
         * Prices are strings, so sorting or comparing them as text goes wrong: "10" sorts before
         * "9". Parse them to numbers before any arithmetic.
         */
        private String price;
        private String oriPrice;
        private String servicePhone;
        private String notice;
        private String storeId;
        /**
         * A String flag, unlike goodsType, activityState and isOwnShop, which are ints, so checks
         * on it compare text rather than numbers.
         */
        private String isFavorites;
        private String goodsUrl;
        /**
         * setGoodsType stores any int without checking it against these two values, so an unlisted
         * code passes through unchanged.
         */
        private int goodsType; //0--不是固定价格区间商品, 1--固定价格区间商品
        private String goodsStorage;
        /**
         * This field and all fields from here down to storeStatistics are public and have no
         * accessors, so callers read and assign them directly.
         */
        public String goodsPromotionPrice;

        //预售
        public String bookDownPayment;//定金
        public String bookFinalPayment;//尾款
        public String bookBuyers;//已付定金
        public String presellDeliverdate;// 预售发货时间

        //满足T+N的最大限购数量
        public String upperLimit;
        //最小起批量
        public String minBuyNum;

        //批发价
        public List<PifaPrice> pifaPriceList;

        //店铺基本信息
        public StoreInfos storeStatistics;

        /**
         * Declared without static, so each instance is tied to an enclosing BodyEntity and must be
         * created through one, as in body.new PifaPrice(). Both amount and price are strings.
         */
        public class PifaPrice {
            public String amount;
            public String price;
        }
        /**
         * Static, so it can be built on its own. Every count and credit value is a string with no
         * accessors, and each stays null until assigned.
         */
        public static class StoreInfos {
            public String favouriteCount;
            public String totalCount;
            public String descCredit;
            public String serviceCredit;
            public String deliveryCredit;
            public String storeNewCount;

            public String storeName;
            public String storeLabel;

        }

        public void setGoodsUrl(String goodsUrl) {
            this.goodsUrl = goodsUrl;
        }

        public void setNowTime(String nowTime) {
            this.nowTime = nowTime;
        }

        public String getGoodsStorage() {
            return goodsStorage;
        }

        public void setGoodsStorage(String goodsStorage) {
            this.goodsStorage = goodsStorage;
        }

        public void setOriPrice(String oriPrice) {
            this.oriPrice = oriPrice;
        }

        public String getOriPrice() {
            return oriPrice;
        }

        public void setGoodsType(int goodsType) {
            this.goodsType = goodsType;
        }

        public int getGoodsType() {
            return goodsType;
        }






        //活动信息
        private int activityState; //0--没有活动,1--秒杀,2--折扣 3 限时惠 4 抽奖
        private String activityStartTime;
        private String activityEndTime;
        private String activityMsg;
        /**
         * activitySaleNum and goodsSaleNum are separate string counters, and no code here sums or
         * compares them.
         */
        private String activitySaleNum;

        private String goodsSaleNum;
        private String moreGroupUrl;
        private String expressFee;
        /**
         * An int defaulting to 0 until setIsOwnShop runs, stored without any range check.
         */
        private int isOwnShop;

        public int getActivityState() {
            return activityState;
        }

        /**
         * Stores whatever code is passed, without checking it against the codes listed on the
         * field, so an unlisted number like 7 passes through unchanged.
         */
        public void setActivityState(int activityState) {
            this.activityState = activityState;
        }

        public String getActivityStartTime() {
            return activityStartTime;
        }

        public void setActivityStartTime(String activityStartTime) {
            this.activityStartTime = activityStartTime;
        }




        public void setActivityEndTime(String activityEndTime) {
            this.activityEndTime = activityEndTime;
        }

        public String getActivityEndTime() {
            return activityEndTime;
        }

        public void setActivityMsg(String activityMsg) {
            this.activityMsg = activityMsg;
        }

        public String getActivityMsg() {
            return activityMsg;
        }

        public void setActivitySaleNum(String activitySaleNum) {
            this.activitySaleNum = activitySaleNum;
        }

        public String getActivitySaleNum() {
            return activitySaleNum;
        }


        public void setGoodsSaleNum(String goodsSaleNum) {
            this.goodsSaleNum = goodsSaleNum;
        }

        public String getGoodsSaleNum() {
            return goodsSaleNum;
        }

        public void setMoreGroupUrl(String moreGroupUrl) {
            this.moreGroupUrl = moreGroupUrl;
        }

        public String getMoreGroupUrl() {
            return moreGroupUrl;
        }

        public void setExpressFee(String expressFee) {
            this.expressFee = expressFee;
        }

        public String getExpressFee() {
            return expressFee;
        }

        public void setIsOwnShop(int isOwnShop) {
            this.isOwnShop = isOwnShop;
        }

        public int getIsOwnShop() {
            return isOwnShop;
        }



        /**
         * Each list is stored by reference: the setter keeps the caller's list and the getter
         * hands back that same list. Changes made on either side show up on the other, and each
         * list stays null until its setter runs.
         */
        private List<String> goodsPicUrlList;
        private List<YourLikesEntity> yourLikes;
        private List<Promotion> salesPromotionList;
        /**
         * These promotion holders are public and have getters but no setters. manSongInfo,
         * manJianInfo and manJianSongInfo share the ManSongInfo type, so only the field they sit
         * in tells them apart.
         */
        public DiscountPackage discountPackage;
        public ManSongInfo manSongInfo;//限时惠满减
        public ManSongInfo manJianInfo;
        public ManSongInfo manJianSongInfo;
        public AddPriceInfo addPriceActivity;//加价购

        /**
         * Each CommentListEntity carries its own specList, a List of strings, which is a different
         * type from the TreeMap specList on this class.
         */
        private List<CommentListEntity> commentList;
        //依据index进行排序，0--规格名称  1--规格value  3 -- 等
        private TreeMap<Integer, String> goodsSpec;

        /**
         * Uses String keys, so the TreeMap orders them as text: keys "2" and "10" iterate as "10"
         * then "2". The Integer-keyed spec maps iterate in numeric order instead.
         */
        private TreeMap<String, String> specList;
        //依据index进行排序，0--key值编号  1--key值数组  3 -- 等
        private TreeMap<Integer, String> goodsSpecKey;
        //依据key值编号进行排序，1--key名字value数组  3 -- 等
        private TreeMap<Integer, TreeMap<Integer, String>> goodsSpecValue;

        public void setGoodsId(String goodsId) {
            this.goodsId = goodsId;
        }

        public String getGoodsId() {
            return goodsId;
        }

        public String getGoodsUrl() {
            return goodsUrl;
        }

        public String getNowTime() {
            return nowTime;
        }




        public void setGoodsName(String goodsName) {
            this.goodsName = goodsName;
        }

        public String getGoodsName() {
            return goodsName;
        }

        public String getIsFavorites() {
            return isFavorites;
        }

        public void setIsFavorites(String isFavorites) {
            this.isFavorites = isFavorites;
        }

        public void setGoodsJingle(String goodsJingle) {
            this.goodsJingle = goodsJingle;
        }

        public void setGoodsBody(String goodsBody) {
            this.goodsBody = goodsBody;
        }

        public void setCommentMessage(String commentMessage) {
            this.commentMessage = commentMessage;
        }

        public void setGoodsImage(String goodsImage) {
            this.goodsImage = goodsImage;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public void setServicePhone(String servicePhone) {
            this.servicePhone = servicePhone;
        }

        public void setNotice(String notice) {
            this.notice = notice;
        }

        public void setStoreId(String storeId) {
            this.storeId = storeId;
        }

        public void setGoodsPicUrlList(List<String> goodsPicUrlList) {
            this.goodsPicUrlList = goodsPicUrlList;
        }

        public void setYourLikes(List<YourLikesEntity> yourLikes) {
            this.yourLikes = yourLikes;
        }
        public void setSalesPromotionList(List<Promotion> salesPromotionList) {
            this.salesPromotionList = salesPromotionList;
        }
        public void setCommentList(List<CommentListEntity> commentList) {
            this.commentList = commentList;
        }

        /**
         * 0 规格个数
         * 1 规格名字
         * 3 规格名字
         * 5 ///
         */
        public TreeMap<Integer, String> getGoodsSpec() {
            // Returns the stored TreeMap itself, not a copy, so edits by the caller change this
            // object. Entries come back in ascending key order, for example 0, 1, 3, 5.
            return goodsSpec;
        }

        public void setGoodsSpec(TreeMap<Integer, String> goodsSpec) {
            // Keeps the given map as is. Passing null clears it, and later changes to the caller's
            // map show up through getGoodsSpec.
            this.goodsSpec = goodsSpec;
        }

        public TreeMap<String, String> getSpecList() {
            return specList;
        }

        public void setSpecList(TreeMap<String, String> specList) {
            this.specList = specList;
        }

        public TreeMap<Integer, String> getGoodsSpecKey() {
            // Like getGoodsSpec, returns the live map in ascending Integer key order, and returns
            // null if setGoodsSpecKey was never called.
            return goodsSpecKey;
        }

        public void setGoodsSpecKey(TreeMap<Integer, String> goodsSpecKey) {
            this.goodsSpecKey = goodsSpecKey;
        }

        /**
         * 0 规格key值集合
         * 1 规格key值value集合
         * 3 规格key值value集合
         * 5 ///
         */
        public TreeMap<Integer, TreeMap<Integer, String>> getGoodsSpecValue() {
            // Both the outer map and each inner map are TreeMaps, so iteration walks outer keys in
            // ascending order and, within each, inner keys ascending. An outer key with no inner
            // map stored returns null from get, so check before reading the inner entries.
            return goodsSpecValue;
        }

        public void setGoodsSpecValue(TreeMap<Integer, TreeMap<Integer, String>> goodsSpecValue) {
            this.goodsSpecValue = goodsSpecValue;
        }

        public String getGoodsJingle() {
            return goodsJingle;
        }

        public String getGoodsBody() {
            return goodsBody;
        }

        public String getCommentMessage() {
            return commentMessage;
        }

        public String getGoodsImage() {
            return goodsImage;
        }

        public String getPrice() {
            return price;
        }

        public String getServicePhone() {
            return servicePhone;
        }

        public String getNotice() {
            return notice;
        }

        public String getStoreId() {
            return storeId;
        }

        public List<String> getGoodsPicUrlList() {
            return goodsPicUrlList;
        }

        public List<YourLikesEntity> getYourLikes() {
            return yourLikes;
        }
        public List<Promotion> getSalesPromotionList() {
            return salesPromotionList;
        }

        public DiscountPackage getDiscountPackage() {
            return discountPackage;
        }

        public ManSongInfo getManJianInfo() {
            return manJianInfo;
        }

        public ManSongInfo getManJianSongInfo() {
            return manJianSongInfo;
        }

        public ManSongInfo getManSongInfo() {
            return manSongInfo;
        }

        /**
         * Named after the type rather than the field: it returns addPriceActivity, the same object
         * a caller can reach through that public field.
         */
        public AddPriceInfo getAddPriceInfo() {
            return addPriceActivity;
        }




        public List<CommentListEntity> getCommentList() {
            return commentList;
        }

        /**
         * promotionType is an int here but a String in DiscountPackage, ManSongInfo and
         * AddPriceInfo, so code comparing types across these classes must convert one side.
         */
        public static class Promotion {
            /**
             * promotionType : 1
             * promotionName : 满送
             * promotionContent : 满129元送见面礼1份
             * promotionPic : **
             */
            public int promotionType;
            public String promotionName;
            public String promotionContent;
            public String promotionPic;
        }

        /**
         * This class, DiscountPackageListEntity and GroupGoodsListEntity all implement
         * Serializable, so a DiscountPackage can go through Java serialization as long as the List
         * objects it holds are serializable. BodyEntity itself does not implement Serializable.
         */
        public static class DiscountPackage implements Serializable {

            public String promotionType;
            public String promotionName;
            /**
             * count and saveMost are strings, so totals across packages need parsing first.
             */
            public String count;
            public String saveMost;

            public List<DiscountPackageListEntity> discountPackageList;

        }

        public static class DiscountPackageListEntity implements Serializable {
            public String blId;
            public String discountName;
            public String originalPrice;
            public String groupGoodsprice;
            public String saveCost;

            public List<GroupGoodsListEntity> groupGoodsList;
        }

        public static class GroupGoodsListEntity implements Serializable {
            public String goodsId;
            public String goodsName;
            public String goodsPicUrl;
        }
       // 满增满减
        public static class ManSongInfo {
            /**
             * The sample note below describes the ManSongInfoListEntity entries. Their
             * numeric-looking fields, promotionRulePrice and saveMoney, are strings.
             */
            public String promotionType;
            public String promotionName;
            /**
             * goodsId : 195
             * promotionRulePrice : 1900
             * saveMoney : 198.800000
             */

            public List<ManSongInfoListEntity> activityDetailList;
        }

        /**
         * saveMoney in the sample carries trailing zeros: "198.800000" and "198.8" differ as text
         * but are equal as numbers, so parse before comparing.
         */
        public static class ManSongInfoListEntity {
            public String goodsId;
            public String promotionRulePrice;
            public String saveMoney;
        }

        //加价购
        public static class AddPriceInfo {
            /**
             * The element class AddPriceInfoListEntity holds additionalPrice and mincost as
             * strings, so any threshold check between them must parse both.
             */
            public String promotionType;
            public String promotionName;
            /**
             * additionalPrice : 34800
             * mincost : 2727
             */

            public List<AddPriceInfoListEntity> addPriceActivityList;
        }

        public static class AddPriceInfoListEntity {
            public String additionalPrice;
            public String mincost;


        }

        /**
         * goodsId is an int here, while BodyEntity and GroupGoodsListEntity hold goodsId as a
         * String, so matching entries across them needs a conversion. An unset goodsId reads 0.
         */
        public static class YourLikesEntity  {

            private int goodsId;
            private String goodsPrice;
            private String goodsPicUrl;
            private String goodsName;

            public void setGoodsId(int goodsId) {
                this.goodsId = goodsId;
            }

            public void setGoodsPrice(String goodsPrice) {
                this.goodsPrice = goodsPrice;
            }

            public void setGoodsPicUrl(String goodsPicUrl) {
                this.goodsPicUrl = goodsPicUrl;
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

            public String getGoodsPicUrl() {
                return goodsPicUrl;
            }

            public String getGoodsName() {
                return goodsName;
            }
        }

        /**
         * A plain holder whose private fields sit behind accessors. Every field, including
         * specList, stays null until its setter runs.
         */
        public static class CommentListEntity {

            private String gevalContent;
            private String gevalFrommembername;
            private String gevalAddtime;
            private String gevalUserHeadPic;
            private List<String> specList;

            public void setGevalAddtime(String gevalAddtime) {
                this.gevalAddtime = gevalAddtime;
            }

            public void setGevalContent(String gevalContent) {
                this.gevalContent = gevalContent;
            }

            public void setGevalFrommembername(String gevalFrommembername) {
                this.gevalFrommembername = gevalFrommembername;
            }

            public String getGevalAddtime() {
                return gevalAddtime;
            }

            public String getGevalContent() {
                return gevalContent;
            }

            public String getGevalFrommembername() {
                return gevalFrommembername;
            }

            public String getGevalUserHeadPic() {
                return gevalUserHeadPic;
            }

            public void setGevalUserHeadPic(String gevalUserHeadPic) {
                this.gevalUserHeadPic = gevalUserHeadPic;
            }

            public List<String> getSpecList() {
                return specList;
            }

            public void setSpecList(List<String> specList) {
                this.specList = specList;
            }
        }

        /**
         * Holds one name and value pair. Both setters store whatever string is passed, null
         * included.
         */
        public static class GoodsCustomEntity {
            private String value; //这个值一般为 ''
            private String name; //要显示的头部代表的含义，比如：生日，出生地等等

            public void setValue(String value) {
                this.value = value;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getValue() {
                return value;
            }

            public String getName() {
                return name;
            }
        }

    }

}
