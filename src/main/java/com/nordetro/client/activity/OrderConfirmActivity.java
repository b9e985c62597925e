/*
 * Drives the order confirmation screen. It loads the user's default address, then posts a
 * settlement request for either the goods passed in the intent or the whole cart, and fills the
 * list, totals, coupon count, deduction, deposit and notification-phone sections from the reply.
 * The user can pick another address or a coupon through activities started for a result, and each
 * new address triggers a fresh settlement. A commit tap builds the submit payload from the stored
 * settlement and the adapter's per-store messages, and posts it. On success the screen opens a
 * negotiation screen, a payable-amount check or the cashier screen. The fields addflag,
 * settlementBean, addressId, couponId, tempprice and totalPrice are shared by these callbacks, and
 * addflag decides whether the next onResume reloads everything.
 */
package com.nordetro.client.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.nordetro.client.R;
import com.nordetro.client.adapter.OrderconfirmAdapter;
import com.nordetro.client.app.NordeTroApplication;
import com.nordetro.client.bean.Address;
import com.nordetro.client.bean.CartGoodsInfoTwo;
import com.nordetro.client.bean.Coupon;
import com.nordetro.client.bean.DefaultAdd;
import com.nordetro.client.bean.MemberInfo;
import com.nordetro.client.bean.NegotiationBean;
import com.nordetro.client.bean.OrderPrice;
import com.nordetro.client.bean.SettlementBean;
import com.nordetro.client.bean.SubmitOrder;
import com.nordetro.client.bean.SubmitOrderBean;
import com.nordetro.client.dbutils.UmengDataUtils;
import com.nordetro.client.dbutils.UserInfoDBUtil;
import com.nordetro.client.netWork.CuncResponse;
import com.nordetro.client.netWork.GetNegotiation;
import com.nordetro.client.netWork.OkHttpClientManager;
import com.nordetro.client.netWork.Server;
import com.nordetro.client.utils.LogUtils;
import com.nordetro.client.utils.NetWorkUtils;
import com.nordetro.client.utils.Utils;
import com.nordetro.client.view.CenterDialog;
import com.nordetro.client.view.NoDataView;
import com.squareup.okhttp.Request;
import com.umeng.analytics.MobclickAgent;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as the adapter's GoodslistCallback, so the adapter can push per-store freight and order
 * prices back into callback, which recomputes the displayed total and any coupon deduction.
 */
public class OrderConfirmActivity extends BaseActivity implements
        OrderconfirmAdapter.GoodslistCallback {
    private TextView cart_commit;
    private OrderconfirmAdapter orderconfirmAdapter;

    private TextView order_goodsprice;

    private ImageView order_back;

    private ListView order_listview;

    /**
     * Describes what to settle: goods id, count, ifCart flag and payType. It comes from the
     * intent, or is built fresh for a cart checkout, and its payType is rewritten when the user
     * picks a different deposit pay type.
     */
    private CartGoodsInfoTwo cartGoodsInfo;

    private LinearLayout order_rl_pushmoney, order_rl_volume;

    private TextView order_username, order_phone, order_explain;

    private RelativeLayout order_address_rl;

    private NoDataView order_nodata;

    /**
     * Holds -1 while no address is known. The settlement request sends it as is, and commitOrder
     * refuses to submit while it is negative.
     */
    private int addressId = -1;

    /**
     * makeData resets it to true and clears it when any store has no usable shipping type.
     * commitOrder reads it right after makeData returns.
     */
    private boolean commitFlag = true;

    /**
     * When false, the next onResume skips the default-address reload, which would otherwise re-run
     * settlement and drop a chosen coupon. onResume always sets it back to true afterwards, so
     * only one resume is skipped.
     */
    private boolean addflag = true;

    private TextView order_tv_pushmoney, order_tv_volume_num, order_tv_volume;

    private MemberInfo memberInfo;

    private TextView order_noaddress;

    /**
     * Last server message from the submit response or the negotiation request. engotiation shows
     * it when the request does not return 0.
     */
    private String msg = "请求失败";

    private CheckBox order_cb;

    private RelativeLayout rl_df;

    /**
     * Holds "-1" when no coupon is applied. Each settlement reply resets it, a coupon result sets
     * it, and submitEncoding sends it.
     */
    private String couponId = "-1";

    private DefaultAdd defaultAdd;

    private Address address;

    /**
     * Selection marker handed to the address list and read back from its result, so the list can
     * show the previous choice.
     */
    private int selectId = -1;

    /**
     * Created lazily on the first commit of a deposit order, then reused for both the consent
     * prompt and the pay-type prompt.
     */
    private CenterDialog dialog;

    private NegotiationBean negotiationBean;

    private SettlementBean settlementBean;

    /**
     * Amount payable after a coupon. Each settlement resets it to 10.0, so without a coupon it
     * stays positive and a submitted order goes to the cashier. When a coupon covers the whole
     * price it is clamped to 0.0, and the submit response then calls searchOrder instead.
     */
    private Double tempprice = 10.0;

    /**
     * The coupon chosen on the coupon screen. Each settlement reply clears it, so callback stops
     * subtracting once prices are reloaded.
     */
    private Coupon coupon;

    /**
     * Intent flag. A value of 1 discards any passed goods info and settles the whole cart.
     */
    private int ifCart;

    /**
     * 通知手机号
     */
    private LinearLayout ll_notification_phone;
    private EditText et_notification_phone;

    /**
     * 同意支付定金
     */
    private RelativeLayout rl_earnest_money;
    private CheckBox cb_earnest_money;

    /**
     * Sum of freight plus order price over all stores, as reported by the adapter. Until the first
     * callback it is 0.0, and the coupon math then falls back to the server's priceTotal.
     */
    private Double totalPrice = 0.0;

    /**
     * Request codes that onActivityResult switches on to tell an address pick from a coupon pick.
     */
    private static final int SELECT_ADDRESS = 10;
    private static final int SELECT_COUPON = 20;

    @Override
    protected void initView() {
        setContentView(R.layout.cart_orderconfirm);
        Intent intent = getIntent();
        if (intent != null) {
            cartGoodsInfo = (CartGoodsInfoTwo) intent
                    .getSerializableExtra("CartGoodsInfo");
            ifCart = intent.getIntExtra("ifCart", 0);
            // For a cart checkout the request carries empty goods id and count with ifCart "1" and
            // payType "0". The empty userId is never sent, because encoding writes the userId
            // argument.
            if (ifCart == 1) {
                cartGoodsInfo = new CartGoodsInfoTwo();
                cartGoodsInfo.setAddressId("");
                cartGoodsInfo.setGoodsId("");
                cartGoodsInfo.setGoodsNum("");
                cartGoodsInfo.setIfCart("1");
                cartGoodsInfo.setPayType("0");
                cartGoodsInfo.setUserId("");
            }

        }
        // Local profile for the logged-in user. Its phoneNum becomes the hint of the
        // notification-phone field and the fallback number for deposit orders.
        memberInfo = UserInfoDBUtil.getinstanse(this).getProfile(
                NordeTroApplication.getInstance().getUserId());

        cart_commit = (TextView) findViewById(R.id.cart_commit);
        order_noaddress = (TextView) findViewById(R.id.order_noaddress);
        order_goodsprice = (TextView) findViewById(R.id.order_goodsprice);
        order_username = (TextView) findViewById(R.id.order_username);
        order_phone = (TextView) findViewById(R.id.order_phone);
        order_explain = (TextView) findViewById(R.id.order_explain);

        order_rl_pushmoney = (LinearLayout) findViewById(R.id.order_rl_pushmoney);
        order_rl_volume = (LinearLayout) findViewById(R.id.order_rl_volume);
        order_tv_pushmoney = (TextView) findViewById(R.id.order_tv_pushmoney);
        order_tv_volume_num = (TextView) findViewById(R.id.order_tv_volume_num);
        order_tv_volume = (TextView) findViewById(R.id.order_tv_volume);

        order_back = (ImageView) findViewById(R.id.order_back);
        order_address_rl = (RelativeLayout) findViewById(R.id.order_address_rl);
        rl_df = (RelativeLayout) findViewById(R.id.rl_df);
        order_listview = (ListView) findViewById(R.id.order_listview);
        order_nodata = (NoDataView) findViewById(R.id.order_nodata);
        order_cb = (CheckBox) findViewById(R.id.order_cb);

        ScrollView order_sv = (ScrollView) findViewById(R.id.order_sv);

        // Keeps the scroll view at the top when the screen opens, so the address block is visible
        // first.
        order_sv.smoothScrollTo(0, 0);

        // The adapter holds this activity as its listener, which routes price changes back into
        // callback.
        orderconfirmAdapter = new OrderconfirmAdapter(this);
        orderconfirmAdapter.setListener(this);
        order_listview.setAdapter(orderconfirmAdapter);


        ll_notification_phone = (LinearLayout) findViewById(R.id.ll_notification_phone);
        et_notification_phone = (EditText) findViewById(R.id.et_notification_phone);
        rl_earnest_money = (RelativeLayout) findViewById(R.id.rl_earnest_money);
        cb_earnest_money = (CheckBox) findViewById(R.id.cb_earnest_money);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // If the adapter's selection dialog is still open on return, it is closed and this resume
        // does not reload data.
        if (orderconfirmAdapter.selectDialog != null
                && orderconfirmAdapter.selectDialog.isShowing()) {
            addflag = false;
            orderconfirmAdapter.selectDialog.dismiss();
        }


        // On a first show or after a cancelled pick, this reloads the default address and then the
        // settlement, which resets the coupon and the deposit checkbox.
        if (addflag) {
            getdefAddress();
        }
        addflag = true;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void setListenr() {
        order_rl_pushmoney.setOnClickListener(this);
        order_rl_volume.setOnClickListener(this);
        cart_commit.setOnClickListener(this);
        order_back.setOnClickListener(this);
        order_address_rl.setOnClickListener(this);
        order_noaddress.setOnClickListener(this);
        // The checked state of order_cb is what the submit response reads to choose the
        // negotiation path over the cashier.
        order_cb.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (order_cb.isChecked()) {
                    order_cb.setChecked(true);
                } else {
                    order_cb.setChecked(false);
                }
            }
        });

    }

    /**
     * 获取默认地址
     */
    private void getdefAddress() {
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", NordeTroApplication.getInstance().getUserId()
                + "");
        OkHttpClientManager.postSafeAsyn("http://app.shop.example/cct-shop-web/addressController/getDefauleAddressInfo.do",
                "getDefauleAddressInfo",
                new OkHttpClientManager.ResultCallback<String>() {

                    @Override
                    public void onError(Request request, Exception e) {

                    }

                    @Override
                    public void onResponse(String response) {
                        try {
                            if (!TextUtils.isEmpty(response)) {
                                JSONArray jsonArray = JSONArray
                                        .parseArray(response);
                                if (jsonArray != null && jsonArray.size() > 0) {
                                    JSONObject jsonObject = jsonArray
                                            .getJSONObject(0);
                                    int status = jsonObject.getInteger("status");
                                    // The whole first element, status included, is mapped onto
                                    // DefaultAdd, and the address fields are read from its body.
                                    if (status == 0 && !TextUtils.isEmpty(jsonObject.getString("body"))) {
                                        defaultAdd = JSONObject.parseObject(
                                                jsonObject.toJSONString(),
                                                DefaultAdd.class);
                                        if (defaultAdd != null) {
                                            address = new Address();
                                            addressId = defaultAdd.getBody().getAddressId();
                                            address.addressId = defaultAdd.getBody().getAddressId();
                                            address.shippingName = defaultAdd.getBody().getShippingName();
                                            address.phoneNumber = defaultAdd.getBody().getPhoneNumber();
                                            address.address = defaultAdd.getBody().getAddress();
                                            // Kept empty because the address line is displayed as
                                            // address plus streetInfo.
                                            address.streetInfo = "";
                                            // Settlement only starts after a default address
                                            // resolves, so the goods list and prices depend on
                                            // this reply.
                                            getSettlement(cartGoodsInfo, addressId, NordeTroApplication.getInstance().getUserId());
                                        } else {
                                            Toast.makeText(
                                                    getApplicationContext(),
                                                    "获取地址信息失败",
                                                    Toast.LENGTH_SHORT).show();
                                        }
                                    } else if (status==14) {
                                        // The address id is cleared so commitOrder would refuse,
                                        // and the user is asked to set a default address.
                                        addressId = -1;
                                        showDialog();
                                    } else if(status==1){
                                        //清空登录
                                        NordeTroApplication.getInstance().setUserId(0);
                                        Utils.sendLoginNotify();
                                    } else {
                                        Toast.makeText(getApplicationContext(),
                                                "获取地址信息失败", Toast.LENGTH_SHORT).show();
                                    }

                                }
                            }
                        } catch (Exception e) {}
                    }
                }, params);
    }

    /**
     * The positive button leaves for the address list and closes this screen, and the negative
     * button just closes it, so the user cannot stay on a screen without an address.
     */
    private void showDialog() {
        new CenterDialog(this, R.layout.widget_dialog_center)
                .setMessage("是否去设置默认收货地址？").setPositive("确定")
                .setNegative("取消").setCancelabel(true)
                .showCenterDialog(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        goAddress();
                    }
                }, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                }).setCancelable(false);
    }

    /**
     * Posts the encoded settlement command with a loading dialog shown in onBefore and hidden in
     * onAfter or onError. A status 0 reply with a body stores settlementBean and rebuilds every
     * price and option section. Status 1 clears the login, and any other status shows the server
     * message or a default one and closes the screen.
     */
    private void getSettlement(final CartGoodsInfoTwo cartGoodsInfo,
                               int addressId, int userId) {

        String jsonstr = encoding(cartGoodsInfo, addressId, userId);
        OkHttpClientManager.postSafeAsyn("http://app.shop.example/cct-shop-web/v1_4_0/cartController/orderSettlement.do",
                new OkHttpClientManager.ResultCallback<String>() {

                    @Override
                    public void onError(Request request, Exception e) {
                        Toast.makeText(getApplicationContext(), "获取列表失败",
                                Toast.LENGTH_SHORT).show();
                        dialogDismiss();
                    }

                    @Override
                    public void onBefore(Request request) {
                        super.onBefore(request);
                        dialogShow(false, null);
                    }

                    @Override
                    public void onAfter() {
                        super.onAfter();
                        dialogDismiss();
                    }

                    @Override
                    public void onResponse(String response) {
                        LogUtils.info(OrderConfirmActivity.class, "response====>>>" + response);
                        try {
                            if (!TextUtils.isEmpty(response)) {
                                JSONArray jsonArray = JSONArray
                                        .parseArray(response);
                                if (jsonArray != null && jsonArray.size() > 0) {
                                    JSONObject jsonObject = jsonArray
                                            .getJSONObject(0);
                                    int status = jsonObject.getInteger("status");
                                    // This local msg shadows the field, so settlement errors never
                                    // change the text engotiation shows.
                                    String msg = jsonObject.getString("msg");
                                    if (status == 0 && !TextUtils.isEmpty(jsonObject.getString("body"))) {
                                        settlementBean = JSONObject.parseObject(
                                                jsonObject.toJSONString(),
                                                SettlementBean.class);
                                        // New prices void the previous deduction, so the coupon is
                                        // dropped and callback shows the plain total.
                                        coupon = null;
                                        if (settlementBean != null) {
                                            // Unchecked on every reload, including the one after a
                                            // pay-type switch, so a deposit order needs consent
                                            // again before the pay-type prompt reappears.
                                            cb_earnest_money.setChecked(false);
                                            //预定商品
                                            if (settlementBean.getBody().getOrderType() == 2) {
                                                rl_df.setVisibility(View.GONE);//隐藏抵用提示
                                                ll_notification_phone.setVisibility(View.GONE);
                                                rl_earnest_money.setVisibility(View.GONE);
                                            } else if (settlementBean.getBody().getOrderType() == 3) {//定金预定商品
                                                rl_df.setVisibility(View.GONE);
                                                cb_earnest_money.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        if (cb_earnest_money.isChecked()) {
                                                            cb_earnest_money.setChecked(true);
                                                        } else {
                                                            cb_earnest_money.setChecked(false);
                                                        }
                                                    }
                                                });

                                                // With pay type 0 the phone field stays hidden.
                                                // Otherwise the member's number is shown as a hint,
                                                // and commitOrder falls back to it when the field is
                                                // left blank.
                                                if (settlementBean.getBody().getSelectedPayType() == 0) {
                                                    ll_notification_phone.setVisibility(View.GONE);
                                                    rl_earnest_money.setVisibility(View.VISIBLE);
                                                } else {
                                                    ll_notification_phone.setVisibility(View.VISIBLE);
                                                    rl_earnest_money.setVisibility(View.VISIBLE);
                                                    if (!TextUtils.isEmpty(memberInfo.phoneNum)) {
                                                        et_notification_phone.setHint(memberInfo.phoneNum);
                                                    }
                                                }
                                            } else {
                                                // The deduction row is only made visible here. With
                                                // a total of 0 it keeps whatever visibility it had
                                                // before.
                                                if (Double.parseDouble(settlementBean.getBody().getPriceTotal()) > 0) {
                                                    rl_df.setVisibility(View.VISIBLE);//抵用
                                                }
                                                ll_notification_phone.setVisibility(View.GONE);
                                                rl_earnest_money.setVisibility(View.GONE);
                                            }
                                            // Clears the coupon choice and restores the positive
                                            // placeholder price, matching the coupon = null above.
                                            couponId = "-1";
                                            tempprice = 10.0;
                                            order_nodata.postHandle(0);
                                            LogUtils.info(OrderConfirmActivity.class, jsonObject
                                                    .toJSONString());
                                            // The adapter renders the per-store groups from this
                                            // bean and later reports their prices through
                                            // callback.
                                            orderconfirmAdapter

                                                    .setData(settlementBean);
                                            // Shows the server's piece count and price total, for
                                            // example 3 pieces totalling 99.00. callback may
                                            // replace this text once the adapter reports prices.
                                            order_goodsprice

                                                    .setText("共"
                                                            + settlementBean
                                                            .getBody()
                                                            .getGoodsNumTotal()
                                                            + "件,合计￥"

                                                            + settlementBean
                                                            .getBody()
                                                            .getPriceTotal());
                                            order_tv_pushmoney.setText("￥"
                                                    + settlementBean.getBody()
                                                    .getRebateAmount());
                                            // Stays 0 when the server sends no coupon list, so the
                                            // row then reads zero coupons available.
                                            int size = 0;
                                            if (settlementBean.getBody()
                                                    .getCouponList() != null) {
                                                size = settlementBean.getBody()
                                                        .getCouponList().size();
                                            }

                                            order_tv_volume_num.setText("优惠卷("
                                                    + size + "张可用)");
                                            order_tv_volume.setText("未使用");
                                            // The address block needs both an id and the Address
                                            // object. Otherwise the no-address prompt is shown
                                            // instead.
                                            if (addressId < 0 || address == null) {
                                                order_noaddress
                                                        .setVisibility(View.VISIBLE);
                                                order_address_rl
                                                        .setVisibility(View.GONE);
                                            } else {
                                                order_noaddress
                                                        .setVisibility(View.GONE);
                                                order_username
                                                        .setText(address.shippingName);
                                                order_phone
                                                        .setText(address.phoneNumber);
                                                order_explain.setText(address.address
                                                        + address.streetInfo);
                                            }
                                        } else {
                                            Toast.makeText(
                                                    getApplicationContext(),
                                                    "获取列表失败",
                                                    Toast.LENGTH_SHORT).show();
                                            // A reply that maps to no bean cannot be shown, so the
                                            // screen closes after the toast.
                                            finish();
                                        }
                                    } else if(status==1){
                                        //清空登录
                                        NordeTroApplication.getInstance().setUserId(0);
                                        Utils.sendLoginNotify();
                                    } else {
                                        if (TextUtils.isEmpty(msg)) {
                                            Toast.makeText(getApplicationContext(), "获取列表失败", Toast.LENGTH_SHORT).show();
                                        } else {
                                            Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
                                        }
                                        // Any status other than 0 or 1 closes the screen after
                                        // showing the message.
                                        finish();
                                    }

                                }
                            }
                        } catch (Exception e) {}

                    }
                }, jsonstr);
    }

    /**
     * Wraps one command object in a JSON array, for example
     * [{"command":"orderSettlement","sequenceID":"","checkDigit":"","body":{"addressId":5,"goodsId":"","goodsNum":"","ifCart":"1","payType":"0","userId":12}}]
     * for a cart checkout. A failing put is swallowed, and the array is still returned with
     * whatever was built.
     */
    private String encoding(CartGoodsInfoTwo cartGoodsInfo, int addressId,
                            int userId) {
        org.json.JSONObject jsonObject = new org.json.JSONObject();
        try {
            jsonObject.put("command", "orderSettlement");
            jsonObject.put("sequenceID", "");
            jsonObject.put("checkDigit", "");
            org.json.JSONObject bodyJsonObject = new org.json.JSONObject();
            bodyJsonObject.put("addressId", addressId);
            bodyJsonObject.put("goodsId", cartGoodsInfo.getGoodsId());
            bodyJsonObject.put("goodsNum", cartGoodsInfo.getGoodsNum());
            bodyJsonObject.put("ifCart", cartGoodsInfo.getIfCart());
            bodyJsonObject.put("payType", cartGoodsInfo.getPayType());
            bodyJsonObject.put("userId", userId);
            jsonObject.put("body", bodyJsonObject);
        }catch (Exception e){}
        org.json.JSONArray commandsArray = new org.json.JSONArray();
        commandsArray.put(jsonObject);
        LogUtils.info(OrderConfirmActivity.class, commandsArray.toString());
        return commandsArray.toString();
    }

    @Override
    protected void processClick(View view) {
        switch (view.getId()) {
            case R.id.order_back:
                finish();
                break;
            case R.id.order_noaddress:
                jumpAddress();
                break;
            case R.id.order_address_rl:
                jumpAddress();
                break;
            case R.id.order_rl_pushmoney:
                goPushmoney();
                break;
            case R.id.order_rl_volume:
                goCoupon(); // 选择优惠券
                break;
            case R.id.cart_commit:
                // The analytics event is recorded on every commit tap, before any validation.
                MobclickAgent.onEvent(this, UmengDataUtils.make_order_activity);

                // Deposit orders (type 3) need the consent box. Without it, a prompt appears whose
                // two buttons only dismiss it.
                if (settlementBean != null && settlementBean.getBody().getOrderType() == 3) {
                    if (!cb_earnest_money.isChecked()) {
                        if (dialog == null) {
                            dialog = new CenterDialog(this, R.layout.widget_dialog_center);
                        }
                        dialog.setMessage("预定商品定金怒不退换,请同意支付定金")
                                .setPositive("确定").setNegative("取消").setCancelabel(false)
                                .showCenterDialog(new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        if (dialog != null && dialog.isShowing()) {
                                            dialog.dismiss();
                                        }
                                    }
                                }, new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        if (dialog != null && dialog.isShowing()) {
                                            dialog.dismiss();
                                        }
                                    }
                                });
                    } else {
                        // Reads the first two server pay types. The first labels the positive
                        // button and the second the negative, each with its pay amount.
                        final List<SettlementBean.BodyEntity.PayType> payTypeList = settlementBean.getBody().getPayTypeList();

                        String payAmount1 = payTypeList.get(0).getPayAmount();
                        String payAmount2 = payTypeList.get(1).getPayAmount();

                        if (dialog == null) {
                            dialog = new CenterDialog(this, R.layout.widget_dialog_center);
                        }
                        dialog.setMessage("请选择支付类型").setPositive(payAmount1)
                                .setNegative(payAmount2).setCancelabel(false)
                                .showCenterDialog(new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        if (dialog != null && dialog.isShowing()) {
                                            dialog.dismiss();
                                        }
                                        // Choosing the pay type already selected submits at once.
                                        // Any other type is written into payType and settlement is
                                        // requested again, which re-renders prices and unchecks
                                        // the consent box. For example, with selected type 0,
                                        // tapping an entry of type 1 resettles with payType "1".
                                        if (payTypeList.get(0).getPayType() == settlementBean.getBody().getSelectedPayType()) {
                                            commitOrder();
                                        } else {
                                            cartGoodsInfo.setPayType(payTypeList.get(0).getPayType() + "");
                                            getSettlement(cartGoodsInfo, addressId, NordeTroApplication.getInstance().getUserId());
                                        }
                                    }
                                }, new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        if (dialog != null && dialog.isShowing()) {
                                            dialog.dismiss();
                                        }
                                        if (payTypeList.get(1).getPayType() == settlementBean.getBody().getSelectedPayType()) {
                                            commitOrder();
                                        } else {
                                            cartGoodsInfo.setPayType(payTypeList.get(1).getPayType() + "");
                                            getSettlement(cartGoodsInfo, addressId, NordeTroApplication.getInstance().getUserId());
                                        }
                                    }
                                });
                    }
                } else {
                    // Every order that is not a deposit order goes straight to submission.
                    commitOrder();
                }
                break;
        }
    }

    /**
     * 提成说明
     */
    private void goPushmoney() {
        addflag = false;
        Intent intent = new Intent(OrderConfirmActivity.this,
                MyWebActivity.class);
        intent.putExtra("activitytype", 2);
        intent.putExtra("title", "提成说明");
        intent.putExtra("type", 2);
        startActivity(intent);
    }

    /**
     * Opens the address list for a result, passing the current address id (-1 when none) and the
     * last selection. The answer comes back as SELECT_ADDRESS.
     */
    private void jumpAddress() {
        Intent addIntent = new Intent(this, AddressListActivity.class);
        addIntent.putExtra("flag", true);
        addIntent.putExtra("addressId", address == null ? -1 : address.addressId);
        addIntent.putExtra("selectId", selectId);
        startActivityForResult(addIntent, SELECT_ADDRESS);
    }

    /**
     * Used from the no-default-address prompt. It opens the address list without waiting for a
     * result and closes this screen.
     */
    private void goAddress() {
        Intent addIntent = new Intent(this, AddressListActivity.class);
        startActivity(addIntent);
        finish();
    }

    /**
     * Without a settlement or with an empty coupon list only a toast appears. Otherwise the whole
     * settlement bean is handed to the coupon screen, which answers as SELECT_COUPON.
     */
    private void goCoupon() {
        if (settlementBean == null
                || settlementBean.getBody().getCouponList() == null
                || settlementBean.getBody().getCouponList().size() <= 0) {
            Toast.makeText(this, "暂时没有可用的优惠劵哦", Toast.LENGTH_SHORT).show();
        } else {
            Intent couponIntent = new Intent(this, UsecouponActivity.class);
            couponIntent.putExtra("SETTLEMENTBEAN", settlementBean);
            startActivityForResult(couponIntent, SELECT_COUPON);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            addflag = true;
            return;
        }
        switch (requestCode) {
            case SELECT_ADDRESS:
                // With RESULT_OK the returned data is read without a null check.
                selectId = data.getIntExtra("selectId", -1);
                address = (Address) data.getSerializableExtra("ADDRESS");
                // A null address leaves addflag as onResume last set it, which is true, so the
                // default address is reloaded.
                resetAddress(address);
                break;
            case SELECT_COUPON:
                // Keeps onResume from reloading, because a reload would clear the coupon just
                // applied.
                addflag = false;
                coupon = (Coupon) data.getSerializableExtra("COUPON");
                // An empty voucher id is stored as "-1", the same marker used for no coupon.
                couponId = TextUtils.isEmpty(coupon.voucherId) ? "-1"
                        : coupon.voucherId;
                BigDecimal bd;
                // The adapter's total is used when available, or the server total otherwise. The
                // double goes through its string form so BigDecimal sees its short decimal text.
                // For example, 120.5 minus voucher "20" gives 100.5.
                if (totalPrice > 0) {
                    bd = new BigDecimal(totalPrice + "").
                            subtract(new BigDecimal(coupon.voucherPrice));
                } else {
                    bd = new BigDecimal(settlementBean.getBody()
                            .getPriceTotal())
                            .subtract(new BigDecimal(coupon.voucherPrice));
                }
                tempprice = bd.doubleValue();
                // Only order type 1 can offer the deduction row. If the coupon covers everything,
                // as with a total of 15 and a voucher of 20, the price is clamped to 0.0, the row
                // is hidden and order_cb is unchecked.
                if (settlementBean.getBody().getOrderType() == 1) {

                    if (tempprice <= 0) {
                        tempprice = 0.0;
                        rl_df.setVisibility(View.GONE);

                        order_cb.setChecked(false);
                    } else {
                        rl_df.setVisibility(View.VISIBLE);//抵用
                    }
                } else {
                    // Other order types never offer the deduction, so the row is hidden and the
                    // box unchecked whatever the price.
                    rl_df.setVisibility(View.GONE);
                    order_cb.setChecked(false);
                }
                order_goodsprice
                        .setText("共" + settlementBean.getBody().getGoodsNumTotal()
                                + "件,合计￥"
                                + tempprice);
                // The coupon row now shows the voucher amount in place of the unused label.
                order_tv_volume.setText("已优惠" + coupon.voucherPrice + "元");
        }
    }

    /**
     * Maps each settlement store, by index, to a submit order with its store id, the adapter's
     * message for that index, its selected shipping type, and each goods id and count. It returns
     * null when there is no settlement or no message map.
     */
    private SubmitOrderBean makeData() {
        Map<Integer, String> messagemap = orderconfirmAdapter.getMap();
        SubmitOrderBean submitOrderBean = null;
        if (settlementBean != null && messagemap != null) {
            submitOrderBean = new SubmitOrderBean();
            // Reset on every build, so a shipping choice fixed since the last try lets the next
            // commit pass.
            commitFlag = true;
            ArrayList<SubmitOrderBean.OrderList> suborderlist = new ArrayList<>();
            int size = settlementBean.getBody().getOrderList().size();
            for (int i = 0; i < size; i++) {
                SubmitOrderBean.OrderList suborder = new SubmitOrderBean.OrderList();
                ArrayList<SubmitOrderBean.OrderList.GoodsList> subgoodsList = new ArrayList<>();
                SettlementBean.BodyEntity.OrderListEntity orderentity = settlementBean
                        .getBody().getOrderList().get(i);
                suborder.setStoreId(orderentity.getStoreId());
                // The message may be null for a store without a note. submitEncoding turns null
                // into an empty string.
                suborder.setOrderMessage(messagemap.get(i));
                suborder.setFreightCompanyId(orderentity
                        .getSelectShippingType());
                // An empty shipping type or "-1" means no shared delivery method. The order is
                // still built, but commitOrder blocks it.
                if (TextUtils.isEmpty(orderentity.getSelectShippingType())
                        || orderentity.getSelectShippingType().equals("-1")) {
                    commitFlag = false;
                }
                int len = settlementBean.getBody().getOrderList().get(i)
                        .getGoodsList().size();
                for (int y = 0; y < len; y++) {
                    SubmitOrderBean.OrderList.GoodsList subgoods = new SubmitOrderBean.OrderList.GoodsList();
                    subgoods.setGoodsId(orderentity.getGoodsList().get(y)
                            .getGoodsId());
                    subgoods.setGoodsNum(orderentity.getGoodsList().get(y)
                            .getGoodsNum());
                    subgoodsList.add(subgoods);
                }
                suborder.setGoodsLists(subgoodsList);
                suborderlist.add(suborder);
            }
            // Address and user come from the current fields, not from the settlement bean.
            submitOrderBean.setAddressId(addressId);
            submitOrderBean
                    .setUserId(NordeTroApplication.getInstance().getUserId());
            submitOrderBean.setOrderLists(suborderlist);

        }
        return submitOrderBean;
    }

    /**
     * Checks network, login (a user id below 1) and address in that order, and shows a toast for
     * the first that fails. It then builds the payload and posts it with a loading dialog. The
     * response routes the user by the deduction checkbox and the coupon-adjusted price.
     */
    public void commitOrder() {

        if (!NetWorkUtils.isNetworkAvailable(getApplicationContext())) {
            Toast.makeText(getApplicationContext(), "亲,您的手机网络不太顺畅哦~",
                    Toast.LENGTH_SHORT).show();
        } else if (NordeTroApplication.getInstance().getUserId() < 1) {
            Toast.makeText(getApplicationContext(), "请先登陆", Toast.LENGTH_SHORT)
                    .show();
        } else if (addressId < 0) {
            Toast.makeText(getApplicationContext(), "请填写收货地址",
                    Toast.LENGTH_SHORT).show();
        } else {
            SubmitOrderBean sub = makeData();
            // commitFlag is read only after makeData has run, because makeData sets it.
            if (sub == null) {
                Toast.makeText(getApplicationContext(), "提交失败",
                        Toast.LENGTH_SHORT).show();
            } else if (!commitFlag) {
                Toast.makeText(getApplicationContext(), "没有可共用的配送方式,请对商品单独下单",
                        Toast.LENGTH_SHORT).show();
            } else {
                // Only deposit orders with selected pay type 1 send a number. It is the trimmed
                // typed number if any, else the member's phone, else an empty string.
                String phoneNumber = "";
                if (settlementBean.getBody().getOrderType() == 3) {
                    if (settlementBean.getBody().getSelectedPayType() == 1) {
                        if (TextUtils.isEmpty(et_notification_phone.getText().toString().trim())) {
                            if (TextUtils.isEmpty(memberInfo.phoneNum)) {
                                phoneNumber = "";
                            } else {
                                phoneNumber = memberInfo.phoneNum;
                            }
                        } else {
                            if (!TextUtils.isEmpty(et_notification_phone.getText().toString().trim())) {
                                phoneNumber = et_notification_phone.getText().toString().trim();
                            } else {
                                phoneNumber = "";
                            }
                        }
                    }
                }
                // Maps the settlement order type to the submit code. Type 2 sends 3, type 3 with
                // pay type 1 sends 1, type 3 with any other pay type sends 2, and every other type
                // sends 0.
                int orderType = 0;
                if (settlementBean.getBody().getOrderType() == 2) {
                    orderType = 3;
                } else if (settlementBean.getBody().getOrderType() == 3) {
                    if (settlementBean.getBody().getSelectedPayType() == 1) {
                        orderType = 1;
                    } else {
                        orderType = 2;
                    }
                }

                String jsonstr = submitEncoding(sub, phoneNumber, orderType);

                OkHttpClientManager.postSafeAsyn("http://app.shop.example/cct-shop-web/v1_4_0/orderController/submitOrder.do",
                        new OkHttpClientManager.ResultCallback<String>() {

                            @Override
                            public void onError(Request request, Exception e) {
                                dialogDismiss();
                                Toast.makeText(getApplicationContext(),
                                        "提交订单失败", Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onBefore(Request request) {
                                super.onBefore(request);
                                dialogShow(false, null);
                            }

                            @Override
                            public void onAfter() {
                                super.onAfter();
                                dialogDismiss();
                            }

                            @Override
                            public void onResponse(String response) {
                                LogUtils.info(OrderConfirmActivity.class, "response====>>>" + response);
                                try {
                                    if (!TextUtils.isEmpty(response)) {

                                        JSONArray jsonArray = JSONArray
                                                .parseArray(response);
                                        JSONObject jsonObject = jsonArray
                                                .getJSONObject(0);
                                        int status = jsonObject.getInteger("status");
                                        // Stored in the field so a later negotiation failure has
                                        // no stale text from an earlier response.
                                        msg = jsonObject.getString("msg");
                                        if (status == 0 && !TextUtils.isEmpty(jsonObject.getString("body"))) {
                                            SubmitOrder submitOrder = JSONObject.parseObject(
                                                    jsonObject.toJSONString(),
                                                    SubmitOrder.class);
                                            if (submitOrder != null) {
                                                // With the deduction box checked, the order goes
                                                // through the negotiation flow keyed by its pay
                                                // serial number.
                                                if (order_cb.isChecked()) {
                                                    engotiation(submitOrder
                                                            .getBody().getPaySn());

                                                } else {
                                                    MobclickAgent.onEvent(OrderConfirmActivity.this,
                                                            UmengDataUtils.cashier_desk_activity);

                                                    // tempprice is 10.0 unless a coupon brought it to
                                                    // 0.0, so only fully covered orders call
                                                    // searchOrder. All others open the cashier with the
                                                    // pay serial and close this screen.
                                                    if (tempprice <= 0) {
                                                        searchOrder(submitOrder
                                                                .getBody().getPaySn());
                                                    } else {

                                                        Intent intent = new Intent(
                                                                getApplicationContext(),
                                                                NewCashierActivity.class);
                                                        intent.putExtra("paySn",
                                                                submitOrder
                                                                        .getBody().getPaySn());
                                                        intent.putExtra("type", 1);
                                                        startActivity(intent);
                                                        finish();
                                                    }

                                                }
                                            } else {
                                                Toast.makeText(
                                                        getApplicationContext(),
                                                        "提交订单失败",
                                                        Toast.LENGTH_SHORT).show();
                                            }
                                        } else if (status == 1) {
                                            //清空登录
                                            NordeTroApplication.getInstance().setUserId(0);
                                            Utils.sendLoginNotify();
                                        } else {
                                            if (!TextUtils.isEmpty(msg)) {
                                                Toast.makeText(
                                                        getApplicationContext(),
                                                        msg,
                                                        Toast.LENGTH_SHORT).show();
                                            } else {
                                                Toast.makeText(
                                                        getApplicationContext(),
                                                        "提交订单失败",
                                                        Toast.LENGTH_SHORT).show();
                                            }
                                        }
                                    }
                                } catch (Exception e) {}

                            }
                        }, jsonstr);
            }


        }
    }

    /**
     * Runs a negotiation lookup off the main thread with user id, pay serial and type "2". The
     * background step stores the parsed bean and error message in fields and returns the response
     * code, or -1 on any exception. onPostExecute reads those fields, so they must be written
     * before it runs.
     */
    public void engotiation(final String paySn) {
        Server server = new Server(this, getString(R.string.loading)) {

            @Override
            protected Integer doInBackground(String... params1) {
                Integer integer;
                GetNegotiation getNegotiation = new GetNegotiation();
                try {
                    CuncResponse resp = getNegotiation.request(
                            NordeTroApplication.getInstance().getUserId() + "",
                            paySn, "2");
                    negotiationBean = getNegotiation
                            .getNegotiationBean(resp.RespBody);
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
                // Code 0 with substituteState "1" opens the negotiation screen with the goods,
                // amount and user name. Any other state opens the result screen with the server
                // message. Either way this screen closes.
                if (result == 0) {
                    Intent intent;
                    if (negotiationBean.substituteState.equals("1")) {
                        intent = new Intent(getApplicationContext(),
                                Negotiation.class);
                        intent.putExtra("paySn", paySn);
                        intent.putExtra("goodsName",
                                negotiationBean.goodsName);
                        intent.putExtra("amount", negotiationBean.amount);
                        intent.putExtra("userName", negotiationBean.userName);
                    } else {
                        intent = new Intent(getApplicationContext(),
                                NegotiationResult.class);
                        intent.putExtra("message", negotiationBean.message);
                    }
                    startActivity(intent);
                    finish();
                } else {
                    // Shows the message from the negotiation response. After an exception it shows
                    // whatever msg held before.
                    Toast.makeText(OrderConfirmActivity.this, msg, Toast.LENGTH_LONG).show();
                }
            }
        };
        server.execute("");
    }

    /**
     * Builds one submitOrder command per call, with a body holding userId, orderType, phoneNumber,
     * couponId, ifCart, orderPlatform 1, addressId and an orderList. Each order entry carries
     * storeId, orderMessage, shippingType and a goodsList of goodsId and goodsNum objects.
     */
    private String submitEncoding(SubmitOrderBean sub, String phoneNumber, int orderType) {
        org.json.JSONObject jsonObject = new org.json.JSONObject();
        try {
            jsonObject.put("command", "submitOrder");
            jsonObject.put("sequenceID", "");
            jsonObject.put("checkDigit", "");
            org.json.JSONObject bodyJsonObject = new org.json.JSONObject();
            org.json.JSONArray orderArray = new org.json.JSONArray();
            int size = sub.getOrderLists().size();
            for (int i = 0; i < size; i++) {
                org.json.JSONObject orderobject = new org.json.JSONObject();
                SubmitOrderBean.OrderList orderbean = sub.getOrderLists().get(i);
                orderobject.put("storeId", orderbean.getStoreId());
                orderobject.put("orderMessage", orderbean.getOrderMessage() == null ? ""
                        : orderbean.getOrderMessage());
                // The freight company id is sent under the key shippingType, matching the
                // settlement field it was copied from.
                orderobject.put("shippingType", orderbean.getFreightCompanyId());
                org.json.JSONArray goodsArray = new org.json.JSONArray();
                int len = orderbean.getGoodsLists().size();
                for (int y = 0; y < len; y++) {
                    org.json.JSONObject goodsobject = new org.json.JSONObject();
                    goodsobject.put("goodsId", orderbean.getGoodsLists().get(y)
                            .getGoodsId());
                    goodsobject.put("goodsNum", orderbean.getGoodsLists()
                            .get(y).getGoodsNum());
                    goodsArray.put(goodsobject);
                }
                orderobject.put("goodsList", goodsArray);
                orderArray.put(orderobject);
            }
            bodyJsonObject.put("userId", sub.getUserId());
            bodyJsonObject.put("orderType", orderType);
            bodyJsonObject.put("phoneNumber", phoneNumber);
            // couponId and ifCart come from the activity fields, not from the SubmitOrderBean
            // argument.
            bodyJsonObject.put("couponId", couponId);
            bodyJsonObject.put("ifCart", cartGoodsInfo.getIfCart());
            bodyJsonObject.put("orderPlatform", 1);
            bodyJsonObject.put("addressId", sub.getAddressId());
            bodyJsonObject.put("orderList", orderArray);
            jsonObject.put("body", bodyJsonObject);
        }catch (Exception e){}
        org.json.JSONArray commandsArray = new org.json.JSONArray();
        commandsArray.put(jsonObject);
        return commandsArray.toString();
    }

    /**
     * A null address is ignored. Otherwise this skips the next onResume reload, shows the address
     * row, adopts the new id and resettles. Resettling clears any coupon, and the reply fills in
     * the name, phone and address text from the address field.
     */
    private void resetAddress(Address address) {

        if (address != null) {
            addflag = false;
            order_noaddress.setVisibility(View.GONE);
            order_address_rl.setVisibility(View.VISIBLE);
            addressId = address.addressId;
            getSettlement(cartGoodsInfo, addressId, NordeTroApplication
                    .getInstance().getUserId());
        }
    }

    @Override
    public void callback(List<OrderPrice> orderPricelist) {
        totalPrice = 0.0;
        for (OrderPrice orderPrice : orderPricelist) {
            BigDecimal bd = new BigDecimal(orderPrice.getFreight())
                    .add(new BigDecimal(orderPrice.getOrderPrice()));
            totalPrice += bd.doubleValue();
        }
        // With a real coupon, the voucher is subtracted from the new total with the same
        // clamp-to-zero and row rules as a coupon pick.
        if (coupon != null && !coupon.voucherId.equals("-1") && !TextUtils.isEmpty(coupon.voucherId)) {
            BigDecimal bd = new BigDecimal(totalPrice + "").subtract(new BigDecimal(coupon.voucherPrice));
            tempprice = bd.doubleValue();

            if (tempprice <= 0) {
                tempprice = 0.0;
                rl_df.setVisibility(View.GONE);
                order_cb.setChecked(false);
            } else {
                rl_df.setVisibility(View.VISIBLE);//抵用
            }

            order_goodsprice.setText("共" + settlementBean.getBody().getGoodsNumTotal()
                    + "件,合计￥" + tempprice);
            order_tv_volume.setText("已优惠" + coupon.voucherPrice + "元");
        } else {
            // Without a coupon only the text changes, and tempprice keeps its 10.0 placeholder, so
            // submission still goes to the cashier.
            order_goodsprice.setText("共" + settlementBean.getBody().getGoodsNumTotal()
                    + "件,合计￥" + totalPrice);
        }
        orderconfirmAdapter.notifyDataSetChanged();
    }

    /**
     * 提交订单成功后查询应付金额
     */
    private void searchOrder(String paySn) {

        HashMap<String, String> params = new HashMap<>();

        params.put("userId", NordeTroApplication.getInstance().getUserId()
                + "");
        params.put("paySn", paySn);
        OkHttpClientManager.postSafeAsyn(
                "http://app.shop.example/cct-shop-web/v1_3_3/payController/getPayableAmount.do",
                "getPayableAmount", new OkHttpClientManager.ResultCallback<String>() {

                    @Override
                    public void onBefore(Request request) {
                        super.onBefore(request);

                    }

                    @Override
                    public void onAfter() {
                        super.onAfter();

                    }

                    @Override
                    public void onError(Request request, Exception e) {

                    }

                    @Override
                    public void onResponse(String response) {
                        try {
                            if (!TextUtils.isEmpty(response)) {
                                JSONArray jsonArray = JSONArray
                                        .parseArray(response);
                                if (jsonArray != null && jsonArray.size() > 0) {
                                    JSONObject jsonObject = jsonArray.getJSONObject(0);
                                    int status = jsonObject.getInteger("status");
                                    String errormsg = jsonObject.getString("msg");
                                    if (status == 0) {

                                    } else if (status==8) {
                                        Toast.makeText(OrderConfirmActivity.this,
                                                errormsg, Toast.LENGTH_SHORT).show();
                                        Intent intent = new Intent(OrderConfirmActivity.this,
                                                OrderListActivity.class);
                                        intent.putExtra("index", 0);
                                        startActivity(intent);
                                        finish();
                                    } else {
                                        Toast.makeText(OrderConfirmActivity.this,
                                                errormsg, Toast.LENGTH_SHORT).show();
                                    }

                                }
                            }
                        } catch (Exception e) {}
                    }
                }, params);
    }
}
