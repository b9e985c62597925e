/*
 * Shows the signed-in user's shopping cart and lets them check out the selected goods or, in edit
 * mode, delete them or pass them to addCollect. Loading goes through getCartList, which posts the
 * body built by encoding and, from the reply, puts the page into one of three states: the list
 * rendered by ShopCartView, an empty-cart panel, or a login panel. Checkout takes ShopCartView's
 * selection, groups it by store in setout and passes it to OrderConfirmActivity via orderMake. The
 * cart reloads on activity creation, whenever the fragment is shown again, and after any returning
 * activity while a user id is set.
 */
package com.nordetro.client.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.nordetro.client.MainActivity;
import com.nordetro.client.R;
import com.nordetro.client.activity.LoginActivity;
import com.nordetro.client.activity.OrderConfirmActivity;
import com.nordetro.client.app.NordeTroApplication;
import com.nordetro.client.bean.CartGoodsInfo;
import com.nordetro.client.bean.CartList;
import com.nordetro.client.dbutils.UmengDataUtils;
import com.nordetro.client.netWork.OkHttpClientManager;
import com.nordetro.client.utils.LogUtils;
import com.nordetro.client.utils.NetWorkUtils;
import com.nordetro.client.utils.Utils;
import com.nordetro.client.view.NoDataView;
import com.nordetro.client.view.ShopCartView;
import com.squareup.okhttp.Request;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * 类描述：购物车页面
 */
public class CartFragment extends NewBaseFragment implements View.OnClickListener {

    public boolean flag = true;

    /**
     * Static, so the edit flag is one value for the class rather than per instance; it is flipped
     * by the edit toggle and cleared when the fragment is shown again.
     */
    public static boolean isEdit = false;
    private LinearLayout shopcar_footer;
    private LinearLayout check_layout;
    private CheckBox shopcar_checkall;
    private TextView shopcar_all_price;
    private Button shopcar_commit_bt;
    public LinearLayout layout_shopcart;
    private LinearLayout ll_content;
    private boolean isPrepared;
    public NoDataView layout_nodata_shop;
    public ShopCartView shopcartView;
    private CartList cartList;
    public Button shopcar_add_collect;
    /**
     * 编辑、完成
     */
    public TextView tv_right;
    /**
     * Price summary, made invisible in edit mode while the collect button appears in the footer.
     */
    private LinearLayout calculate_price_layout;
    /** The login panel's button opens the login page. */
    private final View.OnClickListener toLogin = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Request code 1101 is also used by orderMake; onActivityResult ignores the code and
            // reloads the cart whenever a user id is set after either activity returns.
            switch (v.getId()) {
                case R.id.bt_login:
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivityForResult(intent, 1101);
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        LogUtils.info(CartFragment.class,"====>>onCreateView");
        View view = inflater.inflate(R.layout.fragment_shop_cart, container, false);
        initView(view);
        return view;
    }

    /**
     * Views exist by now because onCreateView ran initView; a user id above 0 counts as logged in,
     * otherwise the cart is hidden and the no-data view switches to mode 2 with the login
     * listener.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initData();
        if (NordeTroApplication.getInstance().getUserId() > 0) {
            getCartList(NordeTroApplication.getInstance().getUserId());
        } else {
            //重新显示到指定模式
            layout_shopcart.setVisibility(View.GONE);
            layout_nodata_shop.postHandle(2);
            layout_nodata_shop.setOnClickListener(toLogin);
        }
    }

    /**
     * On being shown again, edit mode is forced back to the checkout layout before reloading, so
     * an unfinished edit does not carry over.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            if (NordeTroApplication.getInstance().getUserId() > 0) {
                tv_right.setText("编辑");
                shopcar_commit_bt.setText("结算");
                shopcar_add_collect.setVisibility(View.GONE);
                isEdit = false;
                calculate_price_layout.setVisibility(View.VISIBLE);
                getCartList(NordeTroApplication.getInstance().getUserId());

            } else {
                //重新显示到指定模式
                layout_shopcart.setVisibility(View.GONE);
                layout_nodata_shop.postHandle(2);
                layout_nodata_shop.setOnClickListener(toLogin);

            }

        }
    }

    private void initData() {
        resetView();
    }

    private void initView(View view) {

        layout_shopcart = (LinearLayout) view.findViewById(R.id.layout_shopcart);
        layout_nodata_shop = (NoDataView) view.findViewById(R.id.layout_nodata_shop);
        // Mode 0 is the state used while cart content is shown; the footer stays hidden until a
        // non-empty cart arrives.
        layout_nodata_shop.postHandle(0);
        shopcar_footer = (LinearLayout) view.findViewById(R.id.shopcar_footer);
        shopcar_footer.setVisibility(View.GONE);
        tv_right = (TextView) view.findViewById(R.id.tv_right);
        tv_right.setOnClickListener(this);
        shopcar_checkall = (CheckBox) view.findViewById(R.id.shopcar_checkall);
        calculate_price_layout = (LinearLayout) view.findViewById(R.id.calculate_price_layout);
        shopcar_all_price = (TextView) view.findViewById(R.id.shopcar_all_price);
        shopcar_commit_bt = (Button) view.findViewById(R.id.shopcar_commit_bt);
        shopcar_commit_bt.setOnClickListener(this);
        shopcar_add_collect = (Button) view.findViewById(R.id.shopcar_add_collect);
        shopcar_add_collect.setOnClickListener(this);
        ll_content = (LinearLayout) view.findViewById(R.id.ll_content);
        // ShopCartView receives the price text, commit button and select-all box alongside the
        // list containers and this fragment.
        shopcartView = new ShopCartView(getActivity(), layout_shopcart,
                ll_content, layout_nodata_shop, shopcar_all_price,
                shopcar_commit_bt, check_layout, shopcar_checkall, this);

    }

    /**
     * Posts asynchronously; onBefore shows the loading dialog and onAfter hides it, and an empty
     * reply or empty array leaves the page unchanged.
     */
    private void getCartList(int userid) {

        String jsonstr = encoding(userid);

        String url = "https://app.shop.example/cct-shop-web/v1_4_0/cartController/getCartList.do";
        OkHttpClientManager.postSafeAsyn(url,
                new OkHttpClientManager.ResultCallback<String>() {

                    @Override
                    public void onError(Request request, Exception e) {
                        dialogDismiss();
                        Toast.makeText(getActivity(), "获取购物车失败", Toast.LENGTH_SHORT).show();
                    }

                    public void onBefore(Request request) {
                        super.onBefore(request);
                        dialogShow(false);
                    }

                    public void onAfter() {
                        super.onAfter();
                        dialogDismiss();
                    }

                    @Override
                    public void onResponse(String result) {
                        LogUtils.info(CartFragment.class,"====>>" + result);
                        boolean empty = TextUtils.isEmpty(result);
                        try {
                            if (!empty) {
                                com.alibaba.fastjson.JSONArray jsonArray = JSONArray.parseArray(result);
                                if (jsonArray != null && jsonArray.size() > 0) {
                                    com.alibaba.fastjson.JSONObject obj = jsonArray.getJSONObject(0);
                                    // getInteger yields an Integer, so a reply without status
                                    // throws on unboxing and falls into the catch below, which
                                    // shows the mode 1 panel.
                                    int status = obj.getInteger("status");
                                    // Status 0 with a non-empty body is success; the whole first
                                    // object is bound to CartList.
                                    if (status == 0 && !(TextUtils.isEmpty(obj.getString("body")))) {
                                        cartList = JSONObject.parseObject(obj.toJSONString(), CartList.class);
                                        // An empty store list shows mode 1, whose load-cart button
                                        // reopens MainActivity with where set to cart.
                                        if (cartList.getBody().getCartList().size() <= 0) {
                                            layout_shopcart.setVisibility(View.GONE);
                                            layout_nodata_shop.postHandle(1);
                                            layout_nodata_shop.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    switch (v.getId()) {
                                                        case R.id.bt_load_car:
                                                            Intent in = new Intent(getActivity(), MainActivity.class);
                                                            in.putExtra("where", "cart");
                                                            getActivity().startActivity(in);
                                                            break;
                                                    }
                                                }
                                            });
                                        } else {
                                            shopcar_footer.setVisibility(View.VISIBLE);
                                            layout_shopcart.setVisibility(View.VISIBLE);
                                            layout_nodata_shop.postHandle(0);
                                            // Mode 0 with the footer and list visible; setData
                                            // hands the whole parsed cart to ShopCartView for
                                            // rendering.
                                            shopcartView.setData(cartList);
                                        }
                                    } else if (status == 1) {
                                        //未登陆情况
                                        NordeTroApplication.getInstance().setUserId(0);
                                        //发送登录状态通知
                                        Utils.sendLoginNotify();
                                        //重新显示到指定模式
                                        layout_shopcart.setVisibility(View.GONE);
                                        layout_nodata_shop.postHandle(2);
                                        layout_nodata_shop.setOnClickListener(toLogin);
                                    } else {
                                        Toast.makeText(getActivity(), "获取购物车失败", Toast.LENGTH_SHORT).show();
                                    }
                                }

                            }
                        } catch (Exception e) {


                            // Any parse or binding failure, including a missing body entity, hides
                            // the cart and shows the mode 1 panel without a toast.
                            layout_shopcart.setVisibility(View.GONE);
                            layout_nodata_shop.postHandle(1);

                        }
                    }
                }, jsonstr);
    }


    /**
     * 购物车列表请求参数
     *
     * @param userid
     * @return
     */
    private String encoding(int userid) {
        org.json.JSONObject jsonrootbody = new org.json.JSONObject();
        try {
            jsonrootbody.put("command", "getCartList");
            jsonrootbody.put("sequenceID", "");
            jsonrootbody.put("checkDigit", "");
            org.json.JSONObject jsonbody = new org.json.JSONObject();
            jsonbody.put("userId", userid);
            jsonrootbody.put("body", jsonbody);
        } catch (JSONException e) {
        }

        org.json.JSONArray jsonarray = new org.json.JSONArray();
        jsonarray.put(jsonrootbody);
        return jsonarray.toString();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //编辑、完成
            case R.id.tv_right:
                // Flips between checkout mode (edit label, checkout button, price shown) and edit
                // mode (done label, delete button, collect button shown, price hidden).
                if (isEdit) {
                    tv_right.setText("编辑");
                    shopcar_commit_bt.setText("结算");
                    shopcar_add_collect.setVisibility(View.GONE);
                    isEdit = false;
                    calculate_price_layout.setVisibility(View.VISIBLE);
                } else {
                    tv_right.setText("完成");
                    shopcar_commit_bt.setText("删除");
                    shopcar_add_collect.setVisibility(View.VISIBLE);
                    isEdit = true;
                    calculate_price_layout.setVisibility(View.INVISIBLE);
                }
                // ShopCartView is told only after isEdit has flipped, and select-all is cleared on
                // every toggle.
                if (shopcartView != null) {
                    shopcartView.edit();
                    shopcartView.setCommitBtnStatus();
                }
                shopcar_checkall.setChecked(false);
                break;
            case R.id.shopcar_add_collect:
                //加入关注
                if (shopcartView != null) {
                    shopcartView.addCollect(NordeTroApplication.getInstance().getUserId());
                }
                break;
            // The commit button's label carries the mode: the checkout label routes to the order
            // path and the delete label to deleteShopCart, so the texts set in the toggle,
            // onHiddenChanged and resetView must stay in step with these checks.
            case R.id.shopcar_commit_bt:
                if (shopcar_commit_bt.getText().toString().contains("结算")) {
                    MobclickAgent.onEvent(getActivity(), UmengDataUtils.settle_account_activity);
                    // The selection comes from ShopCartView; with nothing selected only a toast
                    // appears.
                    List<CartList.BodyEntity.CartListEntity.GoodsListEntity> goodlist = shopcartView.getGoodlist();

                    if (goodlist == null || goodlist.size() == 0) {
                        Toast.makeText(getActivity(), "请选择商品!", Toast.LENGTH_SHORT).show();
                    } else {
                        CartGoodsInfo info = setout(goodlist);
                        orderMake(info);
                    }

                } else if (shopcar_commit_bt.getText().toString().equals("删除")&&shopcartView!=null) {
                    shopcartView.deleteShopCart(NordeTroApplication.getInstance().getUserId());
                }
                break;
        }
    }

    /**
     * order make
     */
    private CartGoodsInfo setout(List<CartList.BodyEntity.CartListEntity.GoodsListEntity> goodlist) {
        CartGoodsInfo reqGoodsInfo = new CartGoodsInfo();
        ArrayList<CartGoodsInfo.OrderListe> orderListes = new ArrayList<>();

        int size = cartList.getBody().getCartList().size();
        for (int i = 0; i < size; i++) {
            ArrayList<CartGoodsInfo.OrderListe.GoodsListe> goodsListes = new ArrayList<>();
            CartGoodsInfo.OrderListe orderListe = new CartGoodsInfo.OrderListe();
            for (CartList.BodyEntity.CartListEntity.GoodsListEntity good : goodlist) {
                if (good.getStoreId() == cartList.getBody().getCartList().get(i).getStoreId()) {

                    CartGoodsInfo.OrderListe.GoodsListe goodsListe = new CartGoodsInfo.OrderListe.GoodsListe();
                    orderListe.setStoreId(good.getStoreId());
                    orderListe.setShippingType("");
                    goodsListe.setGoodsId(good.getGoodsId());
                    goodsListe.setGoodsCount(good.getGoodsNum());

                    goodsListes.add(goodsListe);

                    orderListe.setGoodsListes(goodsListes);
                }
            }
            if (orderListe.getGoodsListes() != null && orderListe.getGoodsListes().size() > 0 && orderListe != null)
                orderListes.add(orderListe);
        }
        reqGoodsInfo.setOrderListes(orderListes);

        return reqGoodsInfo;
    }

    /**
     * Network is checked before login, so an offline logged-out user sees only the network toast;
     * the grouped selection travels as a Serializable extra under CartGoodsInfo with ifCart set to
     * 1.
     */
    private void orderMake(CartGoodsInfo info) {
        if (!NetWorkUtils.isNetworkAvailable(getActivity())) {
            Toast.makeText(getActivity(), "亲,您的手机网络不太顺畅哦~", Toast.LENGTH_SHORT).show();
            return;
        } else if (NordeTroApplication.getInstance().getUserId() < 1) {
            Toast.makeText(getActivity(), "请先登陆", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(getActivity(), OrderConfirmActivity.class);
        Bundle mBundle = new Bundle();
        mBundle.putSerializable("CartGoodsInfo", info);
        intent.putExtras(mBundle);
        intent.putExtra("ifCart", 1);
        startActivityForResult(intent, 1101);
    }

    /**
     * Puts the commit button into the grey, unclickable checkout state and clears select-all;
     * called once from initData.
     */
    private void resetView() {
        // check_layout is never bound to a view
        if (check_layout != null) {
            check_layout.setSelected(false);
        }
        shopcar_checkall.setChecked(false);
        shopcar_commit_bt.setBackgroundResource(R.color.app_text_gray);
        shopcar_commit_bt.setText("结算");
        shopcar_commit_bt.setClickable(false);
    }

    /**
     * Runs for every request and result code, so returning from login or order confirmation, even
     * cancelled, reloads the cart when a user id is set.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (NordeTroApplication.getInstance().getUserId() > 0) {
            LogUtils.info(CartFragment.class,"登陆后重新获取数据");
            getCartList(NordeTroApplication.getInstance().getUserId());
        }
    }

}
