/*
 * Builds and shows a bottom-anchored sheet listing the promotions of one goods detail record. show
 * creates the dialog, inflates the layout, binds every section view into fields and wires the
 * close icon and the package row, then calls fillData before displaying the dialog. fillData reads
 * the record and makes visible only the sections whose data is present, filling them with text and
 * with rows it builds at runtime. Tapping a threshold-offer row, an add-on-price row or the
 * package row dismisses the dialog and starts another activity with values from the tapped entry.
 * mContext, mDialog and mGoodsDetail are set in show and read later by fillData and every click
 * handler, so show must run first.
 */
package com.nordetro.client.custom;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nordetro.client.R;
import com.nordetro.client.activity.DiscountPkgActivity;
import com.nordetro.client.activity.GoodsDetailActivity;
import com.nordetro.client.activity.JajiagouManjisongActivity;
import com.nordetro.client.bean.GoodsDetail;
import com.nordetro.client.utils.Utils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.Serializable;
import java.util.List;

/**
 * Acts as the click listener only for the close icon. Each show call creates a new dialog and
 * rebinds every view field, so an instance always refers to the views of its most recent show.
 */
public class GoodsPromotionDialog implements View.OnClickListener {
    /**
     * Created anew in each show call. The click handlers dismiss it after starting another screen,
     * and the close icon dismisses it.
     */
    private CustomDialog mDialog;
    /**
     * Used to inflate rows, build views, convert dp to px and start activities. It must be able to
     * start activities, because every row click calls startActivity on it.
     */
    private Context mContext;
    private ImageView iv_close;
    private LinearLayout ll_jiajiagou;
    private LinearLayout ll_manjisong;
    private LinearLayout ll_mansong;
    private LinearLayout ll_manjian;
    private LinearLayout ll_daijinquan;
    /**
     * Bound to the layout's lay_searched id. It receives one generated chip for each
     * comma-separated voucher entry of a type 7 promotion.
     */
    private LinearLayout lay_daijinquan;
    private LinearLayout ll_youhuitaocan;
    private LinearLayout ll_shangou;
    private LinearLayout ll_fanli;
    private LinearLayout ll_ticheng;
    private LinearLayout ll_tuangou;
    private LinearLayout ll_youhui;

    private TextView tv_save;
    private TextView tv_count;
    /**
     * Source for every section. It is read again at click time, so handlers see whatever body it
     * holds when the tap happens.
     */
    private GoodsDetail mGoodsDetail;
    private TextView tv_jiajiagouname;
    private TextView tv_jiajiagou;
    private TextView tv_manjisongname;
    private TextView tv_mansongname;
    private TextView tv_manjianname;
    private LinearLayout ll_manjisongcont;
    private LinearLayout ll_mansongcont;
    private LinearLayout ll_manjiancont;
    private TextView tv_daijinquanname;
    private LinearLayout ll_addpricecont;
    /**
     * Assigned in fillData only when the record carries a discount package. Otherwise it keeps any
     * value from an earlier call.
     */
    private List<GoodsDetail.BodyEntity.DiscountPackageListEntity> mDiscountPackageList;
    /**
     * Each of these views is paired with the section of the same suffix and is only ever made
     * visible together with it.
     */
    private View v_jiajiagou;
    private View v_manjisong;
    private View v_mansong;
    private View v_manjian;
    private View v_daijinquan;
    private View v_ticheng;
    private View v_fanli;
    private View v_shangou;
    private View v_tuangou;
    private TextView tv_tichengname;
    private TextView tv_ticheng;
    private TextView tv_fanliname;
    private TextView tv_fanli;
    private TextView tv_shangouname;
    private TextView tv_shangou;
    private TextView tv_tuangouname;
    private TextView tv_tuangou;
    /**
     * Display options for the package goods thumbnails. The loading background appears while a
     * picture downloads and also when its URL is empty, and loaded images are cached in memory and
     * on disk.
     */
    DisplayImageOptions commentsOptions = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.mipmap.goods_detail_recommend_goods_loading_bg)
            .showImageForEmptyUri(R.mipmap.goods_detail_recommend_goods_loading_bg)
            .cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.ARGB_8888)
            .build();
    /**
     * The steps run in a fixed order: create the dialog, bind views, add listeners, fill the
     * sections, then set the content and show. This way every generated row already exists when
     * the sheet appears.
     */
    public void show(Context context,GoodsDetail goodsDetail){
        mContext=context;
        // Passing FilterDialogStyleBottom here pairs with the bottom gravity set before showing.
        mDialog=CustomDialog.create(context,R.style.FilterDialogStyleBottom);
        mGoodsDetail=goodsDetail;
        View view = View.inflate(context, R.layout.good_promotion_dialog,null);
        iv_close = (ImageView) view.findViewById(R.id.iv_close);
        iv_close.setOnClickListener(this);
        ll_jiajiagou = (LinearLayout) view.findViewById(R.id.ll_jiajiagou);
        ll_manjisong = (LinearLayout)view.findViewById(R.id.ll_manjisong);
        ll_mansong = (LinearLayout) view.findViewById(R.id.ll_mansong);
        ll_manjian = (LinearLayout)view.findViewById(R.id.ll_manjian);
        ll_daijinquan = (LinearLayout)view.findViewById(R.id.ll_daijinquan);
        lay_daijinquan = (LinearLayout)view.findViewById(R.id.lay_searched);
        ll_youhuitaocan = (LinearLayout)view.findViewById(R.id.ll_youhuitaocan);

        tv_save = (TextView)view.findViewById(R.id.tv_save);
        tv_count = (TextView)view.findViewById(R.id.tv_count);
        tv_jiajiagouname = (TextView)view.findViewById(R.id.tv_jiajiagouname);
        tv_jiajiagou = (TextView)view.findViewById(R.id.tv_jiajiagou);
        tv_manjisongname = (TextView)view.findViewById(R.id.tv_manjisongname);
        tv_mansongname = (TextView)view.findViewById(R.id.tv_mansongname);
        tv_manjianname = (TextView)view.findViewById(R.id.tv_manjianname);
        ll_manjisongcont = (LinearLayout)view.findViewById(R.id.ll_manjisongcont);
        ll_mansongcont = (LinearLayout)view.findViewById(R.id.ll_mansongcont);
        ll_manjiancont = (LinearLayout)view.findViewById(R.id.ll_manjiancont);
        tv_daijinquanname = (TextView)view.findViewById(R.id.tv_daijinquanname);
        ll_addpricecont = (LinearLayout)view.findViewById(R.id.ll_addpricecont);

        v_jiajiagou = view.findViewById(R.id.v_jiajiagou);
        v_manjisong = view.findViewById(R.id.v_manjisong);
        v_mansong = view.findViewById(R.id.v_mansong);
        v_manjian = view.findViewById(R.id.v_manjian);
        v_daijinquan = view.findViewById(R.id.v_daijinquan);
        v_ticheng = view.findViewById(R.id.v_ticheng);
        v_fanli = view.findViewById(R.id.v_fanli);
        v_shangou = view.findViewById(R.id.v_shangou);
        v_tuangou = view.findViewById(R.id.v_tuangou);

        ll_ticheng = (LinearLayout)view.findViewById(R.id.ll_ticheng);
        ll_fanli = (LinearLayout)view.findViewById(R.id.ll_fanli);
        ll_shangou = (LinearLayout)view.findViewById(R.id.ll_shangou);
        ll_tuangou = (LinearLayout)view.findViewById(R.id.ll_tuangou);

        tv_tichengname = (TextView)view.findViewById(R.id.tv_tichengname);
        tv_ticheng = (TextView)view.findViewById(R.id.tv_ticheng);
        tv_fanliname = (TextView)view.findViewById(R.id.tv_fanliname);
        tv_fanli = (TextView)view.findViewById(R.id.tv_fanli);
        tv_shangouname = (TextView)view.findViewById(R.id.tv_shangouname);
        tv_shangou = (TextView)view.findViewById(R.id.tv_shangou);
        tv_tuangouname = (TextView)view.findViewById(R.id.tv_tuangouname);
        tv_tuangou = (TextView)view.findViewById(R.id.tv_tuangou);

        ll_youhui = (LinearLayout) view.findViewById(R.id.ll_youhui);
        // The package row opens the full package list. It reads getDiscountPackage() at tap time,
        // so the record must still carry a package when tapped.
        ll_youhui.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //打开优惠套餐页面
                mDialog.dismiss();
                Intent intent = new Intent(mContext, DiscountPkgActivity.class);
                // The cast requires the runtime list to implement Serializable, or this line
                // throws ClassCastException. The target activity reads it under the "list" key.
                intent.putExtra("list", (Serializable) mGoodsDetail.getBody().getDiscountPackage().discountPackageList);
                mContext.startActivity(intent);
            }
        });
        // It must run before setContentVw and show, so the containers are already filled when the
        // dialog lays out.
        fillData();

        mDialog.setCanceledOnTouchOutside(true);
        // setContentVw returns the dialog, so the bottom gravity is chained onto the same object.
        mDialog.setContentVw(view).setGravity(CustomDialog.CGravity.BOTTOM);

        mDialog.show();
    }

    /**
     * Only ever sets sections to VISIBLE and only ever appends to containers, never clearing them.
     * A second call on the same views therefore duplicates every generated row and chip.
     */
    public void fillData() {
        List<GoodsDetail.BodyEntity.Promotion> promotionList = mGoodsDetail.getBody().getSalesPromotionList();
        // A null or empty promotion list skips the typed sections entirely. The spend-threshold,
        // add-on-price and package sections below are still checked on their own.
        if(promotionList!=null&&promotionList.size()>0){
            for(GoodsDetail.BodyEntity.Promotion promotion:promotionList){
                // Handles type codes 1, 2, 3, 4 and 7 and ignores any other code. If a type from 1
                // to 4 appears twice, the later entry overwrites the texts. Type 7 appends chips
                // on every occurrence.
                if(promotion.promotionType==1){
                    //闪购
                    ll_shangou.setVisibility(View.VISIBLE);
                    v_shangou.setVisibility(View.VISIBLE);
                    tv_shangouname.setText(promotion.promotionName);
                    tv_shangou.setText(promotion.promotionContent);

                }else if(promotion.promotionType==2){
                    //提成
                    ll_ticheng.setVisibility(View.VISIBLE);
                    v_ticheng.setVisibility(View.VISIBLE);
                    tv_tichengname.setText(promotion.promotionName);
                    tv_ticheng.setText(promotion.promotionContent);

                }else if(promotion.promotionType==3){
                    //团购
                    ll_tuangou.setVisibility(View.VISIBLE);
                    v_tuangou.setVisibility(View.VISIBLE);
                    tv_tuangouname.setText(promotion.promotionName);
                    tv_tuangou.setText(promotion.promotionContent);

                }else if(promotion.promotionType==4){
                    //返利
                    ll_fanli.setVisibility(View.VISIBLE);
                    v_fanli.setVisibility(View.VISIBLE);
                    tv_fanliname.setText(promotion.promotionName);
                    tv_fanli.setText(promotion.promotionContent);

                }else if(promotion.promotionType==7){
                    //代金券
                    ll_daijinquan.setVisibility(View.VISIBLE);
                    v_daijinquan.setVisibility(View.VISIBLE);
                    String str=promotion.promotionContent;
                    // The escaped comma matches a plain comma, so "a,b" gives two chips. Trailing
                    // empty pieces are dropped, so "a,b," also gives two. A null promotionContent
                    // throws here.
                    String[] content = str.split("\\,");
                    for(String sub : content){
                        TextView tv = new TextView(mContext);
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
                        tv.setText(sub);
                        tv.setTextSize(12);
                        // A 10dp right margin separates neighbouring chips in lay_daijinquan.
                        params.setMargins(0,0,Utils.dip2px(mContext,10),0);
                        tv.setTextColor(mContext.getResources().getColor(R.color.white));
                        tv.setBackgroundResource(R.mipmap.promo_daijinquan);
                        tv.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
                        tv.setLayoutParams(params);
                        lay_daijinquan.addView(tv);
                    }
                }
            }
        }
        // The same row-building logic is repeated for three fields: getManSongInfo,
        // getManJianSongInfo and getManJianInfo. They all share the ManSongInfo type and the
        // manjisong_item row layout, and differ only in the target container and header views.
        if(mGoodsDetail.getBody().getManSongInfo()!=null){
            ll_mansong.setVisibility(View.VISIBLE);
            v_mansong.setVisibility(View.VISIBLE);
            GoodsDetail.BodyEntity.ManSongInfo manSongInfo = mGoodsDetail.getBody().getManSongInfo();
            tv_mansongname.setText(manSongInfo.promotionName);
            final List<GoodsDetail.BodyEntity.ManSongInfoListEntity> activityDetailList = manSongInfo.activityDetailList;
            // Declared outside the loop, so a row that matches no branch keeps the previous row's
            // text, or "" for the first row. Such a row is hidden anyway.
            String nameStr= "";
            if(activityDetailList!=null&&activityDetailList.size()>0){
                for (int i = 0; i < activityDetailList.size(); i++) {
                    View view = LayoutInflater.from(mContext).inflate(R.layout.manjisong_item,null);
                    // Copied into a final local because the anonymous listener can only capture
                    // effectively final variables. Each row keeps its own index.
                    final int finalI = i;
                    // Only entries with a goodsId become clickable. The tap opens that goods'
                    // detail page and then dismisses the dialog.
                    if(!TextUtils.isEmpty(activityDetailList.get(finalI).goodsId)){
                        view.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(mContext, GoodsDetailActivity.class);
                                intent.putExtra("goodsId",activityDetailList.get(finalI).goodsId);
                                mContext.startActivity(intent);
                                mDialog.dismiss();
                            }
                        });
                    }
                    TextView name = (TextView) view.findViewById(R.id.name);
                    ImageView arrows = (ImageView) view.findViewById(R.id.iv);
                    // The four branches depend on whether saveMoney and goodsId are empty. For
                    // example, rulePrice 199, saveMoney 20 and goodsId set give the spend-199,
                    // save-20, plus-gift text with both amounts in orange. With no saveMoney the
                    // text names only the threshold and the gift.
                    if(!TextUtils.isEmpty(activityDetailList.get(i).saveMoney)&&!TextUtils.isEmpty(activityDetailList.get(i).goodsId)){
                        nameStr="单笔订单满<font color=\"#ea6100\">"+ activityDetailList.get(i).promotionRulePrice+"</font>元，立减现金"+"<font color=\"#ea6100\">"+ activityDetailList.get(i).saveMoney+"</font>元，送礼品";
                    } else if(TextUtils.isEmpty(activityDetailList.get(i).saveMoney)&&!TextUtils.isEmpty(activityDetailList.get(i).goodsId)){
                        nameStr = "单笔订单满<font color=\"#ea6100\">"+ activityDetailList.get(i).promotionRulePrice+"</font>元，送礼品";
                    } else if(!TextUtils.isEmpty(activityDetailList.get(i).saveMoney)&&TextUtils.isEmpty(activityDetailList.get(i).goodsId)){
                        nameStr = "单笔订单满<font color=\"#ea6100\">"+ activityDetailList.get(i).promotionRulePrice+"</font>元，立减现金"+"<font color=\"#ea6100\">"+ activityDetailList.get(i).saveMoney+"</font>元";
                        // No goodsId means the row has no click listener, so its arrow is hidden.
                        arrows.setVisibility(View.GONE);
                    } else {
                        arrows.setVisibility(View.GONE);
                        // With both fields empty, the row is still added to the container but set
                        // to GONE, so it takes no space.
                        view.setVisibility(View.GONE);
                    }
                    // fromHtml turns the font tags into colour spans, so the amounts show in
                    // orange inside plain text.
                    name.setText(Html.fromHtml(nameStr));
                    ll_mansongcont.addView(view);
                }
            }
        }
        // Rows go into ll_manjisongcont. Entries follow the same four-case rules as the section
        // above.
        if(mGoodsDetail.getBody().getManJianSongInfo()!=null){
            ll_manjisong.setVisibility(View.VISIBLE);
            v_manjisong.setVisibility(View.VISIBLE);
            GoodsDetail.BodyEntity.ManSongInfo manJianSongInfo = mGoodsDetail.getBody().getManJianSongInfo();
            tv_manjisongname.setText(manJianSongInfo.promotionName);
            final List<GoodsDetail.BodyEntity.ManSongInfoListEntity> activityDetailList = manJianSongInfo.activityDetailList;
            String nameStr= "";
            if(activityDetailList!=null&&activityDetailList.size()>0){
                for (int i = 0; i < activityDetailList.size(); i++) {
                    View view = LayoutInflater.from(mContext).inflate(R.layout.manjisong_item,null);
                    final int finalI = i;
                    if(!TextUtils.isEmpty(activityDetailList.get(finalI).goodsId)){
                        view.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(mContext, GoodsDetailActivity.class);
                                intent.putExtra("goodsId",activityDetailList.get(finalI).goodsId);
                                mContext.startActivity(intent);
                                mDialog.dismiss();
                            }
                        });
                    }
                    TextView name = (TextView) view.findViewById(R.id.name);
                    ImageView arrows = (ImageView) view.findViewById(R.id.iv);
                    if(!TextUtils.isEmpty(activityDetailList.get(i).saveMoney)&&!TextUtils.isEmpty(activityDetailList.get(i).goodsId)){
                        nameStr="单笔订单满<font color=\"#ea6100\">"+ activityDetailList.get(i).promotionRulePrice+"</font>元，立减现金"+"<font color=\"#ea6100\">"+ activityDetailList.get(i).saveMoney+"</font>元，送礼品";
                    } else if(TextUtils.isEmpty(activityDetailList.get(i).saveMoney)&&!TextUtils.isEmpty(activityDetailList.get(i).goodsId)){
                        nameStr = "单笔订单满<font color=\"#ea6100\">"+ activityDetailList.get(i).promotionRulePrice+"</font>元，送礼品";
                    } else if(!TextUtils.isEmpty(activityDetailList.get(i).saveMoney)&&TextUtils.isEmpty(activityDetailList.get(i).goodsId)){
                        nameStr = "单笔订单满<font color=\"#ea6100\">"+ activityDetailList.get(i).promotionRulePrice+"</font>元，立减现金"+"<font color=\"#ea6100\">"+ activityDetailList.get(i).saveMoney+"</font>元";
                        arrows.setVisibility(View.GONE);
                    } else {
                        arrows.setVisibility(View.GONE);
                        view.setVisibility(View.GONE);
                    }
                    name.setText(Html.fromHtml(nameStr));
                    ll_manjisongcont.addView(view);
                }
            }
        }
        // Rows go into ll_manjiancont. Entries follow the same four-case rules as the two sections
        // above.
        if(mGoodsDetail.getBody().getManJianInfo()!=null){
            ll_manjian.setVisibility(View.VISIBLE);
            v_manjian.setVisibility(View.VISIBLE);
            GoodsDetail.BodyEntity.ManSongInfo manJianInfo = mGoodsDetail.getBody().getManJianInfo();
            tv_manjianname.setText(manJianInfo.promotionName);
            final List<GoodsDetail.BodyEntity.ManSongInfoListEntity> activityDetailList = manJianInfo.activityDetailList;
            String nameStr= "";
            if(activityDetailList!=null&&activityDetailList.size()>0){
                for (int i = 0; i < activityDetailList.size(); i++) {
                    View view = LayoutInflater.from(mContext).inflate(R.layout.manjisong_item,null);
                    final int finalI = i;
                    if(!TextUtils.isEmpty(activityDetailList.get(finalI).goodsId)){
                        view.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(mContext, GoodsDetailActivity.class);
                                intent.putExtra("goodsId",activityDetailList.get(finalI).goodsId);
                                mContext.startActivity(intent);
                                mDialog.dismiss();
                            }
                        });
                    }
                    TextView name = (TextView) view.findViewById(R.id.name);
                    ImageView arrows = (ImageView) view.findViewById(R.id.iv);
                    if(!TextUtils.isEmpty(activityDetailList.get(i).saveMoney)&&!TextUtils.isEmpty(activityDetailList.get(i).goodsId)){
                        nameStr="单笔订单满<font color=\"#ea6100\">"+ activityDetailList.get(i).promotionRulePrice+"</font>元，立减现金"+"<font color=\"#ea6100\">"+ activityDetailList.get(i).saveMoney+"</font>元，送礼品";
                    } else if(TextUtils.isEmpty(activityDetailList.get(i).saveMoney)&&!TextUtils.isEmpty(activityDetailList.get(i).goodsId)){
                        nameStr = "单笔订单满<font color=\"#ea6100\">"+ activityDetailList.get(i).promotionRulePrice+"</font>元，送礼品";
                    } else if(!TextUtils.isEmpty(activityDetailList.get(i).saveMoney)&&TextUtils.isEmpty(activityDetailList.get(i).goodsId)){
                        nameStr = "单笔订单满<font color=\"#ea6100\">"+ activityDetailList.get(i).promotionRulePrice+"</font>元，立减现金"+"<font color=\"#ea6100\">"+ activityDetailList.get(i).saveMoney+"</font>元";
                        arrows.setVisibility(View.GONE);
                    } else {
                        arrows.setVisibility(View.GONE);
                        view.setVisibility(View.GONE);
                    }
                    name.setText(Html.fromHtml(nameStr));
                    ll_manjiancont.addView(view);
                }
            }
        }
        // Each add-on-price row uses the same row layout but its own text rule and target screen.
        if(mGoodsDetail.getBody().getAddPriceInfo()!=null){
            ll_jiajiagou.setVisibility(View.VISIBLE);
            v_jiajiagou.setVisibility(View.VISIBLE);
            GoodsDetail.BodyEntity.AddPriceInfo addPriceInfo = mGoodsDetail.getBody().getAddPriceInfo();
            tv_jiajiagouname.setText(addPriceInfo.promotionName);
            final List<GoodsDetail.BodyEntity.AddPriceInfoListEntity> addPriceInfoList = addPriceInfo.addPriceActivityList;
            String nameStr= "";
            if(addPriceInfoList!=null&&addPriceInfoList.size()>0){
                for (int i = 0; i < addPriceInfoList.size(); i++) {
                    View view = LayoutInflater.from(mContext).inflate(R.layout.manjisong_item,null);
                    final int finalI = i;
                    // Every add-on-price row is clickable whatever its fields hold. The tap passes
                    // mincost and additionalPrice of that entry, plus the current goods id, to the
                    // exchange screen.
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(mContext, JajiagouManjisongActivity.class);
                            intent.putExtra("mincost",addPriceInfoList.get(finalI).mincost);
                            intent.putExtra("goodid",mGoodsDetail.getBody().getGoodsId());
                            intent.putExtra("additionalPrice",addPriceInfoList.get(finalI).additionalPrice);
                            mContext.startActivity(intent);
                            mDialog.dismiss();
                        }
                    });
                    TextView name = (TextView) view.findViewById(R.id.name);
                    // Text is set only when both amounts are present. For example, mincost 99 and
                    // additionalPrice 10 read: spend 99, add 10, and exchange a hot item in the
                    // cart. If either is missing, the row reuses the previous row's text, or ""
                    // for the first row.
                    if(!TextUtils.isEmpty(addPriceInfoList.get(i).mincost)&&!TextUtils.isEmpty(addPriceInfoList.get(i).additionalPrice)){
                        nameStr="满<font color=\"#ea6100\">"+ addPriceInfoList.get(i).mincost+"</font>元，另加"+"<font color=\"#ea6100\">"+ addPriceInfoList.get(i).additionalPrice+"</font>元，即可在购物车换购热销商品";
                    }
                    name.setText(Html.fromHtml(nameStr));
                    ll_addpricecont.addView(view);
                }
            }
        }
        // The package header is filled even when its list is empty. Only the per-package rows
        // depend on the list.
        if(mGoodsDetail.getBody().getDiscountPackage()!=null){
            mDiscountPackageList = mGoodsDetail.getBody().getDiscountPackage().discountPackageList;
            ll_youhuitaocan.setVisibility(View.VISIBLE);
            // saveMost and count are concatenated as they are, so a null value shows up as the
            // text "null".
            tv_save.setText(mGoodsDetail.getBody().getDiscountPackage().saveMost + "元");
            tv_count.setText("共" + mGoodsDetail.getBody().getDiscountPackage().count + "款");
            if(mDiscountPackageList!=null&&mDiscountPackageList.size()>0){
                for (int i = 0; i < mDiscountPackageList.size(); i++) {
                    View view = LayoutInflater.from(mContext).inflate(R.layout.promo_item,null);
                    TextView tv_name = (TextView)view.findViewById(R.id.tv_name);
                    tv_name.setText(mDiscountPackageList.get(i).discountName);
                    LinearLayout ll_goodpic = (LinearLayout) view.findViewById(R.id.ll_goodpic);
                    // One 63dp square params object with centred vertical gravity is shared by
                    // every thumbnail of this package row.
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(Utils.dip2px(mContext,63),Utils.dip2px(mContext,63));
                    lp.gravity = Gravity.CENTER_VERTICAL;
                    if(mDiscountPackageList.get(i).groupGoodsList!=null&&mDiscountPackageList.get(i).groupGoodsList.size()>0){
                        for (int j = 0; j < mDiscountPackageList.get(i).groupGoodsList.size(); j++) {
                            ImageView pic = new ImageView(mContext);
                            pic.setBackgroundResource(R.drawable.frame_rect_bkg);
                            // The 1px padding leaves the frame background visible as a border
                            // around each picture.
                            pic.setPadding(1,1,1,1);
                            ImageLoader.getInstance().displayImage(mDiscountPackageList.get(i).groupGoodsList.get(j).goodsPicUrl, pic,commentsOptions);
                            ll_goodpic.addView(pic,lp);
                            // A plus icon goes after every picture except the last. For three
                            // goods the row reads picture, plus, picture, plus, picture. A single
                            // goods gets no icon.
                            if(mDiscountPackageList.get(i).groupGoodsList.size()>1){
                                if(j<mDiscountPackageList.get(i).groupGoodsList.size()-1){
                                    ImageView add = new ImageView(mContext);
                                    LinearLayout.LayoutParams lps = new LinearLayout.LayoutParams(
                                            LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
                                    // A 6dp margin on both sides keeps the plus icon apart from
                                    // the pictures next to it.
                                    lps.setMargins(Utils.dip2px(mContext,6),0,Utils.dip2px(mContext,6),0);
                                    lps.gravity=Gravity.CENTER_VERTICAL;
                                    add.setBackgroundResource(R.mipmap.promo_add);
                                    ll_goodpic.addView(add, lps);
                                }
                            }
                        }
                    }
                    // Package rows go into ll_youhui. Its single listener opens the package page,
                    // so individual rows have no click handling of their own.
                    ll_youhui.addView(view);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Only iv_close is registered with this listener. Every other clickable view uses its own
        // anonymous listener, so other ids never arrive here.
        switch (v.getId()){
            case R.id.iv_close:
                mDialog.dismiss();
                break;
        }
    }
}
