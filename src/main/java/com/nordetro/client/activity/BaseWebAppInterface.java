/*
 * Bridge object for a WebView's JavaScript: each annotated method starts a native screen from the
 * hosting BaseActivity and passes page arguments as Intent extras. Member-only actions treat a
 * user id above zero as logged in; otherwise they open login and usually finish the MyWebActivity
 * screen. Partner-only actions also call isPartner, which sends non-partners to partner check-in
 * itself, so callers just stop when it returns false. The methods that open web pages append a
 * devType=2 query parameter before handing the URL to MyWebActivity.
 */
package com.nordetro.client.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.nordetro.client.MainActivity;
import com.nordetro.client.app.NordeTroApplication;
import com.nordetro.client.bean.MemberInfo;
import com.nordetro.client.dbutils.UserInfoDBUtil;

/**
 * 进入其他界面的接口
 */
public class BaseWebAppInterface {
    /**
     * Host screen, used both as the Context for every Intent and to finish the web screen through
     * finishActivity.
     */
    BaseActivity mContext;

    /**
     * Instantiate the interface and set the context
     */
    public BaseWebAppInterface(BaseActivity c) {
        mContext = c;
    }

    /**
     * 进入商品详情
     *
     * @param id 商品ID
     */
    @JavascriptInterface
    public void openGoodsInfo(String id) {
        Intent intent = new Intent(mContext, GoodsDetailActivity.class);
        // The id string from the page is passed on unchanged as the goodsId extra.
        intent.putExtra("goodsId", id);
        mContext.startActivity(intent);
    }

    /**
     * 进入店铺的列表
     * @param id 商店ID
     * */
    @JavascriptInterface
    public void openStoreClass(String id) {
        Intent intent = new Intent(mContext, StoreCategoryActivity.class);
        intent.putExtra("storeId", id);
        mContext.startActivity(intent);
    }

    /**
     * 进入聊天界面
     */
    @JavascriptInterface
    public void callMan(String friendId) {
        // Unlike most member-only methods here, the logged-out branch opens login but leaves the
        // web screen open.
        if (NordeTroApplication.getInstance().getUserId() > 0) {
            Intent intent = new Intent(mContext, ChatActivity.class);
            intent.putExtra("friendId", friendId);
            mContext.startActivity(intent);
        } else {
            Intent intent = new Intent(mContext, LoginActivity.class);
            mContext.startActivity(intent);
        }
    }

    //  进入抢红包界面
    @JavascriptInterface
    public void gotoRedPacket() {
        // Three outcomes: logged out opens login and closes the web screen, a non-partner is
        // redirected by isPartner, and only a partner reaches the red packet screen.
        if (NordeTroApplication.getInstance().getUserId() > 0) {
            if (isPartner()) {
                Intent intent = new Intent(mContext, RedPacketActivity.class);
                mContext.startActivity(intent);
            }
        } else {
            Intent intent = new Intent(mContext, LoginActivity.class);
            mContext.startActivity(intent);
            mContext.finishActivity(MyWebActivity.class);
        }
    }

    //  跳转至合伙人签入功能
    @JavascriptInterface
    public void gotoPartnerCheckIn() {
        // No partner check here, and both branches close the web screen after starting the next
        // one.
        if (NordeTroApplication.getInstance().getUserId() > 0) {
            Intent intent = new Intent(mContext, PartnerCheckInActivity.class);
            mContext.startActivity(intent);
            mContext.finishActivity(MyWebActivity.class);
        } else {
            Intent intent = new Intent(mContext, LoginActivity.class);
            mContext.startActivity(intent);
            mContext.finishActivity(MyWebActivity.class);
        }
    }

    // 留存管理
    @JavascriptInterface
    public void gotoCarryManager() {
        // Same login and partner gate as gotoRedPacket, leading to the harvest manager screen.
        if (NordeTroApplication.getInstance().getUserId() > 0) {
            if (isPartner()) {
                Intent intent = new Intent(mContext, HarvestManagerAtivity.class);
                mContext.startActivity(intent);
            }
        } else {
            Intent intent = new Intent(mContext, LoginActivity.class);
            mContext.startActivity(intent);
            mContext.finishActivity(MyWebActivity.class);
        }
    }

    //判断是否是合伙人
    private boolean isPartner() {
        // The profile is read from the local user database by the current user id; a missing
        // profile counts as a non-partner.
        MemberInfo memberInfo = UserInfoDBUtil.getinstanse(mContext).getProfile(NordeTroApplication.getInstance().getUserId());
        boolean isPartner;
        // userType 2 marks a partner; any other value, or no profile, opens check-in and closes
        // the web screen as a side effect of this check.
        if (memberInfo != null && memberInfo.userType == 2) {
            isPartner = true;
        } else {
            // 非合伙人就进入成为合伙人界面
            Intent intent = new Intent(mContext, PartnerCheckInActivity.class);
            mContext.startActivity(intent);
            mContext.finishActivity(MyWebActivity.class);
            isPartner = false;
        }
        return isPartner;
    }

    @JavascriptInterface
    public void gotoPartnerManager() {
        // Same login and partner gate as gotoRedPacket, leading to the distribution screen.
        if (NordeTroApplication.getInstance().getUserId() > 0) {
            if (isPartner()) {
                Intent intent = new Intent(mContext, MydistributionAtivity.class);
                mContext.startActivity(intent);
            }
        } else {
            Intent intent = new Intent(mContext, LoginActivity.class);
            mContext.startActivity(intent);
            mContext.finishActivity(MyWebActivity.class);
        }
    }

    /**
     * 电商管家
     */
    @JavascriptInterface
    public void gotoMemberManager() {
        // Same login and partner gate, leading to the member manager screen.
        if (NordeTroApplication.getInstance().getUserId() > 0) {
            if (isPartner()) {
                Intent intent = new Intent(mContext, MemberManagerAtivity.class);
                mContext.startActivity(intent);
            }
        } else {
            Intent intent = new Intent(mContext, LoginActivity.class);
            mContext.startActivity(intent);
            mContext.finishActivity(MyWebActivity.class);
        }
    }

    /**
     * 微商城转发，合伙人才能进去
     */
    @JavascriptInterface
    public void gotoPartnerShare() {
        // Same login and partner gate, leading to the share manager screen.
        if (NordeTroApplication.getInstance().getUserId() > 0) {
            if (isPartner()) {
                Intent intent = new Intent(mContext, ShareManagerActivity.class);
                mContext.startActivity(intent);
            }
        } else {
            Intent intent = new Intent(mContext, LoginActivity.class);
            mContext.startActivity(intent);
            mContext.finishActivity(MyWebActivity.class);
        }
    }

    /**
     * 合伙人提现
     */
    @JavascriptInterface
    public void gotoGetMoney() {
        if (NordeTroApplication.getInstance().getUserId() > 0) {
            if (isPartner()) {
                // The profile is read again so its phone number can be passed on; the null check
                // also covers a profile that is missing at this point.
                MemberInfo profile = UserInfoDBUtil.getinstanse(mContext).getProfile(NordeTroApplication.getInstance().getUserId());
                // Without a stored phone number the flow starts at WithdrawOne with from set to 1;
                // with one, bank selection opens directly and receives the number.
                if (profile == null || TextUtils.isEmpty(profile.phoneNum)) {
                    Intent intent = new Intent(mContext, WithdrawOne.class);
                    intent.putExtra("from", 1);
                    mContext.startActivity(intent);
                } else {
                    Intent intent = new Intent(mContext, SelectBankActivity.class);
                    intent.putExtra("phoneNumber", profile.phoneNum);
                    mContext.startActivity(intent);
                }
            }
        } else {
            Intent intent = new Intent(mContext, LoginActivity.class);
            mContext.startActivity(intent);
            mContext.finishActivity(MyWebActivity.class);
        }
    }

    @JavascriptInterface
    public void gotoAddMember() {
        // Same login and partner gate, leading to the add-member screen.
        if (NordeTroApplication.getInstance().getUserId() > 0) {
            if (isPartner()) {
                Intent intent = new Intent(mContext, AddMemberActivity.class);
                mContext.startActivity(intent);
            }
        } else {
            Intent intent = new Intent(mContext, LoginActivity.class);
            mContext.startActivity(intent);
            mContext.finishActivity(MyWebActivity.class);
        }
    }

    //  进入首页
    @JavascriptInterface
    public void gotoHome() {
        Intent mIntent = new Intent(mContext, MainActivity.class);
        // MainActivity reads the where extra; this method passes Main, gotoCart passes
        // cart_fragment and gotoMineCenter passes profile.
        mIntent.putExtra("where", "Main");
        mContext.startActivity(mIntent);
    }

    //  进入商品搜索列表
    @JavascriptInterface
    public void gotoGoodsSearch(String classId) {
        Intent intent = new Intent(mContext, GoodsSearchListActivity.class);
        intent.putExtra("classId", classId);
        // The from extra is the fixed string category, sent along with the class id from the page.
        intent.putExtra("from", "category");
        mContext.startActivity(intent);
    }

    //  进入商店的首页
    @JavascriptInterface
    public void gotoShopHome(String storeId) {
        Intent intent = new Intent(mContext, StoreActivity.class);
        intent.putExtra("storeId", storeId);
        mContext.startActivity(intent);
    }

    //  进入订单的列表
    @JavascriptInterface
    public void gotoOrderList(int index) {
        Intent intent = new Intent(mContext, OrderListActivity.class);
        // The index from the page is passed as an int extra with no range check.
        intent.putExtra("index", index);
        mContext.startActivity(intent);
    }

    //站内短信
    @JavascriptInterface
    public void gotoMeassage() {
        Intent intent = new Intent(mContext, InsideLetterActivity.class);
        mContext.startActivity(intent);
    }

    //  进入帮助界面
    @JavascriptInterface
    public void gotoHelp() {
        Intent in = new Intent(mContext, MyWebActivity.class);
        // Activitytype 1 with a title and no url; openHtml and openTrade use type 3 with a url.
        in.putExtra("activitytype", 1);
        in.putExtra("title", "帮助");
        mContext.startActivity(in);
    }

    @JavascriptInterface
    public void gotoCustomService(String friendId) {
        // Unlike callMan, this opens chat with no login check.
        Intent intent = new Intent(mContext, ChatActivity.class);
        intent.putExtra("friendId", friendId);
        mContext.startActivity(intent);
    }

    //  售后服务
    @JavascriptInterface
    public void gotoAftermarket() {
        Intent intent = new Intent(mContext, AftermarketListActivity.class);
        mContext.startActivity(intent);
    }

    //代付款
    @JavascriptInterface
    public void gotoPayAgent() {
        Intent intent = new Intent(mContext, PayAgentListActivity.class);
        mContext.startActivity(intent);
    }

    //  服务设置
    @JavascriptInterface
    public void gotoServiceSetting() {
        Intent intent = new Intent(mContext, ServiceSettingActivity.class);
        mContext.startActivity(intent);
    }


    //  进入朋友推荐界面
    @JavascriptInterface
    public void gotoFriendRecommend() {
        Intent intent = new Intent(mContext, FriendRecommendActivity.class);
        mContext.startActivity(intent);
    }

    //  进入搜索界面
    @JavascriptInterface
    public void gotoNewSearch() {
        Intent intent = new Intent(mContext, NewSearchActivity.class);
        mContext.startActivity(intent);
    }

    //  进入购物车界面
    @JavascriptInterface
    public void gotoCart() {
        Intent intent = new Intent(mContext, MainActivity.class);
        intent.putExtra("where", "cart_fragment");
        mContext.startActivity(intent);
    }

    //  进入收货地址
    @JavascriptInterface
    public void gotoAddressList() {
        Intent intent = new Intent(mContext, AddressListActivity.class);
        mContext.startActivity(intent);
    }

    //  进入我的钱包
    @JavascriptInterface
    public void gotoMoneyPurse() {
        Intent intent = new Intent(mContext, WalletActivity.class);
        mContext.startActivity(intent);
    }

    //  进入收藏的界面
    @JavascriptInterface
    public void gotoCollectList() {
        Intent intent = new Intent(mContext, FavoritesAndHistoryActivity.class);
        mContext.startActivity(intent);
    }

    //  进入投诉的界面
    @JavascriptInterface
    public void gotoComplain() {
        Intent intent = new Intent(mContext, ComplainsListActivity.class);
        mContext.startActivity(intent);
    }

    //  进入个人中心
    @JavascriptInterface
    public void gotoMineCenter() {
        Intent intent = new Intent(mContext, MainActivity.class);
        intent.putExtra("where", "profile");
        mContext.startActivity(intent);
    }

    //  进入足迹的列表
    @JavascriptInterface
    public void gotoSpoorList() {
        Intent intent = new Intent(mContext, HistoryActivity.class);
        mContext.startActivity(intent);
    }

    //  进入购物券的列表
    @JavascriptInterface
    public void gotoCouponList() {
        Intent intent = new Intent(mContext, CouponActivity.class);
        mContext.startActivity(intent);
    }

    //  打开网页
    @JavascriptInterface
    public void openHtml(String title, String url) {
        Intent intent = new Intent(mContext, MyWebActivity.class);
        // The url must be non-null. The separator depends on an existing query: /page?a=1 becomes
        // /page?a=1&devType=2, and /page becomes /page?devType=2.
        if (url.contains("?")) {
            url = url + "&devType=2";
        } else {
            url = url + "?devType=2";
        }
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        intent.putExtra("activitytype", 3);
        mContext.startActivity(intent);
    }

    //选择行业
    @JavascriptInterface
    public void openIndustry(String selectId) {
        // The selected id from the page is passed on as a string extra.
        Intent intent = new Intent(mContext, SelectionActivity.class);
        intent.putExtra("selectId", selectId);
        mContext.startActivity(intent);
    }

    //村口店市场
    @JavascriptInterface
    public void openTrade(String url) {
        Intent intent = new Intent(mContext, MyWebActivity.class);
        // Same devType handling as openHtml, but with a fixed title instead of one from the page.
        if (url.contains("?")) {
            url = url + "&devType=2";
        } else {
            url = url + "?devType=2";
        }
        intent.putExtra("url", url);
        intent.putExtra("title", "村口店市场");
        intent.putExtra("activitytype", 3);
        mContext.startActivity(intent);
    }

    @JavascriptInterface
    public void gotoStoreCateList(String storeId) {
        // Same target screen and storeId extra as openStoreClass.
        Intent intent = new Intent(mContext, StoreCategoryActivity.class);
        intent.putExtra("storeId", storeId);
        mContext.startActivity(intent);
    }
}
