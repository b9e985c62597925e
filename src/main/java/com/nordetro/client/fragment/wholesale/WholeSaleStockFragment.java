/*
 * Shows the logged-in user's wholesale purchase list (进货单) and lets them select goods to check out
 * or delete. Views are inflated in onCreateView, and data is loaded only once the fragment is both
 * prepared and visible, through lazyLoad or onResume. getCartList posts a JSON request and, on
 * success, hands the parsed PartnerCartList to ShopCartView2, which renders the rows and tracks
 * the selection. The footer button's label doubles as the mode flag: "结算" checkout builds a
 * per-store CartGoodsInfo and opens OrderConfirmActivity2, while "删除" delegates deletion to
 * ShopCartView2.
 */
package com.nordetro.client.fragment.wholesale;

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
import com.nordetro.client.R;
import com.nordetro.client.activity.LoginActivity;
import com.nordetro.client.activity.wholesale.OrderConfirmActivity2;
import com.nordetro.client.activity.wholesale.WholeSaleMainActivity;
import com.nordetro.client.app.NordeTroApplication;
import com.nordetro.client.bean.CartGoodsInfo;
import com.nordetro.client.bean.PartnerCartList;
import com.nordetro.client.fragment.BaseFragment;
import com.nordetro.client.netWork.OkHttpClientManager;
import com.nordetro.client.utils.LogUtils;
import com.nordetro.client.utils.NetWorkUtils;
import com.nordetro.client.utils.Utils;
import com.nordetro.client.view.NoDataView;
import com.nordetro.client.view.ShopCartView2;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.List;

/**
 * 进货单
 */
public class WholeSaleStockFragment extends BaseFragment implements View.OnClickListener {

    public LinearLayout layout_shopcart2;
    private LinearLayout ll_content2;
    public NoDataView layout_nodata_shop2;
    /**
     * Renders the cart rows and owns selection, total price and deletion; it is built with this
     * fragment's footer views and this fragment as a constructor argument.
     */
    public ShopCartView2 shopcartView;
    /**
     * Last successfully parsed cart response, null until the first load with status 0; setout
     * reads its store order when building an order.
     */
    private PartnerCartList partnerCartList;
    /**
     * Static, so the edit mode outlives this fragment instance and is readable from any class; it
     * is flipped only by the tv_right2 toggle.
     */
    public static boolean isEdit = false;
    //init--view
    private TextView shopcar_all_price2;
    public Button shopcar_commit_bt2;
    private LinearLayout calculate_price_layout2;
    private LinearLayout shopcar_footer2;
    private CheckBox shopcar_checkall2;
    private LinearLayout check_layout2;
    private TextView tv_right2;
    /**
     * Set only after onCreateView has inflated and bound the views, so lazyLoad never touches null
     * views.
     */
    private boolean isPrepared;

    @Override
    public void onResume() {
        super.onResume();
        LogUtils.info(WholeSaleStockFragment.class, "====>>onResume");
        if (NordeTroApplication.getInstance().getUserId() > 0 && isVisible) {
            LogUtils.info(WholeSaleStockFragment.class, "登陆后重新获取数据");
            layout_shopcart2.setVisibility(View.VISIBLE);
            layout_nodata_shop2.postHandle(0);
            getCartList(NordeTroApplication.getInstance().getUserId());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        LogUtils.info(WholeSaleStockFragment.class, "====>>onCreateView");
        View root = inflater.inflate(R.layout.fragment_shop_cart2, container, false);
        initView(root);
        // Must follow initView, since lazyLoad dereferences the bound views as soon as this flag
        // is true.
        isPrepared = true;
        return root;
    }

    @Override
    protected void lazyLoad() {
        if(isPrepared && isVisible){
            if (NordeTroApplication.getInstance().getUserId() <= 0) {
                layout_shopcart2.setVisibility(View.GONE);
                layout_nodata_shop2.postHandle(2);
                // The listener reacts only when the clicked view's id is bt_login.
                layout_nodata_shop2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (R.id.bt_login == v.getId()) {
                            WholeSaleStockFragment.this.startActivity(new Intent(WholeSaleStockFragment.this.getActivity(), LoginActivity.class));
                        }
                    }
                });
            } else {
                getCartList(NordeTroApplication.getInstance().getUserId());
            }
        }
    }

    private void initView(View root) {
        layout_shopcart2 = (LinearLayout) root.findViewById(R.id.layout_shopcart2);
        layout_nodata_shop2 = (NoDataView) root.findViewById(R.id.layout_nodata_shop2);
        layout_nodata_shop2.postHandle(0);
        shopcar_footer2 = (LinearLayout) root.findViewById(R.id.shopcar_footer2);
        shopcar_footer2.setVisibility(View.GONE);
        tv_right2 = (TextView) root.findViewById(R.id.tv_right2);
        tv_right2.setOnClickListener(this);
        check_layout2 = (LinearLayout) root.findViewById(R.id.check_layout2);
        check_layout2.setSelected(false);
        check_layout2.setOnClickListener(this);
        shopcar_checkall2 = (CheckBox) root.findViewById(R.id.shopcar_checkall2);
        calculate_price_layout2 = (LinearLayout) root.findViewById(R.id.calculate_price_layout2);
        shopcar_all_price2 = (TextView) root.findViewById(R.id.shopcar_all_price2);
        shopcar_commit_bt2 = (Button) root.findViewById(R.id.shopcar_commit_bt2);
        shopcar_commit_bt2.setOnClickListener(this);//结算
        ll_content2 = (LinearLayout) root.findViewById(R.id.ll_content2);
        // ShopCartView2 receives every footer view it updates, so all of them must be bound before
        // this call.
        shopcartView = new ShopCartView2(getActivity(),
                layout_shopcart2,
                ll_content2,
                layout_nodata_shop2,
                shopcar_all_price2,
                shopcar_commit_bt2,
                check_layout2,
                shopcar_checkall2,this);
        // Runs after the commit button's listener is set; setOnClickListener makes a view
        // clickable, and resetView then turns that off until ShopCartView2 enables the button.
        initData();
    }

    private void initData() {
        resetView();
    }

    /**
     * 获取进货单列表
     *
     * @param userId 用户id
     */
    private void getCartList(int userId) {
        // The request body is built by encoding, a one-element JSON array.
        String encoding = encoding(userId);
        OkHttpClientManager.postSafeAsyn("https://api.shop.example/cct-pifa-web/cartController/getCartList.do", new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                dialogDismiss();
                // The callback can arrive after the fragment is detached, when getActivity() is
                // null and a Toast cannot be shown.
                if (getActivity() == null) {
                    return;
                }
                Toast.makeText(getActivity(), "获取进货单失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onBefore(Request request) {
                super.onBefore(request);
                // The progress dialog opened here is closed in onAfter, and again in onError.
                dialogShow(false);
            }

            @Override
            public void onAfter() {
                super.onAfter();
                dialogDismiss();
            }

            @Override
            public void onResponse(String response) {
                LogUtils.info(WholeSaleStockFragment.class,"cartlist====>>>"+response);
                if (!TextUtils.isEmpty(response)) {
                    try {
                        // Only the first array element is read. fastjson's getInteger returns null
                        // for a missing "status", and unboxing it throws, which the catch below
                        // turns into the empty-list view.
                        JSONArray orArray = JSONArray.parseArray(response);
                        if (orArray != null && orArray.size() > 0) {
                            JSONObject jsonObject = orArray.getJSONObject(0);
                            int status = jsonObject.getInteger("status");
                            if (status == 0 && !TextUtils.isEmpty(jsonObject.getString("body"))) {
                                // The whole first element, not just "body", is parsed into
                                // PartnerCartList, so the class mirrors the status/body envelope.
                                partnerCartList = JSONObject.parseObject(jsonObject.toJSONString(), PartnerCartList.class);
                                // An empty cartlist shows the empty state with a button that opens
                                // WholeSaleMainActivity at index 0.
                                if (partnerCartList.body.cartlist.size() <= 0) {
                                    layout_shopcart2.setVisibility(View.GONE);
                                    layout_nodata_shop2.postHandle(1);
                                    layout_nodata_shop2.setcar("进货单还是空的\n去挑几件中意的商品吧!");
                                    layout_nodata_shop2.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            if (R.id.bt_load_car == v.getId()) {
                                                Intent intent = new Intent(getActivity(), WholeSaleMainActivity.class);
                                                intent.putExtra("index", 0);
                                                getActivity().startActivity(intent);
                                            }
                                        }
                                    });
                                } else {
                                    // The footer is hidden in initView and revealed only once
                                    // there are rows to act on.
                                    shopcar_footer2.setVisibility(View.VISIBLE);
                                    layout_shopcart2.setVisibility(View.VISIBLE);
                                    layout_nodata_shop2.postHandle(0);
                                    shopcartView.setData(partnerCartList);
                                }
                            } else if(status == 1){
                                // Status 1 clears the stored user id and broadcasts a login
                                // notice; the list views are left unchanged.
                                NordeTroApplication.getInstance().setUserId(0);
                                Utils.sendLoginNotify();
                            }else {
                                Toast.makeText(getActivity(), "获取进货单失败", Toast.LENGTH_SHORT).show();
                            }
                        }
                    } catch (Exception e) {
                        // Any parse or field-access failure is shown as an empty purchase list,
                        // not as an error.
                        layout_shopcart2.setVisibility(View.GONE);
                        layout_nodata_shop2.postHandle(1);
                        layout_nodata_shop2.setcar("进货单还是空的\n去挑几件中意的商品吧!");
                    }
                }
            }
        }, encoding);
    }

    /**
     * @param cust_Id 传入的cust_Id
     * @return 封装的json数据
     */
    private String encoding(int cust_Id) {
        // For userId 42 this yields
        // [{"command":"getCartList","sequenceID":"","checkDigit":"","body":{"userId":42}}].
        org.json.JSONObject object = new org.json.JSONObject();
        try {
            object.put("command", "getCartList");
            object.put("sequenceID", "");
            object.put("checkDigit", "");
            org.json.JSONObject body = new org.json.JSONObject();
            body.put("userId", cust_Id);
            object.put("body", body);
        } catch (Exception ignored) {
        }
        org.json.JSONArray array = new org.json.JSONArray();
        array.put(object);
        return array.toString();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_right2:
                // Edit mode swaps the button label to "删除" and hides the price area; leaving it
                // restores "结算". The commit handler below branches on that label.
                if (isEdit) {
                    tv_right2.setText("编辑");
                    shopcar_commit_bt2.setText("结算");
                    isEdit = false;
                    calculate_price_layout2.setVisibility(View.VISIBLE);
                } else {
                    tv_right2.setText("完成");
                    shopcar_commit_bt2.setText("删除");
                    isEdit = true;
                    calculate_price_layout2.setVisibility(View.INVISIBLE);
                }

                // ShopCartView2 is told after isEdit changes, so it sees the new mode.
                if (shopcartView != null) {
                    shopcartView.edit();
                    shopcartView.setCommitBtnStatus();
                }
                // Each mode switch clears the select-all checkbox.
                shopcar_checkall2.setChecked(false);
                break;
            case R.id.check_layout2:
                // The layout's selected state is the select-all flag; each tap inverts it and
                // pushes the new value to ShopCartView2 and the checkbox.
                if (v.isSelected()) {//状态已选中
                    check_layout2.setSelected(false);
                    //设置全店不被选择了
                    shopcartView.check(false);
                    shopcar_checkall2.setChecked(false);
                } else {
                    check_layout2.setSelected(true);
                    //设置全店被选择
                    shopcartView.check(true);
                    shopcar_checkall2.setChecked(true);
                }
                break;
            case R.id.shopcar_commit_bt2:
                // The label test uses contains for "结算" and equals for "删除", so it depends on the
                // exact strings set in the edit toggle and resetView.
                if (shopcar_commit_bt2.getText().toString().contains("结算")) {
                    List<PartnerCartList.BodyEntity.CartListEntity.Goods> goodlist = shopcartView.getGoodlist();
                    // A null or empty selection only shows a prompt; no order is built.
                    if ((goodlist == null || goodlist.size() == 0)) {
                        Toast.makeText(getActivity(), "请选择商品!", Toast.LENGTH_SHORT).show();
                    } else {
                        CartGoodsInfo reqGoodsInfo = setout(goodlist);
                        orderMake(reqGoodsInfo);
                    }
                } else if (shopcar_commit_bt2.getText().toString().equals("删除")) {//删除选中的进货单
                    if (shopcartView != null) {
                        shopcartView.deleteShopCart(NordeTroApplication.getInstance().getUserId());
                    }
                }
                break;
        }
    }
    /**
     * Groups the selected goods by store, in the order stores appear in partnerCartList. For
     * stores "5","9" and selected goods (store 9, goods 3, qty 2) and (store 5, goods 1, qty 4),
     * the result is [store 5: goods 1×4] then [store 9: goods 3×2]. Stores with no selected goods
     * are omitted, and goods whose storeId matches no listed store are dropped.
     */
    private CartGoodsInfo setout(List<PartnerCartList.BodyEntity.CartListEntity.Goods> goodlist){
        CartGoodsInfo reqGoodsInfo = new CartGoodsInfo();
        ArrayList<CartGoodsInfo.OrderListe> orderListes = new ArrayList<>();
        CartGoodsInfo.OrderListe orderListe;
        // Reads partnerCartList, so it needs a prior successful load.
        int
         size = partnerCartList.body.cartlist.size();
        for (int i = 0; i < size; i++) {
            ArrayList<CartGoodsInfo.OrderListe.GoodsListe> goodsListes = new ArrayList<>();
            CartGoodsInfo.OrderListe.GoodsListe goodsListe;
            orderListe = new CartGoodsInfo.OrderListe();
            for (PartnerCartList.BodyEntity.CartListEntity.Goods good : goodlist) {
                if (good.storeId.equals(partnerCartList.body.cartlist.get(i).storeId)) {

                    goodsListe = new CartGoodsInfo.OrderListe.GoodsListe();
                    // storeId, goodsId and goodsNum are strings parsed with Integer.parseInt,
                    // which throws NumberFormatException on non-numeric text; nothing here catches
                    // it.
                    orderListe.setStoreId(Integer.parseInt(good.storeId));
                    orderListe.setShippingType("");
                    goodsListe.setGoodsId(Integer.parseInt(good.goodsId));
                    goodsListe.setGoodsCount(Integer.parseInt(good.goodsNum));

                    goodsListes.add(goodsListe);
                    orderListe.setGoodsListes(goodsListes);
                }
            }
            // A store is added only if at least one selected goods item matched it.
            if (orderListe.getGoodsListes() != null && orderListe.getGoodsListes().size() > 0
                    && orderListe != null) {
                orderListes.add(orderListe);
            }
        }
        reqGoodsInfo.setOrderListes(orderListes);
        return reqGoodsInfo;
    }

    /**
     * 跳转商品提交订单页 OrderConfirmActivity2
     *
     * @param reqGoodsInfo
     */
    private void orderMake(CartGoodsInfo reqGoodsInfo) {
        // Checks run in order: network first, then login, and only then is the order screen
        // opened.
        if (!NetWorkUtils.isNetworkAvailable(getActivity())) {
            Toast.makeText(getActivity(), "亲,您的手机网络不太顺畅哦~", Toast.LENGTH_SHORT).show();
        } else if (NordeTroApplication.getInstance().getUserId() < 1) {
            Toast.makeText(getActivity(), "请先登陆", Toast.LENGTH_SHORT).show();
        } else {
            Intent intent = new Intent(getActivity(), OrderConfirmActivity2.class);
            Bundle mBundle = new Bundle();
            // CartGoodsInfo travels as a Serializable extra under the key "CartGoodsInfo".
            mBundle.putSerializable("CartGoodsInfo", reqGoodsInfo);
            intent.putExtras(mBundle);
            // ifCart = 1 marks the order as coming from the purchase list.
            intent.putExtra("ifCart", 1);
            startActivity(intent);
        }
    }

    /**
     * Restores the idle footer: nothing selected, a grey, non-clickable "结算" button.
     */
    private void resetView() {
        check_layout2.setSelected(false);
        shopcar_checkall2.setChecked(false);
        shopcar_commit_bt2.setBackgroundResource(R.color.app_text_gray);
        shopcar_commit_bt2.setText("结算");
        shopcar_commit_bt2.setClickable(false);
    }

    /**
     * Attaches to the given NoDataView the same go-shopping click handler used for the empty list:
     * a bt_load_car click opens WholeSaleMainActivity at index 0.
     */
    public void gotoMain(NoDataView rootNoDataView) {
        rootNoDataView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (R.id.bt_load_car == v.getId()) {
                    Intent intent = new Intent(getActivity(), WholeSaleMainActivity.class);
                    intent.putExtra("index", 0);
                    getActivity().startActivity(intent);
                }
            }
        });
    }

}
