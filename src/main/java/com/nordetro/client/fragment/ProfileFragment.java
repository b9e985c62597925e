/*
 * Shows the logged-in member's profile page: avatar, name, code number, balance, bean count and
 * red-packet amount, above a set of rows that each open another activity. Whenever the fragment
 * resumes or is unhidden with a user id above zero, getMemberInfo fetches the member on a
 * background task, writes it to the local user database and the shared Constants.userBalance, and
 * then initData reads the profile back from that database to fill the views. With no logged-in
 * user, initData resets the figures to zero and shows the default avatar. Most clicks pass through
 * isLogined, which opens LoginActivity instead of the target. initView must run before initData,
 * since initData writes into the views it binds.
 */
package com.nordetro.client.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nordetro.client.R;
import com.nordetro.client.activity.AddressListActivity;
import com.nordetro.client.activity.AftermarketListActivity;
import com.nordetro.client.activity.ComplainsListActivity;
import com.nordetro.client.activity.CouponActivity;
import com.nordetro.client.activity.FavoritesAndHistoryActivity;
import com.nordetro.client.activity.FriendRecommendActivity;
import com.nordetro.client.activity.InsideLetterActivity;
import com.nordetro.client.activity.LoginActivity;
import com.nordetro.client.activity.MyWebActivity;
import com.nordetro.client.activity.MydistributionAtivity;
import com.nordetro.client.activity.OrderListActivity;
import com.nordetro.client.activity.PartnerCheckInActivity;
import com.nordetro.client.activity.PayAgentListActivity;
import com.nordetro.client.activity.PersonalInfoActivity;
import com.nordetro.client.activity.RedPacketActivity;
import com.nordetro.client.activity.ServiceSettingActivity;
import com.nordetro.client.activity.WalletActivity;
import com.nordetro.client.app.Constants;
import com.nordetro.client.app.NordeTroApplication;
import com.nordetro.client.bean.MemberInfo;
import com.nordetro.client.dbutils.UmengDataUtils;
import com.nordetro.client.dbutils.UserInfoDBUtil;
import com.nordetro.client.netWork.CuncResponse;
import com.nordetro.client.netWork.GetMemberInfo;
import com.nordetro.client.netWork.Server;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.umeng.analytics.MobclickAgent;

/**
 * Serves as the click listener for every tappable row, dispatching in onClick by view id.
 */
public class ProfileFragment extends Fragment implements View.OnClickListener {

    private TextView mcode;
    private TextView mBalance;
    private TextView mRedPackets;
    private TextView mZhihuiBean;
    private ImageView is_login_image;
    private TextView name;
    private LinearLayout llInsideMessage;
    private LinearLayout mPartnerManager;
    private LinearLayout mHelp;
    /**
     * 框架定义好的大图显示选项
     */
    private DisplayImageOptions loadOptions;
    /**
     * 框架图片加载器
     */
    private ImageLoader imageLoader = ImageLoader.getInstance();

    public ProfileFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 初始化加载框架参数
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
                getActivity()).build();

        // The configuration uses the hosting activity as context and otherwise the library
        // defaults.
        imageLoader.init(config);

        // These options apply only to the avatar: one default icon covers loading, failure and an
        // empty URL, and resetViewBeforeLoading clears the old picture first. With memory and disc
        // caching off, every display fetches the image again. RGB_565 stores two bytes per pixel
        // and has no alpha, and RoundedBitmapDisplayer with radius 200 rounds the corners.
        loadOptions = new DisplayImageOptions.Builder()
                /** 默认加载的图片 **/
                .showImageForEmptyUri(R.mipmap.ic_pople_default)
                .showImageOnFail(R.mipmap.ic_pople_default)
                .showImageOnLoading(R.mipmap.ic_pople_default)
                .resetViewBeforeLoading(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT).cacheInMemory(false)
                .cacheOnDisc(false).displayer(new RoundedBitmapDisplayer(200))
                .build();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates with a null parent and attachToRoot false, so the fragment manager adds the
        // returned view itself.
        View view = inflater.inflate(R.layout.fragment_profile, null, false);
        initView(view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * onHiddenChanged fires only when a transaction shows or hides this fragment. The refresh here
     * covers switching back to it, and onResume covers returning from another activity.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // A user id above zero counts as logged in, the same test isLogined uses.
            if (NordeTroApplication.getInstance().getUserId() > 0) {
                getMemberInfo(NordeTroApplication.getInstance().getUserId());
            } else {
                initData();
            }
        }
    }

    private boolean isPrepared;

    /**
     * 获取网络数据
     * 返回用户信息
     *
     * @param userId
     */
    private void getMemberInfo(final int userId) {

        // doInBackground does the network and database work, and the code it returns reaches
        // onPostExecute.
        final Server server = new Server(getActivity(), null) {
            @Override
            protected Integer doInBackground(String... params) {
                GetMemberInfo getMemberInfo = new GetMemberInfo();
                Integer integer;
                try {
                    // The response's RespCode becomes the task result, and 0 is treated as
                    // success. Any exception in the request, the parsing or the database write
                    // yields -1 instead.
                    CuncResponse resp = getMemberInfo.request(userId);
                    MemberInfo memberInfo = getMemberInfo.getMemberInfo(resp.RespBody);
                    if (memberInfo != null) {
                        // Overwrites the id with the app's current user id, so the stored row is
                        // keyed exactly as initData later reads it with getProfile.
                        memberInfo.userId = NordeTroApplication.getInstance().getUserId();
                        // The balance goes into the static Constants.userBalance, and that field,
                        // not the stored profile, is what initData displays.
                        Constants.userBalance = memberInfo.userBalance;
                        // 进入首页本地写入数据
                        UserInfoDBUtil.getinstanse(ProfileFragment.this.getActivity()).insertOrUpdataUser(memberInfo);
                    }
                    Log.e("afei", "memberInfo to string" + memberInfo.toString());
                    integer = resp.RespCode;

                } catch (Exception e) {
                    integer = -1;
                }
                return integer;
            }

            @Override
            protected void onPostExecute(Integer result) {
                super.onPostExecute(result);
                // The fragment may have been detached while the request ran. Returning here avoids
                // touching views or building a Toast without an activity.
                if (getActivity() == null) {
                    return;
                }
                // Example: RespCode 0 reloads the views from the database. Any other code,
                // including -1 after an exception, shows the failure toast and leaves the earlier
                // values on screen.
                if (result == 0) {
                    initData();
                } else {
                    Toast.makeText(ProfileFragment.this.getActivity(), "数据刷新失败", Toast.LENGTH_LONG).show();
                }
            }
        };
        server.execute("");
    }

    /**
     * Looks up each row and registers this fragment as its click listener. Rows needed only for
     * clicks stay local, and views that initData updates are kept in fields. No listener is set on
     * the name text here, because initData switches it on or off.
     */
    private void initView(View view) {
        llInsideMessage = (LinearLayout) view.findViewById(R.id.ll_inside_message);
        llInsideMessage.setOnClickListener(this);
        LinearLayout mAllView = (LinearLayout) view.findViewById(R.id.my_order_all);
        mAllView.setOnClickListener(this);
        ImageView mEditProfile = (ImageView) view.findViewById(R.id.edit_profile);
        mEditProfile.setOnClickListener(this);
        LinearLayout mAddressView = (LinearLayout) view.findViewById(R.id.my_address);
        mAddressView.setOnClickListener(this);
        LinearLayout mStoreView = (LinearLayout) view.findViewById(R.id.my_store_layout);
        mStoreView.setOnClickListener(this);
        LinearLayout mExchangeView = (LinearLayout) view.findViewById(R.id.exchange_view);
        mExchangeView.setOnClickListener(this);
        LinearLayout postmarketing = (LinearLayout) view.findViewById(R.id.postmarketing);
        postmarketing.setOnClickListener(this);
        LinearLayout mAppraiseView = (LinearLayout) view.findViewById(R.id.wait_appraise_view);
        mAppraiseView.setOnClickListener(this);
        //红包
        LinearLayout red_packets_layout = (LinearLayout) view.findViewById(R.id.red_packets_layout);
        red_packets_layout.setOnClickListener(this);
        LinearLayout mTackGoodsView = (LinearLayout) view.findViewById(R.id.wait_tack_goods_view);
        mTackGoodsView.setOnClickListener(this);
        LinearLayout frind_recommend = (LinearLayout) view.findViewById(R.id.frind_recommend);
        frind_recommend.setOnClickListener(this);
        mHelp = (LinearLayout) view.findViewById(R.id.help);
        mHelp.setOnClickListener(this);
        mPartnerManager = (LinearLayout) view.findViewById(R.id.partner_manager);
        mPartnerManager.setOnClickListener(this);
        LinearLayout mPayView = (LinearLayout) view.findViewById(R.id.wait_pay_view);
        mPayView.setOnClickListener(this);
        LinearLayout mHomeHelp = (LinearLayout) view.findViewById(R.id.home_help);
        mHomeHelp.setOnClickListener(this);
        //钱包
        LinearLayout my_wallet_layout = (LinearLayout) view.findViewById(R.id.my_wallet_layout);
        my_wallet_layout.setOnClickListener(this);
        LinearLayout ll_complain = (LinearLayout) view.findViewById(R.id.ll_complain);
        ll_complain.setOnClickListener(this);
        LinearLayout ll_pay_for_another = (LinearLayout) view.findViewById(R.id.ll_pay_for_another);
        ll_pay_for_another.setOnClickListener(this);
        // 优惠券
        LinearLayout coupon = (LinearLayout) view.findViewById(R.id.coupon_layout);
        coupon.setOnClickListener(this);
        //余额
        mBalance = (TextView) view.findViewById(R.id.user_balance);
        //Y码
        mcode = (TextView) view.findViewById(R.id.user_code);
        //智惠豆
        mZhihuiBean = (TextView) view.findViewById(R.id.zhihui_bean);
        //红包
        mRedPackets = (TextView) view.findViewById(R.id.red_packets);
        //头像
        is_login_image = (ImageView) view.findViewById(R.id.is_login_image);
        is_login_image.setOnClickListener(this);
        //用户名称
        name = (TextView) view.findViewById(R.id.name);

    }

    /**
     * 初始化数据
     */
    private void initData() {
        // If the user is logged in but getProfile finds no stored profile, the method changes
        // nothing on screen.
        if (NordeTroApplication.getInstance().getUserId() > 0) {
            MemberInfo memberInfo = UserInfoDBUtil.getinstanse(getActivity()).getProfile(NordeTroApplication.getInstance().getUserId());
            if (memberInfo != null) {
                // userType 2 shows the partner-manager row and the real user name, and disables
                // clicks on the name. Any other type hides the row, shows the upgrade prompt and
                // makes the name clickable, which leads to PartnerCheckInActivity through onClick.
                if (memberInfo.userType == 2) {
                    mPartnerManager.setVisibility(View.VISIBLE);
                    name.setText(memberInfo.userName);
                    name.setOnClickListener(null);
                } else {
                    mPartnerManager.setVisibility(View.GONE);
                    name.setText("升级成为合伙人");
                    name.setOnClickListener(this);
                }
                // Appending an empty string turns each value into text before setText; rpAmount is
                // passed as it is.
                mcode.setText(memberInfo.codeNum + "");
                // Shows the balance saved by the most recent successful getMemberInfo, not a field
                // of memberInfo.
                mBalance.setText(Constants.userBalance + "");
                mZhihuiBean.setText(memberInfo.zhihuiBean + "");
                mRedPackets.setText(memberInfo.rpAmount);
                // Loads the avatar asynchronously with loadOptions, and the default icon stays
                // until the download finishes.
                imageLoader.displayImage(memberInfo.userHeadUrl, is_login_image, loadOptions);
            }
        } else {
            // Logged-out state: every figure reads "0" and the default avatar shows. The name
            // carries the upgrade prompt, and tapping it goes through isLogined to the login
            // screen.
            mPartnerManager.setVisibility(View.GONE);
            mcode.setText("0");
            mBalance.setText("0");
            mZhihuiBean.setText("0");
            mRedPackets.setText("0");
            is_login_image.setImageResource(R.mipmap.ic_pople_default);
            name.setText("升级成为合伙人");
            name.setOnClickListener(this);

        }
    }

    @Override
    public void onClick(View v) {
        // Most cases run isLogined first. home_help, partner_manager and help open their target
        // without that check. ll_complain checks itself for a user id of exactly 0 and opens
        // LoginActivity in that case, or the complaints list otherwise.
        switch (v.getId()) {
            case R.id.name:
                if (isLogined()) {
                    Intent check = new Intent(getActivity(), PartnerCheckInActivity.class);
                    startActivity(check);
                }
                break;
            // Several cases open OrderListActivity with an "index" extra that depends on the
            // tapped view: 0 for my_order_all, 1 here, 2 for wait_appraise_view, 4 for
            // exchange_view and 5 for wait_tack_goods_view. Each logs the same Umeng order event
            // first.
            case R.id.wait_pay_view:
                if (isLogined()) {
                    MobclickAgent.onEvent(getActivity(), UmengDataUtils.order_activity);
                    Intent intent4 = new Intent(getActivity(), OrderListActivity.class);
                    intent4.putExtra("index", 1);
                    startActivity(intent4);
                }
                break;
            case R.id.wait_appraise_view:
                if (isLogined()) {
                    MobclickAgent.onEvent(getActivity(), UmengDataUtils.order_activity);
                    Intent intent6 = new Intent(getActivity(), OrderListActivity.class);
                    intent6.putExtra("index", 2);
                    startActivity(intent6);
                }
                break;
            // The avatar and the edit icon both open PersonalInfoActivity.
            case R.id.is_login_image:
                if (isLogined()) {
                    Intent intent = new Intent(getActivity(), PersonalInfoActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.edit_profile:

                if (isLogined()) {
                    Intent intent = new Intent(getActivity(), PersonalInfoActivity.class);
                    startActivity(intent);

                }
                break;
            case R.id.my_order_all:
                //全部订单
                if (isLogined()) {
                    MobclickAgent.onEvent(getActivity(), UmengDataUtils.order_activity);
                    Intent intent1 = new Intent(getActivity(), OrderListActivity.class);
                    intent1.putExtra("index", 0);
                    startActivity(intent1);
                }
                break;
            case R.id.wait_tack_goods_view:
                if (isLogined()) {
                    MobclickAgent.onEvent(getActivity(), UmengDataUtils.order_activity);
                    Intent intent5 = new Intent(getActivity(), OrderListActivity.class);
                    intent5.putExtra("index", 5);
                    startActivity(intent5);
                }
                break;
            case R.id.exchange_view:
                //待取货
                if (isLogined()) {
                    MobclickAgent.onEvent(getActivity(), UmengDataUtils.order_activity);
                    Intent intent7 = new Intent(getActivity(), OrderListActivity.class);
                    intent7.putExtra("index", 4);
                    startActivity(intent7);
                }
                break;

            case R.id.postmarketing:
                //售后订单
                if (isLogined()) {
                    Intent intentaf = new Intent(getActivity(), AftermarketListActivity.class);
                    startActivity(intentaf);
                }
                break;

            case R.id.my_wallet_layout:
                if (isLogined()) {
                    Intent intent8 = new Intent(getActivity(), WalletActivity.class);
                    startActivity(intent8);
                }
                break;
            case R.id.coupon_layout:
                if (isLogined()) {
                    Intent coupon = new Intent(getActivity(), CouponActivity.class);
                    startActivity(coupon);
                }
                break;
            case R.id.red_packets_layout:

                if (isLogined()) {
                    Intent redPacket = new Intent(getActivity(), RedPacketActivity.class);
                    startActivity(redPacket);
                }
                break;
            case R.id.my_address:
                if (isLogined()) {
                    Intent intent2 = new Intent(getActivity(), AddressListActivity.class);
                    startActivity(intent2);
                }
                break;
            case R.id.ll_inside_message:
                if (isLogined()) {
                    Intent intent = new Intent(getActivity(), InsideLetterActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.ll_pay_for_another:
                if (isLogined()) {
                    Intent intent11 = new Intent(getActivity(), PayAgentListActivity.class);
                    startActivity(intent11);
                }
                break;
            case R.id.home_help:
                Intent intent10 = new Intent(getActivity(), ServiceSettingActivity.class);
                startActivity(intent10);
                break;
            case R.id.my_store_layout:
                //关注和足迹
                if (isLogined()) {
                    Intent intent3 = new Intent(getActivity(), FavoritesAndHistoryActivity.class);
                    startActivity(intent3);
                }
                break;
            case R.id.ll_complain:
                if (NordeTroApplication.getInstance().getUserId() == 0) {
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent2 = new Intent(getActivity(), ComplainsListActivity.class);
                    startActivity(intent2);
                }
                break;
            case R.id.frind_recommend:
                //好友推荐
                if (isLogined()) {
                    Intent friend = new Intent(getActivity(), FriendRecommendActivity.class);
                    startActivity(friend);
                }
                break;
            // This row is visible only after initData has seen userType 2, which is why no login
            // check is made here.
            case R.id.partner_manager:
                Intent intent11 = new Intent(getActivity(), MydistributionAtivity.class);
                startActivity(intent11);

                break;
            case R.id.help:
                // MyWebActivity receives activitytype 1 and the title to show.
                Intent in = new Intent(getActivity(), MyWebActivity.class);
                in.putExtra("activitytype", 1);
                in.putExtra("title", "帮助");
                startActivity(in);
                break;
            default:
                break;
        }
    }

    /**
     * Returns true only for a user id above zero. Otherwise it starts LoginActivity itself before
     * returning false, so callers simply skip their own navigation.
     */
    private boolean isLogined() {
        if (NordeTroApplication.getInstance().getUserId() <= 0) {
            Intent intent = new Intent(getActivity(), LoginActivity.class);
            startActivity(intent);
            return false;
        } else {
            return true;
        }
    }

    /**
     * Refreshes on every resume, for example after returning from LoginActivity or
     * PersonalInfoActivity, so the page reflects a new login or edited details.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (NordeTroApplication.getInstance().getUserId() > 0) {
            getMemberInfo(NordeTroApplication.getInstance().getUserId());
        } else {
            initData();
        }
    }

}
