/*
 * Shows the signed-in user's shopping cart, grouped by store, and lets the user select items,
 * change quantities, check out, delete items or add them to collections. Each cart change is sent
 * to the server and then applied by calling getCartList again, which rebuilds the list, totals and
 * footer from the fresh response. The fragment has two modes, switched by the header button and
 * tracked in the static isEdit flag. In normal mode, selection state lives on the server and the
 * selected IDs are read back out of the response. In edit mode, selection is kept only on the
 * client, as isSelect flags on mNewCartListInfo plus the static cartIds list, and is cleared on
 * each refresh.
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
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.nordetro.client.MainActivity;
import com.nordetro.client.R;
import com.nordetro.client.activity.LoginActivity;
import com.nordetro.client.activity.OrderConfirmActivity;
import com.nordetro.client.adapter.StoreListAdapter;
import com.nordetro.client.app.NordeTroApplication;
import com.nordetro.client.bean.CartDeleteGoods;
import com.nordetro.client.bean.CartListInfo;
import com.nordetro.client.dbutils.UmengDataUtils;
import com.nordetro.client.netWork.AddCollect;
import com.nordetro.client.netWork.CuncResponse;
import com.nordetro.client.netWork.DelCartList;
import com.nordetro.client.netWork.NewGetCartList;
import com.nordetro.client.netWork.OkHttpClientManager;
import com.nordetro.client.netWork.Server;
import com.nordetro.client.netWork.SetCartGoodState;
import com.nordetro.client.utils.LogUtils;
import com.nordetro.client.view.NoDataView;
import com.nordetro.client.view.ShopCartView;
import com.squareup.okhttp.Request;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Handles clicks for four views set up in initView: the header edit button, the select-all
 * checkbox, the collect button and the commit button.
 */
public class NewCartFragment extends NewBaseFragment implements View.OnClickListener {

    public ShopCartView shopcartView;

    public LinearLayout layout_shopcart;
    public NoDataView layout_nodata_shop;

    public Button shopcar_add_collect;

    ListView store_list;
    private LinearLayout check_layout;
    private CheckBox shopcar_checkall;
    private TextView shopcar_all_price;
    private Button shopcar_commit_bt;
    private LinearLayout calculate_price_layout;//计算价格布局
    private LinearLayout ll_content;

    private StoreListAdapter adapter;
    /**
     * Latest cart reply. It is written inside getCartList's background step and read by the
     * selection, select-all and edit-mode code, so it stays null until the first load finishes.
     */
    private CartListInfo response;
    private LinearLayout shopcar_footer;
    /**
     * Static, so it belongs to the class rather than to one fragment instance. initHeader resets
     * it to false whenever the fragment is created or shown again.
     */
    public static boolean isEdit = false;

    /**
     * Store list used by edit mode. Built as a new ArrayList over response.cartList, so it holds
     * the same CartLists objects, and flag changes made through it also show up in response.
     */
    private List<CartListInfo.CartLists> mNewCartListInfo;
    /**
     * Static list of cart IDs picked in edit mode, with no duplicates. The delete and collect
     * actions read it, and it is cleared on entering edit mode and on every edit-mode refresh.
     */
    public static List<String> cartIds = new ArrayList<>();
    private CartListInfo editData;


    /**
     * 右上角编辑
     */
    public TextView tv_right;


    private boolean isPrepared;
    public boolean flag = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_shop_cart_new, container, false);
        initView(view);
        return view;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The adapter needs the activity, so it is created here rather than in onCreateView. Its
        // three callbacks send each item-level change to the matching server call defined below.
        adapter = new StoreListAdapter(getActivity(), NewCartFragment.this);
        store_list.setAdapter(adapter);

        adapter.setOnStateChange(new StoreListAdapter.OnGoodStateChange() {
            @Override
            public void onChange(String cartIds, String states, CheckBox v) {
                setCartGoodState(cartIds, states, v);
            }
        });

        adapter.setOnNumChange(new StoreListAdapter.OnGoodNumChange() {
            @Override
            public void onNumChange(String goodid, String num) {
                setGoodNum(goodid, num);
            }

            @Override
            public void onBuNumChange(String bdid, String goodid, String num, String discountName) {
                setBdGoodNum(bdid, goodid, num, discountName);
            }

        });
        // A successful exchange changes cart contents on the server, so the whole cart is reloaded
        // with the loading dialog.
        adapter.setOnExChangeSuccess(new StoreListAdapter.OnExChangeSuccess() {
            @Override
            public void onExChange() {
                getCartList(NordeTroApplication.getInstance().getUserId(), true);
            }
        });


        // Resets the header and footer to normal mode before the first load, so the footer starts
        // disabled until getCartList finds a positive countTotal.
        initHeader();
        initFooder();


        // A user ID above zero is treated as signed in. Otherwise the no-data view shows its state
        // 2 with a login button.
        if (NordeTroApplication.getInstance().getUserId() > 0) {
            getCartList(NordeTroApplication.getInstance().getUserId(), true);
        } else {
            layout_shopcart.setVisibility(View.GONE);
            layout_nodata_shop.postHandle(2);
            layout_nodata_shop.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switch (v.getId()) {
                        case R.id.bt_login:
                            // Request code 1101 is also used for checkout. onActivityResult does
                            // not check the code; it reloads whenever a user ID is present, which
                            // covers returning from login.
                            startActivityForResult(new Intent(getActivity(), LoginActivity.class), 1101);
                            break;
                    }
                }
            });
        }

    }

    /**
     * Puts the footer in a disabled checkout state: grey background, plain label, not clickable.
     * It also shows the price area and hides the collect button.
     */
    private void initFooder() {
        shopcar_checkall.setChecked(false);
        shopcar_commit_bt.setBackgroundResource(R.color.app_text_gray);
        shopcar_commit_bt.setText("结算");
        shopcar_commit_bt.setClickable(false);
        calculate_price_layout.setVisibility(View.VISIBLE);
        shopcar_add_collect.setVisibility(View.GONE);

    }

    private void initHeader() {
        //设置 header
        tv_right.setText("编辑");
        isEdit = false;


    }


    /**
     * Showing the fragment again leaves edit mode and reloads, so a half-finished edit selection
     * is dropped each time the tab returns.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        if (!hidden) {
            initHeader();
            initFooder();
            if (NordeTroApplication.getInstance().getUserId() > 0) {
                getCartList(NordeTroApplication.getInstance().getUserId(), true);
            } else {
                layout_shopcart.setVisibility(View.GONE);
                layout_nodata_shop.postHandle(2);
                layout_nodata_shop.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switch (v.getId()) {
                            case R.id.bt_login:
                                startActivityForResult(new Intent(getActivity(), LoginActivity.class), 1101);
                                break;
                        }
                    }
                });
            }
        }
    }

    private void initView(View view) {

        /**
         * header
         */
        tv_right = (TextView) view.findViewById(R.id.tv_right);
        tv_right.setOnClickListener(this);

        /**
         * 内容
         */
        layout_nodata_shop = (NoDataView) view.findViewById(R.id.layout_nodata_shop);
        // State 0 is the value this class also uses once a non-empty cart is on screen, alongside
        // making layout_shopcart visible.
        layout_nodata_shop.postHandle(0);
        layout_shopcart = (LinearLayout) view.findViewById(R.id.layout_shopcart);
        store_list = (ListView) view.findViewById(R.id.store_list);


        /**
         * footer
         */
        shopcar_checkall = (CheckBox) view.findViewById(R.id.shopcar_checkall);
        shopcar_checkall.setChecked(false);
        shopcar_checkall.setOnClickListener(this);
        calculate_price_layout = (LinearLayout) view.findViewById(R.id.calculate_price_layout);
        shopcar_all_price = (TextView) view.findViewById(R.id.shopcar_all_price);
        shopcar_commit_bt = (Button) view.findViewById(R.id.shopcar_commit_bt);
        shopcar_commit_bt.setOnClickListener(this);
        shopcar_add_collect = (Button) view.findViewById(R.id.shopcar_add_collect);
        shopcar_add_collect.setOnClickListener(this);


    }

    /**
     * 购物车主接口
     *
     * @param userId
     * @param isShowDialog 是否显示加载框
     */
    public void getCartList(final int userId, boolean isShowDialog) {
        String loadind = null;
        if (isShowDialog) {
            loadind = getString(R.string.loading);
        }
        // doInBackground only reports 1 when the call finished and 2 on any exception. The parsed
        // reply itself reaches onPostExecute through the response field, not through the return
        // value.
        new Server(getActivity(), loadind) {
            @Override
            protected Integer doInBackground(String... params) {
                try {
                    NewGetCartList test = new NewGetCartList();
                    response = test.request(userId);

                    return 1;
                } catch (Exception e) {
                    return 2;
                }
            }

            @Override
            protected void onPostExecute(Integer result) {
                super.onPostExecute(result);

                switch (result) {
                    case 1:
                        // Status 0 means data, 1 gives the same no-data state 2 used for
                        // signed-out users, and any other status shows a failure toast with the
                        // empty-cart state 1.
                        if (response.status == 0) {
                            // The adapter is given the data before the emptiness check. After this
                            // call the check reads the adapter's own mCartListInfo, not the
                            // response.
                            adapter.setData(response.cartList);
                            if (adapter.mCartListInfo.size() <= 0) {
                                layout_shopcart.setVisibility(View.GONE);
                                layout_nodata_shop.postHandle(1);
                                layout_nodata_shop.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        switch (v.getId()) {
                                            case R.id.bt_load_car:
                                                Intent intent = new Intent(getActivity(), MainActivity.class);
                                                // Opens MainActivity with the extra where=cart.
                                                // Handling of that extra happens in MainActivity.
                                                intent.putExtra("where", "cart");
                                                getActivity().startActivity(intent);
                                                break;
                                        }
                                    }
                                });
                                return;
                            } else {
                                layout_shopcart.setVisibility(View.VISIBLE);
                                layout_nodata_shop.postHandle(0);
                                // amountTotal is shown exactly as the server sends it; no total is
                                // computed on the client.
                                shopcar_all_price.setText(response.amountTotal);
                                /**
                                 * 判断是否编辑状态
                                 */
                                if (isEdit) {
                                    /**
                                     * 清除选择
                                     */
                                    cartIds.clear();
                                    // An edit-mode refresh starts over: the old picks in cartIds
                                    // are cleared, the new items are unflagged, and the adapter is
                                    // redrawn from the cleared list.
                                    mNewCartListInfo = new ArrayList<>(response.cartList);
                                    clearIsSelect(response.cartList);
                                    adapter.setData(response.cartList);
                                } else {
                                    // Fills goodsNum, isSelects and isSelectsCartId from the
                                    // response. The checkout path later reads isSelectsCartId, so
                                    // this must run on every normal-mode load.
                                    getSelectNum();
                                    // Select-all is ticked only when every item is selected.
                                    // Example: 3 items with 2 selected gives 2 != 3, so it stays
                                    // unticked. An empty list never reaches here, because that
                                    // case returned earlier.
                                    if (isSelects.size() == goodsNum) {
                                        shopcar_checkall.setChecked(true);
                                    } else {
                                        shopcar_checkall.setChecked(false);
                                    }
                                    // The commit button is enabled only for a positive countTotal.
                                    // Example: "2" gives the label 结算(2) with the orange
                                    // background, while an empty string or "0" keeps it grey and
                                    // not clickable.
                                    if (!TextUtils.isEmpty(response.countTotal) && Integer.parseInt(response.countTotal) > 0) {
                                        shopcar_commit_bt.setText("结算(" + response.countTotal + ")");
                                        shopcar_commit_bt.setBackgroundResource(R.drawable.selector_btn_orange_alpha);
                                        shopcar_commit_bt.setClickable(true);
                                    } else {
                                        shopcar_commit_bt.setText("结算");
                                        shopcar_commit_bt.setBackgroundResource(R.color.app_text_gray);
                                        shopcar_commit_bt.setClickable(false);
                                    }
                                }
                            }

                        } else if (response.status == 1) {

                            layout_shopcart.setVisibility(View.GONE);
                            layout_nodata_shop.postHandle(2);

                        } else {
                            Toast.makeText(getActivity(), "获取数据失败", Toast.LENGTH_SHORT).show();
                            layout_shopcart.setVisibility(View.GONE);
                            layout_nodata_shop.postHandle(1);
                        }
                        break;

                    // Any exception from the request lands here and is reported as a network
                    // problem, with the empty-cart view.
                    case 2:
                        Toast.makeText(getActivity(), "请检查网络", Toast.LENGTH_SHORT).show();
                        layout_shopcart.setVisibility(View.GONE);
                        layout_nodata_shop.postHandle(1);
                        break;
                }
            }

        }.execute("");
    }

    /**
     * Results of getSelectNum: the total item count, one "1" entry per selected item, and the
     * matching cart IDs in traversal order.
     */
    int goodsNum;
    List<String> isSelects;
    List<String> isSelectsCartId;

    /**
     * 获取选中商品数量
     */
    private int getSelectNum() {

        // All three are replaced on every call, so the counts never carry over from an earlier
        // response.
        isSelects = new ArrayList<>();
        isSelectsCartId = new ArrayList<>();
        goodsNum = 0;
        // Each store can hold three kinds of items: plain goods, promotion groups whose items sit
        // in saleGoodList, and bundles. All three are counted the same way. Each saleGoodList is
        // read without a null check.
        if (response.cartList != null && response.cartList.size() > 0) {

            for (int i = 0; i < response.cartList.size(); i++) {
                List<CartListInfo.CartLists.GoodList> goodsList = response.cartList.get(i).goodsList;
                List<CartListInfo.CartLists.CouGoodList> couGoodsList = response.cartList.get(i).couGoodsList;
                List<CartListInfo.CartLists.BundlingGoodList> bundlingGoodsList = response.cartList.get(i).bundlingGoodsList;

                if (goodsList != null && goodsList.size() > 0) {
                    // 商品总数
                    for (int j = 0; j < goodsList.size(); j++) {
                        String isSelect = goodsList.get(j).isSelect;
                        if ("1".equals(isSelect)) {
                            isSelects.add(isSelect);
                            isSelectsCartId.add(goodsList.get(j).cartId);
                        }
                        // Every item adds to goodsNum whether or not it is selected. Only an
                        // isSelect of exactly "1" counts as selected.
                        goodsNum += 1;
                    }
                }
                if (couGoodsList != null && couGoodsList.size() > 0) {
                    for (int k = 0; k < couGoodsList.size(); k++) {
                        for (int x = 0; x < couGoodsList.get(k).saleGoodList.size(); x++) {
                            String isSelect = couGoodsList.get(k).saleGoodList.get(x).isSelect;
                            if ("1".equals(isSelect)) {
                                isSelects.add(isSelect);
                                isSelectsCartId.add(couGoodsList.get(k).saleGoodList.get(x).cartId);
                            }
                            goodsNum += 1;

                        }
                    }
                }
                if (bundlingGoodsList != null && bundlingGoodsList.size() > 0) {
                    // 捆绑商品总数
                    for (int l = 0; l < bundlingGoodsList.size(); l++) {
                        String isSelect = bundlingGoodsList.get(l).isSelect;
                        if ("1".equals(isSelect)) {
                            isSelects.add(isSelect);
                            isSelectsCartId.add(bundlingGoodsList.get(l).cartId);
                        }
                        goodsNum += 1;
                    }

                }
            }



        }

        // Equals the number of selected items found in the response.
        return isSelects.size();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_right:
                // Leaving edit mode reloads from the server. The refresh then shows server-side
                // selection again, because the edit-mode flags were only set locally.
                if (isEdit) {
                    isEdit = false;
                    getCartList(NordeTroApplication.getInstance().getUserId(), true);
                    tv_right.setText("编辑");
                    shopcar_commit_bt.setText("结算");
                    shopcar_add_collect.setVisibility(View.GONE);
                    calculate_price_layout.setVisibility(View.VISIBLE);

                } else {

                    //编辑模式
                    if (response == null || response.cartList == null) {
                        break;
                    }
                    isEdit = true;
                    cartIds.clear();
                    // A shallow copy: the list is new but the store objects are shared. So
                    // clearIsSelect also resets the flags inside response.cartList.
                    mNewCartListInfo = new ArrayList<>();
                    mNewCartListInfo.addAll(response.cartList);
                    List<CartListInfo.CartLists> cartListses = clearIsSelect(mNewCartListInfo);
                    adapter.setData(cartListses);
                    /**
                     * 页面UI修改
                     */
                    tv_right.setText("完成");
                    shopcar_commit_bt.setText("删除");
                    shopcar_commit_bt.setBackgroundResource(R.drawable.selector_btn_orange_alpha);
                    shopcar_commit_bt.setClickable(true);
                    shopcar_add_collect.setVisibility(View.VISIBLE);
                    shopcar_checkall.setChecked(false);
                    // INVISIBLE hides the price area but, unlike GONE, keeps its space, so the
                    // footer layout does not move.
                    calculate_price_layout.setVisibility(View.INVISIBLE);


                }
                break;
            case R.id.shopcar_checkall:
                // The checkbox has already toggled when onClick runs, so isChecked gives the new
                // state. Normal mode sends it to the server; edit mode only changes local flags.
                if (((CheckBox) v).isChecked()) {
                    if (!isEdit) {
                        allChecked(true);
                    } else {
                        allEditChecked(true);
                    }
                } else {
                    if (!isEdit) {
                        allChecked(false);
                    } else {
                        allEditChecked(false);
                    }

                }

                break;

            case R.id.shopcar_add_collect:
                // Nothing is sent when no item is picked. Each picked cart ID is parsed as an int
                // into a CartDeleteGoods, the same way the delete action below does it.
                if (cartIds.size() > 0) {
                    deleteList = new ArrayList<>();
                    for (int i = 0; i < cartIds.size(); i++) {
                        CartDeleteGoods goodtemp = new CartDeleteGoods();
                        goodtemp.orderId = Integer.parseInt(cartIds.get(i));
                        deleteList.add(goodtemp);

                    }
                    addCollectList(NordeTroApplication.getInstance().getUserId(), deleteList);

                }

                break;

            case R.id.shopcar_commit_bt:
                // The mode is told apart by the button label, not by isEdit. Any label containing
                // 结算, counted or not, means checkout, and only the exact 删除 label means delete.
                if (shopcar_commit_bt.getText().toString().contains("结算")) {
                    MobclickAgent.onEvent(getActivity(), UmengDataUtils.settle_account_activity);//购物车点击结算
                    StringBuilder sb = new StringBuilder();
                    // Joins the server-selected IDs and drops the trailing comma. Example:
                    // ["12","15"] becomes "12,15," and then "12,15". With no IDs, lastIndexOf
                    // returns -1 and the empty string is passed as is.
                    for (String s : isSelectsCartId) {
                        sb.append(s + ",");
                    }
                    // This local string shadows the static cartIds list for the rest of this
                    // branch.
                    String cartIds = sb.toString().trim();
                    int index = cartIds.lastIndexOf(",");
                    if (index != -1) {
                        cartIds = cartIds.substring(0, index);
                    }
                    Intent intent = new Intent(getActivity(), OrderConfirmActivity.class);
                    intent.putExtra("cartIds", cartIds);
                    // ifCart=1 and the cart ID string are passed to OrderConfirmActivity. Its
                    // result comes back through onActivityResult, which reloads the cart.
                    intent.putExtra("ifCart", 1);
                    startActivityForResult(intent, 1101);

                } else if (shopcar_commit_bt.getText().toString().equals("删除")) {
                    // Deletes only the IDs picked in edit mode. After a successful DelCartList
                    // call, the cart is reloaded.
                    if (cartIds.size() > 0) {
                        deleteList = new ArrayList<>();
                        for (int i = 0; i < cartIds.size(); i++) {
                            CartDeleteGoods goodtemp = new CartDeleteGoods();
                            goodtemp.orderId = Integer.parseInt(cartIds.get(i));
                            deleteList.add(goodtemp);

                        }
                        deleteCartList(NordeTroApplication.getInstance().getUserId(), deleteList);

                    }
                }
                break;
        }
    }

    /**
     * 清除数据选中状态
     *
     * @param editData
     */
    private List<CartListInfo.CartLists> clearIsSelect(List<CartListInfo.CartLists> editData) {
        // Sets every isSelect to "0" in all three item kinds in place and returns the same list
        // object. A null or empty list is returned unchanged.
        if (editData != null && editData.size() > 0) {

            for (int i = 0; i < editData.size(); i++) {
                List<CartListInfo.CartLists.GoodList> goodsList = editData.get(i).goodsList;
                List<CartListInfo.CartLists.CouGoodList> couGoodsList = editData.get(i).couGoodsList;
                List<CartListInfo.CartLists.BundlingGoodList> bundlingGoodsList = editData.get(i).bundlingGoodsList;

                if (goodsList != null && goodsList.size() > 0) {
                    for (int j = 0; j < goodsList.size(); j++) {
                        goodsList.get(j).isSelect = "0";
                    }
                }
                if (couGoodsList != null && couGoodsList.size() > 0) {
                    for (int k = 0; k < couGoodsList.size(); k++) {
                        for (int x = 0; x < couGoodsList.get(k).saleGoodList.size(); x++) {
                            couGoodsList.get(k).saleGoodList.get(x).isSelect = "0";
                        }
                    }
                }
                if (bundlingGoodsList != null && bundlingGoodsList.size() > 0) {
                    for (int l = 0; l < bundlingGoodsList.size(); l++) {
                        bundlingGoodsList.get(l).isSelect = "0";

                    }

                }
            }
        }
        return editData;
    }

    /**
     * 编辑模式下全选或全不选
     */
    private void allEditChecked(boolean c) {

        // Edit-mode select-all changes only local flags and cartIds; nothing is sent to the
        // server. It expects mNewCartListInfo to have been set when edit mode started.
        if (c) {
            // 获取商品所有id
            if (mNewCartListInfo.size() > 0) {

                for (int i = 0; i < mNewCartListInfo.size(); i++) {
                    List<CartListInfo.CartLists.GoodList> goodsList = mNewCartListInfo.get(i).goodsList;
                    List<CartListInfo.CartLists.CouGoodList> couGoodsList = mNewCartListInfo.get(i).couGoodsList;
                    List<CartListInfo.CartLists.BundlingGoodList> bundlingGoodsList = mNewCartListInfo.get(i).bundlingGoodsList;

                    if (goodsList != null && goodsList.size() > 0) {
                        for (int j = 0; j < goodsList.size(); j++) {

                            goodsList.get(j).isSelect = "1";
                            String cartId = goodsList.get(j).cartId;
                            // The contains check keeps cartIds free of duplicates when select-all
                            // runs after some items were already picked one by one.
                            if (!cartIds.contains(cartId)) {
                                cartIds.add(cartId);
                            }
                        }
                    }
                    if (couGoodsList != null && couGoodsList.size() > 0) {
                        for (int k = 0; k < couGoodsList.size(); k++) {
                            for (int x = 0; x < couGoodsList.get(k).saleGoodList.size(); x++) {
                                couGoodsList.get(k).saleGoodList.get(x).isSelect = "1";
                                String cartId = couGoodsList.get(k).saleGoodList.get(x).cartId;
                                if (!cartIds.contains(cartId)) {
                                    cartIds.add(cartId);
                                }
                            }
                        }
                    }
                    if (bundlingGoodsList != null && bundlingGoodsList.size() > 0) {
                        for (int l = 0; l < bundlingGoodsList.size(); l++) {
                            bundlingGoodsList.get(l).isSelect = "1";
                            String cartId = bundlingGoodsList.get(l).cartId;
                            if (!cartIds.contains(cartId)) {
                                cartIds.add(cartId);
                            }

                        }

                    }
                }


            }

        } else {
            // Deselecting empties the whole ID list at once, then clears the flags so the adapter
            // redraws every box unticked.
            cartIds.clear();
            if (mNewCartListInfo.size() > 0) {

                for (int i = 0; i < mNewCartListInfo.size(); i++) {
                    List<CartListInfo.CartLists.GoodList> goodsList = mNewCartListInfo.get(i).goodsList;
                    List<CartListInfo.CartLists.CouGoodList> couGoodsList = mNewCartListInfo.get(i).couGoodsList;
                    List<CartListInfo.CartLists.BundlingGoodList> bundlingGoodsList = mNewCartListInfo.get(i).bundlingGoodsList;

                    if (goodsList != null && goodsList.size() > 0) {
                        for (int j = 0; j < goodsList.size(); j++) {
                            goodsList.get(j).isSelect = "0";
                        }
                    }
                    if (couGoodsList != null && couGoodsList.size() > 0) {
                        for (int k = 0; k < couGoodsList.size(); k++) {
                            for (int x = 0; x < couGoodsList.get(k).saleGoodList.size(); x++) {
                                couGoodsList.get(k).saleGoodList.get(x).isSelect = "0";
                            }
                        }
                    }
                    if (bundlingGoodsList != null && bundlingGoodsList.size() > 0) {
                        for (int l = 0; l < bundlingGoodsList.size(); l++) {
                            bundlingGoodsList.get(l).isSelect = "0";

                        }

                    }
                }
            }
        }
        // The adapter is always given the same edited list, in both branches, so the checkboxes
        // match the flags just set.
        adapter.setData(mNewCartListInfo);
    }

    /**
     * Normal-mode select-all: gathers the cart ID of every item and sends one batched state change
     * through setCartGoodState.
     */
    public void allChecked(boolean c) {
        // 获取商品所有id
        List<String> cartIds = new ArrayList<>();
        if (response.cartList != null && response.cartList.size() > 0) {

            for (int i = 0; i < response.cartList.size(); i++) {
                List<CartListInfo.CartLists.GoodList> goodsList = response.cartList.get(i).goodsList;
                List<CartListInfo.CartLists.CouGoodList> couGoodsList = response.cartList.get(i).couGoodsList;
                List<CartListInfo.CartLists.BundlingGoodList> bundlingGoodsList = response.cartList.get(i).bundlingGoodsList;

                if (goodsList != null && goodsList.size() > 0) {
                    for (int j = 0; j < goodsList.size(); j++) {
                        String cartId = goodsList.get(j).cartId;
                        cartIds.add(cartId);
                    }
                }
                if (couGoodsList != null && couGoodsList.size() > 0) {
                    for (int k = 0; k < couGoodsList.size(); k++) {
                        for (int x = 0; x < couGoodsList.get(k).saleGoodList.size(); x++) {
                            String cartId = couGoodsList.get(k).saleGoodList.get(x).cartId;
                            cartIds.add(cartId);
                        }
                    }
                }
                if (bundlingGoodsList != null && bundlingGoodsList.size() > 0) {
                    for (int l = 0; l < bundlingGoodsList.size(); l++) {
                        String cartId = bundlingGoodsList.get(l).cartId;
                        cartIds.add(cartId);
                    }

                }
            }

        }

        // Builds two parallel comma-separated strings of equal length. Example: IDs [3,7] with
        // c=true give "3,7" and "1,1". An empty cart gives two empty strings, and the request is
        // still sent.
        StringBuffer sbCartIds = new StringBuffer();
        StringBuffer cartStates = new StringBuffer();
        if (c) {
            //全部选中

            for (int i = 0; i < cartIds.size(); i++) {
                if (i == cartIds.size() - 1) {
                    sbCartIds.append(cartIds.get(i));
                    cartStates.append("1");
                } else {
                    sbCartIds.append(cartIds.get(i) + ",");
                    cartStates.append("1,");
                }

            }
            // Passing the footer checkbox lets setCartGoodState flip it back if the server refuses
            // or the call fails.
            setCartGoodState(sbCartIds.toString(), cartStates.toString(), shopcar_checkall);


        } else {
            //全部不选中
            for (int i = 0; i < cartIds.size(); i++) {
                if (i == cartIds.size() - 1) {
                    sbCartIds.append(cartIds.get(i));
                    cartStates.append("0");
                } else {
                    sbCartIds.append(cartIds.get(i) + ",");
                    cartStates.append("0,");
                }

            }
            setCartGoodState(sbCartIds.toString(), cartStates.toString(), shopcar_checkall);


        }


    }

    /**
     * Server status from the last SetCartGoodState call. It is written in the background step and
     * read in onPostExecute.
     */
    int state;

    /**
     * 切换购物车商品选中状态
     *
     * @param sbCartIds
     * @param cartStates
     * @param v
     */
    private void setCartGoodState(final String sbCartIds, final String cartStates, final CheckBox v) {

        //获取服务器数据
        new Server(getActivity(), getString(R.string.submit_data)) {
            // The return value only tells whether the call completed. The server verdict travels
            // through the state field.
            @Override
            protected Integer doInBackground(String... params) {
                try {
                    SetCartGoodState test = new SetCartGoodState();

                    state = test.request(NordeTroApplication.getInstance().getUserId(), sbCartIds, cartStates);
                    return 1;
                } catch (Exception e) {
                    return 2;
                }
            }

            @Override
            protected void onPostExecute(Integer result) {
                super.onPostExecute(result);

                switch (result) {
                    case 1:
                        // On success the cart reloads without a dialog, and the new selection,
                        // totals and select-all state all come from the server.
                        if (state == 0) {
                            getCartList(NordeTroApplication.getInstance().getUserId(), false);
                        } else {
                            // The checkbox toggled itself before the request, so flipping it again
                            // puts back what it showed before the tap.
                            if (v.isChecked()) {
                                v.setChecked(false);
                            } else {
                                v.setChecked(true);
                            }
                            Toast.makeText(getActivity(), "提交数据失败，请稍后重试", Toast.LENGTH_SHORT).show();

                        }
                        break;

                    case 2:

                        // A failed call also undoes the tap on the checkbox, as in the refused
                        // case.
                        Toast.makeText(getActivity(), "请检查网络", Toast.LENGTH_SHORT).show();
                        if (v.isChecked()) {
                            v.setChecked(false);
                        } else {
                            v.setChecked(true);
                        }
                        break;
                }
            }

        }.execute("");
    }


    /**
     * Payload shared by delete and collect. Each CartDeleteGoods carries a cart ID in its orderId
     * field.
     */
    List<CartDeleteGoods> deleteList;

    /**
     * Message from the last DelCartList reply, set in the background step and shown by the -1
     * branch.
     */
    String errormsg = "";

    /**
     * 请求网络
     *
     * @param userid
     * @param deleteList
     */
    private void deleteCartList(final int userid, final List<CartDeleteGoods> deleteList) {


        // The background step returns the server RespCode, or -1 when the request throws
        // IOException.
        Server server = new Server(getActivity(), getActivity().getString(R.string.loading)) {
            @Override
            protected Integer doInBackground(String... strings) {
                DelCartList delCartList = new DelCartList();
                CuncResponse resp = null;
                try {
                    resp = delCartList.request(userid, deleteList);
                    errormsg = resp.errorMsg;
                    return resp.RespCode;
                } catch (IOException e) {
                    return -1;
                }
            }

            @Override
            protected void onPostExecute(Integer result) {
                super.onPostExecute(result);
                // Code 0 reloads the cart quietly and -1 shows the stored message. Any other code
                // changes nothing on screen.
                if (result == 0) {
                    getCartList(NordeTroApplication.getInstance().getUserId(), false);
                }
                if (result == -1) {
                    Toast.makeText(getActivity(), errormsg, Toast.LENGTH_SHORT).show();
                }
            }
        };
        server.execute("");

    }

    /**
     * Message from the last AddCollect reply. It is kept apart from errormsg so the two actions do
     * not overwrite each other's text.
     */
    String errorcmsg = "";

    /**
     * 请求网络
     *
     * @param userid
     * @param deleteList
     */
    private void addCollectList(final int userid, final List<CartDeleteGoods> deleteList) {
        // Same flow as deleteCartList but through AddCollect: RespCode 0 reloads the cart, -1
        // shows the stored message, other codes do nothing.
        Server server = new Server(getActivity(), getActivity().getString(R.string.loading)) {
            @Override
            protected Integer doInBackground(String... strings) {
                AddCollect addCollect = new AddCollect();
                CuncResponse resp = null;
                try {
                    resp = addCollect.request(userid, deleteList);
                    errorcmsg = resp.errorMsg;
                    return resp.RespCode;
                } catch (IOException e) {
                    return -1;
                }
            }

            @Override
            protected void onPostExecute(Integer result) {
                super.onPostExecute(result);
                if (result == 0) {
                    getCartList(NordeTroApplication.getInstance().getUserId(), false);
                }
                if (result == -1) {
                    Toast.makeText(getActivity(), errorcmsg, Toast.LENGTH_SHORT).show();
                }
            }
        };
        server.execute("");
    }


    /**
     * 设置商品数量
     *
     * @param goodsId
     * @param num
     */
    private void setGoodNum(String goodsId, String num) {
        // Sends the new quantity as form fields: userId, goodsId and goodsNum, with the user ID
        // turned into a string.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("userId", NordeTroApplication.getInstance().getUserId() + "");
        params.put("goodsId", goodsId);
        params.put("goodsNum", num);
        String urlString = "http://api.shop.example/cct-shop-web/v1_4_0/cartController/addCartList.do";
        // onBefore shows the progress dialog and onAfter hides it. onError also hides it, so a
        // failed call does not leave the dialog up.
        OkHttpClientManager.postSafeAsyn(urlString, "addCartList", new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                dialogDismiss();
                Toast.makeText(getActivity(), "请求失败请稍后重试", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onAfter() {
                super.onAfter();
                dialogDismiss();
            }

            @Override
            public void onBefore(Request request) {
                super.onBefore(request);
                dialogShow(false);
            }

            @Override
            public void onResponse(String response) {
                if (!TextUtils.isEmpty(response)) {
                    // The reply is a JSON array, and only its first object is read for status and
                    // msg. An empty or null array changes nothing.
                    JSONArray jsonArray = JSON.parseArray(response);
                    if (jsonArray != null && jsonArray.size() > 0) {
                        JSONObject jsonObject = jsonArray.getJSONObject(0);
                        final String status = jsonObject.getString("status");
                        String msg = jsonObject.getString("msg");
                        if ("0".equals(status)) {
                            //成功
                            getCartList(NordeTroApplication.getInstance().getUserId(), false);
                        } else {
                            Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
                            // On a refused change the message is shown and the cart is reloaded
                            // with the dialog, so the quantities on screen are redrawn from the
                            // server.
                            getCartList(NordeTroApplication.getInstance().getUserId(), true);
                        }
                    }
                } else {
                    Toast.makeText(getActivity(), "请求失败请稍后重试", Toast.LENGTH_SHORT).show();
                }
            }


        }, params);


    }

    /**
     * 设置捆绑商品数量
     *
     * @param bdid
     * @param goodsId
     * @param num
     * @param discountName
     */
    private void setBdGoodNum(String bdid, String goodsId, String num, String discountName) {
        // Bundle version of setGoodNum. It also sends discountName and the bundle ID as blId.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("userId", NordeTroApplication.getInstance().getUserId() + "");
        params.put("goodsId", goodsId);
        params.put("goodsNum", num);
        params.put("discountName", discountName);
        params.put("blId", bdid);
        String urlString = "http://api.shop.example/cct-shop-web/v1_4_0/cartController/addToCartDiscountPackage.do";
        OkHttpClientManager.postSafeAsyn(urlString, "addToCartDiscountPackage", new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                dialogDismiss();
                Toast.makeText(getActivity(), "请求失败请稍后重试", Toast.LENGTH_SHORT).show();

            }

            @Override
            public void onAfter() {
                super.onAfter();
                dialogDismiss();
            }

            @Override
            public void onBefore(Request request) {
                super.onBefore(request);
                dialogShow(false);
            }

            @Override
            public void onResponse(String response) {
                if (!TextUtils.isEmpty(response)) {
                    JSONArray jsonArray = JSON.parseArray(response);
                    if (jsonArray != null && jsonArray.size() > 0) {
                        JSONObject jsonObject = jsonArray.getJSONObject(0);
                        String status = jsonObject.getString("status");
                        String msg = jsonObject.getString("msg");
                        // Unlike setGoodNum, a refused bundle change only shows the message and
                        // does not reload the cart.
                        if ("0".equals(status)) {
                            //成功
                            getCartList(NordeTroApplication.getInstance().getUserId(), false);
                        } else {
                            Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
                        }


                    }
                } else {
                    Toast.makeText(getActivity(), "请求失败请稍后重试", Toast.LENGTH_SHORT).show();
                }


            }


        }, params);


    }

    /**
     * Runs for every request code and result code. Whenever a user ID is present, it reloads with
     * the dialog, covering both the login and checkout screens started with 1101.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (NordeTroApplication.getInstance().getUserId() > 0) {
            LogUtils.info(NewCartFragment.class, "登陆后重新获取数据");
            getCartList(NordeTroApplication.getInstance().getUserId(), true);
        }
    }
}
