/*
 * Models a home-page response as a subclass of BaseBean with one public Body field. Body holds
 * plain public lists of adverts, function entries and goods, plus a street URL. The carousel list
 * and the ordinary list share the Adv type, and Function's int constants match the linkType codes
 * 25 to 32 listed in its comments.
 */
package com.nordetro.client.bean;

import java.util.List;

public class HomePageInfo extends BaseBean {
    public Body body;

    public static class Body {

        public List<Adv> carouselList;//轮播列表

        public List<Function> functionList;//功能列表

        public List<Goods> goodsList;//福利列表

        public List<Adv> ordinaryList;//云域列表

        public String streetUrl;

        /**
         * A non-static inner class, so each Adv instance needs an enclosing Body instance to be
         * created.
         */
        public class Adv {//广告

            public String madvContentId;//广告所属的id

            public String appName; //跳转下载的地址

            public String h5Title;//H5标题

            public String h5Url;//H5地址

            public String madvContentType;//通用列表2

            public String madvImageUrl;//通用图片链接
        }

        public static class Function{
            /**
             * These values equal codes 25 through 32 in the linkType comment below, so comparing
             * linkType against them picks the matching target.
             */
            public static final int HONG_BAI_XI_SHI = 26;
            public static final int WANG_SHANG_GAN_JI = 25;
            public static final int SHENG_HUO_CHAO_SHI = 27;
            public static final int NONG_YOU_TE_CHAN = 28;
            public static final int PING_PAI_JIE = 29;
            public static final int HAI_WAI_GOU = 30;
            public static final int WU_LIU = 31;
            public static final int GONG_XIAO_PING_TAI = 32;

            public int iamgeId;
            public String functionName;
            public String functionImg;
            public int status;//0是正常 1是官方通知 2是维护中
            public int functionId;
            public int functionIndex;
            public String functionUrl;
            //3:秒解,6:外地选购,9:H5,10:优惠劵,11:能福源,12:服务站服务,13:功能二维码,14:市场列表后期,
            //15:市场详情,16:商品详情,17:当日活动,18:专题活动,19:邀请有礼,20:登录主页
            //21:帮人红包 22:采购商列表  23:搜索 24:体验店 25:网上赶集 26:红白喜事 (跳转h5)
            //27：生活超市  28.农油特产  29.品牌街 30.海外购 31.物流 32.工商营销 (跳转app)
            public int linkType;
            public int type;  //0是 网 柜 1是联盟商家

            /**
             * Sets only the image ID, name and type; every other field stays at its default, such
             * as 0 for linkType and null for functionUrl.
             */
            public Function(int iamgeId, String functionName,int type){
                this.iamgeId = iamgeId;
                this.functionName = functionName;
                this.type=type;
            }
        }

        /**
         * Also non-static, so creating a Goods needs an enclosing Body; all of its fields, price
         * included, are strings.
         */
        public class Goods{
            public String goodsId;
            public String goodsPrice;
            public String goodsImage;
            public String goodsName;
        }
    }
}
