/*
 * Profile tab of the wholesale side: it shows the stored member name and a rounded avatar, and it
 * routes taps on menu rows to other activities. It also runs a two-step manager login. When
 * Constants.wsUserId is not positive, tapping change_shale_manager opens a bottom dialog. That
 * dialog's login button comes back to onClick, which calls loginSecond. If loginSecond returns
 * code 0, it chains into getWsUserInfo, which stores the wholesale profile, closes the dialog and
 * moves WholeSaleMainActivity to page 4. The msg field is shared between the background steps and
 * the toasts. Constants.wsUserId is both the login flag and the value stored with the profile.
 */
package com.nordetro.client.fragment.wholesale;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nordetro.client.R;
import com.nordetro.client.activity.AddressListActivity;
import com.nordetro.client.activity.FavoritesAndHistoryActivity;
import com.nordetro.client.activity.InsideLetterActivity;
import com.nordetro.client.activity.OrderListActivity;
import com.nordetro.client.activity.PersonalInfoActivity;
import com.nordetro.client.activity.ServiceSettingActivity;
import com.nordetro.client.activity.WalletActivity;
import com.nordetro.client.activity.wholesale.RefundOrderListActivity;
import com.nordetro.client.activity.wholesale.ReplenishmenttActivity;
import com.nordetro.client.activity.wholesale.WholeSaleMainActivity;
import com.nordetro.client.activity.wholesale.WholesaleOrderListActivity;
import com.nordetro.client.activity.wholesale.WholsaleLoginActivity;
import com.nordetro.client.app.Constants;
import com.nordetro.client.app.NordeTroApplication;
import com.nordetro.client.bean.MemberInfo;
import com.nordetro.client.bean.WSInfo;
import com.nordetro.client.dbutils.UserInfoDBUtil;
import com.nordetro.client.dbutils.WSUserInfoDBUtil;
import com.nordetro.client.netWork.CuncResponse;
import com.nordetro.client.netWork.GetWsUserInfo;
import com.nordetro.client.netWork.LoginSecond;
import com.nordetro.client.netWork.Server;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.umeng.message.UmengRegistrar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WholeSaleProfileFragment extends Fragment implements View.OnClickListener {
    private LinearLayout wallet;
    private LinearLayout address_manager;
    private LinearLayout stores;
    private LinearLayout messages;
    private LinearLayout replenishment;
    private LinearLayout get_goods;
    private ImageView is_login_image;
    private TextView mName, changemanager;
    private ImageLoader imageLoader = ImageLoader.getInstance();
    private DisplayImageOptions loadOptions;
    /**
     * These fields and mPassword are assigned only in showSelectDialog, so they point at the
     * fields of the most recently built dialog.
     */
    private TextView mUserName;
    private TextView mPassword;
    /**
     * The dialog is kept so getWsUserInfo can dismiss it after a successful login, and so
     * showSelectDialog can skip rebuilding it while it is still showing.
     */
    Dialog selectDialog;
    /**
     * Default text for the failure toast. loginSecond and getWsUserInfo overwrite it with the
     * server's errorMsg whenever a response arrives.
     */
    String msg = "登录失败！";
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.whole_sale_fragment_profile, null, false);
        // ImageLoader is a singleton, and it is initialised here with a default configuration each
        // time the view is created.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getActivity()).build();
        imageLoader.init(config);
        // One default avatar is used for an empty URL, for loading and for failure. Both caches
        // are off, so the avatar is downloaded again on every initData. RGB_565 uses two bytes per
        // pixel instead of four, and a corner radius of 200 px rounds the image.
        loadOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.mipmap.ic_pople_whole_default)
                .showImageOnFail(R.mipmap.ic_pople_whole_default)
                .showImageOnLoading(R.mipmap.ic_pople_whole_default)
                .resetViewBeforeLoading(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .cacheInMemory(false)
                .cacheOnDisc(false)
                .displayer(new RoundedBitmapDisplayer(200))
                .build();
        initView(view);
        return view;
    }

    private void initView(View view) {
        changemanager = (TextView) view.findViewById(R.id.change_shale_manager);
        changemanager.setOnClickListener(this);
        replenishment = (LinearLayout) view.findViewById(R.id.replenishment);
        replenishment.setOnClickListener(this);
        address_manager = (LinearLayout) view.findViewById(R.id.address_list);
        address_manager.setOnClickListener(this);
        get_goods = (LinearLayout) view.findViewById(R.id.get_goods);
        get_goods.setOnClickListener(this);
        stores = (LinearLayout) view.findViewById(R.id.stores);
        stores.setOnClickListener(this);
        messages = (LinearLayout) view.findViewById(R.id.messages);
        messages.setOnClickListener(this);
        wallet = (LinearLayout) view.findViewById(R.id.wallet);
        wallet.setOnClickListener(this);
        LinearLayout setting = (LinearLayout) view.findViewById(R.id.setting);
        setting.setOnClickListener(this);
        LinearLayout exchangeView = (LinearLayout) view.findViewById(R.id.exchange_view);
        exchangeView.setOnClickListener(this);
        LinearLayout mAppraiseView = (LinearLayout) view.findViewById(R.id.wait_appraise_view);
        mAppraiseView.setOnClickListener(this);

        LinearLayout mTackGoodsView = (LinearLayout) view.findViewById(R.id.wait_tack_goods_view);
        mTackGoodsView.setOnClickListener(this);

        LinearLayout mPayView = (LinearLayout) view.findViewById(R.id.wait_pay_view);
        mPayView.setOnClickListener(this);

        LinearLayout refund = (LinearLayout) view.findViewById(R.id.refund);
        refund.setOnClickListener(this);

        LinearLayout look_retail = (LinearLayout) view.findViewById(R.id.look_retail);
        look_retail.setOnClickListener(this);

        mName = (TextView) view.findViewById(R.id.name);
        is_login_image = (ImageView) view.findViewById(R.id.is_login_image);
        // Runs after mName and is_login_image are bound, because initData writes to both.
        initData();
        is_login_image.setOnClickListener(this);
    }

    private void initData() {
        // Reads the cached profile for the current app userId. When none is stored, the name is
        // cleared and the default image is used.
        MemberInfo memberInfo = UserInfoDBUtil.getinstanse(getActivity()).getProfile(NordeTroApplication.getInstance().getUserId());
        if (memberInfo != null) {
            mName.setText(memberInfo.userName);
            imageLoader.displayImage(memberInfo.userHeadUrl, is_login_image, loadOptions);
        } else {
            mName.setText("");
            is_login_image.setImageResource(R.mipmap.ic_pople_default);
        }

    }

    @Override
    public void onResume() {
        // Refreshing on resume picks up profile changes made in other screens, such as
        // PersonalInfoActivity.
        initData();
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            // The login button exists only in the dialog, so this case fires only after
            // showSelectDialog has bound mUserName and mPassword. The current app userId is sent
            // along with the typed credentials.
            case R.id.login_but: // 登录
                loginSecond(mUserName.getText().toString(), mPassword.getText().toString(), NordeTroApplication.getInstance().getUserId());
                break;
            case R.id.wait_pay_view: // 待付款
                Intent intent4 = new Intent(getActivity(), WholesaleOrderListActivity.class);
                // Each "index" extra selects a tab in WholesaleOrderListActivity: 0 for all
                // orders, 1 for waiting to pay, 2 for waiting to receive, 3 for waiting for a
                // review, 4 for refunds, 5 for waiting to ship.
                intent4.putExtra("index", 1);
                startActivity(intent4);
                break;
            case R.id.wait_appraise_view: // 待评价
                Intent intent6 = new Intent(getActivity(), WholesaleOrderListActivity.class);
                intent6.putExtra("index", 3);
                startActivity(intent6);
                break;
            case R.id.is_login_image:
                // A positive app userId counts as signed in and opens the profile editor;
                // otherwise the wholesale login screen opens.
                if (NordeTroApplication.getInstance().getUserId() > 0) {
                    Intent intent = new Intent(getActivity(), PersonalInfoActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(getActivity(), WholsaleLoginActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.wait_tack_goods_view: // 待收货
                Intent intent5 = new Intent(getActivity(), WholesaleOrderListActivity.class);
                intent5.putExtra("index", 2);
                startActivity(intent5);
                break;
            case R.id.exchange_view: // 待退货
                Intent intent7 = new Intent(getActivity(), WholesaleOrderListActivity.class);
                intent7.putExtra("index", 4);
                startActivity(intent7);
                break;
            case R.id.address_list: // 地址管理
                Intent address = new Intent(getActivity(), AddressListActivity.class);
                startActivity(address);
                break;
            case R.id.change_shale_manager:
                // A positive wsUserId means the manager login already succeeded, so the tap
                // switches pages directly; otherwise the credentials dialog opens.
                if (Constants.wsUserId > 0) {
                    WholeSaleMainActivity.getinstanse().setCurrentItem(4);
                } else {
                    showSelectDialog();
                }
                break;
            case R.id.setting: // 设置
                Intent setting = new Intent(getActivity(), ServiceSettingActivity.class);
                setting.putExtra("from_type", 1);
                startActivity(setting);
                break;
            case R.id.look_retail:
                Intent retailOrder = new Intent(getActivity(), OrderListActivity.class);
                retailOrder.putExtra("index", 0);
                startActivity(retailOrder);
                break;
            case R.id.refund:
                Intent intent8 = new Intent(getActivity(), RefundOrderListActivity.class);
                startActivity(intent8);
                break;
            case R.id.replenishment:
                Intent replenish = new Intent(getActivity(), ReplenishmenttActivity.class);
                startActivity(replenish);
                break;
            case R.id.get_goods: // 全部订单
                Intent order = new Intent(getActivity(), WholesaleOrderListActivity.class);
                order.putExtra("index", 0);
                startActivity(order);
                break;
            case R.id.messages:
                Intent message = new Intent(getActivity(), InsideLetterActivity.class);
                startActivity(message);
                break;
            case R.id.wallet:
                Intent wallet = new Intent(getActivity(), WalletActivity.class);
                startActivity(wallet);
                break;
            case R.id.stores:
                Intent stores = new Intent(getActivity(), FavoritesAndHistoryActivity.class);
                startActivity(stores);
                break;
            default:
                break;
        }
    }
    /**
     * Empty username or password shows a toast and sends no request. Otherwise the work runs in a
     * Server subclass that shows the logining text, with doInBackground making the request and
     * onPostExecute acting on the code it returns.
     */
    private void loginSecond(final String userName, final String psw, final int userId) {
        if (!TextUtils.isEmpty(userName) && !TextUtils.isEmpty(psw)) {
            Server server = new Server(getActivity(), getActivity().getString(R.string.logining)) {
                @Override
                protected Integer doInBackground(String... params) {
                    LoginSecond doLogin = new LoginSecond();
                    CuncResponse resp;
                    Integer integer;
                    try {
                        // The Umeng registration id is sent with the credentials as the device
                        // token.
                        String device_token = UmengRegistrar
                                .getRegistrationId(getActivity());
                        resp = doLogin.request(userName, psw, device_token, userId);
                        try {
                            // RespBody is parsed as a JSON array, and each element's body sets the
                            // app userId and Constants.wsUserId, so the last element wins. An
                            // element missing one of these keys prints its exception and is
                            // skipped. If userId is present but wsUserId is missing, the userId
                            // has already been changed.
                            JSONArray tespJo = new JSONArray(resp.RespBody);
                            for (int i = 0; i < tespJo.length(); i++) {
                                JSONObject object = tespJo.optJSONObject(i);
                                try {
                                    JSONObject body = object.getJSONObject("body");
                                    NordeTroApplication.getInstance().setUserId(body.getInt("userId"));
                                    Constants.wsUserId = body.getInt("wsUserId");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        } catch (JSONException e2) {
                            e2.printStackTrace();
                        }
                        // The code and message are taken even when the body did not parse. Any
                        // other exception returns -1 and leaves msg unchanged, so the toast shows
                        // the previous text.
                        msg = resp.errorMsg;
                        integer = resp.RespCode;
                    } catch (Exception e) {
                        integer = -1;
                    }
                    return integer;
                }

                @Override
                protected void onPostExecute(Integer result) {
                    super.onPostExecute(result);
                    // Code 0 starts the second step with the userId that the first step may just
                    // have replaced.
                    if (result == 0) {
                        getWsUserInfo(NordeTroApplication.getInstance().getUserId());
                        // Set right after the second step starts, so that step's failure toast
                        // uses this text unless the response replaces msg first.
                        msg = "刷新失败！";
                    } else {
                        Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG).show();
                    }
                }
            };
            server.execute("");
        } else {
            Toast.makeText(getActivity(), "用户名或密码不能为空", Toast.LENGTH_LONG).show();
        }
    }
    /**
     * Requests the wholesale profile for userId and stamps it with the Constants.wsUserId set by
     * loginSecond before saving it through WSUserInfoDBUtil. The returned code decides whether the
     * page switches or the login flag is cleared.
     */
    private void getWsUserInfo(final int userId) {
        Server server = new Server(getActivity(), getActivity().getString(R.string.refreshing)) {
            @Override
            protected Integer doInBackground(String... params) {
                GetWsUserInfo getMemberInfo = new GetWsUserInfo();
                CuncResponse resp;
                Integer integer;
                try {
                    resp = getMemberInfo.request(userId);
                    WSInfo memberInfo = getMemberInfo.getMemberInfo(resp.RespBody);
                    if (memberInfo != null) {
                        memberInfo.wsUserId = Constants.wsUserId;
                        WSUserInfoDBUtil.getinstanse(getActivity()).insertOrUpdataUser(memberInfo);
                    }
                    Log.e("dev", "memberInfo to string" + memberInfo.toString());
                    msg = resp.errorMsg;
                    integer = resp.RespCode;
                } catch (Exception e) {
                    integer = -1;
                }
                return integer;
            }

            @Override
            protected void onPostExecute(Integer result) {
                super.onPostExecute(result);
                // On success the dialog is closed if it is still showing, and the main activity
                // moves to page 4, the same page a tap on change_shale_manager opens once wsUserId
                // is positive.
                if (result == 0) {
                    if (selectDialog != null && selectDialog.isShowing()) {
                        selectDialog.dismiss();
                    }
                    WholeSaleMainActivity.getinstanse().setCurrentItem(4);
                } else {
                    // Clearing wsUserId means the next tap on change_shale_manager shows the
                    // dialog again instead of switching pages.
                    Constants.wsUserId = 0;
                    Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG).show();
                }
            }
        };
        server.execute("");
    }
    /**
     * A new dialog is built only when none is showing. A dismissed dialog is replaced, which
     * rebinds mUserName and mPassword to empty fields. Its login button uses this fragment as its
     * click listener, so the button is handled in onClick.
     */
    public void showSelectDialog() {
        if (selectDialog == null || !selectDialog.isShowing()) {
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.manager_login_dialog, null);
            mUserName=(TextView)view.findViewById(R.id.user_name);
            mPassword=(TextView)view.findViewById(R.id.password);
            TextView login_but=(TextView)view.findViewById(R.id.login_but);
            login_but.setOnClickListener(this);
            selectDialog = new Dialog(getActivity(),
                    R.style.transparentFrameWindowStyle);
            DisplayMetrics dm = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay()
                    .getMetrics(dm);
            // The content is as wide as the screen in pixels and as tall as its contents.
            selectDialog.setContentView(view, new ViewGroup.LayoutParams(dm.widthPixels, ViewGroup.LayoutParams.WRAP_CONTENT));
            Window window = selectDialog.getWindow();
            // 设置显示动画
            window.setWindowAnimations(R.style.main_menu_animstyle);
            WindowManager.LayoutParams wl = window.getAttributes();
            wl.x = 0;
            // Setting y to the display height, with x at 0, moves the window down as far as it can
            // go.
            wl.y = getActivity().getWindowManager().getDefaultDisplay()
                    .getHeight();
            // 将对话框放在屏幕底部
            selectDialog.onWindowAttributesChanged(wl);
            // 设置点击外围解散
            selectDialog.setCanceledOnTouchOutside(true);
            selectDialog.show();
        }

    }
}
