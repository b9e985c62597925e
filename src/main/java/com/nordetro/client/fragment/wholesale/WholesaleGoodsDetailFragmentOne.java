/*
 * Builds the first page of a wholesale goods detail screen: a picture banner with one dot per
 * picture, the goods' name, sales volume, address and shipping fee, up to three quantity-tiered
 * price rows, promotion rows and buyer comments with stars and pictures. All data comes from the
 * hosting WholesaleGoodsDetailActivity's mGoodsInfo, which onViewCreated hands to initData once
 * onCreateView has bound the views and measured the screen. Afterwards only the price and
 * promotion parts are redrawn, either on a local "updata_ui" broadcast or when the spec dialog
 * changes the selected count; picking a different spec rebuilds the whole page. Scroll events from
 * the page's scroll view switch and fade the activity's two title bars.
 */
package com.nordetro.client.fragment.wholesale;

import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nordetro.client.R;
import com.nordetro.client.activity.wholesale.PartnerShop;
import com.nordetro.client.activity.wholesale.PublicGoodsListActivity;
import com.nordetro.client.activity.wholesale.WholesaleGoodsDetailActivity;
import com.nordetro.client.adapter.WholesaleGoodsDetailBannerAdapter;
import com.nordetro.client.bean.WholesaleGoodsBody;
import com.nordetro.client.custom.ScrollViewForTop;
import com.nordetro.client.custom.WholesaleGoodsSpecFilterDialog;
import com.nordetro.client.utils.ShareToOther;
import com.nordetro.client.utils.Utils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * As a Runnable, run moves the banner to the page last recorded by the page listener; as
 * ScrollViewForTop.OnScroll it gets the scroll offsets that drive the title bar fading.
 */
public class WholesaleGoodsDetailFragmentOne extends Fragment implements Runnable, ScrollViewForTop.OnScroll {

    private TextView tvIndex;
    private ViewPager banner;
    private List<String> vpDataList;
    private WholesaleGoodsDetailActivity activity;
    private TextView goodsName;
    private TextView one_unit;
    private TextView one_price;
    private TextView tow_unit;
    private TextView tow_price;
    private TextView three_unit;
    private TextView three_price;
    private TextView sales_volume;
    private TextView business_address;
    private TextView express_fee;
    private TextView tv_spec;
    private TextView tv_comment_counts;
    private LinearLayout sales_promotionList;
    private DisplayImageOptions options;
    private RelativeLayout all_goods;
    private Button btnShopCategory;
    private ShareToOther shareToOther;
    private Button btnEnterStore;
    private ImageButton ibAddtoCart;
    private WholesaleGoodsSpecFilterDialog goodsSpecFilterDialog;
    private RelativeLayout btn_shop_category;
    private String selectSpecsStr;
    private LinearLayout llCommentList;
    private String goodsId;
    private DisplayMetrics dm;
    private int windowWithDip;
    private ImageView[] tips;
    private LinearLayout ll_points;
    private ViewPager.OnPageChangeListener onPageChangeListener;
    /**
     * Scroll offset at which the title bars switch; onScrollChanged also divides by it to get the
     * fade alpha.
     */
    private int distance = 200;
    /**
     * Only the ratio of these two is used, so the banner is as tall as it is wide.
     */
    private static final int BANNER_PIC_WIDTH = 240;
    private static final int BANNER_PIC_HEIGHT = 240;
    RelativeLayout rl_container;
    /**
     * Written by onPageSelected and read by run.
     */
    private int currentPositon = 0;
    private boolean mIsUserTouched = false;
    private BroadcastReceiver mItemViewListClickReceiver;

    public ScrollViewForTop sv_goodsdetailone;
    private final int FAKE_BANNER_SIZE = 200;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // With a null parent the root's XML layout params are not applied here; the fragment
        // manager attaches the view later.
        View view = inflater.inflate(R.layout.wholesale_fragment_goodsdetailone, null, false);
        // Kept so onSpecSelected can tell whether the dialog picked a different goods id.
        goodsId = getActivity().getIntent().getStringExtra("goodsId");

        rl_container = (RelativeLayout) view.findViewById(R.id.rl_container);
        sv_goodsdetailone = (ScrollViewForTop) view.findViewById(R.id.sv_goodsdetailone);
        sv_goodsdetailone.setOnScroll(this);
        // Must run before initData, because suitableForWindow sizes the banner from dm and
        // windowWithDip.
        getWindowWidthDp();
        initView(view);
        // Cached for onScrollChanged, which reaches the activity's title bars through it.
        activity = (WholesaleGoodsDetailActivity) getActivity();

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        final LocalBroadcastManager broadcastManager = LocalBroadcastManager
                .getInstance(getActivity());
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("updata_ui");

        // Redraws only prices and promotions from the activity's current mGoodsInfo; any exception
        // is swallowed, so a failed refresh leaves the previous display on screen.
        mItemViewListClickReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                if (TextUtils.equals("updata_ui", intent.getAction())) {
                    try {
                        setGoodsPrice(((WholesaleGoodsDetailActivity) getActivity()).mGoodsInfo);
                        setPromotion(((WholesaleGoodsDetailActivity) getActivity()).mGoodsInfo);
                    } catch (Exception e) {
                    }
                }
            }

        };
        // Paired with the unregister call in onDestroyView.
        broadcastManager.registerReceiver(mItemViewListClickReceiver,
                intentFilter);
        super.onActivityCreated(savedInstanceState);
    }

    private void initImageLoader() {
        // The same placeholder is shown while loading, for an empty URL and on failure; images are
        // cached in memory and on disk. These options are used for the comment pictures.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.goods_detail_recommend_goods_loading_bg)
                .showImageForEmptyUri(R.mipmap.goods_detail_recommend_goods_loading_bg)
                .showImageOnFail(R.mipmap.goods_detail_recommend_goods_loading_bg)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .build();
    }

    /**
     * Replaces the banner with a fresh ViewPager on every call, so rebuilding after a spec change
     * does not stack pagers or leave the old listener attached. Index 0 puts it beneath the
     * container's other children in drawing order.
     */
    private void initAdv() {
        if (banner != null) {
            banner.removeOnPageChangeListener(onPageChangeListener);
            rl_container.removeView(banner);
        }
        banner = new ViewPager(getActivity());
        suitableForWindow(BANNER_PIC_WIDTH, BANNER_PIC_HEIGHT, banner);
        rl_container.addView(banner, 0);
    }

    /**
     * Needs vpDataList and banner to be set already. It makes one dot per picture, with the first
     * one focused, and builds the listener that moves the focus.
     */
    private void initTips() {
        ll_points.removeAllViews();
        tips = new ImageView[vpDataList.size()];
        for (int i = 0; i < tips.length; i++) {
            ImageView imageView = new ImageView(getActivity());
            // Sizes and margins here are raw pixels, not dp.
            LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(18, 18);
            p.setMargins(5, 5, 5, 5);
            imageView.setLayoutParams(p);
            tips[i] = imageView;
            if (i == 0) {
                tips[i].setBackgroundResource(R.mipmap.page_indicator_focused);
            } else {
                tips[i].setBackgroundResource(R.mipmap.page_indicator_unfocused);
            }
            ll_points.addView(imageView);
        }
        onPageChangeListener = new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                currentPositon = position;
                // The page index is reduced by the picture count. For example, with 3 pictures
                // page 4 lights dot 1, and every other dot is then set back to unfocused.
                tips[position % vpDataList.size()].setBackgroundResource(R.mipmap.page_indicator_focused);
                for (int i = 0; i < tips.length; i++) {
                    if (i != position % vpDataList.size()) {
                        tips[i].setBackgroundResource(R.mipmap.page_indicator_unfocused);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        };
        // initAdv removes this listener again from the old banner before it is discarded.
        banner.addOnPageChangeListener(onPageChangeListener);
    }

    /**
     * Fills the full screen width in pixels and scales the height by height/width in dp before
     * converting it back. Example: a 360 dp wide screen gives 360 / 240 * 240 = 360 dp, which is
     * then passed to Utils.dip2px.
     */
    private void suitableForWindow(int width, int height, View view) {

        // Multiplying by 1.0 forces floating division; the result is truncated to whole dp in the
        // next line.
        double heightDip = windowWithDip * 1.0 / width * height;
        int heightPx = Utils.dip2px(getActivity(), (int) heightDip);
        view.setLayoutParams(new LinearLayout.LayoutParams(dm.widthPixels, heightPx));

    }

    /**
     * Stores both the raw metrics (width in pixels) and the width converted to dp, for use by
     * suitableForWindow.
     */
    private void getWindowWidthDp() {
        dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        windowWithDip = Utils.px2dip(getActivity(), dm.widthPixels);
    }

    private void initView(View view) {
        goodsName = (TextView) view.findViewById(R.id.tv_goods_title);
        one_unit = (TextView) view.findViewById(R.id.one_unit);
        one_price = (TextView) view.findViewById(R.id.one_price);
        tow_unit = (TextView) view.findViewById(R.id.tow_unit);
        tow_price = (TextView) view.findViewById(R.id.tow_price);
        three_unit = (TextView) view.findViewById(R.id.three_unit);
        three_price = (TextView) view.findViewById(R.id.three_price);
        sales_volume = (TextView) view.findViewById(R.id.sales_volume);
        business_address = (TextView) view.findViewById(R.id.business_address);
        express_fee = (TextView) view.findViewById(R.id.express_fee);
        tv_spec = (TextView) view.findViewById(R.id.tv_spec);
        tv_comment_counts = (TextView) view.findViewById(R.id.tv_comment_counts);
        sales_promotionList = (LinearLayout) view.findViewById(R.id.sales_promotionList);
        llCommentList = (LinearLayout) view.findViewById(R.id.ll_comment_list);
        btn_shop_category = (RelativeLayout) view.findViewById(R.id.btn_shop_category);
        all_goods = (RelativeLayout) view.findViewById(R.id.all_goods);
        ll_points = (LinearLayout) view.findViewById(R.id.ll_points);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The cast requires the host to be a WholesaleGoodsDetailActivity whose mGoodsInfo is
        // already loaded when the view is created.
        initData(((WholesaleGoodsDetailActivity) getActivity()).mGoodsInfo);
    }

    /**
     * Can run again after a spec selection, so each list it fills is cleared first. It expects
     * goodsPicUrlList, commentList and every comment's gevalImage to be non-null.
     */
    private void initData(final WholesaleGoodsBody goodsInfo) {
        goodsName.setText(goodsInfo.goodsName);
        sales_volume.setText(goodsInfo.salesVolume);
        business_address.setText(goodsInfo.businessAddress);
        express_fee.setText("￥" + goodsInfo.expressFee);
        tv_comment_counts.setText(goodsInfo.commentMessage);

        // The order matters: initAdv creates the banner that setDataToBannerAndAdv gives an
        // adapter and that initTips attaches its listener to, and initImageLoader must build
        // options before the comment pictures load.
        vpDataList = goodsInfo.goodsPicUrlList;
        initAdv();
        initImageLoader();
        setDataToBannerAndAdv(((WholesaleGoodsDetailActivity) getActivity()).mGoodsInfo);
        initTips();

        // 设置可供选择的价位区间
        setGoodsPrice(goodsInfo);

        // 设置促销信息
        setPromotion(goodsInfo);

        // 添加评论
        llCommentList.removeAllViews();
        // Inflates one comment_item per comment and appends it in list order.
        for (int i = 0; i < goodsInfo.commentList.size(); i++) {
            WholesaleGoodsBody.Comment comment = goodsInfo.commentList.get(i);
            View commentView = View.inflate(getActivity(), R.layout.comment_item, null);
            TextView tvCommentUser = (TextView) commentView.findViewById(R.id.tv_comment_user);
            tvCommentUser.setText(comment.gevalFrommembername);
            TextView tvComment = (TextView) commentView.findViewById(R.id.tv_comment);
            tvComment.setText(comment.gevalContent);
            TextView tvCommentTime = (TextView) commentView.findViewById(R.id.tv_comment_time);
            tvCommentTime.setText(comment.gevalAddtime);
            LinearLayout llStars = (LinearLayout)commentView.findViewById(R.id.ll_stars);
           // One star per score point; a score of zero or less adds no stars.
           for (int j = 0; j < comment.gevalScores; j++){
               ImageView ivStar = new ImageView(getActivity());
               LinearLayout.LayoutParams slp = new LinearLayout.LayoutParams(30, 30);
               ivStar.setLayoutParams(slp);
               ivStar.setImageResource(R.mipmap.star_metro_orang);
               llStars.addView(ivStar);
           }
            LinearLayout llCommentImage = (LinearLayout)commentView.findViewById(R.id.ll_comment_images);
            // Each picture is 150x150 pixels with a 15-pixel left gap and loads asynchronously
            // through ImageLoader with the shared options.
            for (int k = 0; k < comment.gevalImage.size(); k++){
                ImageView ivCommentImage = new ImageView(getActivity());
                ivCommentImage.setScaleType(ImageView.ScaleType.FIT_XY);
                LinearLayout.LayoutParams clp = new LinearLayout.LayoutParams(150, 150);
                clp.leftMargin = 15;
                ivCommentImage.setLayoutParams(clp);
                ImageLoader.getInstance().displayImage(comment.gevalImage.get(k), ivCommentImage, options);
                llCommentImage.addView(ivCommentImage);
            }

            llCommentList.addView(commentView);
            // The item was inflated without a parent, so these params are the LinearLayout ones
            // that llCommentList generated in addView; the 2-pixel top margin separates the items.
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) commentView.getLayoutParams();
            lp.topMargin = 2;
            commentView.setLayoutParams(lp);
        }
        // A new dialog is built on every tap, using the host's goodsType and opened with the
        // currently selected count.
        tv_spec.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                goodsSpecFilterDialog = new WholesaleGoodsSpecFilterDialog(true,
                        false, ((WholesaleGoodsDetailActivity) getActivity()).goodsType);
                goodsSpecFilterDialog.show(getActivity(), ((WholesaleGoodsDetailActivity) getActivity()).mGoodsInfo,
                        ((WholesaleGoodsDetailActivity) getActivity()).mGoodsInfo.selectCount);
                goodsSpecFilterDialog
                        .setmOnSpecSelectedListener(new WholesaleGoodsSpecFilterDialog.OnSpecSelectedListener() {

                            @Override
                            public void onSpecSelected(String selectSpecStrs) {
                                // Only a different selection triggers a full rebuild of the page
                                // from mGoodsInfo; choosing the same id again does nothing.
                                if (!TextUtils.equals(goodsId, selectSpecStrs)) {
                                    // 选择了一个新的商品
                                    goodsId = selectSpecStrs;
                                    initData(((WholesaleGoodsDetailActivity) getActivity()).mGoodsInfo);
                                }
                            }
                        });
                goodsSpecFilterDialog
                        .setmOnGoodsCountChangeListener(new WholesaleGoodsSpecFilterDialog.OnGoodsCountChangeListener() {

                            // Writes the count back into the shared mGoodsInfo before redrawing,
                            // so setGoodsPrice shows the new count in the "已选 N件" label (in the
                            // multi-spec case).
                            @Override
                            public void onGoodsCountChange(int count) {

                                // 更改已选的产品数量
                                ((WholesaleGoodsDetailActivity) getActivity()).mGoodsInfo.selectCount = count;
                                // 设置可供选择的价位区间
                                setGoodsPrice(((WholesaleGoodsDetailActivity) getActivity()).mGoodsInfo);

                                // 设置促销信息
                                setPromotion(((WholesaleGoodsDetailActivity) getActivity()).mGoodsInfo);
                            }
                        });
            }
        });
        all_goods.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View version) {
                Intent intent;
                intent = new Intent(getActivity(),
                        PublicGoodsListActivity.class);
                // Opens the store's goods list with the store id, the host's goodsType and a fixed
                // type_product of 5.
                intent.putExtra("store_id", ((WholesaleGoodsDetailActivity) getActivity()).mGoodsInfo.storeId);
                intent.putExtra("type_who", ((WholesaleGoodsDetailActivity) getActivity()).goodsType);
                intent.putExtra("type_product", 5);
                startActivity(intent);
            }
        });

        btn_shop_category.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), PartnerShop.class);
                // For goodsType 2 no storeId is sent; type is sent in every case.
                if (((WholesaleGoodsDetailActivity) getActivity()).goodsType != 2) {
                intent.putExtra("storeId", ((WholesaleGoodsDetailActivity) getActivity()).mGoodsInfo.storeId);
                }
                intent.putExtra("type", ((WholesaleGoodsDetailActivity) getActivity()).goodsType);
                startActivity(intent);
            }
        });
    }

    /**
     * With a non-empty list, the rows are rebuilt from scratch so repeated refreshes do not
     * duplicate them. A row with an empty value shows only its name. A null or empty list just
     * hides the container and keeps its old children.
     */
    private void setPromotion(WholesaleGoodsBody goodsInfo) {
        if (goodsInfo.salesPromotionList != null && goodsInfo.salesPromotionList.size() > 0) {
            sales_promotionList.setVisibility(View.VISIBLE);
            sales_promotionList.removeAllViews();
            for (WholesaleGoodsBody.SalesPromotion salesPromotionList : goodsInfo.salesPromotionList) {
                View tv = LayoutInflater.from(getActivity()).inflate(R.layout.goods_detail_sales_promotion,
                        null);
                TextView goodsName = (TextView) tv.findViewById(R.id.promotion_k);
                goodsName.setText(salesPromotionList.salesName);
                TextView goodsPrice = (TextView) tv.findViewById(R.id.promotion_v);
                goodsPrice.setText(salesPromotionList.salesValue);
                if (TextUtils.isEmpty(salesPromotionList.salesValue)) {
                    goodsPrice.setVisibility(View.GONE);
                } else {
                    goodsPrice.setVisibility(View.VISIBLE);
                }
                sales_promotionList.addView(tv);
            }
        } else {
            sales_promotionList.setVisibility(View.GONE);
        }
    }

    /**
     * Fills at most three tier rows from goodsWholesale in list order; the third row gets a "≥"
     * prefix, and any tiers after the third are ignored. Example: tiers with counts 10, 50 and 100
     * and unit 件 show "10件", "50件" and "≥100件", each next to its price after "￥".
     */
    private void setGoodsPrice(WholesaleGoodsBody goodsInfo) {

          /* 设置价格浮动 */
        if (goodsInfo.specGoodsList != null && goodsInfo.specGoodsList.size() != 0) { // 有多规格

            // A positive goodsId on the goods picks the matching spec entry; otherwise the host
            // activity's goodsId is used for the lookup.
            if (goodsInfo.goodsId > 0) {
                // 清空已有显示
                one_unit.setText("");
                one_price.setText("");
                tow_unit.setText("");
                tow_price.setText("");
                three_unit.setText("");
                three_price.setText("");
                for (WholesaleGoodsBody.Duiying sp : goodsInfo.specGoodsList) {
                    if (sp.goodsId == goodsInfo.goodsId) {
                        for (int i = 0; i < sp.goodsWholesale.size(); i++) {
                            if (i == 0) {
                                one_unit.setText(sp.goodsWholesale.get(i).buyCount + sp.goodsWholesale.get(i).buyUnit);
                                one_price.setText("￥" + sp.goodsWholesale.get(i).buyPrice);
                            } else if (i == 1) {
                                tow_unit.setText(sp.goodsWholesale.get(i).buyCount + sp.goodsWholesale.get(i).buyUnit);
                                tow_price.setText("￥" + sp.goodsWholesale.get(i).buyPrice);
                            } else if (i == 2) {
                                three_unit.setText("≥" + sp.goodsWholesale.get(i).buyCount + sp.goodsWholesale.get(i).buyUnit);
                                three_price.setText("￥" + sp.goodsWholesale.get(i).buyPrice);
                            }
                        }
                        // Stops at the first spec entry with a matching id.
                        break;// 已查询成功，不进行下次查询
                    }
                }
            } else {
                // Unlike the branch above, the rows are not cleared first, so a row the matched
                // entry does not fill keeps its earlier text.
                for (WholesaleGoodsBody.Duiying sp : goodsInfo.specGoodsList) {
                    if (sp.goodsId == ((WholesaleGoodsDetailActivity) getActivity()).goodsId) {
                        for (int i = 0; i < sp.goodsWholesale.size(); i++) {
                            if (i == 0) {
                                one_unit.setText(sp.goodsWholesale.get(i).buyCount + sp.goodsWholesale.get(i).buyUnit);
                                one_price.setText("￥" + sp.goodsWholesale.get(i).buyPrice);
                            } else if (i == 1) {
                                tow_unit.setText(sp.goodsWholesale.get(i).buyCount + sp.goodsWholesale.get(i).buyUnit);
                                tow_price.setText("￥" + sp.goodsWholesale.get(i).buyPrice);
                            } else if (i == 2) {
                                three_unit.setText("≥" + sp.goodsWholesale.get(i).buyCount + sp.goodsWholesale.get(i).buyUnit);
                                three_price.setText("￥" + sp.goodsWholesale.get(i).buyPrice);
                            }
                        }
                        break;// 已查询成功，不进行下次查询
                    }
                }
            }
            // Reads the count from the host's mGoodsInfo, which onGoodsCountChange updates before
            // calling here.
            tv_spec.setText("已选   " + ((WholesaleGoodsDetailActivity) getActivity()).mGoodsInfo.selectCount + "件");
            sales_volume.setText(goodsInfo.salesVolume);
        } else {// 单个规格
            // With no spec list, the tiers come straight from the goods' own goodsWholesale; as in
            // the branch above, rows it does not reach keep their text.
            for (int i = 0; i < goodsInfo.goodsWholesale.size(); i++) {
                if (i == 0) {
                    one_unit.setText(goodsInfo.goodsWholesale.get(i).buyCount + goodsInfo.goodsWholesale.get(i).buyUnit);
                    one_price.setText("￥" + goodsInfo.goodsWholesale.get(i).buyPrice);
                } else if (i == 1) {
                    tow_unit.setText(goodsInfo.goodsWholesale.get(i).buyCount + goodsInfo.goodsWholesale.get(i).buyUnit);
                    tow_price.setText("￥" + goodsInfo.goodsWholesale.get(i).buyPrice);
                } else if (i == 2) {
                    three_unit.setText("≥" + goodsInfo.goodsWholesale.get(i).buyCount + goodsInfo.goodsWholesale.get(i).buyUnit);
                    three_price.setText("￥" + goodsInfo.goodsWholesale.get(i).buyPrice);
                }
            }
        }
    }


    /**
     * When there are no pictures the new banner gets no adapter and stays empty.
     */
    private void setDataToBannerAndAdv(WholesaleGoodsBody goodsInfo) {

        if (goodsInfo.goodsPicUrlList.size() != 0) {
            WholesaleGoodsDetailBannerAdapter adapter = new WholesaleGoodsDetailBannerAdapter(getActivity(), goodsInfo.goodsPicUrlList, banner);
            banner.setAdapter(adapter);
        }
    }

    @Override
    public void onDestroyView() {
        // Undoes the listener and the receiver added in initTips and onActivityCreated.
        banner.removeOnPageChangeListener(onPageChangeListener);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mItemViewListClickReceiver);
        super.onDestroyView();
    }

    @Override
    public void run() {
        // Scrolls smoothly to currentPositon.
        banner.setCurrentItem(currentPositon, true);
    }

    @Override
    public void onScrollChanged(ScrollViewForTop scrollView, int x, int y,
                                int oldx, int oldy) {

        // d_value is how far the offset lies past distance; the alpha below is |d_value| * 2 /
        // distance, set to 1 once it passes 0.9.
        int d_value = y - distance;
        // y >= d_value holds for every y because distance is positive, so this branch runs
        // whenever y is above 200. Example: y = 250 gives d_value = 50 and alpha 0.5 for the
        // second title; y = 300 gives 1.0, which exceeds 0.9, so alpha is set to 1.
        if (y >= d_value && d_value > 0) {
            activity.rl_title_two.setVisibility(View.VISIBLE);
            activity.rl_title_one.setVisibility(View.INVISIBLE);

            if ((float) (Math.abs(d_value) * 2.0 / distance) > 0.9) {// 当非常接近时指定
                activity.rl_title_two.setAlpha(1);
            } else {
                activity.rl_title_two.setAlpha((float) (Math.abs(d_value) * 2.0 / distance));
            }
        } else if (d_value < 0 && d_value >= -y) {

            activity.rl_title_one.setVisibility(View.VISIBLE);
            activity.rl_title_two.setVisibility(View.INVISIBLE);
            if (((float) (Math.abs(d_value) * 2.0 / distance) > 0.9)) {
                activity.rl_title_one.setAlpha(1);
            } else {
                activity.rl_title_one.setAlpha((float) (Math.abs(d_value) * 2.0 / distance));
            }
        }

    }

}
