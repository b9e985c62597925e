/*
 * Loads one wholesale order from the server, shows its receiver, store, goods and amounts, and
 * offers the buyer only the actions that fit the order's state. initView reads the order id and a
 * state hint from the Intent and binds the views; each onResume requests the order detail, plus
 * the latest logistics entry when the hint is 30 or 40. A successful detail response is parsed
 * with fastjson into the shared orderDetails field, which showView, the click handlers, goToPay
 * and setAppraise all read. Delete, cancel and confirm-receipt go through a CenterDialog
 * confirmation and then operateOredr. Every request is a one-element JSON array built by an
 * encoding helper and sent with OkHttpClientManager.postSafeAsyn; a reply status of 0 means
 * success and 1 clears the user id and asks for a new login.
 */
package com.nordetro.client.activity.wholesale;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.nordetro.client.R;
import com.nordetro.client.activity.BaseActivity;
import com.nordetro.client.activity.ChatActivity;
import com.nordetro.client.activity.MyOrderAppraiseActivity;
import com.nordetro.client.adapter.OrderDetailsadapter;
import com.nordetro.client.app.NordeTroApplication;
import com.nordetro.client.bean.LastLogistics;
import com.nordetro.client.bean.Logistics;
import com.nordetro.client.bean.Order;
import com.nordetro.client.bean.OrderDetails;
import com.nordetro.client.netWork.OkHttpClientManager;
import com.nordetro.client.utils.LogUtils;
import com.nordetro.client.utils.Utils;
import com.nordetro.client.view.CenterDialog;
import com.nordetro.client.view.MyListView;
import com.nordetro.client.view.NoDataView;
import com.squareup.okhttp.Request;

import java.util.ArrayList;

/**
 * 订单详情
 */
public class OrderDetailsActivity2 extends BaseActivity {
    /**
     * View references are assigned in findId, which initView calls right after setContentView, so
     * they are null until then.
     */
    private ImageView details_back;// 返回
    private ImageView details_status;// 标签
    private TextView details_add;// 物流
    private TextView details_time;// 时间
    private LinearLayout ll_details_logistics;// 物流信息
    private TextView details_username;// 收货人
    private TextView details_phone;// 电话
    private TextView details_address;// 地址
    private RelativeLayout rl_details_shopname;// 商铺
    private TextView details_shopname;// 商铺名称

    /**
     * Goods rows come from an OrderDetailsadapter built in getOrderDetails; findId turns focus off
     * for this list.
     */
    private MyListView details_listview;
    /**
     * Freight and total price are filled in by showView, each prefixed with ￥.
     */
    private TextView details_freight;
    private TextView details_aggregate;
    private LinearLayout details_contact;// 联系商家
    private LinearLayout details_tephone;// 电话
    /**
     * processClick maps the seven buttons to evaluate, view logistics, delete, pay, cancel, remind
     * to ship and confirm receipt. The state helpers called from showView decide which of them are
     * visible.
     */
    private Button details_bt1;
    private Button details_bt2;
    private Button details_bt3;
    private Button details_bt4;
    private Button details_bt5;
    private Button details_bt6;
    private Button details_bt7;

    /**
     * Read from the "orderid" extra and -1 when the extra is absent; it is sent as orderId in both
     * the detail request and the logistics request.
     */
    private int orderid;
    /**
     * Taken only from the Intent and only used by onResume to decide whether to ask for logistics;
     * the state shown on screen comes from the server reply instead.
     */
    private int orderState;
    /**
     * Null until the first successful detail response, and replaced by each later reload; handlers
     * that get it at click time can see null if the order has not loaded yet.
     */
    private OrderDetails orderDetails;
    /**
     * Created on first use and shared by the delete, cancel and confirm dialogs; each flow sets
     * its own message and buttons before showing it.
     */
    private CenterDialog dialog;


    /**
     * haveData and noData switch between this placeholder and the scroll view, so exactly one of
     * them is meant to be visible.
     */
    private NoDataView nodata_order_details;
    private ScrollView sl_order_details;

    private LinearLayout details_order_ll;// 底部操作按钮

    @Override
    protected void initView() {
        // The layout has to be set before findId runs, or every findViewById returns null.
        setContentView(R.layout.activity_order_details_2);
        orderid = getIntent().getIntExtra("orderid", -1);
        orderState = getIntent().getIntExtra("orderState", -1);
        findId();
    }

    /**
     * Loading is done in onResume instead of here, so the page also refreshes when the user comes
     * back from the pay, chat or evaluate screens.
     */
    @Override
    protected void initData() {


    }

    @Override
    protected void onResume() {
        super.onResume();
        // Run on every resume. For example, after the cashier screen returns, the detail is
        // fetched again and showView redraws the buttons for the new state.
        getOrderDetails();
        // According to the cases in showView, 30 means in transit and 40 means completed. For
        // other hint values the logistics panel is not requested and keeps the visibility it was
        // given in the layout.
        if ((orderState == 30) || (orderState == 40)) {
            getlogisticsInfo();
        }
    }

    @Override
    protected void setListenr() {
        // Registers the activity itself as the listener for each clickable view; processClick
        // below dispatches on the clicked view's id.
        details_back.setOnClickListener(this);
        ll_details_logistics.setOnClickListener(this);
        details_contact.setOnClickListener(this);
        details_tephone.setOnClickListener(this);
        rl_details_shopname.setOnClickListener(this);
        details_bt1.setOnClickListener(this);
        details_bt2.setOnClickListener(this);
        details_bt3.setOnClickListener(this);
        details_bt4.setOnClickListener(this);
        details_bt5.setOnClickListener(this);
        details_bt6.setOnClickListener(this);
        details_bt7.setOnClickListener(this);
    }

    @Override
    protected void processClick(View v) {
        // The handlers that take orderDetails receive the field's value at the moment of the
        // click.
        switch (v.getId()) {
            case R.id.details_back://返回
                finish();
                break;
            case R.id.ll_details_logistics://物流信息
                // Tapping the logistics panel and tapping bt2 lead to the same screen.
                goLogisticsDetails(orderDetails);
                break;
            case R.id.rl_details_shopname://商铺
                goStore(orderDetails);
                break;
            case R.id.details_contact://联系商家
                goChat(orderDetails);
                break;
            case R.id.details_tephone://电话
                callPhone(orderDetails);
                break;
            case R.id.details_bt1://评价
                goEvaluate();
                break;
            case R.id.details_bt2://查看物流
                goLogisticsDetails(orderDetails);
                break;
            case R.id.details_bt3://删除订单
                // The dialog is created once and reused afterwards; setMessage replaces whatever
                // text the last flow left in it.
                if (dialog == null) {
                    dialog = new CenterDialog(OrderDetailsActivity2.this, R.layout.widget_dialog_center);
                }
                dialog.setMessage("是否删除订单？").setPositive("确定")
                        .setNegative("取消").setCancelabel(false).showCenterDialog(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        // Operation type 1 is delete. The label is joined with a success or
                        // failure suffix to build the toast text.
                        operateOredr(1, "删除订单");
                    }
                }, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }
                });
                break;
            case R.id.details_bt4://付款
                goToPay(orderDetails);
                break;
            case R.id.details_bt5://取消订单
                if (dialog == null) {
                    dialog = new CenterDialog(OrderDetailsActivity2.this, R.layout.widget_dialog_center);
                }
                dialog.setMessage("是否取消订单？").setPositive("确定")
                        .setNegative("取消").setCancelabel(false).showCenterDialog(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        // Operation type 2 cancels the order; on success the page reloads instead
                        // of showing a toast.
                        operateOredr(2, "取消订单");
                    }
                }, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }
                });
                break;
            case R.id.details_bt6://提醒发货
                notifySend();
                break;
            case R.id.details_bt7://确认收货
                if (dialog == null) {
                    dialog = new CenterDialog(OrderDetailsActivity2.this, R.layout.widget_dialog_center);
                }
                dialog.setMessage("是否确认收货？").setPositive("确定")
                        .setNegative("取消").setCancelabel(false).showCenterDialog(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        // Operation type 3 confirms receipt and also reloads the page on success.
                        operateOredr(3, "确认收货");
                    }
                }, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }
                });
                break;

            default:
                break;
        }

    }


    /**
     * Reads orderDetails without a null check. bt4 only becomes visible through nopaymentHide, and
     * that runs after the field has been set.
     */
    public void goToPay(OrderDetails orderDetails) {
        Intent intent = new Intent();
        intent.setClass(OrderDetailsActivity2.this, CashierActivity2.class);
        // The cashier screen gets the pay serial number, the total price, type 1, the order id and
        // the balance flag.
        intent.putExtra("paySn", orderDetails.getBody().getPaySn());
        // 实际支付金额
        intent.putExtra("price", orderDetails.getBody().getTotalPrice());
        intent.putExtra("type", 1);
        // 订单编号
        intent.putExtra("orderId", orderDetails.getBody().getOrderId() + "");
        // 是否使用余额支付
        intent.putExtra("useBalance", orderDetails.getBody().getUseBalance());
        startActivity(intent);
    }

    /**
     * 查看物流
     */
    private void goLogisticsDetails(OrderDetails orderDetails) {
        if (orderDetails != null) {
            Intent intent = new Intent(this, WholesaleLogisticsDetailsActivity.class);
            // The extra key is spelled "oiderId"; the logistics screen has to read this same key.
            intent.putExtra("oiderId", orderDetails.getBody().getOrderId());
            startActivity(intent);
        }
    }

    /**
     * 跳转到聊天
     */
    private void goChat(OrderDetails orderDetails) {
        if (orderDetails != null) {
            // Without a store user id the click does nothing and shows no message.
            if (!TextUtils.isEmpty(orderDetails.getBody().getStoreUserId())) {
                Intent intent = new Intent(OrderDetailsActivity2.this, ChatActivity.class);
                intent.putExtra("friendId", orderDetails.getBody().getStoreUserId());
                intent.putExtra("name", orderDetails.getBody().getStoreName());
                startActivity(intent);
            }
        }
    }

    /**
     * 拨打电话
     */
    private void callPhone(OrderDetails orderDetails) {
        // ACTION_DIAL opens the dialer with the number already filled in and does not place the
        // call. When the order has not loaded or has no phone number, a toast is shown instead.
        if (orderDetails != null && !TextUtils.isEmpty(orderDetails.getBody().getStorePhone())) {
            Intent intent = new Intent(Intent.ACTION_DIAL);
            Uri data = Uri.parse("tel:" + orderDetails.getBody().getStorePhone());
            intent.setData(data);
            startActivity(intent);
        } else {
            Toast.makeText(OrderDetailsActivity2.this, "该商家暂未留下电话号码", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 跳转到商家中心
     */
    private void goStore(OrderDetails orderDetails) {
        if (orderDetails != null) {
            // The store id is turned into a String before it is checked and before it is passed on
            // as the "storeId" extra.
            if (!TextUtils.isEmpty(orderDetails.getBody().getStoreId() + "")) {
                Intent intent = new Intent(this, PartnerShop.class);
                intent.putExtra("storeId", orderDetails.getBody().getStoreId() + "");// 商家的id
                intent.putExtra("type", 1);
                startActivity(intent);
            }
        }
    }

    /**
     * 跳到评价
     */
    private void goEvaluate() {
        // setAppraise returns null when the order has not loaded or has no goods, and in that case
        // the tap does nothing.
        Order order = setAppraise();
        if (order != null) {
            Intent intent = new Intent(OrderDetailsActivity2.this, MyOrderAppraiseActivity.class);
            Bundle mBundle = new Bundle();
            mBundle.putSerializable("order", order);
            intent.putExtras(mBundle);
            startActivity(intent);
        }
    }

    private void notifySend() {
        // The order id comes from the loaded details, not from the Intent extra.
        String jsonstr = encoding3(NordeTroApplication.getInstance().getUserId(), orderDetails.getBody().getOrderId());
        OkHttpClientManager.ResultCallback<String> callback = new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                dialogDismiss();
                Toast.makeText(OrderDetailsActivity2.this, "提醒失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onBefore(Request request) {
                super.onBefore(request);
                // A progress dialog is shown before the request starts. onAfter hides it again,
                // and onError hides it as well.
                dialogShow(false, null);
            }

            @Override
            public void onAfter() {
                super.onAfter();
                dialogDismiss();
            }

            @Override
            public void onResponse(String response) {

                if (!TextUtils.isEmpty(response)) {
                    try {
                        // The reply is a JSON array whose first element carries status, msg and,
                        // for some calls, body.
                        JSONObject jsonObject = JSONArray.parseArray(response).getJSONObject(0);
                        int status = jsonObject.getInteger("status");
                        String msg = jsonObject.getString("msg");
                        if (status == 0) {
                            Toast.makeText(getApplicationContext(), "提醒成功", Toast.LENGTH_SHORT).show();
                        } else if (status == 1) {//session降级
                            NordeTroApplication.getInstance().setUserId(0);
                            Utils.sendLoginNotify();
                        } else {
                            // For any other status the server's msg is shown, or a generic failure
                            // text when msg is empty.
                            if (!TextUtils.isEmpty(msg)) {
                                Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(getApplicationContext(), "提醒失败", Toast.LENGTH_SHORT).show();
                            }
                        }
                    } catch (Exception e) {
                        Toast.makeText(getApplicationContext(), "提醒失败", Toast.LENGTH_SHORT).show();
                    }

                }

            }
        };
        OkHttpClientManager.postSafeAsyn("https://app.shop.example/cct-pifa-web/messageController/deliverGoodsNotify.do", callback, jsonstr);
    }

    /**
     * 删除订单 type = 1，取消订单 type = 2，确认收货 type = 3
     */
    private void operateOredr(int type, final String message) {
        // Builds an operateOrder command holding the user id, the operation type and the order id.
        String jsonstr = encoding2(NordeTroApplication.getInstance().getUserId(), type, orderDetails.getBody().getOrderId());
        OkHttpClientManager.ResultCallback<String> callback = new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                dialogDismiss();
                // The toast text is the action label followed by a failure suffix.
                Toast.makeText(OrderDetailsActivity2.this, message + "失败", Toast.LENGTH_SHORT).show();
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

                if (!TextUtils.isEmpty(response)) {
                    try {
                        JSONObject jsonObject = JSONArray.parseArray(response).getJSONObject(0);
                        int status = jsonObject.getInteger("status");
                        String msg = jsonObject.getString("msg");
                        if (status == 0) {
                            // Delete (1) closes the screen and then still shows the success toast.
                            // Cancel (2) and confirm (3) call onResume to fetch the order again
                            // and return before any toast. For example, a successful cancel
                            // reloads the order, the new state 0 runs cancelHide, and only the
                            // delete button stays visible.
                            if (type == 1) {
                                finish();
                            } else if (type == 2 || type == 3) {
                                // 刷新界面
                                onResume();
                                return;
                            }
                            Toast.makeText(getApplicationContext(), message + "成功", Toast.LENGTH_SHORT).show();
                        } else if (status == 1) {//session降级
                            NordeTroApplication.getInstance().setUserId(0);
                            Utils.sendLoginNotify();
                        } else {
                            if (!TextUtils.isEmpty(msg)) {
                                Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(getApplicationContext(), message + "失败", Toast.LENGTH_SHORT).show();
                            }
                        }
                    } catch (Exception e) {
                    }

                }

            }
        };
        OkHttpClientManager.postSafeAsyn("https://app.shop.example/cct-pifa-web/buyerOrderController/operateOrder.do", callback, jsonstr);
    }

    /**
     * 初始化
     */
    private void findId() {
        details_back = (ImageView) findViewById(R.id.details_back);
        details_status = (ImageView) findViewById(R.id.details_status);
        details_add = (TextView) findViewById(R.id.details_add);
        details_time = (TextView) findViewById(R.id.details_time);
        ll_details_logistics = (LinearLayout) findViewById(R.id.ll_details_logistics);

        details_username = (TextView) findViewById(R.id.details_username);
        details_phone = (TextView) findViewById(R.id.details_phone);
        details_address = (TextView) findViewById(R.id.details_address);
        rl_details_shopname = (RelativeLayout) findViewById(R.id.rl_details_shopname);

        details_shopname = (TextView) findViewById(R.id.details_shopname);
        details_listview = (MyListView) findViewById(R.id.details_listview);
        // Stops the list from taking focus, so setting its adapter does not pull the enclosing
        // ScrollView toward it.
        details_listview.setFocusable(false);
        details_freight = (TextView) findViewById(R.id.details_freight);
        details_aggregate = (TextView) findViewById(R.id.details_aggregate);
        details_contact = (LinearLayout) findViewById(R.id.details_contact);
        details_tephone = (LinearLayout) findViewById(R.id.details_tephone);
        details_bt1 = (Button) findViewById(R.id.details_bt1);
        details_bt2 = (Button) findViewById(R.id.details_bt2);
        details_bt3 = (Button) findViewById(R.id.details_bt3);
        details_bt4 = (Button) findViewById(R.id.details_bt4);
        details_bt5 = (Button) findViewById(R.id.details_bt5);
        details_bt6 = (Button) findViewById(R.id.details_bt6);
        details_bt7 = (Button) findViewById(R.id.details_bt7);

        nodata_order_details = (NoDataView) findViewById(R.id.nodata_order_details);
        // The placeholder starts in the same handle mode that noData uses, but with no words until
        // a response arrives.
        nodata_order_details.postHandle(3);
        nodata_order_details.setWords("");


        sl_order_details = (ScrollView) findViewById(R.id.sl_order_details);


        details_order_ll = (LinearLayout) findViewById(R.id.details_order_ll);
    }

    /**
     * 获取订单详情
     */
    private void getOrderDetails() {
        // Builds a buyerOrderDetail command from the current user id and the order id taken from
        // the Intent.
        String jsonstr = encoding(NordeTroApplication.getInstance().getUserId(), orderid);
        OkHttpClientManager.ResultCallback<String> callback = new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                dialogDismiss();
                // A network failure leaves the page in the no-data state.
                noData();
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

                if (!TextUtils.isEmpty(response)) {
                    LogUtils.info(OrderDetailsActivity2.class, response);
                    try {
                        JSONObject jsonObject = JSONArray.parseArray(response).getJSONObject(0);
                        int status = jsonObject.getInteger("status");
                        String msg = jsonObject.getString("msg");
                        // Success requires both status 0 and a non-empty body.
                        if (status == 0 && !TextUtils.isEmpty(jsonObject.getString("body"))) {
                            // The whole first element is parsed into OrderDetails, which takes its
                            // body getters from the nested body object.
                            orderDetails = JSONObject.parseObject(jsonObject.toJSONString(), OrderDetails.class);
                            // An order that comes back with no goods is treated as no data, and
                            // none of its fields are shown.
                            if (orderDetails != null && orderDetails.getBody().getGoodsList() != null
                                    && orderDetails.getBody().getGoodsList().size() > 0) {
                                // The adapter receives the goods list, the order id and the
                                // constant 1.
                                OrderDetailsadapter adapter = new OrderDetailsadapter(
                                        OrderDetailsActivity2.this, orderDetails.getBody()
                                        .getGoodsList(), orderDetails.getBody().getOrderId(), 1);
                                details_listview.setAdapter(adapter);
                                // haveData runs before showView, so the scroll view is already
                                // visible when the fields are filled in.
                                haveData();
                                showView(orderDetails);
                            } else {
                                noData();
                            }
                        } else if (status == 1) {//session降级
                            // An expired session hides the content before the user id is cleared
                            // and a login notification is sent.
                            noData();
                            NordeTroApplication.getInstance().setUserId(0);
                            Utils.sendLoginNotify();
                        } else {
                            noData();
                            if (!TextUtils.isEmpty(msg)) {
                                Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(getApplicationContext(), "获取详情失败", Toast.LENGTH_SHORT).show();
                            }
                        }
                    } catch (Exception e) {
                        // A parse failure or missing field in the reply falls back to the no-data
                        // state.
                        noData();
                    }

                } else {
                    noData();
                }

            }
        };
        OkHttpClientManager.postSafeAsyn("https://app.shop.example/cct-pifa-web/buyerOrderController/buyerOrderDetail.do", callback, jsonstr);
    }

    /**
     * 获取物流信息
     */
    private void getlogisticsInfo() {
        // Asks for the newest logistics entry with userType 1.
        String jsonstr = encoding4(NordeTroApplication.getInstance().getUserId(), orderid, 1);
        OkHttpClientManager.ResultCallback<String> callback = new OkHttpClientManager.ResultCallback<String>() {
            // Network errors are ignored here, so the logistics panel keeps its current
            // visibility.
            @Override
            public void onError(Request request, Exception e) {
            }

            @Override
            public void onBefore(Request request) {
                super.onBefore(request);
            }

            @Override
            public void onAfter() {
                super.onAfter();
            }

            @Override
            public void onResponse(String response) {

                LogUtils.info(OrderDetailsActivity2.class, "response====>>" + response);
                if (!TextUtils.isEmpty(response)) {
                    try {
                        JSONObject jsonObject = JSONArray.parseArray(response).getJSONObject(0);
                        int status = jsonObject.getInteger("status");
                        // When the call succeeds, the panel is shown with the latest express text
                        // and time. Every other outcome hides it.
                        if (status == 0 && !TextUtils.isEmpty(jsonObject.getString("body"))) {
                            LastLogistics lastLogistics = JSONObject.parseObject(jsonObject.toJSONString(), LastLogistics.class);
                            if (lastLogistics != null) {
                                ll_details_logistics.setVisibility(View.VISIBLE);
                                details_add.setText(lastLogistics.getBody().getExpressInfo());
                                details_time.setText(lastLogistics.getBody().getExpressTime());
                            }
                        } else if (status == 1) {//session降级
                            ll_details_logistics.setVisibility(View.GONE);
                            NordeTroApplication.getInstance().setUserId(0);
                            Utils.sendLoginNotify();
                        } else {
                            ll_details_logistics.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        ll_details_logistics.setVisibility(View.GONE);
                    }
                } else {
                    ll_details_logistics.setVisibility(View.GONE);
                }

            }
        };
        OkHttpClientManager.postSafeAsyn("https://app.shop.example/cct-pifa-web/logisticsController/getLastLogistics.do", callback, jsonstr);
    }

    /**
     * 有数据时展示数据
     */
    private void haveData() {
        // haveData and noData are opposites: one shows the scroll view and the other hides it,
        // each setting the placeholder's handle mode to match.
        nodata_order_details.postHandle(0);
        sl_order_details.setVisibility(View.VISIBLE);
    }

    /**
     * 无数据时展示无数据
     */
    private void noData() {
        nodata_order_details.postHandle(3);
        nodata_order_details.setWords("暂无数据");
        sl_order_details.setVisibility(View.GONE);
    }

    /**
     * Wraps a single command object in an array. For example, user 5 and order 12 give an array
     * whose only item has command buyerOrderDetail and a body with userId 5 and orderId 12.
     */
    private String encoding(int userId, int orderId) {
        org.json.JSONObject jsonObject = new org.json.JSONObject();
        try {
            jsonObject.put("command", "buyerOrderDetail");
            jsonObject.put("sequenceID", "");
            jsonObject.put("checkDigit", "");
            org.json.JSONObject bodyJsonObject = new org.json.JSONObject();
            bodyJsonObject.put("userId", userId);
            bodyJsonObject.put("orderId", orderId);
            jsonObject.put("body", bodyJsonObject);
        } catch (Exception e) {
        }
        org.json.JSONArray commandsArray = new org.json.JSONArray();
        commandsArray.put(jsonObject);
        return commandsArray.toString();
    }

    /**
     * 删除订单 type = 1，取消订单 type = 2，确认收货 type = 3
     */
    private String encoding2(int userId, int operateType, int orderId) {
        org.json.JSONObject jsonObject = new org.json.JSONObject();
        try {
            jsonObject.put("command", "operateOrder");
            jsonObject.put("sequenceID", "");
            jsonObject.put("checkDigit", "");
            org.json.JSONObject bodyJsonObject = new org.json.JSONObject();
            bodyJsonObject.put("userId", userId);
            bodyJsonObject.put("operateType", operateType);
            bodyJsonObject.put("orderId", orderId);
            jsonObject.put("body", bodyJsonObject);
        } catch (Exception e) {
        }
        org.json.JSONArray commandsArray = new org.json.JSONArray();
        commandsArray.put(jsonObject);
        return commandsArray.toString();
    }

    /**
     * Builds a deliverGoodsNotify envelope whose body holds the order id and the user id.
     */
    private String encoding3(int userId, int orderId) {
        org.json.JSONObject jsonObject = new org.json.JSONObject();
        try {
            jsonObject.put("command", "deliverGoodsNotify");
            jsonObject.put("sequenceID", "");
            jsonObject.put("checkDigit", "");
            org.json.JSONObject bodyJsonObject = new org.json.JSONObject();
            bodyJsonObject.put("orderId", orderId);
            bodyJsonObject.put("userId", userId);
            jsonObject.put("body", bodyJsonObject);
        } catch (Exception e) {
        }
        org.json.JSONArray commandsArray = new org.json.JSONArray();
        commandsArray.put(jsonObject);
        return commandsArray.toString();
    }

    /**
     * Builds a getLastLogistics envelope; userType goes into the body next to the user id and the
     * order id.
     */
    private String encoding4(int userId, int orderId, int userType) {
        org.json.JSONObject jsonObject = new org.json.JSONObject();
        try {
            jsonObject.put("command", "getLastLogistics");
            jsonObject.put("sequenceID", "");
            jsonObject.put("checkDigit", "");
            org.json.JSONObject bodyJsonObject = new org.json.JSONObject();
            bodyJsonObject.put("userId", userId);
            bodyJsonObject.put("orderId", orderId);
            bodyJsonObject.put("userType", userType);
            jsonObject.put("body", bodyJsonObject);
        } catch (Exception e) {
        }
        org.json.JSONArray commandsArray = new org.json.JSONArray();
        commandsArray.put(jsonObject);
        return commandsArray.toString();
    }

    /**
     * 显示界面
     */
    private void showView(OrderDetails orderDetails) {
        // Picks the status image and button set from the state the server returned. Any state
        // value that is not listed leaves both exactly as they were before.
        switch (orderDetails.getBody().getOrderState()) {
            case 0://已取消
                cancelHide();
                break;
            case 10://未付款状态，待付款
                nopaymentHide();
                break;
            case 20://已支付，待发货
                shipmentsHide();
                break;
            case 30://运输中，待收货
                receivingHide(orderDetails);
                break;
            case 40://订单完成
                finishHide(orderDetails);
                break;

            default:
                break;
        }

        details_order_ll.setVisibility(View.GONE);
        details_username.setText(orderDetails.getBody().getAddressName());
        details_phone.setText(orderDetails.getBody().getAddressPhone());
        details_address.setText(orderDetails.getBody().getAddressInfo());
        details_shopname.setText(orderDetails.getBody().getStoreName());
        // The raw values are joined to the ￥ sign with no formatting applied.
        details_freight.setText("￥" + orderDetails.getBody().getShippingFee());
        details_aggregate.setText("￥" + orderDetails.getBody().getTotalPrice());


    }

    /**
     * 取消订单隐藏
     */
    private void cancelHide() {
        // A cancelled order only offers delete.
        details_status.setImageResource(R.drawable.order_details_cancel);
        details_bt1.setVisibility(View.GONE);
        details_bt2.setVisibility(View.GONE);
        details_bt3.setVisibility(View.VISIBLE);
        details_bt4.setVisibility(View.GONE);
        details_bt5.setVisibility(View.GONE);
        details_bt6.setVisibility(View.GONE);
        details_bt7.setVisibility(View.GONE);
    }

    /**
     * 未付款
     */
    private void nopaymentHide() {
        // An unpaid order shows pay when ifPayment is 1 and cancel when ifBuyerCancel is 1; every
        // other button is hidden.
        details_status.setImageResource(R.drawable.order_details_nopayment);
        details_bt1.setVisibility(View.GONE);
        details_bt2.setVisibility(View.GONE);
        details_bt3.setVisibility(View.GONE);
        // Reads the orderDetails field, which is the same object that showView received.
        if (orderDetails.getBody().getIfPayment() == 1) {
            details_bt4.setVisibility(View.VISIBLE);
        } else {
            details_bt4.setVisibility(View.GONE);
        }
        if (orderDetails.getBody().getIfBuyerCancel() == 1) {
            details_bt5.setVisibility(View.VISIBLE);
        } else {
            details_bt5.setVisibility(View.GONE);
        }
        details_bt6.setVisibility(View.GONE);
        details_bt7.setVisibility(View.GONE);
    }

    /**
     * 未发货
     */
    private void shipmentsHide() {
        // An order that is paid but not yet shipped only offers the reminder to ship.
        details_status.setImageResource(R.drawable.order_details_shipments);
        details_bt1.setVisibility(View.GONE);
        details_bt2.setVisibility(View.GONE);
        details_bt3.setVisibility(View.GONE);
        details_bt4.setVisibility(View.GONE);
        details_bt5.setVisibility(View.GONE);
        details_bt6.setVisibility(View.VISIBLE);
        details_bt7.setVisibility(View.GONE);
    }

    /**
     * 已发货，待收货
     */
    private void receivingHide(OrderDetails orderDetails) {
        // An order in transit shows view-logistics when ifDeliver is 1 and confirm-receipt when
        // ifReceive is 1.
        details_status.setImageResource(R.drawable.order_details_receiving);
        if (orderDetails.getBody().getIfDeliver() == 1) {
            details_bt2.setVisibility(View.VISIBLE);
        } else {
            details_bt2.setVisibility(View.GONE);
        }
        details_bt1.setVisibility(View.GONE);
        details_bt3.setVisibility(View.GONE);
        details_bt4.setVisibility(View.GONE);
        details_bt5.setVisibility(View.GONE);
        details_bt6.setVisibility(View.GONE);
        if (orderDetails.getBody().getIfReceive() == 1) {
            details_bt7.setVisibility(View.VISIBLE);
        } else {
            details_bt7.setVisibility(View.GONE);
        }
    }

    /**
     * 订单完成
     */
    private void finishHide(OrderDetails orderDetails) {
        // A completed order shows evaluate when ifEvaluation is 1 and logistics when ifDeliver is
        // 1, and always shows delete.
        details_status.setImageResource(R.drawable.order_details_finish);
        if (orderDetails.getBody().getIfEvaluation() == 1) {
            details_bt1.setVisibility(View.VISIBLE);
        } else {
            details_bt1.setVisibility(View.GONE);
        }
        if (orderDetails.getBody().getIfDeliver() == 1) {
            details_bt2.setVisibility(View.VISIBLE);
        } else {
            details_bt2.setVisibility(View.GONE);
        }
        details_bt3.setVisibility(View.VISIBLE);
        details_bt4.setVisibility(View.GONE);
        details_bt5.setVisibility(View.GONE);
        details_bt6.setVisibility(View.GONE);
        details_bt7.setVisibility(View.GONE);
    }

    /**
     * 处理评价数据
     */
    private Order setAppraise() {
        // Copies the loaded details into the Order bean that MyOrderAppraiseActivity receives,
        // with one Logistics entry per goods row, in list order.
        Order order = null;
        if (orderDetails != null && orderDetails.getBody().getGoodsList().size() > 0) {
            order = new Order();
            ArrayList<Logistics> loglist = new ArrayList<Logistics>();
            order.orderState = orderDetails.getBody().getOrderState();
            order.totalPrice = orderDetails.getBody().getTotalPrice();
            order.storeId = orderDetails.getBody().getStoreId() + "";
            order.orderId = orderDetails.getBody().getOrderId();
            order.storeName = orderDetails.getBody().getStoreName();
            order.shippingFee = orderDetails.getBody().getShippingFee();
            order.storePicUrl = orderDetails.getBody().getStorePicUrl();
            order.paySn = orderDetails.getBody().getPaySn();
            order.useBalance = orderDetails.getBody().getUseBalance();

            order.ifRefundCance = orderDetails.getBody().getIfRefundCancel();
            order.ifEvaluation = orderDetails.getBody().getIfEvaluation();
            order.ifDeliver = orderDetails.getBody().getIfDeliver();
            for (int i = 0; i < orderDetails.getBody().getGoodsList().size(); i++) {
                Logistics logistics = new Logistics();
                logistics.goodsPicUrl = orderDetails.getBody().getGoodsList().get(i).getGoodsPicUrl();
                logistics.goodsName = orderDetails.getBody().getGoodsList().get(i).getGoodsName();
                logistics.goodsPrice = orderDetails.getBody().getGoodsList().get(i).getGoodsPrice();
                // The goods count arrives as a string and is parsed here. A value that is not a
                // number throws NumberFormatException, which is not caught in setAppraise or in
                // goEvaluate.
                logistics.goodsNumber = Integer.parseInt(orderDetails.getBody().getGoodsList().get(i).getGoodsNumber());
                logistics.goodsId = orderDetails.getBody().getGoodsList().get(i).getGoodsId();
                logistics.goodsType = orderDetails.getBody().getGoodsList().get(i).getGoodsType();
                logistics.ifComplain = orderDetails.getBody().getGoodsList().get(i).getIfComplain();
                logistics.ifGoodsRefundCancel = orderDetails.getBody().getGoodsList().get(i).getIfGoodsRefundCancel();
                loglist.add(logistics);
            }
            order.goodsList = loglist;
        }
        return order;
    }

}
