/*
 * Renders the first tab of a goods detail screen and sends its cart, purchase and favourite
 * requests. loadData runs from onViewCreated, after a spec change and when a countdown reaches
 * zero. It fetches a GoodsDetail on a background thread, stores it in the shared goodsDetail field
 * and posts handler message 1 or 2; message 1 shows the host activity's views and picks the
 * flash-sale, group-buy, presale or plain price section by goods type, and onPostExecute then
 * calls fillData for every other section. A countdown held in the time and loadedAt fields is
 * started by countTime, ticks once a second through handler message 0, is restarted in onResume
 * for activity states 1 and 2 and is cleared in onPause. The host must be a GoodsDetailActivity
 * and must register the count, address and time callbacks, which are invoked without null checks.
 */
package com.nordetro.client.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.nordetro.client.MainActivity;
import com.nordetro.client.R;
import com.nordetro.client.activity.ChatActivity;
import com.nordetro.client.activity.CommentListActivity;
import com.nordetro.client.activity.GoodsDetailActivity;
import com.nordetro.client.activity.LoginActivity;
import com.nordetro.client.activity.MyWebActivity;
import com.nordetro.client.activity.OrderConfirmActivity;
import com.nordetro.client.activity.StoreCategoryActivity;
import com.nordetro.client.adapter.NewCommentListAdapter;
import com.nordetro.client.adapter.GoodsDetailBannerAdapter;
import com.nordetro.client.adapter.RecommendGoodsAdapter;
import com.nordetro.client.app.NordeTroApplication;
import com.nordetro.client.bean.CartGoodsInfoTwo;
import com.nordetro.client.bean.GoodsDetail;
import com.nordetro.client.custom.GoodsPromotionDialog;
import com.nordetro.client.custom.GoodsSpecFilterDialog;
import com.nordetro.client.custom.ScrollViewForTop;
import com.nordetro.client.engine.GoodsDetailEngine;
import com.nordetro.client.netWork.MyAsyncTask;
import com.nordetro.client.netWork.OkHttpClientManager;
import com.nordetro.client.utils.BeanFactory;
import com.nordetro.client.utils.LogUtils;
import com.nordetro.client.utils.NetWorkUtils;
import com.nordetro.client.utils.Utils;
import com.nordetro.client.view.CenterDialog;
import com.nordetro.client.view.CircleImageView;
import com.nordetro.client.view.MyGridView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.squareup.okhttp.Request;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.TreeMap;

/**
 * Views are bound once in onCreateView and refilled on every successful load, so most fields hold
 * references that outlive a single GoodsDetail response; the cart, purchase and favourite actions
 * read the goodsId and selectCount fields directly.
 */
public class GoodsDetailFragmentOne extends Fragment {
    private ScrollViewForTop scrollView;
    private TextView tvSpec, tvIndex;
    private ImageButton ibAddtoCart;
    private LinearLayout llContact;
    private Activity context;
    private TextView tvGoodsTitle, tvGoodsNotice, tvCommentCount, tvGoodsJingle;
    private TextView shop_name, all_goods, new_goods, favouriteCount, descCredit, serviceCredit, deliveryCredit;
    public TextView express_fee;
    private LinearLayout tvPromotionMore;
    private ViewPager vpBanner;
    private GoodsDetailBannerAdapter goodsDetailBannerAdapter;
    /**
     * Spec values keyed by integer, copied from the response in fillData; a TreeMap iterates keys
     * in ascending order, which fixes the order in which the spec label joins them.
     */
    private TreeMap<Integer, String> goodsSpecs;
    private HashMap<String, String> selectSpecs = new HashMap<>();
    /**
     * Set to the index of the banner page the user last selected; nothing else in this class reads
     * it.
     */
    private int currentPositon = 0;
    /**
     * Quantity shared by the spec dialog, the spec label, addToCart and purchase; it starts at 1
     * and is changed only by the dialog's count callback.
     */
    public int selectCount = 1;
    private LinearLayout llPoints, llCommentList;
    /**
     * Assigned on the background thread in loadData's doInBackground and read on the main thread
     * by the handler, the click listeners and the lifecycle methods, so any of them running before
     * the first successful load sees null.
     */
    public GoodsDetail goodsDetail;
    private MyGridView gvRecommendGoods;
    private RecommendGoodsAdapter recommendGoodsAdapter;
    /**
     * Id of the goods currently shown; it starts from the launching intent and is replaced when
     * the spec dialog reports a different spec id.
     */
    private String goodsId;
    private GoodsSpecFilterDialog goodsSpecFilterDialog;
    private TextView store, zhiying;
    public TextView receipt_address;
    private ImageView iv_promo_more;
    private LinearLayout ll_index;
    private TextView tv_name, tv_comtime, tv_content, tv_allcomment;
    private CircleImageView avatar_view;
    private ImageView up_and_down;
    private LinearLayout ll_price;
    /**
     * Image options shared by the store logo and the first reviewer's avatar: one placeholder is
     * shown while loading and for an empty URI, and RGB_565 stores each pixel in two bytes instead
     * of four, at the cost of alpha.
     */
    DisplayImageOptions commentsOptions = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.mipmap.goods_detail_recommend_goods_loading_bg)
            .showImageForEmptyUri(R.mipmap.goods_detail_recommend_goods_loading_bg)
            .cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
    private TextView tv_jiajiagou, tv_jiajiagouname, tv_manjisong, tv_youhuitaocanname, tv_shan_index, tv_tuan_index, tv_yushou_index, tv_save;
    private TextView tv_manjisongname, tv_mansong, tv_mansongname;
    private TextView tv_manjian, tv_manjianname, tv_price, tv_oriprice, tv_daijinquanname, tv_shangou, tv_shangouname;
    private TextView tv_tuangou, tv_tuangouname, tv_fanli, tv_fanliname, tv_ticheng, tv_tichengname, tv_day;
    private TextView tv_people, tv_time, tv_shanprice, tv_shanoriprice, tv_shanhour, tv_shanminute, tv_shansecond, tv_shanday;
    private LinearLayout ll_all_goods, ll_new_goods, ll_com;
    private LinearLayout ll_shan, ll_shansoon, ll_tuan, ll_tuansoon, ll_manjisong, ll_mansong, ll_manjian, ll_youhuitaocan, ll_jiajiagou;
    private LinearLayout lay_daijinquan, ll_daijinquan, ll_shangou, ll_tuangou, ll_fanli, ll_ticheng, ll_name, ll_tuanover, ll_yushou, ll_yushou_state, ll_schedule, ll_delivery;
    private TextView tv_price_over, tv_oriprice_over, tv_bought;
    private LinearLayout btnShopCategory;

    /**
     * The registered callback is called from the spec dialog's count listener with no null check,
     * so it must be set before the user opens the spec dialog.
     */
    public void setOnChangeGoodsCount(OnChangeGoodsCount onChangeGoodsCount) {
        mOnChangeGoodsCount = onChangeGoodsCount;
    }

    /**
     * The registered callback is called from the receipt address click with no null check, so it
     * must be set before the view can be tapped.
     */
    public void setOnaddressClickLinstener(OnaddressClickLinstener onaddressClickLinstener) {
        mOnaddressClickLinstener = onaddressClickLinstener;
    }

    /**
     * The registered callback is called by loadShanView and loadTuanView with no null check, so it
     * must be set before a flash-sale or group-buy item finishes loading.
     */
    public void setOnTimeChange(OnTimeChange onTimeChange) {
        mOnTimeChange = onTimeChange;
    }

    private OnChangeGoodsCount mOnChangeGoodsCount;
    private OnaddressClickLinstener mOnaddressClickLinstener;
    private OnTimeChange mOnTimeChange;
    private String selectSpecsStr;
    private ViewPager.OnPageChangeListener onPageChangeListener;
    private OnDataLoadListener onDataLoadListener;

    public OnDataLoadListener getOnDataLoadListener() {
        return onDataLoadListener;
    }

    public void setOnDataLoadListener(OnDataLoadListener onDataLoadListener) {
        this.onDataLoadListener = onDataLoadListener;
    }

    private OnCollectionListener onCollectionListener;

    public OnCollectionListener getOnCollectionListener() {
        return onCollectionListener;
    }

    public void setOnCollectionListener(OnCollectionListener onCollectionListener) {
        this.onCollectionListener = onCollectionListener;
    }

    /**
     * The attaching activity is kept as context and later cast to GoodsDetailActivity in several
     * places, so this fragment only works inside that activity.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        context = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The removal runs after super.onCreate, on the bundle the system passed in.
        if (savedInstanceState != null) {
            final String FRAGMENTS_TAG = "android:support:fragments";
            savedInstanceState.remove(FRAGMENTS_TAG);  //丢弃已保存的fragment状态
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated without a parent, so the root's layout params from XML are not
        // applied; the container argument is unused.
        final View view = inflater.inflate(R.layout.fragment_goodsdetailone, null, false);
        scrollView = (ScrollViewForTop) view.findViewById(R.id.sv_goodsdetailone);
        tvSpec = (TextView) view.findViewById(R.id.tv_spec);
        tvIndex = (TextView) view.findViewById(R.id.tv_index);
        ibAddtoCart = (ImageButton) view.findViewById(R.id.ib_addToCart);
        // The add-to-cart button sends the current goodsId and selectCount immediately, with no
        // spec check or login check in this method.
        ibAddtoCart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addToCart();
            }
        });
        llContact = (LinearLayout) view.findViewById(R.id.rl_contact);
        // The contact button either opens chat or sends the user to login, depending on the stored
        // user id; see goToKefu.
        llContact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToKefu();
            }
        });

        // The promotion arrow and the promotion-more row open the same GoodsPromotionDialog,
        // passing the current goodsDetail, which may still be null before the first load
        // completes.
        iv_promo_more = (ImageView) view.findViewById(R.id.iv_promo_more);
        iv_promo_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GoodsPromotionDialog goodsPromotionDialog = new GoodsPromotionDialog();
                goodsPromotionDialog.show(context, goodsDetail);
            }
        });
        // A new filter dialog is created on each tap and kept in goodsSpecFilterDialog, so that
        // loadData can push fresh detail into whichever dialog was opened last.
        tvSpec.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goodsSpecFilterDialog = new GoodsSpecFilterDialog();
                goodsSpecFilterDialog.show(context, goodsDetail, selectCount);
                // The dialog reports a goods id for the chosen spec combination; only a different
                // id triggers a reload, so picking the already shown spec costs no request.
                goodsSpecFilterDialog.setmOnSpecSelectedListener(new GoodsSpecFilterDialog.OnSpecSelectedListener() {
                    @Override
                    public void onSpecSelected(String id) {
                        if (!TextUtils.equals(goodsId, id)) {
                            // The new id is written both here and into the host activity so that
                            // later cart, favourite and purchase calls, and the activity's own
                            // code, target the same goods.
                            goodsId = id;
                            ((GoodsDetailActivity) context).goodsId = id;
                            loadData();
                        }
                    }

                });
                goodsSpecFilterDialog.setmOnGoodsCountChangeListener(new GoodsSpecFilterDialog.OnGoodsCountChangeListener() {
                    @Override
                    public void onGoodsCountChange(int count) {
                        selectCount = count;
                        // The label keeps the joined spec text built in fillData and appends the
                        // count, for example "Red、XL  3件"; without specs only the count is shown.
                        if (!TextUtils.isEmpty(selectSpecsStr)) {
                            tvSpec.setText(selectSpecsStr + "  " + selectCount + "件");
                        } else {
                            tvSpec.setText("  " + selectCount + "件");
                        }

                        // The host is told the new quantity first, then the dialog is refreshed
                        // with the same goodsDetail so that its display matches the new count.
                        mOnChangeGoodsCount.changeGoodsCount(selectCount);
                        goodsSpecFilterDialog.update(goodsDetail);
                    }
                });
            }
        });
        ll_index = (LinearLayout) view.findViewById(R.id.ll_index);
        salenum = (TextView) view.findViewById(R.id.salenum);

        tvGoodsTitle = (TextView) view.findViewById(R.id.tv_goods_title);
        tvGoodsJingle = (TextView) view.findViewById(R.id.tv_goods_jingle); //商品副标题、宣传语、促销语
        tvGoodsNotice = (TextView) view.findViewById(R.id.tv_goods_notice);
        tvCommentCount = (TextView) view.findViewById(R.id.tv_comment_counts);

        zhiying = (TextView) view.findViewById(R.id.zhiying);//直营
        receipt_address = (TextView) view.findViewById(R.id.receipt_address);//收货地址
        // Address clicks are delegated to the host through mOnaddressClickLinstener; this fragment
        // does not read or store the address itself.
        receipt_address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mOnaddressClickLinstener.clickAddress();
            }
        });

        //*****************************配送************************************
        ll_price = (LinearLayout) view.findViewById(R.id.ll_price);
        express_fee = (TextView) view.findViewById(R.id.express_fee);

        //********************************店铺商品列表**************************************

        shop_name = (TextView) view.findViewById(R.id.shop_name);
        all_goods = (TextView) view.findViewById(R.id.all_goods);
        new_goods = (TextView) view.findViewById(R.id.new_goods);
        favouriteCount = (TextView) view.findViewById(R.id.favouritecount);//收藏人数
        descCredit = (TextView) view.findViewById(R.id.desccredit);
        serviceCredit = (TextView) view.findViewById(R.id.servicecredit);
        deliveryCredit = (TextView) view.findViewById(R.id.deliverycredit);
        cart_shoplogo_img = (ImageView) view.findViewById(R.id.cart_shoplogo_img);
        store = (TextView) view.findViewById(R.id.store);

        //*************************************促销******************************
        cuxiao_layout = (LinearLayout) view.findViewById(R.id.cuxiao_layout);
        tvPromotionMore = (LinearLayout) view.findViewById(R.id.tv_promotion_infomore);//展示更多活动信息
        up_and_down = (ImageView) view.findViewById(R.id.up_and_down);

        //************************************商品评价***********************************
        llCommentList = (LinearLayout) view.findViewById(R.id.ll_comment_list);
        tv_name = (TextView) view.findViewById(R.id.tv_name);
        tv_comtime = (TextView) view.findViewById(R.id.tv_comtime);
        tv_content = (TextView) view.findViewById(R.id.tv_content);
        avatar_view = (CircleImageView) view.findViewById(R.id.avatar_view);
        ll_com = (LinearLayout) view.findViewById(R.id.ll_com);
        tv_allcomment = (TextView) view.findViewById(R.id.tv_allcomment);
        btnShopCategory = (LinearLayout) view.findViewById(R.id.btn_shop_category);
        // The category, all-goods, new-goods and store-name actions all read the store id from
        // goodsDetail, so tapping them before the first load completes reaches a null goodsDetail.
        btnShopCategory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, StoreCategoryActivity.class);
                intent.putExtra("storeId", goodsDetail.getBody().getStoreId());
                startActivity(intent);

            }
        });

        //***************************商品轮播图初始化**********************
        //该部分代码为设置ViewPager的宽高相等
        gvRecommendGoods = (MyGridView) view.findViewById(R.id.gv_recommend_goods);
        // The banner pager is created in code rather than in XML so that it can be given a pixel
        // size taken from the current screen metrics.
        RelativeLayout banner = (RelativeLayout) view.findViewById(R.id.rl_banner);
        vpBanner = new ViewPager(context);
        DisplayMetrics dm = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Both width and height are set to the screen width in pixels, so a 1080-pixel-wide screen
        // gets a 1080 x 1080 banner whatever the image sizes.
        vpBanner.setLayoutParams(new RelativeLayout.LayoutParams(dm.widthPixels, dm.widthPixels));
        // Inserting at index 0 puts the pager first among the RelativeLayout's children, so it is
        // drawn beneath the overlays declared in the layout, such as the page index labels.
        banner.addView(vpBanner, 0);

        ll_name = (LinearLayout) view.findViewById(R.id.ll_name);

        ll_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToDianpu();
            }
        });
        //*****************************商品促销活动初始化*****************************
        ll_jiajiagou = (LinearLayout) view.findViewById(R.id.ll_jiajiagou);
        ll_manjisong = (LinearLayout) view.findViewById(R.id.ll_manjisong);
        ll_mansong = (LinearLayout) view.findViewById(R.id.ll_mansong);
        ll_manjian = (LinearLayout) view.findViewById(R.id.ll_manjian);
        ll_daijinquan = (LinearLayout) view.findViewById(R.id.ll_daijinquan);
        ll_youhuitaocan = (LinearLayout) view.findViewById(R.id.ll_youhuitaocan);
        ll_ticheng = (LinearLayout) view.findViewById(R.id.ll_ticheng);
        ll_fanli = (LinearLayout) view.findViewById(R.id.ll_fanli);
        ll_shangou = (LinearLayout) view.findViewById(R.id.ll_shangou);
        ll_tuangou = (LinearLayout) view.findViewById(R.id.ll_tuangou);
        tv_tichengname = (TextView) view.findViewById(R.id.tv_tichengname);
        tv_ticheng = (TextView) view.findViewById(R.id.tv_ticheng);
        tv_fanliname = (TextView) view.findViewById(R.id.tv_fanliname);
        tv_fanli = (TextView) view.findViewById(R.id.tv_fanli);
        tv_shangouname = (TextView) view.findViewById(R.id.tv_shangouname);
        tv_shangou = (TextView) view.findViewById(R.id.tv_shangou);
        tv_tuangouname = (TextView) view.findViewById(R.id.tv_tuangouname);
        tv_tuangou = (TextView) view.findViewById(R.id.tv_tuangou);
        lay_daijinquan = (LinearLayout) view.findViewById(R.id.lay_daijinquan);//代金券
        tv_daijinquanname = (TextView) view.findViewById(R.id.tv_daijinquanname);
        tv_youhuitaocanname = (TextView) view.findViewById(R.id.tv_youhuitaocanname);//惠套餐
        tv_save = (TextView) view.findViewById(R.id.tv_save);//优惠价格
        tv_jiajiagouname = (TextView) view.findViewById(R.id.tv_jiajiagouname);//加价购
        tv_jiajiagou = (TextView) view.findViewById(R.id.tv_jiajiagou);//加价购内容

        tv_manjisongname = (TextView) view.findViewById(R.id.tv_manjisongname);
        tv_manjisong = (TextView) view.findViewById(R.id.tv_manjisong);
        tv_mansongname = (TextView) view.findViewById(R.id.tv_mansongname);
        tv_mansong = (TextView) view.findViewById(R.id.tv_mansong);
        tv_manjianname = (TextView) view.findViewById(R.id.tv_manjianname);
        tv_manjian = (TextView) view.findViewById(R.id.tv_manjian);

        tvPromotionMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GoodsPromotionDialog goodsPromotionDialog = new GoodsPromotionDialog();
                goodsPromotionDialog.show(context, goodsDetail);
            }
        });
        //********************************查看所有商品列表*****************************************
        ll_all_goods = (LinearLayout) view.findViewById(R.id.ll_all_goods);
        // The all-goods and new-goods rows open the same web activity with activitytype 4 and
        // differ only in targetType, 1 for all goods and 2 for new goods; goToDianpu sends the
        // same extras without a targetType.
        ll_all_goods.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, MyWebActivity.class);
                intent.putExtra("storeId", goodsDetail.getBody().getStoreId());
                intent.putExtra("activitytype", 4);
                intent.putExtra("targetType", 1);
                startActivity(intent);

            }
        });
        ll_new_goods = (LinearLayout) view.findViewById(R.id.ll_new_goods);
        ll_new_goods.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, MyWebActivity.class);
                intent.putExtra("storeId", goodsDetail.getBody().getStoreId());
                intent.putExtra("activitytype", 4);
                intent.putExtra("targetType", 2);
                startActivity(intent);

            }
        });
        // The starting goods id comes from the hosting activity's intent extra "goodsId"; it must
        // be present before onViewCreated triggers the first load.
        goodsId = context.getIntent().getStringExtra("goodsId");//获取商品id
        // The host's back-to-top button is hidden while the scroll offset is under 10 pixels and
        // shown otherwise; the getActivity check skips the update once the fragment is detached.
        scrollView.setOnScroll(new ScrollViewForTop.OnScroll() {
            @Override
            public void onScrollChanged(ScrollViewForTop scrollView, int x, int y, int oldx, int oldy) {
                if (getActivity() != null) {
                    if (y < 10) {
                        ((GoodsDetailActivity) getActivity()).iv_totop.setVisibility(View.GONE);
                    } else {
                        ((GoodsDetailActivity) getActivity()).iv_totop.setVisibility(View.VISIBLE);
                    }
                }

            }
        });


        initYuShouView(view);
        initShanTuanView(view);
        initJieTiView(view);
        return view;
    }

    /**
     * Binds the three quantity-tier rows that loadJieTiView fills from the tiered price list.
     */
    private void initJieTiView(View view) {
        tv_min_num = (TextView) view.findViewById(R.id.tv_min_num);
        tv_min_price = (TextView) view.findViewById(R.id.tv_min_price);
        tv_middle_num = (TextView) view.findViewById(R.id.tv_middle_num);
        tv_middle_price = (TextView) view.findViewById(R.id.tv_middle_price);
        tv_max_num = (TextView) view.findViewById(R.id.tv_max_num);
        tv_max_price = (TextView) view.findViewById(R.id.tv_max_price);
    }

    /**
     * Binds the presale section: prices, booking count, countdown cells, deposit and final payment
     * texts, and the year, month and day cells for the delivery date.
     */
    private void initYuShouView(View view) {
        tv_yushou_price = (TextView) view.findViewById(R.id.tv_yushou_price);
        tv_sy_price = (TextView) view.findViewById(R.id.tv_sy_price);
        tv_bookbuyers = (TextView) view.findViewById(R.id.tv_bookbuyers);//预售人数
        tv_yushou_day = (TextView) view.findViewById(R.id.tv_yushou_day);
        tv_yushou_hour = (TextView) view.findViewById(R.id.tv_yushou_hour);
        tv_yushou_minute = (TextView) view.findViewById(R.id.tv_yushou_minute);

        tv_bookdown = (TextView) view.findViewById(R.id.tv_bookdown);//定金
        tv_bookfinal = (TextView) view.findViewById(R.id.tv_bookfinal);//尾款

        tv_yushou_index = (TextView) view.findViewById(R.id.tv_yushou_index);

        ll_yushou = (LinearLayout) view.findViewById(R.id.ll_yushou);
        ll_yushou_state = (LinearLayout) view.findViewById(R.id.ll_yushou_state);
        ll_schedule = (LinearLayout) view.findViewById(R.id.ll_schedule);
        ll_delivery = (LinearLayout) view.findViewById(R.id.ll_delivery);

        tv_yushou_year = (TextView) view.findViewById(R.id.tv_yushou_year);
        tv_yushou_month = (TextView) view.findViewById(R.id.tv_yushou_month);
        tv_yushou_ri = (TextView) view.findViewById(R.id.tv_yushou_ri);
    }

    /**
     * Binds the flash-sale and group-buy sections; both share tv_price and tv_oriprice with other
     * layouts, and getInterval writes every countdown cell bound here.
     */
    private void initShanTuanView(View view) {
        //*****************************秒杀抢购初始化*****************************
        ll_shan = (LinearLayout) view.findViewById(R.id.ll_shan);
        ll_shansoon = (LinearLayout) view.findViewById(R.id.ll_shansoon);
        ll_tuan = (LinearLayout) view.findViewById(R.id.ll_tuan);
        ll_tuansoon = (LinearLayout) view.findViewById(R.id.ll_tuansoon);
        tv_price = (TextView) view.findViewById(R.id.tv_price);
        tv_oriprice = (TextView) view.findViewById(R.id.tv_oriprice);
        tv_shanprice = (TextView) view.findViewById(R.id.tv_shanprice);
        tv_shanoriprice = (TextView) view.findViewById(R.id.tv_shanoriprice);
        tv_shanday = (TextView) view.findViewById(R.id.tv_shanday);
        tv_shanhour = (TextView) view.findViewById(R.id.tv_shanhour);
        tv_shanminute = (TextView) view.findViewById(R.id.tv_shanminute);
        tv_shansecond = (TextView) view.findViewById(R.id.tv_shansecond);
        tv_day = (TextView) view.findViewById(R.id.tv_day);
        tv_hour = (TextView) view.findViewById(R.id.tv_hour);
        tv_minute = (TextView) view.findViewById(R.id.tv_minute);
        tv_second = (TextView) view.findViewById(R.id.tv_second);
        tv_shan_index = (TextView) view.findViewById(R.id.tv_shan_index);
        tv_tuan_index = (TextView) view.findViewById(R.id.tv_tuan_index);
        tv_timeqiang = (TextView) view.findViewById(R.id.tv_timeqiang);
        tv_mes = (TextView) view.findViewById(R.id.tv_mes);
        tv_people = (TextView) view.findViewById(R.id.tv_people);
        tv_time = (TextView) view.findViewById(R.id.tv_time);
        ll_tuanover = (LinearLayout) view.findViewById(R.id.ll_tuanover);
        tv_price_over = (TextView) view.findViewById(R.id.tv_price_over);
        tv_oriprice_over = (TextView) view.findViewById(R.id.tv_oriprice_over);
        tv_bought = (TextView) view.findViewById(R.id.tv_bought);
    }

    /**
     * Loading starts only after the view exists, because the handler and fillData write into views
     * bound in onCreateView.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadData();
    }

    /**
     * Fills up to three quantity tiers by list size: one entry fills the minimum tier, two add the
     * middle tier and three add the maximum tier; a null list or any other size hides the whole
     * price row.
     */
    private void loadJieTiView(GoodsDetail goodsDetail) {
        pifaPrices = goodsDetail.getBody().pifaPriceList;
        if (pifaPrices != null && pifaPrices.size() == 1) {
            // A null list entry yields a null number and price, which string concatenation turns
            // into the text "null".
            minNum = pifaPrices.get(0) == null ? null : pifaPrices.get(0).amount;
            minPrice = pifaPrices.get(0) == null ? null : pifaPrices.get(0).price;
            tv_min_num.setText(minNum + "件起");
            // The price text is "¥ " followed by the price; for "¥ 12.50" (length 7) style3 covers
            // "¥", style4 covers " 12" (indexes 1 to 4) and style5 covers ".50", so the price is
            // expected to end in a point and two digits.
            SpannableString ss = new SpannableString("¥ " + minPrice);
            ss.setSpan(new TextAppearanceSpan(context, R.style.style3), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);// 设置字体样式
            ss.setSpan(new TextAppearanceSpan(context, R.style.style4), 1, ss.length() - 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            ss.setSpan(new TextAppearanceSpan(context, R.style.style5), ss.length() - 3, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            tv_min_price.setText(ss, TextView.BufferType.SPANNABLE);
        } else if (pifaPrices != null && pifaPrices.size() == 2) {
            minNum = pifaPrices.get(0) == null ? null : pifaPrices.get(0).amount;
            minPrice = pifaPrices.get(0) == null ? null : pifaPrices.get(0).price;
            middleNum = pifaPrices.get(1) == null ? null : pifaPrices.get(1).amount;
            midllePrice = pifaPrices.get(1) == null ? null : pifaPrices.get(1).price;
            tv_min_num.setText(minNum + "件起");
            tv_middle_num.setText(middleNum + "件起");
            SpannableString ss = new SpannableString("¥ " + minPrice);
            ss.setSpan(new TextAppearanceSpan(context, R.style.style3), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);// 设置字体样式
            ss.setSpan(new TextAppearanceSpan(context, R.style.style4), 1, ss.length() - 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            ss.setSpan(new TextAppearanceSpan(context, R.style.style5), ss.length() - 3, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            tv_min_price.setText(ss, TextView.BufferType.SPANNABLE);

            // The same three-span layout is rebuilt for each tier, reusing the variable ss for the
            // next tier's price.
            ss = new SpannableString("¥ " + midllePrice);
            ss.setSpan(new TextAppearanceSpan(context, R.style.style3), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);// 设置字体样式
            ss.setSpan(new TextAppearanceSpan(context, R.style.style4), 1, ss.length() - 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            ss.setSpan(new TextAppearanceSpan(context, R.style.style5), ss.length() - 3, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            tv_middle_price.setText(ss, TextView.BufferType.SPANNABLE);
        } else if (pifaPrices != null && pifaPrices.size() == 3) {
            minNum = pifaPrices.get(0) == null ? null : pifaPrices.get(0).amount;
            minPrice = pifaPrices.get(0) == null ? null : pifaPrices.get(0).price;
            middleNum = pifaPrices.get(1) == null ? null : pifaPrices.get(1).amount;
            midllePrice = pifaPrices.get(1) == null ? null : pifaPrices.get(1).price;
            maxNum = pifaPrices.get(2) == null ? null : pifaPrices.get(2).amount;
            maxPrice = pifaPrices.get(2) == null ? null : pifaPrices.get(2).price;

            tv_min_num.setText(minNum + "件起");
            tv_middle_num.setText(middleNum + "件起");
            tv_max_num.setText(maxNum + "件起");

            SpannableString ss = new SpannableString("¥ " + minPrice);
            ss.setSpan(new TextAppearanceSpan(context, R.style.style3), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);// 设置字体样式
            ss.setSpan(new TextAppearanceSpan(context, R.style.style4), 1, ss.length() - 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            ss.setSpan(new TextAppearanceSpan(context, R.style.style5), ss.length() - 3, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            tv_min_price.setText(ss, TextView.BufferType.SPANNABLE);

            ss = new SpannableString("¥ " + midllePrice);
            ss.setSpan(new TextAppearanceSpan(context, R.style.style3), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);// 设置字体样式
            ss.setSpan(new TextAppearanceSpan(context, R.style.style4), 1, ss.length() - 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            ss.setSpan(new TextAppearanceSpan(context, R.style.style5), ss.length() - 3, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            tv_middle_price.setText(ss, TextView.BufferType.SPANNABLE);

            ss = new SpannableString("¥ " + maxPrice);
            ss.setSpan(new TextAppearanceSpan(context, R.style.style3), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);// 设置字体样式
            ss.setSpan(new TextAppearanceSpan(context, R.style.style4), 1, ss.length() - 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            ss.setSpan(new TextAppearanceSpan(context, R.style.style5), ss.length() - 3, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            tv_max_price.setText(ss, TextView.BufferType.SPANNABLE);
        } else {
            // Because the handler calls this method last, hiding ll_price here overrides whatever
            // visibility the goods-type branch chose just before.
            ll_price.setVisibility(View.GONE);
        }
    }

    /**
     * Lays out the presale section in one of two modes, chosen by whether the deposit and final
     * payment both equal the string "0.00"; the shared texts at the end are set in both modes.
     */
    private void loadYuShouView() {
        String bookDownPayment = goodsDetail.getBody().bookDownPayment;
        String bookFinalPayment = goodsDetail.getBody().bookFinalPayment;
        // The presale listener is notified before any view work, so the host can adjust its own
        // controls for presale goods.
        if (isYuShouListener != null) {
            isYuShouListener.isYuShou();
        }
        // The comparison is on exact strings, so "0" or "0.0" from the server would choose the
        // deposit branch.
        if (bookDownPayment.equals("0.00") && bookFinalPayment.equals("0.00")) {
            //金额为0.00表示不支付定金和尾款
            ll_price.setVisibility(View.VISIBLE);
            tv_sy_price.setVisibility(View.GONE);
            tv_bookbuyers.setVisibility(View.GONE);
            ll_yushou_state.setVisibility(View.GONE);
            ll_delivery.setVisibility(View.VISIBLE);
            ll_schedule.setVisibility(View.GONE);

            // The delivery date is split on "-" and its first three parts go to the year, month
            // and day cells, so a value with fewer than three parts throws here.
            String[] data = goodsDetail.getBody().presellDeliverdate.split("-");
            tv_yushou_year.setText(data[0]);
            tv_yushou_month.setText(data[1]);
            tv_yushou_ri.setText(data[2]);

            tv_yushou_price.setText("¥" + goodsDetail.getBody().getPrice());

        } else {
            // In deposit mode the normal price row is hidden and the original price, booking
            // count, state row and schedule are shown instead of the delivery date.
            ll_price.setVisibility(View.GONE);
            tv_sy_price.setVisibility(View.VISIBLE);
            tv_bookbuyers.setVisibility(View.VISIBLE);
            ll_yushou_state.setVisibility(View.VISIBLE);
            ll_delivery.setVisibility(View.GONE);
            ll_schedule.setVisibility(View.VISIBLE);
            tv_yushou_price.setText("¥" + goodsDetail.getBody().goodsPromotionPrice);
            // This fills the countdown cells once with the seconds until the activity end; unlike
            // countTime it schedules no per-second update.
            getInterval(getTimeInterval(goodsDetail.getBody().getActivityEndTime(), goodsDetail.getBody().getNowTime()));
        }
        tv_bookdown.setText(goodsDetail.getBody().bookDownPayment);
        tv_bookfinal.setText(goodsDetail.getBody().bookFinalPayment);
        tv_bookbuyers.setText("已预订" + goodsDetail.getBody().bookBuyers + "人");
        tv_sy_price.setText("¥" + goodsDetail.getBody().getOriPrice());
        // setFlags replaces the paint's flags with the strike-through flag alone, dropping any
        // other flags the paint had.
        tv_sy_price.getPaint().setFlags((Paint.STRIKE_THRU_TEXT_FLAG)); //中划线
    }

    private TextView tv_timeqiang, tv_mes, tv_hour, tv_minute, tv_second;

    /**
     * Shows the group-buy price and, by activity state, counts down to the start (1), counts down
     * to the end with the sold count (2), or shows the finished layout (3); other states leave the
     * countdown untouched.
     */
    private void loadTuanView() {
        String price = "¥" + goodsDetail.getBody().getPrice();
        // The decimal point marks where the large integer style ends; for "¥12.5" the index is 3.
        int index = price.indexOf('.');
        // When the price has no decimal point the string is rebuilt with ".00" appended and the
        // index recomputed from the rebuilt string.
        if (index == -1) {
            price = goodsDetail.getBody().getPrice() + ".00";
            index = price.indexOf('.');
        }
        SpannableString ss = new SpannableString(price);
        // For "¥12.5": style0 covers "¥", style1 covers "12" (indexes 1 to 3), and style0 covers
        // ".5" up to min(3 + 3, 5) = 5; the min keeps the span inside strings with fewer than two
        // decimals.
        ss.setSpan(new TextAppearanceSpan(context, R.style.style0), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);// 设置字体样式
        ss.setSpan(new TextAppearanceSpan(context, R.style.style1), 1, index, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new TextAppearanceSpan(context, R.style.style0), index, Math.min(index + 3, price.length()), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_price.setText(ss, TextView.BufferType.SPANNABLE);
        tv_oriprice.setText(goodsDetail.getBody().getOriPrice());
        tv_oriprice.getPaint().setFlags((Paint.STRIKE_THRU_TEXT_FLAG)); //中划线
        if (goodsDetail.getBody().getActivityState() == 1) {
            tv_time.setText(goodsDetail.getBody().getActivityMsg());
            ll_tuansoon.setBackgroundResource(R.mipmap.soonbuy_backgrand);
            // The host's time callback is told an activity is running before the countdown starts;
            // mOnTimeChange must already be set.
            mOnTimeChange.BeingStart();
            countTime(goodsDetail.getBody().getActivityStartTime(), goodsDetail.getBody().getNowTime());
        } else if (goodsDetail.getBody().getActivityState() == 2) {
            tv_people.setText(goodsDetail.getBody().getActivitySaleNum() + "人已售");
            tv_people.setVisibility(View.VISIBLE);
            tv_time.setText("距结束仅剩");
            ll_tuansoon.setBackgroundResource(R.mipmap.tuan_being);
            mOnTimeChange.BeingStart();
            countTime(goodsDetail.getBody().getActivityEndTime(), goodsDetail.getBody().getNowTime());
        } else if (goodsDetail.getBody().getActivityState() == 3) {
            ll_tuanover.setVisibility(View.VISIBLE);
            ll_tuansoon.setVisibility(View.GONE);
            // The finished layout reuses the same styled price span built above, so both layouts
            // show identical formatting.
            tv_price_over.setText(ss, TextView.BufferType.SPANNABLE);
            tv_oriprice_over.setText(goodsDetail.getBody().getOriPrice());
            tv_oriprice_over.getPaint().setFlags((Paint.STRIKE_THRU_TEXT_FLAG)); //中划线

            tv_bought.setText(goodsDetail.getBody().getGoodsSaleNum());
            mOnTimeChange.Over();
        }
    }

    /**
     * Mirrors loadTuanView for the flash-sale layout: the same price styling, then a countdown to
     * the start for state 1 or to the end for state 2, with the caption and background switched
     * per state.
     */
    private void loadShanView() {
        String price = "¥" + goodsDetail.getBody().getPrice();
        int index = price.indexOf('.');
        if (index == -1) {
            price = goodsDetail.getBody().getPrice() + ".00";
            index = price.indexOf('.');
        }
        SpannableString ss = new SpannableString(price);
        ss.setSpan(new TextAppearanceSpan(context, R.style.style0), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);// 设置字体样式
        ss.setSpan(new TextAppearanceSpan(context, R.style.style1), 1, index, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new TextAppearanceSpan(context, R.style.style0), index, Math.min(index + 3, price.length()), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_shanprice.setText(ss, TextView.BufferType.SPANNABLE);

        tv_shanoriprice.setText(goodsDetail.getBody().getOriPrice());
        tv_shanoriprice.getPaint().setFlags((Paint.STRIKE_THRU_TEXT_FLAG)); //中划线
        // State 1 shows the server's activity message next to the countdown; state 2 shows the
        // number sold instead.
        if (goodsDetail.getBody().getActivityState() == 1) {
            tv_mes.setText("距开始");
            tv_timeqiang.setText(goodsDetail.getBody().getActivityMsg());
            ll_shansoon.setBackgroundResource(R.mipmap.shanbuy_backgrand);
            mOnTimeChange.BeingStart();
            countTime(goodsDetail.getBody().getActivityStartTime(), goodsDetail.getBody().getNowTime());
        } else if (goodsDetail.getBody().getActivityState() == 2) {
            tv_mes.setText("距结束");
            tv_timeqiang.setText("已售" + goodsDetail.getBody().getActivitySaleNum() + "件");
            ll_shansoon.setBackgroundResource(R.mipmap.shanimm_back);
            mOnTimeChange.BeingStart();
            countTime(goodsDetail.getBody().getActivityEndTime(), goodsDetail.getBody().getNowTime());
        } else if (goodsDetail.getBody().getActivityState() == 3) {
        }
    }

    /**
     * Seconds left on the running countdown, decremented by the handler on each tick of message 0.
     */
    long time;
    int tag;
    /**
     * Elapsed-realtime stamp of the last fetch, written on the background thread and read on the
     * main thread, hence volatile; countTime subtracts the time passed since then from the
     * server-based interval.
     */
    private volatile long loadedAt;

    /**
     * Starts or restarts the per-second countdown toward startTime, measured from the server's
     * nowtime rather than the device clock.
     */
    private void countTime(String startTime, String nowtime) {
        String date = startTime;
        // Example: if the target is 60 seconds after the server's now and the data arrived 5
        // seconds ago, time becomes 60 - 5 = 55; the elapsed milliseconds are divided by 1000 and
        // truncated.
        time = getTimeInterval(date, nowtime) - (SystemClock.elapsedRealtime() - loadedAt) / 1000;
        // Removing pending message 0 first keeps a single tick chain running when countTime is
        // called again, for example from onResume after a load already started one.
        handler.removeMessages(0);
        Message msg = handler.obtainMessage(0);
        handler.sendMessageDelayed(msg, 0);

    }

    /**
     * Message 0 drives the countdown, message 1 lays out the screen after a successful fetch, and
     * message 2 shows the host's empty layout after a failed one; messages 1 and 2 are sent from
     * the background thread of loadData.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // While time is positive the cells show it and the next tick is scheduled 1000
                    // ms later, before time is decremented; at zero a full reload fetches the next
                    // activity state from the server.
                    if (time > 0) {
                        getInterval(time);
                        Message message = handler.obtainMessage(0);
                        handler.sendMessageDelayed(message, 1000);
                        time--;
                    } else {
                        // A reload here sets a new goodsDetail, which again routes through message
                        // 1 and fillData, so a countdown ending starts the next phase without user
                        // action.
                        loadData();
                    }
                    break;
                // The host's empty view is hidden and its share button and pager shown before the
                // section for the goods type is picked.
                case 1:
                    ((GoodsDetailActivity) context).empty_layout.setVisibility(View.GONE);
                    ((GoodsDetailActivity) context).share_goods.setVisibility(View.VISIBLE);
                    ((GoodsDetailActivity) context).viewPager.setVisibility(View.VISIBLE);
                    // Goods type 1 shows the plain price row and banner index; types 2, 3 and 4
                    // hide the plain index and show the flash-sale, group-buy or presale section
                    // respectively; any other type leaves these sections as they were.
                    if (goodsDetail.getBody().getGoodsType() == 1) {
                        ll_shan.setVisibility(View.GONE);
                        ll_tuan.setVisibility(View.GONE);
                        ll_price.setVisibility(View.VISIBLE);
                        ll_index.setVisibility(View.VISIBLE);
                        ll_yushou.setVisibility(View.GONE);
                    } else if (goodsDetail.getBody().getGoodsType() == 2) {
                        ll_shan.setVisibility(View.VISIBLE);
                        ll_tuan.setVisibility(View.GONE);
                        // For flash-sale goods the normal price row stays visible in states 1 and
                        // 3 and is hidden while the sale is running (state 2), when the flash-sale
                        // price replaces it.
                        if (goodsDetail.getBody().getActivityState() == 1) {
                            ll_price.setVisibility(View.VISIBLE);
                        } else if (goodsDetail.getBody().getActivityState() == 2) {
                            ll_price.setVisibility(View.GONE);
                        } else if (goodsDetail.getBody().getActivityState() == 3) {
                            ll_price.setVisibility(View.VISIBLE);
                        }
                        ll_index.setVisibility(View.GONE);
                        ll_yushou.setVisibility(View.GONE);
                        loadShanView();
                    } else if (goodsDetail.getBody().getGoodsType() == 3) {
                        ll_shan.setVisibility(View.GONE);
                        ll_tuan.setVisibility(View.VISIBLE);
                        if (goodsDetail.getBody().getActivityState() == 1) {
                            ll_price.setVisibility(View.VISIBLE);
                        } else if (goodsDetail.getBody().getActivityState() == 2) {
                            ll_price.setVisibility(View.GONE);
                        } else if (goodsDetail.getBody().getActivityState() == 3) {
                            ll_price.setVisibility(View.VISIBLE);
                        }
                        ll_index.setVisibility(View.GONE);
                        ll_yushou.setVisibility(View.GONE);
                        loadTuanView();
                    } else if (goodsDetail.getBody().getGoodsType() == 4) {
                        // Presale goods leave ll_price to loadYuShouView, which shows or hides it
                        // by payment mode.
                        ll_shan.setVisibility(View.GONE);
                        ll_tuan.setVisibility(View.GONE);
                        ll_index.setVisibility(View.GONE);
                        ll_yushou.setVisibility(View.VISIBLE);

                        loadYuShouView();
                    }

                    // Tier prices are filled for every goods type, and their hiding of ll_price
                    // when there are no one to three tiers wins over the choices above.
                    loadJieTiView(goodsDetail);
                    break;
                // On failure the host's back-to-top button, share button and pager are hidden and
                // its empty layout is shown.
                case 2:
                    ((GoodsDetailActivity) context).iv_totop.setVisibility(View.GONE);
                    ((GoodsDetailActivity) context).empty_layout.setVisibility(View.VISIBLE);
                    ((GoodsDetailActivity) context).share_goods.setVisibility(View.GONE);
                    ((GoodsDetailActivity) context).viewPager.setVisibility(View.GONE);
                    break;

            }
            super.handleMessage(msg);
        }
    };

    /**
     * Splits a count of seconds into days, hours, minutes and seconds and writes them to the
     * group-buy, flash-sale and presale cells at once; negative input changes nothing.
     */
    public void getInterval(long interval) {
        if (interval >= 0) {
            // Example: 93784 seconds gives day 93784 / 86400 = 1, hour 7384 / 3600 = 2, minute
            // (93784 % 3600) / 60 = 3 and second 93784 % 60 = 4.
            long day = interval / (24 * 60 * 60);
            long hour = (interval % (24 * 60 * 60)) / 3600;
            long minute = (interval % 3600) / 60;
            long second = (interval % 60);
            tv_day.setText(String.valueOf(day));
            tv_hour.setText(String.valueOf(hour));
            tv_minute.setText(String.valueOf(minute));
            tv_second.setText(String.valueOf(second));

            tv_shanday.setText(String.valueOf(day));
            tv_shanhour.setText(String.valueOf(hour));
            tv_shanminute.setText(String.valueOf(minute));
            tv_shansecond.setText(String.valueOf(second));

            // The presale cells take only days, hours and minutes; seconds are not shown there.
            tv_yushou_day.setText(String.valueOf(day));
            tv_yushou_hour.setText(String.valueOf(hour));
            tv_yushou_minute.setText(String.valueOf(minute));
        }
    }

    /**
     * Returns the seconds from endTime to startTime, so the first argument is the later moment: a
     * startTime 90 seconds after endTime gives 90, and the reverse gives -90.
     */
    public static int getTimeInterval(String startTime, String endTime) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Any parse failure, including a null string or another format, is printed and leaves the
        // result at 0, which countTime then treats as already expired.
        int interval = 0;
        try {
            Date d1 = sdf.parse(endTime);
            Date d2 = sdf.parse(startTime);
            // The millisecond difference is converted to seconds and then cast to int, which holds
            // intervals of up to about 68 years.
            long ss = (d2.getTime() - d1.getTime()) / 1000;
            interval = (int) ss;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return interval;
    }

    private LinearLayout cuxiao_layout;
    /**
     * Tier amounts and prices from the last loadJieTiView call, kept as strings exactly as the
     * server sent them.
     */
    private String minNum, minPrice, middleNum, midllePrice, maxNum, maxPrice;
    private List<GoodsDetail.BodyEntity.PifaPrice> pifaPrices;

    private TextView tv_min_num, tv_min_price, tv_middle_num, tv_middle_price, tv_max_num, tv_max_price, tv_yushou_ri, tv_yushou_month, tv_yushou_year;
    private IsYuShouListener isYuShouListener;
    private TextView tv_yushou_hour, tv_yushou_minute, tv_bookbuyers, tv_sy_price, tv_bookdown, tv_bookfinal, tv_yushou_day, tv_yushou_price;

    /**
     * Fetches the current goodsId on a background task when a network is reported available, and
     * otherwise shows a blocking dialog offering retry or leaving the screen.
     */
    private void loadData() {
        if (NetWorkUtils.isNetworkAvailable(context)) {
            // MyAsyncTask is given the activity; execute's argument is ignored by doInBackground,
            // which reads goodsId from the field.
            new MyAsyncTask<String, GoodsDetail>(context) {
                @Override
                protected void onPreExecute() {
                    super.onPreExecute();

                }

                @Override
                protected void onPostExecute(GoodsDetail goodsDetail) {
                    // A null result skips fillData and the dialog refresh; the failure layout was
                    // already requested from doInBackground through message 2.
                    super.onPostExecute(goodsDetail);
                    if (goodsDetail != null) {
                        if (onDataLoadListener != null) {
                            onDataLoadListener.onSuccess(goodsDetail); //商品数据加载完成回调
                        }
                        fillData(goodsDetail);

                        // Only a spec dialog that has been opened at least once is refreshed, so
                        // its choices match the newly loaded goods after a spec change.
                        if (goodsSpecFilterDialog != null) {
                            goodsSpecFilterDialog.update(goodsDetail);
                        }
                    }
                }

                @Override
                protected GoodsDetail doInBackground(String... params) {
                    //加载商品详细数据
                    GoodsDetailEngine goodsDetailEngine = BeanFactory.getImpl(context, GoodsDetailEngine.class);
                    // The user id is sent as a decimal string; the result is assigned to the
                    // fragment's goodsDetail field, not a local, so the handler sees it.
                    goodsDetail = goodsDetailEngine.getGoodsDetail(goodsId, NordeTroApplication.getInstance().getUserId() + "");
                    // The timestamp is taken right after the fetch returns, so countTime measures
                    // elapsed time from when the data arrived.
                    loadedAt = SystemClock.elapsedRealtime();

                    // Message 1 is queued here, before this method returns, so the handler lays
                    // out the goods-type section ahead of onPostExecute's fillData.
                    if (goodsDetail != null) {
                        // The requested id is copied into the body so that code reading the body
                        // sees the id that was asked for.
                        goodsDetail.getBody().setGoodsId(goodsId);
                        handler.sendEmptyMessage(1);
                    } else {
                        handler.sendEmptyMessage(2);
                    }
                    return goodsDetail;
                }
            }.execute("");
        } else {
            // The dialog cannot be dismissed by back or outside touch; Retry dismisses it and
            // calls loadData again, which rechecks the network and may show a new dialog.
            dialog = new CenterDialog(context, R.layout.widget_dialog_center);
            dialog.setMessage("很抱歉，请检查您的网络").setPositive("重试").setNegative("后退")
                    .setCancelabel(false).showCenterDialog(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    loadData();
                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    // Back finishes the whole host activity, not just this fragment.
                    context.finish();
                }
            }).setCancelable(false);
        }
    }

    private CenterDialog dialog;
    private NewCommentListAdapter commentsAdapter;
    public TextView salenum;
    private ImageView cart_shoplogo_img;

    /**
     * Fills every section that does not depend on goods type: titles, store statistics,
     * promotions, the first review, banner and specs, the recommendations grid, sales and stock;
     * it also hands the goods name and image to the host activity.
     */
    private void fillData(final GoodsDetail goodsDetail) {
        ((GoodsDetailActivity) context).goodsName = goodsDetail.getBody().getGoodsName();
        ((GoodsDetailActivity) context).goodsImage = goodsDetail.getBody().getGoodsImage();
        //*********************************基本信息**********************************
        tvGoodsTitle.setText(goodsDetail.getBody().getGoodsName());
        tvGoodsNotice.setText(goodsDetail.getBody().getNotice());
        if (TextUtils.isEmpty(goodsDetail.getBody().getGoodsJingle())) {
            tvGoodsJingle.setVisibility(View.GONE);
        } else {
            tvGoodsJingle.setVisibility(View.VISIBLE);
            tvGoodsJingle.setText(goodsDetail.getBody().getGoodsJingle());
        }
        String goodsEvaluate = goodsDetail.getBody().getCommentMessage();
        // The comment count is whatever follows the first ";" in the comment message, so "good;25"
        // shows "(25)"; with no ";" indexOf returns -1 and the whole message is used.
        String commentCount = goodsEvaluate.substring(goodsEvaluate.indexOf(";") + 1, goodsEvaluate.length());
        tvCommentCount.setText("(" + commentCount + ")");
        // The self-run badge is shown only when the flag equals exactly 1.
        if (goodsDetail.getBody().getIsOwnShop() == 1) {
            zhiying.setVisibility(View.VISIBLE);//是否直营
        } else {
            zhiying.setVisibility(View.GONE);
        }
        //*****************************************配送************************
        express_fee.setText(goodsDetail.getBody().getExpressFee());

        //*****************************************店铺商品列表*****************************
        GoodsDetail.BodyEntity.StoreInfos storeInfos = goodsDetail.getBody().storeStatistics;

        // The store statistics object is dereferenced without a null check, so the response must
        // include it for fillData to finish.
        shop_name.setText(storeInfos.storeName);
        all_goods.setText(storeInfos.totalCount);
        new_goods.setText(storeInfos.storeNewCount);
        favouriteCount.setText(storeInfos.favouriteCount);
        descCredit.setText(storeInfos.descCredit);
        serviceCredit.setText(storeInfos.serviceCredit);
        deliveryCredit.setText(storeInfos.deliveryCredit);
        // The store logo loads asynchronously through Universal Image Loader with the shared
        // placeholder options.
        ImageLoader.getInstance().displayImage(storeInfos.storeLabel, cart_shoplogo_img, commentsOptions);

        //*********************************促销信息****************************************
        List<GoodsDetail.BodyEntity.Promotion> salesPromotionList = goodsDetail.getBody().getSalesPromotionList();
        // The promotion block is shown when any source is present: a non-empty sales list, a
        // discount package, or the full-reduction, full-gift, combined or add-price info;
        // otherwise the whole block is hidden.
        if ((salesPromotionList != null && salesPromotionList.size() > 0) || goodsDetail.getBody().getDiscountPackage() != null ||
                goodsDetail.getBody().getManJianInfo() != null || goodsDetail.getBody().getManSongInfo() != null || goodsDetail.getBody().getManJianSongInfo() != null || goodsDetail.getBody().getAddPriceInfo() != null) {
            cuxiao_layout.setVisibility(View.VISIBLE);
            //商品促销活动按服务器返回的顺序展示
            if (salesPromotionList != null) {
                // Each sales promotion shows the row matching its type (1, 2, 3, 4 or 7) with the
                // server's name and content; unknown types are skipped, and a later entry of the
                // same type overwrites an earlier one's text.
                for (GoodsDetail.BodyEntity.Promotion promotion : salesPromotionList) {
                    if (promotion.promotionType == 1) {
                        ll_shangou.setVisibility(View.VISIBLE);
                        tv_shangouname.setText(promotion.promotionName);
                        tv_shangou.setText(promotion.promotionContent);
                    } else if (promotion.promotionType == 2) {
                        ll_ticheng.setVisibility(View.VISIBLE);
                        tv_tichengname.setText(promotion.promotionName);
                        tv_ticheng.setText(promotion.promotionContent);
                    } else if (promotion.promotionType == 3) {
                        ll_tuangou.setVisibility(View.VISIBLE);
                        tv_tuangouname.setText(promotion.promotionName);
                        tv_tuangou.setText(promotion.promotionContent);
                    } else if (promotion.promotionType == 4) {
                        ll_fanli.setVisibility(View.VISIBLE);
                        tv_fanliname.setText(promotion.promotionName);
                        tv_fanli.setText(promotion.promotionContent);
                    } else if (promotion.promotionType == 7) {
                        // Type 7 content is a comma-separated list, and each item becomes its own
                        // tag view in lay_daijinquan.
                        ll_daijinquan.setVisibility(View.VISIBLE);
                        tv_daijinquanname.setText(promotion.promotionName);

                        String content = promotion.promotionContent;
                        // Old tags are removed first, so a reload after a spec change or countdown
                        // does not append a second set.
                        lay_daijinquan.removeAllViews();
                        // For content "10元,20元" the split yields two tags; an empty content string
                        // yields one empty tag.
                        String[] str = content.split("\\,");
                        for (String string : str) {

                            TextView text = new TextView(context);

                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                                    LinearLayout.LayoutParams.WRAP_CONTENT,
                                    LinearLayout.LayoutParams.WRAP_CONTENT);

                            text.setText(string);

                            text.setTextSize(12);
                            // Each tag gets a 10 dp right margin converted to pixels, separating
                            // adjacent tags.
                            params.setMargins(0, 0, Utils.dip2px(context, 10), 0);
                            text.setTextColor(context.getResources().getColor(R.color.white));
                            text.setBackgroundResource(R.mipmap.promo_daijinquan);
                            text.setGravity(Gravity.CENTER);
                            text.setLayoutParams(params);
                            lay_daijinquan.addView(text);

                        }

                    }
                }
            }

            // Only the first activity detail is described; with a saving and a gift the text lists
            // both, with only one it lists that one, and with neither it stays empty; the amounts
            // are wrapped in font tags that Html.fromHtml turns into colored spans.
            if (goodsDetail.getBody().getManSongInfo() != null) {
                ll_mansong.setVisibility(View.VISIBLE);
                GoodsDetail.BodyEntity.ManSongInfo manSongInfo = goodsDetail.getBody().getManSongInfo();
                tv_mansongname.setText(manSongInfo.promotionName);
                List<GoodsDetail.BodyEntity.ManSongInfoListEntity> activityDetailList = manSongInfo.activityDetailList;
                String mansongStr = "";
                // A null or empty detail list leaves the string empty, so the row is shown with
                // its name and a blank description.
                if (activityDetailList != null && activityDetailList.size() > 0) {
                    if (!TextUtils.isEmpty(activityDetailList.get(0).saveMoney) && !TextUtils.isEmpty(activityDetailList.get(0).goodsId)) {
                        mansongStr = "单笔订单满<font color=\"#ea6100\">" + activityDetailList.get(0).promotionRulePrice + "</font>"
                                + "元，立减现金" + "<font color=\"#ea6100\">" + activityDetailList.get(0).saveMoney + "</font>" + "元，送礼品";
                    } else if (TextUtils.isEmpty(activityDetailList.get(0).saveMoney) && !TextUtils.isEmpty(activityDetailList.get(0).goodsId)) {
                        mansongStr = "单笔订单满<font color=\"#ea6100\">" + activityDetailList.get(0).promotionRulePrice + "</font>"
                                + "元，送礼品";
                    } else if (!TextUtils.isEmpty(activityDetailList.get(0).saveMoney) && TextUtils.isEmpty(activityDetailList.get(0).goodsId)) {
                        mansongStr = "单笔订单满<font color=\"#ea6100\">" + activityDetailList.get(0).promotionRulePrice + "</font>"
                                + "元，立减现金" + "<font color=\"#ea6100\">" + activityDetailList.get(0).saveMoney + "</font>" + "元";
                    }
                }
                tv_mansong.setText(Html.fromHtml(mansongStr));
            }

            // The full-reduction block uses the same ManSongInfo type and the same three text
            // patterns as the full-gift block, writing into its own row.
            if (goodsDetail.getBody().getManJianInfo() != null) {
                ll_manjian.setVisibility(View.VISIBLE);
                GoodsDetail.BodyEntity.ManSongInfo manJianInfo = goodsDetail.getBody().getManJianInfo();
                tv_manjianname.setText(manJianInfo.promotionName);
                List<GoodsDetail.BodyEntity.ManSongInfoListEntity> activityDetailList = manJianInfo.activityDetailList;
                String mansongStr = "";
                if (activityDetailList != null && activityDetailList.size() > 0) {
                    if (!TextUtils.isEmpty(activityDetailList.get(0).saveMoney) && !TextUtils.isEmpty(activityDetailList.get(0).goodsId)) {
                        mansongStr = "单笔订单满<font color=\"#ea6100\">" + activityDetailList.get(0).promotionRulePrice + "</font>"
                                + "元，立减现金" + "<font color=\"#ea6100\">" + activityDetailList.get(0).saveMoney + "</font>" + "元，送礼品";
                    } else if (TextUtils.isEmpty(activityDetailList.get(0).saveMoney) && !TextUtils.isEmpty(activityDetailList.get(0).goodsId)) {
                        mansongStr = "单笔订单满<font color=\"#ea6100\">" + activityDetailList.get(0).promotionRulePrice + "</font>"
                                + "元，送礼品";
                    } else if (!TextUtils.isEmpty(activityDetailList.get(0).saveMoney) && TextUtils.isEmpty(activityDetailList.get(0).goodsId)) {
                        mansongStr = "单笔订单满<font color=\"#ea6100\">" + activityDetailList.get(0).promotionRulePrice + "</font>"
                                + "元，立减现金" + "<font color=\"#ea6100\">" + activityDetailList.get(0).saveMoney + "</font>" + "元";
                    }
                }
                tv_manjian.setText(Html.fromHtml(mansongStr));
            }

            // The combined block repeats the same pattern a third time for its own row and text
            // view.
            if (goodsDetail.getBody().getManJianSongInfo() != null) {
                ll_manjisong.setVisibility(View.VISIBLE);
                GoodsDetail.BodyEntity.ManSongInfo manJianSongInfo = goodsDetail.getBody().getManJianSongInfo();
                tv_manjisongname.setText(manJianSongInfo.promotionName);
                List<GoodsDetail.BodyEntity.ManSongInfoListEntity> activityDetailList = manJianSongInfo.activityDetailList;
                String mansongStr = "";
                if (activityDetailList != null && activityDetailList.size() > 0) {
                    if (!TextUtils.isEmpty(activityDetailList.get(0).saveMoney) && !TextUtils.isEmpty(activityDetailList.get(0).goodsId)) {
                        mansongStr = "单笔订单满<font color=\"#ea6100\">" + activityDetailList.get(0).promotionRulePrice + "</font>"
                                + "元，立减现金" + "<font color=\"#ea6100\">" + activityDetailList.get(0).saveMoney + "</font>" + "元，送礼品";
                    } else if (TextUtils.isEmpty(activityDetailList.get(0).saveMoney) && !TextUtils.isEmpty(activityDetailList.get(0).goodsId)) {
                        mansongStr = "单笔订单满<font color=\"#ea6100\">" + activityDetailList.get(0).promotionRulePrice + "</font>"
                                + "元，送礼品";
                    } else if (!TextUtils.isEmpty(activityDetailList.get(0).saveMoney) && TextUtils.isEmpty(activityDetailList.get(0).goodsId)) {
                        mansongStr = "单笔订单满<font color=\"#ea6100\">" + activityDetailList.get(0).promotionRulePrice + "</font>"
                                + "元，立减现金" + "<font color=\"#ea6100\">" + activityDetailList.get(0).saveMoney + "</font>" + "元";
                    }
                }
                tv_manjisong.setText(Html.fromHtml(mansongStr));
            }

            // The discount package row shows the package name and its saveMost value followed by
            // 元.
            if (goodsDetail.getBody().getDiscountPackage() != null) {
                ll_youhuitaocan.setVisibility(View.VISIBLE);
                tv_youhuitaocanname.setText(goodsDetail.getBody().getDiscountPackage().promotionName);
                tv_save.setText((goodsDetail.getBody().getDiscountPackage().saveMost) + "元");
            }

            // Builds one clause per add-price entry, each ending in "，或", then replaces the
            // trailing "，或" with a closing phrase.
            if (goodsDetail.getBody().getAddPriceInfo() != null) {
                ll_jiajiagou.setVisibility(View.VISIBLE);
                GoodsDetail.BodyEntity.AddPriceInfo addPriceInfo = goodsDetail.getBody().getAddPriceInfo();
                tv_jiajiagouname.setText(addPriceInfo.promotionName);
                List<GoodsDetail.BodyEntity.AddPriceInfoListEntity> addPriceInfoList = addPriceInfo.addPriceActivityList;
                StringBuilder sb = new StringBuilder();
                if (addPriceInfoList != null && addPriceInfoList.size() > 0) {
                    // Example with two entries, 100/10 and 200/20: the builder holds
                    // "满100元另加10元，或满200元另加20元，或" plus font tags around each number.
                    for (GoodsDetail.BodyEntity.AddPriceInfoListEntity bean : addPriceInfoList) {
                        sb.append("满<font color=\"#ea6100\">" + bean.mincost
                                + "</font>元另加<font color=\"#ea6100\">" + bean.additionalPrice
                                + "</font>元，或");
                    }
                }
                String jiajiagouStr = sb.toString().trim();
                // The last full-width comma is the one before the final "或", so cutting there
                // drops "，或"; with no entries there is no comma and the text stays empty.
                int index = jiajiagouStr.lastIndexOf("，");
                if (index != -1) {
                    jiajiagouStr = jiajiagouStr.substring(0, index) + "，即可在购物车换购热销商品";
                }
                tv_jiajiagou.setText(Html.fromHtml(jiajiagouStr));
            }

        } else {
            cuxiao_layout.setVisibility(View.GONE);
        }

        //*********************************商品评价****************************
        List<GoodsDetail.BodyEntity.CommentListEntity> comments = goodsDetail.getBody().getCommentList();
        // Only the first review is shown; its avatar is loaded only when the URL is non-empty, so
        // an empty URL leaves whatever image the view already had.
        if (comments != null && comments.size() > 0) {
            llCommentList.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(comments.get(0).getGevalUserHeadPic())) {
                ImageLoader.getInstance().displayImage(comments.get(0).getGevalUserHeadPic(), avatar_view, commentsOptions);
            }
            tv_name.setText(comments.get(0).getGevalFrommembername());
            tv_content.setText(comments.get(0).getGevalContent().trim());
            tv_comtime.setText(comments.get(0).getGevalAddtime());
            // The all-comments link reads goodsId when tapped, so it opens the list for the goods
            // shown at that moment.
            tv_allcomment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, CommentListActivity.class);
                    intent.putExtra("goodid", goodsId);
                    context.startActivity(intent);
                }
            });
        } else {
            llCommentList.setVisibility(View.GONE);
        }

        //************************************商品轮播图和选择数量******************************
        goodsDetailBannerAdapter = new GoodsDetailBannerAdapter(context, goodsDetail.getBody().getGoodsPicUrlList());
        // A new adapter is built for each load, replacing the previous picture list.
        vpBanner.setAdapter(goodsDetailBannerAdapter);
        // The spec label is rebuilt from the map on each load; with keys {1: "Red", 2: "XL"} and a
        // count of 1 it reads "Red、XL  1件".
        goodsSpecs = goodsDetail.getBody().getGoodsSpec();
        if (goodsSpecs != null && goodsSpecs.size() > 0) {
            Iterator<Integer> keysItor = goodsSpecs.keySet().iterator();
            int position = 0;
            // Resetting the string before joining keeps values from a previous load out of the new
            // label.
            selectSpecsStr = "";
            while (keysItor.hasNext()) {
                if (position == 0) {
                    selectSpecsStr += goodsSpecs.get(keysItor.next());
                } else {
                    selectSpecsStr += "、" + goodsSpecs.get(keysItor.next());
                }
                position++;
            }
            tvSpec.setText(selectSpecsStr + "  " + selectCount + "件");
        } else {
            tvSpec.setText("  " + selectCount + "件");
        }

        // With no pictures every page index label is hidden, yet the text is still set to "1/0"
        // just below.
        if (goodsDetail.getBody().getGoodsPicUrlList().size() == 0) {
            tvIndex.setVisibility(View.GONE);
            tv_shan_index.setVisibility(View.GONE);
            tv_tuan_index.setVisibility(View.GONE);
            tv_yushou_index.setVisibility(View.GONE);
        } else {
            tvIndex.setVisibility(View.VISIBLE);
            tv_tuan_index.setVisibility(View.VISIBLE);
            tv_shan_index.setVisibility(View.VISIBLE);
            tv_yushou_index.setVisibility(View.VISIBLE);
        }
        tvIndex.setText("1/" + goodsDetail.getBody().getGoodsPicUrlList().size());
        tv_tuan_index.setText("1/" + goodsDetail.getBody().getGoodsPicUrlList().size());
        tv_shan_index.setText("1/" + goodsDetail.getBody().getGoodsPicUrlList().size());
        tv_yushou_index.setText("1/" + goodsDetail.getBody().getGoodsPicUrlList().size());

        // Page changes update all four index labels with a one-based position, so moving to the
        // third of five pictures shows "3/5" in each.
        onPageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                currentPositon = position;
                tvIndex.setText((position + 1) + "/" + goodsDetail.getBody().getGoodsPicUrlList().size());
                tv_tuan_index.setText((position + 1) + "/" + goodsDetail.getBody().getGoodsPicUrlList().size());
                tv_shan_index.setText((position + 1) + "/" + goodsDetail.getBody().getGoodsPicUrlList().size());
                tv_yushou_index.setText((position + 1) + "/" + goodsDetail.getBody().getGoodsPicUrlList().size());
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        };
        // A new listener is added on each load without removing the earlier ones.
        vpBanner.addOnPageChangeListener(onPageChangeListener);
        // The pager returns to the first picture, matching the "1/N" labels set above.
        vpBanner.setCurrentItem(0);

        //******************************************猜你喜欢****************************************
        recommendGoodsAdapter = new RecommendGoodsAdapter(context, goodsDetail.getBody().getYourLikes());
        gvRecommendGoods.setAdapter(recommendGoodsAdapter);
        //获取分辨率
        int size = goodsDetail.getBody().getYourLikes().size();

        // The grid is laid out as a single horizontal row: one column per item, each 100 dp wide,
        // inside a total width of 105 dp per item.
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        float density = dm.density;
        // Example: 4 items at density 2.0 give a width of 4 * 105 * 2 = 840 pixels and columns of
        // 100 * 2 = 200 pixels; the spare 5 dp per item leaves room for the spacing.
        int allWidth = (int) (size * 105 * density);
        int itemWidth = (int) (100 * density);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                allWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
        gvRecommendGoods.setLayoutParams(params);
        gvRecommendGoods.setColumnWidth(itemWidth);
        // The spacing value is in pixels, not dp, so its visual size shrinks on denser screens.
        gvRecommendGoods.setHorizontalSpacing(10);
        gvRecommendGoods.setStretchMode(GridView.NO_STRETCH);
        gvRecommendGoods.setNumColumns(size);//设置列数量
        // Universal Image Loader pauses loading while the grid scrolls and while it flings, and
        // resumes when it stops.
        gvRecommendGoods.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true));

        gvRecommendGoods.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Intent intent = new Intent(context, GoodsDetailActivity.class);
                // Each tap opens a new detail activity for the tapped recommended goods, stacking
                // it on top of this one.
                intent.putExtra("goodsId", goodsDetail.getBody().getYourLikes().get(position).getGoodsId() + "");
                context.startActivity(intent);
            }
        });
        // Scrolling back to the top after a reload shows the new goods from its banner instead of
        // the previous scroll position.
        scrollView.smoothScrollTo(0, 0);
        salenum.setText(goodsDetail.getBody().getGoodsSaleNum());//设置商品月销量
        store.setText(goodsDetail.getBody().getGoodsStorage());//设置商品库存
    }

    /**
     * 返回顶部
     */
    public void toTop() {
        // Public so that the host's back-to-top button can scroll this tab to the top.
        scrollView.smoothScrollTo(0, 0);
    }

    /**
     * 加入购物车
     */
    public void addToCart() {
        // Sends the user id, goods id and quantity as form parameters; the request is asynchronous
        // and network errors are ignored silently.
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", NordeTroApplication.getInstance().getUserId() + "");
        params.put("goodsId", goodsId);
        params.put("goodsNum", selectCount + "");
        OkHttpClientManager.postSafeAsyn("http://shop.example/shop-web/v1_4_0/cartController/addCartList.do",
                "addCartList", new OkHttpClientManager.ResultCallback<String>() {
                    @Override
                    public void onError(Request request, Exception e) {

                    }

                    @Override
                    public void onResponse(String response) {
                        // The response is expected as a JSON array whose first object carries
                        // status and msg; an empty response or empty array shows nothing.
                        if (!TextUtils.isEmpty(response)) {
                            JSONArray jsonArray = JSON.parseArray(response);
                            if (jsonArray != null && jsonArray.size() > 0) {
                                JSONObject jsonObject = jsonArray.getJSONObject(0);
                                String status = jsonObject.getString("status");
                                String msg = jsonObject.getString("msg");
                                // Status "0" shows a dialog offering to keep shopping or to go to
                                // the cart; any other status falls through to a toast.
                                if ("0".equals(status)) {
                                    // The dialog field is shared with loadData's network dialog,
                                    // so an existing instance is reused and given the new text and
                                    // buttons.
                                    if (dialog == null) {
                                        dialog = new CenterDialog(context, R.layout.widget_dialog_center);
                                    }
                                    dialog.setMessage("添加成功,在购物车等亲~").setPositive("继续购物").setNegative("去购物车结算")
                                            .setCancelabel(false).showCenterDialog(new View.OnClickListener() {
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
                                            // Going to the cart starts the main activity with the
                                            // extra "where" set to "goodsdetail".
                                            Intent intent = new Intent(context, MainActivity.class);
                                            intent.putExtra("where", "goodsdetail");
                                            context.startActivity(intent);
                                        }
                                    });
                                } else {
                                    // Status "1" also clears the stored user id to 0 and
                                    // broadcasts a login request before the toast.
                                    if ("1".equals(status)) {
                                        NordeTroApplication.getInstance().setUserId(0);
                                        //通知登录
                                        Utils.sendLoginNotify();
                                    }
                                    // The server's message is shown when present, otherwise a
                                    // generic failure toast.
                                    if (TextUtils.isEmpty(msg)) {
                                        Toast.makeText(context, "添加失败~", Toast.LENGTH_SHORT).show();
                                    } else {
                                        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }
                        }
                    }
                }, params);
    }


    /**
     * 立即购买
     */
    public void purchase() {
        //插入确认订单商品需要的数据
        if (goodsDetail.getBody().getGoodsType() == 3 && !TextUtils.isEmpty(goodsDetail.getBody().upperLimit) && selectCount > Integer.parseInt(goodsDetail.getBody().upperLimit)) {
            // Group-buy goods (type 3) with an upper limit reject quantities above it; every goods
            // type is then checked against the minimum quantity, and only if both pass does the
            // order screen open.
            Toast.makeText(getActivity(), "最多采购" + goodsDetail.getBody().upperLimit + "个", Toast.LENGTH_SHORT).show();
        } else if (!TextUtils.isEmpty(goodsDetail.getBody().minBuyNum) && selectCount < Integer.parseInt(goodsDetail.getBody().minBuyNum)) {
            Toast.makeText(getActivity(), "最少采购" + goodsDetail.getBody().minBuyNum + "个", Toast.LENGTH_SHORT).show();
        } else {
            // The order request carries the goods id and quantity; the address and user id are
            // left empty here.
            CartGoodsInfoTwo reqGoodsInfo = new CartGoodsInfoTwo();
            reqGoodsInfo.setAddressId("");
            reqGoodsInfo.setGoodsId(goodsId);
            reqGoodsInfo.setGoodsNum(selectCount + "");
            reqGoodsInfo.setIfCart("0");//是否从购物车过来
            // A deposit of exactly "0.00" selects pay type "0", any other string selects "1".
            if (goodsDetail.getBody().bookDownPayment.equals("0.00")) {
                reqGoodsInfo.setPayType("0");  //定金为零
            } else {
                reqGoodsInfo.setPayType("1");  //定金不为零
            }
            reqGoodsInfo.setUserId("");
            Intent intent = new Intent(context, OrderConfirmActivity.class);
            Bundle mBundle = new Bundle();
            // The request is passed to the order confirmation screen as a Serializable extra under
            // the key "CartGoodsInfo".
            mBundle.putSerializable("CartGoodsInfo", reqGoodsInfo);
            intent.putExtras(mBundle);
            startActivity(intent);
        }
    }

    /**
     * 收藏
     */
    public int addFavorites() {
        // Sends a favourite request with operateType "1" for the current goods id; the result
        // arrives through onCollectionListener, not through the return value.
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", NordeTroApplication.getInstance().getUserId() + "");
        params.put("favId", goodsId);
        params.put("favType", "goods");
        params.put("operateType", "1");
        OkHttpClientManager.postSafeAsyn("http://shop.example/shop-web/favoritesController/addOrDeleteFavorites.do",
                "addOrDeleteFavoritesod", new OkHttpClientManager.ResultCallback<String>() {
                    @Override
                    public void onError(Request request, Exception e) {

                    }

                    @Override
                    public void onResponse(String response) {
                        LogUtils.info(response);

                        // A response that fails to parse, or that lacks the expected array or
                        // object, is reported as a failure through the listener instead of
                        // propagating.
                        try {
                            String status = JSON.parseArray(response).getJSONObject(0).getString("status");
                            if ("0".equals(status)) {
                                if (onCollectionListener != null) {
                                    onCollectionListener.onCollectionSuccess();
                                }
                                Toast.makeText(context, "收藏成功", Toast.LENGTH_SHORT).show();
                            } else {
                                if (onCollectionListener != null) {
                                    onCollectionListener.onCollectionFailure();
                                }
                            }
                        } catch (Exception e) {
                            if (onCollectionListener != null) {
                                onCollectionListener.onCollectionFailure();
                            }
                        }

                    }
                }, params);
        // The request is asynchronous, so 0 is returned before any response and says nothing about
        // success.
        return 0;
    }

    /**
     * 取消收藏
     */
    public void cancleFavorites() {
        // Sends the same favourite request to the same endpoint with operateType "2" and reports
        // through the cancel callbacks.
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", NordeTroApplication.getInstance().getUserId() + "");
        params.put("favId", goodsId);
        params.put("favType", "goods");
        params.put("operateType", "2");
        OkHttpClientManager.postSafeAsyn("http://shop.example/shop-web/favoritesController/addOrDeleteFavorites.do",
                "addOrDeleteFavoritesod", new OkHttpClientManager.ResultCallback<String>() {
                    @Override
                    public void onError(Request request, Exception e) {

                    }

                    @Override
                    public void onResponse(String response) {
                        LogUtils.info(response);
                        // Unlike addFavorites, parsing here is not wrapped in a try block.
                        JSONArray jsonArray = JSON.parseArray(response);
                        String status = jsonArray.getJSONObject(0).getString("status");
                        if ("0".equals(status)) {
                            if (onCollectionListener != null) {
                                onCollectionListener.onCancleCollectionSuccess();
                            }
                            Toast.makeText(context, "取消成功", Toast.LENGTH_SHORT).show();
                        } else {
                            if (onCollectionListener != null) {
                                onCollectionListener.onCancleCollectionFailure();
                            }
                        }
                    }
                }, params);
    }

    /**
     * The presale listener is optional; loadYuShouView checks it for null before calling it.
     */
    public void setIsYuShouListener(IsYuShouListener isYuShouListener) {
        this.isYuShouListener = isYuShouListener;

    }

    //点击跳转至店铺
    public void goToDianpu() {
        // Opens the store page in the web activity with activitytype 4 and no targetType extra.
        Intent intent = new Intent(context, MyWebActivity.class);
        intent.putExtra("storeId", goodsDetail.getBody().getStoreId());
        intent.putExtra("activitytype", 4);
        startActivity(intent);
    }

    public void goToKefu() {
        // A positive stored user id opens chat; otherwise the login screen opens and chat is not
        // started after login.
        if (NordeTroApplication.getInstance().getUserId() > 0) {
            Intent intent = new Intent(context, ChatActivity.class);
            // The goods' service phone value is passed as the chat partner's id.
            intent.putExtra("friendId", goodsDetail.getBody().getServicePhone());
            LogUtils.info("............" + goodsDetail.getBody().getServicePhone());
            startActivity(intent);
        } else {
            Intent intent = new Intent(context, LoginActivity.class);
            startActivity(intent);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The countdown is restarted on resume only when goods are loaded and the state is 1 or 2;
        // because onPause clears all messages, resuming is the only way the countdown continues.
        if (goodsDetail != null) {
            // countTime subtracts the time since loadedAt, so after a pause the remaining time
            // still matches the server's clock at load time plus the real time elapsed.
            if (goodsDetail.getBody().getActivityState() == 1) {
                countTime(goodsDetail.getBody().getActivityStartTime(), goodsDetail.getBody().getNowTime());
            } else if (goodsDetail.getBody().getActivityState() == 2) {
                countTime(goodsDetail.getBody().getActivityEndTime(), goodsDetail.getBody().getNowTime());
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Clearing every message stops the countdown and also drops any pending layout message 1
        // or 2 from a load still in flight.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Implemented by the host to learn the quantity picked in the spec dialog.
     */
    public interface OnChangeGoodsCount {
        void changeGoodsCount(int goodsNum);
    }

    //地址
    public interface OnaddressClickLinstener {
        /**
         * Invoked when the receipt address text is tapped.
         */
        void clickAddress();
    }

    /**
     * BeingStart is called when a flash-sale or group-buy countdown starts, and Over when a
     * group-buy has finished.
     */
    public interface OnTimeChange {
        void SoonStart();

        void BeingStart();

        void Over();
    }

    /**
     * onSuccess receives the freshly loaded detail before fillData runs; this class never calls
     * onFailure.
     */
    public interface OnDataLoadListener {
        void onSuccess(GoodsDetail goodsDetail);

        void onFailure();
    }

    /**
     * Called from addFavorites and cancleFavorites once the server answers; network errors reach
     * none of these methods.
     */
    public interface OnCollectionListener {
        void onCollectionSuccess();

        void onCollectionFailure();

        void onCancleCollectionSuccess();

        void onCancleCollectionFailure();
    }

    /**
     * Called from loadYuShouView each time presale goods are laid out.
     */
    public interface IsYuShouListener {
        void isYuShou();
    }
}
