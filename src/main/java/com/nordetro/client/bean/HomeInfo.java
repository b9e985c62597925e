/*
 * Holds one home-page response as a mutable bean: an envelope of command, sequence ID, check
 * digit, status and a success flag, plus a BodyEntity carrying the page content. BodyEntity nests
 * a banner list, a surprise section that itself holds two item lists, one common advert and two
 * URL strings. Every type here only stores and returns values through paired setters and getters,
 * with no checks or conversion. Each field stays null, zero or false until something sets it, and
 * callers get back the same object and list references they stored.
 */
package com.nordetro.client.bean;

import java.util.List;

/**
 * Describe:首页数据bean
 */
public class HomeInfo {

    /**
     * command : /oucnter/mainpage
     * sequenceID : 0
     * checkDigit : 71C00D03DE988953B0492E6E88DB5E2E93601CB8
     * body : {}
     * status : 000
     * successful : true
     */
    private String command;
    /**
     * Kept as a string, so a value such as "0" is returned exactly as sent rather than as a
     * number.
     */
    private String sequenceID;
    /**
     * Stored and returned unchanged; nothing in this class computes or verifies it.
     */
    private String checkDigit;
    /**
     * Null until setBody runs, so callers must check it before reading any list or advert from the
     * page content.
     */
    private BodyEntity body;
    /**
     * A string rather than an int, so a code such as "000" keeps its leading zeros and must be
     * compared as text, not as 0.
     */
    private String status;
    /**
     * A primitive that defaults to false, so a response whose flag was never set reads as
     * unsuccessful rather than as null.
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

    /**
     * Named with the get prefix although the field is boolean; it returns the primitive, so it
     * never yields null.
     */
    public boolean getSuccessful() {
        return successful;
    }

    /**
     * Page content of the response; its five fields are independent, and any of them may be null
     * when the matching part was never set.
     */
    public static class BodyEntity {
        /**
         * madvId : 1
         * madvImage : /oucloads/adv/banner.png
         * madvContentType : 1
         * madvContentId : 0
         * madvType : 2
         */

        private List<BannerListEntity> bannerList;

        /**
         * A single object rather than a list despite its name; the two item lists sit inside it.
         */
        private SurpriseListEntity surpriseList;
        /**
         * madvId : 1
         * madvImage : /oucloads/adv/banner.png
         * madvContentType : 1
         * madvContentId : 0
         */

        private CommonAdvEntity commonAdv;
        /**
         * The field name starts with a capital letter, while its accessors are named getStreetUrl
         * and setStreetUrl.
         */
        private String StreetUrl;
        private String selectUrl;

        public String getSelectUrl() {
            return selectUrl;
        }

        public void setSelectUrl(String selectUrl) {
            this.selectUrl = selectUrl;
        }

        public String getStreetUrl() {
            return StreetUrl;
        }

        /**
         * The parameter differs from the field only in case, so the plain assignment below reaches
         * the field without a this prefix.
         */
        public void setStreetUrl(String streetUrl) {
            StreetUrl = streetUrl;
        }

        public void setSurpriseList(SurpriseListEntity surpriseList) {
            this.surpriseList = surpriseList;
        }

        public void setCommonAdv(CommonAdvEntity commonAdv) {
            this.commonAdv = commonAdv;
        }

        /**
         * Stores the caller's list reference as is; passing null makes getBannerList return null.
         */
        public void setBannerList(List<BannerListEntity> bannerList) {
            this.bannerList = bannerList;
        }

        public SurpriseListEntity getSurpriseList() {
            return surpriseList;
        }

        public CommonAdvEntity getCommonAdv() {
            return commonAdv;
        }

        /**
         * Returns the stored list itself, so adding or removing entries through the result also
         * changes this bean.
         */
        public List<BannerListEntity> getBannerList() {
            return bannerList;
        }

        /**
         * Groups the surprise goods and the surprise banners as two separate lists, each null
         * until its setter runs.
         */
        public static class SurpriseListEntity {
            private List<SurpriseGoodsListEntity> surpriseGoodsList;
            private List<SurpriseBannerListEntity> surpriseBannerList;

            /**
             * Keeps the caller's list reference, so later changes to that list show through
             * getSurpriseGoodsList.
             */
            public void setSurpriseGoodsList(List<SurpriseGoodsListEntity> surpriseGoodsList) {
                this.surpriseGoodsList = surpriseGoodsList;
            }

            public void setSurpriseBannerList(List<SurpriseBannerListEntity> surpriseBannerList) {
                this.surpriseBannerList = surpriseBannerList;
            }

            public List<SurpriseGoodsListEntity> getSurpriseGoodsList() {
                return surpriseGoodsList;
            }

            public List<SurpriseBannerListEntity> getSurpriseBannerList() {
                return surpriseBannerList;
            }

            /**
             * One surprise item: the ID is an int, while the price is kept as a string, so no
             * rounding or parsing happens here.
             */
            public static class SurpriseGoodsListEntity {
                private int surpriseId;
                private String surprisePicUrl;
                private String surpriseName;
                private String surprisePrice;

                public void setSurpriseId(int surpriseId) {
                    this.surpriseId = surpriseId;
                }

                public void setSurprisePicUrl(String surprisePicUrl) {
                    this.surprisePicUrl = surprisePicUrl;
                }

                public void setSurpriseName(String surpriseName) {
                    this.surpriseName = surpriseName;
                }

                public void setSurprisePrice(String surprisePrice) {
                    this.surprisePrice = surprisePrice;
                }

                /**
                 * Returns 0 both when the ID was never set and when it was set to 0, so the two
                 * cases cannot be told apart.
                 */
                public int getSurpriseId() {
                    return surpriseId;
                }

                public String getSurprisePicUrl() {
                    return surprisePicUrl;
                }

                public String getSurpriseName() {
                    return surpriseName;
                }

                /**
                 * Returns the price text as stored; any numeric use must parse it and handle null
                 * first.
                 */
                public String getSurprisePrice() {
                    return surprisePrice;
                }
            }

            /**
             * Has the same four fields as SurpriseGoodsListEntity but is its own type, so a goods
             * list and a banner list cannot be mixed at compile time.
             */
            public static class SurpriseBannerListEntity {
                private int surpriseId;
                private String surprisePicUrl;
                private String surpriseName;
                private String surprisePrice;

                public void setSurpriseId(int surpriseId) {
                    this.surpriseId = surpriseId;
                }

                public void setSurprisePicUrl(String surprisePicUrl) {
                    this.surprisePicUrl = surprisePicUrl;
                }

                public void setSurpriseName(String surpriseName) {
                    this.surpriseName = surpriseName;
                }

                public void setSurprisePrice(String surprisePrice) {
                    this.surprisePrice = surprisePrice;
                }

                public int getSurpriseId() {
                    return surpriseId;
                }

                public String getSurprisePicUrl() {
                    return surprisePicUrl;
                }

                public String getSurpriseName() {
                    return surpriseName;
                }

                public String getSurprisePrice() {
                    return surprisePrice;
                }
            }
        }

        /**
         * Carries the same first four fields as BannerListEntity but no madvType; content type and
         * content ID are strings while madvId is an int, so a content ID of 0 stays the text "0".
         */
        public static class CommonAdvEntity {
            private int madvId;
            private String madvImage;
            private String madvContentType;
            private String madvContentId;

            public void setMadvId(int madvId) {
                this.madvId = madvId;
            }

            public void setMadvImage(String madvImage) {
                this.madvImage = madvImage;
            }

            public void setMadvContentType(String madvContentType) {
                this.madvContentType = madvContentType;
            }

            public void setMadvContentId(String madvContentId) {
                this.madvContentId = madvContentId;
            }

            /**
             * Returns 0 when unset, which looks the same as an advert whose ID is 0.
             */
            public int getMadvId() {
                return madvId;
            }

            public String getMadvImage() {
                return madvImage;
            }

            public String getMadvContentType() {
                return madvContentType;
            }

            public String getMadvContentId() {
                return madvContentId;
            }
        }

        /**
         * One banner entry with the keys listed above the bannerList field; madvType is an int, so
         * an unset type reads as 0.
         */
        public static class BannerListEntity {
            private int madvId;
            private String madvImage;
            private String madvContentType;
            private String madvContentId;
            private int madvType;

            public void setMadvId(int madvId) {
                this.madvId = madvId;
            }

            public void setMadvImage(String madvImage) {
                this.madvImage = madvImage;
            }

            public void setMadvContentType(String madvContentType) {
                this.madvContentType = madvContentType;
            }

            public void setMadvContentId(String madvContentId) {
                this.madvContentId = madvContentId;
            }

            public void setMadvType(int madvType) {
                this.madvType = madvType;
            }

            /**
             * Like CommonAdvEntity's ID, an unset value reads as 0.
             */
            public int getMadvId() {
                return madvId;
            }

            public String getMadvImage() {
                return madvImage;
            }

            public String getMadvContentType() {
                return madvContentType;
            }

            public String getMadvContentId() {
                return madvContentId;
            }

            public int getMadvType() {
                return madvType;
            }
        }

        public static class SelectListEntity {
            private int selectId;
            private String selectPicUrl;
            private String selectName;
            private String selectInfo;

            public void setSelectId(int selectId) {
                this.selectId = selectId;
            }

            public void setSelectPicUrl(String selectPicUrl) {
                this.selectPicUrl = selectPicUrl;
            }

            public void setSelectName(String selectName) {
                this.selectName = selectName;
            }

            public void setSelectInfo(String selectInfo) {
                this.selectInfo = selectInfo;
            }

            public int getSelectId() {
                return selectId;
            }

            public String getSelectPicUrl() {
                return selectPicUrl;
            }

            public String getSelectName() {
                return selectName;
            }

            public String getSelectInfo() {
                return selectInfo;
            }
        }

        public static class StreetListEntity {
            private List<StreetOneListEntity> streetOneList;
            private List<StreetTwoListEntity> streetTwoList;

            public void setStreetOneList(List<StreetOneListEntity> streetOneList) {
                this.streetOneList = streetOneList;
            }

            public void setStreetTwoList(List<StreetTwoListEntity> streetTwoList) {
                this.streetTwoList = streetTwoList;
            }

            public List<StreetOneListEntity> getStreetOneList() {
                return streetOneList;
            }

            public List<StreetTwoListEntity> getStreetTwoList() {
                return streetTwoList;
            }

            /**
             * streetId : 102336359
             * streetName : 苹果
             * streetPicUrl : /oucloads/street/apple.png
             */

            public static class StreetTwoListEntity {
                private int streetId;
                private String streetPicUrl;
                private String streetName;
                private int streetShowType;

                public void setStreetId(int streetId) {
                    this.streetId = streetId;
                }

                public void setStreetPicUrl(String streetPicUrl) {
                    this.streetPicUrl = streetPicUrl;
                }

                public void setStreetName(String streetName) {
                    this.streetName = streetName;
                }

                public void setStreetShowType(int streetShowType) {
                    this.streetShowType = streetShowType;
                }

                public int getStreetId() {
                    return streetId;
                }

                public String getStreetPicUrl() {
                    return streetPicUrl;
                }

                public String getStreetName() {
                    return streetName;
                }

                public int getStreetShowType() {
                    return streetShowType;
                }
            }

            /**
             * streetId : 102336358
             * streetName : 水果
             * streetPicUrl : /oucloads/street/fruit.png
             */

            public static class StreetOneListEntity {
                private int streetId;
                private String streetPicUrl;
                private String streetName;
                private int streetShowType;

                public void setStreetId(int streetId) {
                    this.streetId = streetId;
                }

                public void setStreetPicUrl(String streetPicUrl) {
                    this.streetPicUrl = streetPicUrl;
                }

                public void setStreetName(String streetName) {
                    this.streetName = streetName;
                }

                public void setStreetShowType(int streetShowType) {
                    this.streetShowType = streetShowType;
                }

                public int getStreetId() {
                    return streetId;
                }

                public String getStreetPicUrl() {
                    return streetPicUrl;
                }

                public String getStreetName() {
                    return streetName;
                }

                public int getStreetShowType() {
                    return streetShowType;
                }
            }
        }
    }
}
