/*
 * Shows a bottom-sheet dialog where a buyer picks one value per specification group of a wholesale
 * product and a quantity, then adds the goods to the purchase list, buys it at once, or confirms.
 * show() inflates the layout, wires the buttons and count field, and fillData() builds one radio
 * row per spec group. Each spec check and each count change runs update(), which resolves the
 * chosen combination to a goodsId, picks the tiered price and refreshes price, stock and image.
 * The dialog writes goodsId, price, stock, selectCount and currentSelecte back into the
 * WholesaleGoodsBody passed to show(), so the caller's object carries the selection afterwards.
 * show() must run before the other public methods, because it sets mContext, mDialog and every
 * view they touch.
 */
package com.nordetro.client.custom;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.nordetro.client.R;
import com.nordetro.client.activity.LoginActivity;
import com.nordetro.client.activity.wholesale.OrderConfirmActivity2;
import com.nordetro.client.app.NordeTroApplication;
import com.nordetro.client.bean.AddGoods;
import com.nordetro.client.bean.CartGoodsInfo;
import com.nordetro.client.bean.CartGoodsInfo.OrderListe;
import com.nordetro.client.bean.CartGoodsInfo.OrderListe.GoodsListe;
import com.nordetro.client.bean.GoodsSubSp;
import com.nordetro.client.bean.WholesaleGoodsBody;
import com.nordetro.client.bean.WholesaleGoodsBody.Duiying;
import com.nordetro.client.bean.WholesaleGoodsBody.GoodsSubSpec;
import com.nordetro.client.bean.WholesaleGoodsBody.Guige;
import com.nordetro.client.custom.CustomDialog.CGravity;
import com.nordetro.client.netWork.AddCartList;
import com.nordetro.client.netWork.CuncResponse;
import com.nordetro.client.netWork.Server;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * Not a Dialog itself: it wraps the CustomDialog created in show() and acts as the click listener
 * for that dialog's buttons.
 */
public class WholesaleGoodsSpecFilterDialog implements View.OnClickListener {

    private LinearLayout llGoodsSpec;
    private EditText etCount;
    private ImageButton ibCountMinus;
    private ImageButton ibCountPlus;
    private ImageButton ibDialogDismiss;
    private ImageView ivGoodsPic;
    private TextView tvGoodsSpecStr;
    private TextView tvGoodsPrice;
    private Button btnAddToCart;
    private Button btnPurchase;

    private Button btn_ok;
    private TextView goods_storage;
    /**
     * Copied from the body in show() and never changed by spec selection; only startToLogin()
     * reads it, while the purchase and cart paths use mGoodsInfo.goodsId, which selection does
     * change.
     */
    private int goodsId;
    private String storeId;
    /**
     * True shows the add-to-cart and purchase buttons; false shows only the OK button instead.
     */
    boolean mIsFromSet = true;
    /**
     * Read only by the OK button: true adds the goods to the purchase list, false buys it
     * directly.
     */
    boolean mIsAddtoCart = true;

    private OnSpecSelectedListener mOnSpecSelectedListener;
    private OnGoodsCountChangeListener mOnGoodsCountChangeListener;
    private CustomDialog mDialog;
    private Context mContext;
    private String selectSpecsStr;//选中的规格字符串

    private HashMap<String, Integer> specIdMap = new HashMap<String, Integer>();

    /**
     * Current quantity; the text watcher maps an empty field or "0" to 1, and the minus button
     * never goes below 1.
     */
    private int selectCount = 1;
    private WholesaleGoodsBody mGoodsInfo;


    public void setmOnSpecSelectedListener(
            OnSpecSelectedListener mOnSpecSelectedListener) {
        this.mOnSpecSelectedListener = mOnSpecSelectedListener;
    }

    public void setmOnGoodsCountChangeListener(OnGoodsCountChangeListener mOnGoodsCountChangeListener) {
        this.mOnGoodsCountChangeListener = mOnGoodsCountChangeListener;
    }

    /**
     * 商品数量更改监听器
     */
    public interface OnGoodsCountChangeListener {
        public void onGoodsCountChange(int newCount);
    }

    /**
     * 商品规格选择监听器
     */
    public interface OnSpecSelectedListener {
        public void onSpecSelected(String selectedSpecsString);
    }

    /**
     * A type of 2 makes the cart, OK and purchase paths show the "own goods" toast instead of
     * acting.
     */
    public WholesaleGoodsSpecFilterDialog(boolean isFromSet, boolean isAddtoCart, int type) {
        super();
        mIsFromSet = isFromSet;
        mIsAddtoCart = isAddtoCart;
        mGoodsType = type;
    }

    /**
     * The count argument is the starting quantity, which fillData() writes into the count field.
     */
    public void show(Context context, WholesaleGoodsBody goodsInfo, int count) {
        mContext = context;

        mDialog = CustomDialog.create(context, R.style.FilterDialogStyleBottom);
        mDialog.setCanceledOnTouchOutside(true);
        selectCount = count;
        this.mGoodsInfo = goodsInfo;

        goodsId = mGoodsInfo.goodsId;
        storeId = mGoodsInfo.storeId;

        View view = View.inflate(context, R.layout.wholesale_good_spec_dialog, null);
        llGoodsSpec = (LinearLayout) view.findViewById(R.id.ll_spec);
        ibCountMinus = (ImageButton) view.findViewById(R.id.ib_count_minus);
        ibCountPlus = (ImageButton) view.findViewById(R.id.ib_count_plus);
        ibDialogDismiss = (ImageButton) view.findViewById(R.id.ib_dialog_dismiss);
        etCount = (EditText) view.findViewById(R.id.et_count);
        goods_storage = (TextView) view.findViewById(R.id.goods_storage);
        ibCountMinus.setOnClickListener(this);
        ibCountPlus.setOnClickListener(this);
        ibDialogDismiss.setOnClickListener(this);
        ivGoodsPic = (ImageView) view.findViewById(R.id.iv_goods_pic);
        tvGoodsPrice = (TextView) view.findViewById(R.id.tv_goods_price);
        tvGoodsSpecStr = (TextView) view.findViewById(R.id.tv_goods_spec);
        btnAddToCart = (Button) view.findViewById(R.id.btn_addto_cart);
        btnPurchase = (Button) view.findViewById(R.id.btn_purchase);
        btn_ok = (Button) view.findViewById(R.id.btn_ok);

        // Either both action buttons show or the single OK button shows, never all three.
        if (!mIsFromSet) {
            btnAddToCart.setVisibility(View.GONE);
            btnPurchase.setVisibility(View.GONE);
            btn_ok.setVisibility(View.VISIBLE);
        } else {
            btnAddToCart.setVisibility(View.VISIBLE);
            btnPurchase.setVisibility(View.VISIBLE);
            btn_ok.setVisibility(View.GONE);
        }


        btnAddToCart.setOnClickListener(this);
        btnPurchase.setOnClickListener(this);
        btn_ok.setOnClickListener(this);
        // The watcher is added before fillData() sets the field, so that first setText already
        // fires it and runs update() once before the dialog appears.
        etCount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                String countStr = etCount.getText().toString();
                // Example: clearing the field sets selectCount to 1 while the field itself stays
                // empty, so the price tier is computed for 1.
                if (TextUtils.isEmpty(countStr) || "0".equals(countStr)) {
                    selectCount = 1;
                } else
                    selectCount = Integer.parseInt(etCount.getText().toString());
                mGoodsInfo.selectCount = selectCount;
                // The refresh broadcast goes out only when a count listener is set.
                if (mOnGoodsCountChangeListener != null) {
                    mOnGoodsCountChangeListener.onGoodsCountChange(selectCount);
                    sendBroadcast();
                }
                // Quantity changes can cross a wholesale tier, so the price must be recomputed on
                // every edit.
                update(mGoodsInfo);
            }
        });
        fillData();
        mDialog.setContentVw(view).setGravity(CGravity.BOTTOM);
        mDialog.show();
    }

    /**
     * Writes the starting count, price, name and stock, loads the picture with the placeholder
     * options, then builds the spec choices.
     */
    public void fillData() {
        etCount.setText("" + selectCount);
        tvGoodsPrice.setText("￥ " + mGoodsInfo.goodsPrice);
        tvGoodsSpecStr.setText(mGoodsInfo.goodsName);
        goods_storage.setText(mGoodsInfo.goodsStorage);
        ImageLoader.getInstance().displayImage(mGoodsInfo.goodsImage, ivGoodsPic, commentsOptions);
        createSpecsOptions();
    }

    // 创建规格选项
    private void createSpecsOptions() {
        // With no spec groups, no choice rows are built and the dialog shows only count and
        // actions.
        if (mGoodsInfo == null || mGoodsInfo.goodsSpecList.size() <= 0) {
            return;
        }
        // One row per spec group: the group name plus a FlowRadioGroup of its values, each radio
        // tagged with its subSpecKey for later matching.
        for (final Guige guige : mGoodsInfo.goodsSpecList) {
            LinearLayout goodSpecListView = (LinearLayout) View.inflate(mContext, R.layout.goods_somespec_view, null);
            TextView tvSpecName = (TextView) goodSpecListView.findViewById(R.id.tv_specName);
            FlowRadioGroup rgSpecValues = (FlowRadioGroup) goodSpecListView.findViewById(R.id.rg_specValues);
            tvSpecName.setText(guige.goodsSpec.goodsSpecName);
            for (GoodsSubSpec goodsSu : guige.goodsSubSpecList) {
                final RadioButton rbSpecValue = new RadioButton(mContext);
                rbSpecValue.setText(goodsSu.subSpecName);
                rbSpecValue.setTag(goodsSu.subSpecKey);
                rbSpecValue.setBackgroundResource(R.drawable.goods_specs_selector);
                rbSpecValue.setTextAppearance(mContext, R.style.goods_spec_text_style);
                rbSpecValue.setButtonDrawable(mContext.getResources().getDrawable(android.R.color.transparent));
                rbSpecValue.setTextSize(13);
                rbSpecValue.setPadding(25, 15, 25, 15);

                // A check stores the value under its group's goodsSpecId, replacing that group's
                // earlier value, so the map holds at most one value per group; unchecks only
                // re-run update() and leave the map as is.
                rbSpecValue.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (isChecked) {
                            GoodsSubSp goodsSubSpec = new GoodsSubSp();
                            goodsSubSpec.subSpecKey = (String) rbSpecValue.getTag();
                            goodsSubSpec.subSpecName = rbSpecValue.getText().toString();
                            mGoodsInfo.currentSelecte.put(guige.goodsSpec.goodsSpecId, goodsSubSpec);
                        }
                        update(mGoodsInfo);
                    }
                });
                rgSpecValues.addView(rbSpecValue);
                // 设置选择的条目的margin值
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) rbSpecValue.getLayoutParams();
                params.setMargins(0, 0, 10, 10);
                rbSpecValue.setLayoutParams(params);
                // Restores an earlier choice: a value is pre-checked when its key equals any
                // stored subSpecKey, and setChecked fires the listener above, so restoring also
                // runs update().
                if (mGoodsInfo.currentSelecte != null && mGoodsInfo.currentSelecte.size() > 0) {
                    for (GoodsSubSp goodsSubSp : mGoodsInfo.currentSelecte.values()) {
                        if (TextUtils.equals(goodsSubSp.subSpecKey, goodsSu.subSpecKey)) {
                            rbSpecValue.setChecked(true);
                            break;
                        }
                    }
                }
            }
            llGoodsSpec.addView(goodSpecListView);
            goodSpecListView.setPadding(0, 10, 0, 0);
        }
    }

    /**
     * Builds the names string and a key string in spec-list order, so keys follow group order
     * rather than map order; with nothing selected it returns early and leaves goodsId unchanged.
     */
    private void setSelectedSpecs() {
        StringBuffer sb = new StringBuffer();
        if (mGoodsInfo.currentSelecte == null || mGoodsInfo.currentSelecte.size() <= 0) {
            return;
        }
        selectSpecsStr = "";
        // Example: groups colour then size, chosen keys 12 and 7, give "12|7|", which splits to
        // ["12","7"] (the trailing empty piece is dropped) and matches a specKey of "12|7".
        for (int i = 0; i < mGoodsInfo.goodsSpecList.size(); i++) {
            String key = mGoodsInfo.goodsSpecList.get(i).goodsSpec.goodsSpecId;
            GoodsSubSp sp = mGoodsInfo.currentSelecte.get(key);
            if (sp != null) {
                selectSpecsStr += sp.subSpecName + ",";
                sb.append(sp.subSpecKey).append("|");
            }
        }
        // Matching compares the keys of the joined "key|key|" string with the keys of each
        // specKey one by one; with no exact match goodsId is cleared until a full combination
        // is chosen.
        String[] selectedKeys = sb.toString().split("\\|");
        mGoodsInfo.goodsId = 0;
        for (Duiying duiying : mGoodsInfo.specGoodsList) {
            if (duiying.specKey != null && Arrays.equals(selectedKeys, duiying.specKey.split("\\|"))) {
                mGoodsInfo.goodsId = duiying.goodsId;
                break;
            }
        }
        // This still shows the old price; update() writes the new one after updataGoodsPrice()
        // runs.
        tvGoodsPrice.setText("￥ " + mGoodsInfo.goodsPrice);
    }

    /**
     * 更新dialog显示的信息
     */
    public void update(WholesaleGoodsBody goodsInfo) {
        this.mGoodsInfo = goodsInfo;
        setSelectedSpecs();
        updataGoodsPrice();
        mGoodsInfo.selectCount = selectCount;
        if (mOnGoodsCountChangeListener != null) {
            mOnGoodsCountChangeListener.onGoodsCountChange(selectCount);
            sendBroadcast();
        }
        tvGoodsPrice.setText("￥ " + mGoodsInfo.goodsPrice);
        goods_storage.setText(mGoodsInfo.goodsStorage);
        ImageLoader.getInstance().displayImage(goodsInfo.goodsImage, ivGoodsPic);
    }

    /**
     * Picks the tier index as the last tier whose buyCount is at or below selectCount, defaulting
     * to 0; with tiers sorted by ascending buyCount that is the highest tier reached.
     */
    private void updataGoodsPrice() {
        if (mGoodsInfo.specGoodsList != null && mGoodsInfo.specGoodsList.size() > 0)
            for (Duiying duiying : mGoodsInfo.specGoodsList) {

                int index = 0;
                for (int i = 0; i < duiying.goodsWholesale.size(); i++) {
                    // Example: tiers with buyCount 1, 10 and 50 and a count of 12 give index 1,
                    // the second tier's price.
                    if (selectCount >= duiying.goodsWholesale.get(i).buyCount) {
                        index = i;
                    }
                }
                // Only a resolved variant is copied: its tiers, price, stock, sales volume and
                // promotions replace the body's; with goodsId 0 nothing is changed.
                if (mGoodsInfo.goodsId > 0) {
                    if (duiying.goodsId == mGoodsInfo.goodsId) {
                        mGoodsInfo.goodsWholesale = duiying.goodsWholesale;
                        mGoodsInfo.goodsPrice = duiying.goodsWholesale.get(index).buyPrice;
                        mGoodsInfo.goodsStorage = duiying.storage;
                        mGoodsInfo.salesVolume = duiying.volume;
                        mGoodsInfo.salesPromotionList = duiying.promotionList;
                        break;
                    }
                }
            }
        else {
            // Without variants the body's own tiers are used; a count below every tier leaves the
            // price unchanged.
            for (int i = 0; i < mGoodsInfo.goodsWholesale.size(); i++) {
                if (selectCount >= mGoodsInfo.goodsWholesale.get(i).buyCount) {
                    int index = i;
                    mGoodsInfo.goodsPrice = mGoodsInfo.goodsWholesale.get(index).buyPrice;
                }
            }
        }

    }

    int mGoodsType;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_purchase:// 立即购买

                // A user id above 0 is treated as logged in; otherwise the login screen opens with
                // flag false, meaning purchase.
                if (NordeTroApplication.getInstance().getUserId() > 0) {
                    if (mGoodsInfo.goodsId > 0) {
                        buy();
                    } else {
                        Toast.makeText(mContext, "请选择规格", Toast.LENGTH_LONG).show();
                    }
                } else {
                    startToLogin(false);
                }


                break;
            case R.id.ib_dialog_dismiss:
                mDialog.dismiss();
                break;

            case R.id.ib_count_minus:
                if (true) {
                    String count = etCount.getText().toString();
                    // An empty field is reset to 1 before parsing, so the minus button works on a
                    // cleared field.
                    if (TextUtils.isEmpty(count)) {
                        count = "1";
                        etCount.setText("1");
                        selectCount = 1;
                    }
                    int minus = Integer.parseInt(count);
                    // At a count of 1 the field is left as is, so the quantity never drops below
                    // 1.
                    if (minus > 1) {
                        // setText fires the text watcher, which already parses the new value into
                        // selectCount and notifies; the statements below assign the same value
                        // again.
                        etCount.setText("" + (minus - 1));
                        if (mOnGoodsCountChangeListener != null) {
                            selectCount = minus - 1;
                            mGoodsInfo.selectCount = selectCount;
                            mOnGoodsCountChangeListener.onGoodsCountChange(selectCount);
                            sendBroadcast();
                        }
                    }
                    update(mGoodsInfo);
                }
                break;
            case R.id.ib_count_plus:
                if (true) {
                    String count = etCount.getText().toString();
                    // An empty field counts as 1, so the first press after clearing gives 2.
                    if (TextUtils.isEmpty(count)) {
                        count = "1";
                        selectCount = 1;
                    }
                    int plus = Integer.parseInt(count);
                    // There is no upper bound here; the quantity grows by one per press.
                    etCount.setText("" + (plus + 1));
                    selectCount = plus + 1;
                    mGoodsInfo.selectCount = selectCount;
                    if (mOnGoodsCountChangeListener != null) {
                        mOnGoodsCountChangeListener.onGoodsCountChange(selectCount);
                        sendBroadcast();
                    }
                    update(mGoodsInfo);
                }
                break;
            case R.id.btn_addto_cart:// 加入进货单


                // Goods of type 2 cannot be bought by this user, so the action stops before the
                // login check.
                if (mGoodsType == 2) {
                    Toast.makeText(mContext, "不能购买自己的商品", Toast.LENGTH_LONG).show();
                    return;
                }

                if (NordeTroApplication.getInstance().getUserId() > 0) {
                    if (mGoodsInfo.goodsId > 0) {
                        // The minimum is the first wholesale tier's buyCount, from getMinCount().
                        if (selectCount < getMinCount()) {
                            Toast.makeText(mContext, "不足起批量", Toast.LENGTH_LONG).show();
                            return;
                        }

                        addGoodsListToCart(NordeTroApplication.getInstance().getUserId(),
                                goodsList(mGoodsInfo.goodsId, selectCount));
                    } else {
                        Toast.makeText(mContext, "请选择规格", Toast.LENGTH_LONG).show();
                    }
                } else {
                    // Login opens with flag true, meaning add to cart, plus the starting goodsId
                    // and current count.
                    startToLogin(true);
                }

                break;
            case R.id.btn_ok:


                if (mGoodsType == 2) {
                    Toast.makeText(mContext, "不能购买自己的商品", Toast.LENGTH_LONG).show();
                    return;
                }


                // A goodsId of 0 means no full spec combination matches yet, so the user is asked
                // to choose specs.
                if (mGoodsInfo.goodsId > 0) {
                    if (mIsAddtoCart) {
                        if (selectCount < getMinCount()) {
                            Toast.makeText(mContext, "不足起批量", Toast.LENGTH_LONG).show();
                            return;
                        }

                        addGoodsListToCart(NordeTroApplication.getInstance().getUserId(),
                                goodsList(mGoodsInfo.goodsId, selectCount));
                    } else {
                        buy();
                    }
                } else {
                    Toast.makeText(mContext, "请选择规格", Toast.LENGTH_LONG).show();
                }

                break;

            default:
                break;
        }
    }

    /**
     * Returns the first variant's first tier buyCount; an absent or empty tier list gives 1, and
     * any exception, such as a null or empty variant list, is swallowed and also gives 1.
     */
    private int getMinCount() {
        int buyCount = 1;
        try {
            buyCount = mGoodsInfo.specGoodsList.get(0).goodsWholesale == null || mGoodsInfo.specGoodsList.get(0).goodsWholesale.size() <=
                    0
                    ? 1
                    : mGoodsInfo.specGoodsList.get(0).goodsWholesale.get(0).buyCount;
        } catch (Exception e) {
        }

        return buyCount;
    }

    /**
     * Wraps a single goods id and count in the list form the cart request takes.
     */
    private List<AddGoods> goodsList(int goodsId, int goodsCount) {
        List<AddGoods> goodsListA = new ArrayList<AddGoods>();
        AddGoods addGoods = new AddGoods();
        addGoods.goodsId = goodsId;
        addGoods.goodsNum = goodsCount;
        goodsListA.add(addGoods);
        return goodsListA;
    }

    /**
     * Runs the cart request in doInBackground and maps any exception to -1; onPostExecute treats 0
     * as success, shows a toast and dismisses, otherwise shows msg.
     */
    private void addGoodsListToCart(final int userId, final List<AddGoods> goodsList) {
        Server server = new Server(mContext, mContext.getString(R.string.loading)) {


            @Override
            protected Integer doInBackground(String... params) {
                AddCartList deleteOrder = new AddCartList();
                try {
                    CuncResponse resp = deleteOrder.request(userId, goodsList);
                    // Stores the server's error text so onPostExecute can show it; after an
                    // exception msg keeps its earlier value, initially empty.
                    msg = resp.errorMsg;
                    return resp.RespCode;
                } catch (Exception e) {
                    Log.e("afei", "Exception-- >" + e.toString());
                    return -1;
                }
            }

            @SuppressWarnings("unused")
            @Override
            protected void onPostExecute(Integer result) {
                super.onPostExecute(result);
                if (result == 0) {
                    Toast.makeText(mContext, "已加入进货单", Toast.LENGTH_LONG).show();
                    mDialog.dismiss();
                } else {
                    Toast.makeText(mContext, msg, Toast.LENGTH_LONG).show();
                }
            }
        };
        server.execute("");
    }

    /**
     * Written in the background step and read in onPostExecute of the cart request.
     */
    String msg = "";

    /**
     * Repeats the type and minimum-quantity checks because the purchase button calls this without
     * them.
     */
    private void buy() {


        if (mGoodsType == 2) {
            Toast.makeText(mContext, "不能购买自己的商品", Toast.LENGTH_LONG).show();
            return;
        }


        if (selectCount < getMinCount()) {
            Toast.makeText(mContext, "不足起批量", Toast.LENGTH_LONG).show();
            return;
        }
        // The dialog is dismissed before the order screen opens, so returning from that screen
        // does not show it again.
        mDialog.dismiss();
        // Builds one order for the goods' store holding a single goods line, with an empty
        // shipping type, and passes it as the serializable "CartGoodsInfo" extra.
        CartGoodsInfo reqGoodsInfo = new CartGoodsInfo();

        ArrayList<OrderListe> orderListes = new ArrayList<OrderListe>();
        OrderListe orderListe = new OrderListe();
        ArrayList<GoodsListe> goodsListes = new ArrayList<GoodsListe>();
        GoodsListe goodsListe = new GoodsListe();
        goodsListe.setGoodsCount(selectCount);
        goodsListe.setGoodsId(mGoodsInfo.goodsId);
        orderListe.setShippingType("");
        // storeId is kept as a string on the body and parsed to int here.
        orderListe.setStoreId(Integer.parseInt(mGoodsInfo.storeId));
        goodsListes.add(goodsListe);
        orderListe.setGoodsListes(goodsListes);
        orderListes.add(orderListe);
        reqGoodsInfo.setOrderListes(orderListes);
        Intent intent = new Intent(mContext, OrderConfirmActivity2.class);
        Bundle mBundle = new Bundle();
        mBundle.putSerializable("CartGoodsInfo", reqGoodsInfo);
        intent.putExtras(mBundle);
        mContext.startActivity(intent);
    }

    /**
     * Passes the starting goodsId from show(), the current count, and a flag: true from the cart
     * button, false from purchase.
     */
    private void startToLogin(Boolean flag) {
        Intent intent = new Intent(mContext, LoginActivity.class);
        intent.putExtra("goodsId", goodsId);
        intent.putExtra("goodsNum", selectCount);
        intent.putExtra("flag", flag);
        mDialog.dismiss();
        mContext.startActivity(intent);
    }

    /**
     * Shows the same placeholder while loading and for an empty URI, and caches in memory and on
     * disk; only fillData() uses these options, while update() loads without them.
     */
    DisplayImageOptions commentsOptions = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.mipmap.goods_detail_recommend_goods_loading_bg)
            .showImageForEmptyUri(R.mipmap.goods_detail_recommend_goods_loading_bg)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .bitmapConfig(Bitmap.Config.ARGB_8888)
            .build();

    /**
     * Sends a local broadcast with the "updata_ui" action and no extras; receivers must read the
     * new state from shared objects themselves.
     */
    private void sendBroadcast() {
        Intent intent = new Intent("updata_ui");
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
    }


}
