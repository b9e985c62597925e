/*
 * Turns a list of stores into shopping-cart rows. Each store row holds three kinds of children,
 * built in this order: add-on purchase groups (couGoodsList), bundles (bundlingGoodsList) and
 * plain goods (goodsList). getView reuses only the store-level shell through ViewHolder; every
 * nested child view is inflated again from the beans on each bind. Outside edit mode, checkbox
 * taps go to OnGoodStateChange and quantity changes go to OnGoodNumChange as signed deltas. While
 * NewCartFragment.isEdit is true, the handlers instead write isSelect on the beans, keep the
 * static NewCartFragment.cartIds in step and redraw through setData. The three listeners must be
 * registered before the user taps, because the click handlers call them directly.
 */
package com.nordetro.client.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nordetro.client.R;
import com.nordetro.client.activity.CartJajiagouActivity;
import com.nordetro.client.activity.GoodsDetailActivity;
import com.nordetro.client.activity.MyWebActivity;
import com.nordetro.client.bean.CartListInfo.CartLists;
import com.nordetro.client.bean.CartListInfo.CartLists.BundlingGoodList;
import com.nordetro.client.bean.CartListInfo.CartLists.CouGoodList;
import com.nordetro.client.bean.CartListInfo.CartLists.CouGoodList.SaleGood;
import com.nordetro.client.bean.CartListInfo.CartLists.CouGoodList.SelectedCouList;
import com.nordetro.client.bean.CartListInfo.CartLists.GoodList;
import com.nordetro.client.custom.ChangeGoodsDialog;
import com.nordetro.client.fragment.NewCartFragment;
import com.nordetro.client.view.EditPopWindow;
import com.nordetro.client.view.FrameImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

/**
 * Item ids are plain row positions, so a store keeps its id only while its index in mCartListInfo
 * stays the same.
 */
public class StoreListAdapter extends BaseAdapter {

    /**
     * Used to inflate layouts, to start activities and, in the quantity popups, as an Activity
     * through a cast, so it must be an Activity context for those taps to work.
     */
    private Context mContext;
    /**
     * Backing list for every row. Click handlers index into it by the position and child indexes
     * captured at bind time, but they read it when the tap happens, so they see whatever setData
     * put there last.
     */
    public List<CartLists> mCartListInfo = new ArrayList<CartLists>();
    /**
     * The process-wide loader singleton, configured once in the constructor and then used for
     * every goods picture in the rows.
     */
    private ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Built once in the constructor and passed to every displayImage call, so all goods pictures
     * share the same placeholder and caching rules.
     */
    private DisplayImageOptions options;
    /**
     * Held so that CartJajiagouActivity can be started from the fragment, which sends its result
     * back to the fragment and not to the hosting activity.
     */
    private NewCartFragment newCartFragment;
    /**
     * Receives selection changes when not in edit mode, either one cart id from an item checkbox
     * or the whole store from storeAllChecked.
     */
    private OnGoodStateChange mOnGoodStateChange;
    /**
     * Called from the ChangeGoodsDialog success callback on the exchange button.
     */
    private OnExChangeSuccess mOnExChangeSuccess;
    /**
     * Receives quantity deltas for plain and add-on goods through onNumChange, and for bundles
     * through onBuNumChange.
     */
    private OnGoodNumChange mOnNumStateChange;

    /**
     * Configures the shared image loader and builds the display options used by every row. Data
     * arrives later through setData.
     */
    public StoreListAdapter(Context context, NewCartFragment newCartFragment) {
        this.mContext = context;
        this.newCartFragment = newCartFragment;
        // The disk cache limit is 50 * 1024 * 1024 = 52,428,800 bytes. The config is applied to
        // the shared ImageLoader instance, not to a private one.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
                context).diskCacheSize(50 * 1024 * 1024).build();
        imageLoader.init(config);

        // The same placeholder drawable covers three cases: an empty URL, a failed load and a load
        // still in progress. RGB_565 stores 2 bytes per pixel instead of 4 for ARGB_8888, which
        // halves the memory each cached bitmap takes.
        options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(
                        R.mipmap.goods_detail_recommend_goods_loading_bg)
                .showImageOnFail(
                        R.mipmap.goods_detail_recommend_goods_loading_bg)
                .showImageOnLoading(
                        R.mipmap.goods_detail_recommend_goods_loading_bg)
                .bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(true)
                .displayer(new SimpleBitmapDisplayer()).build();

    }

    /**
     * Needed before any exchange dialog can succeed, since its callback calls this listener
     * without checking it.
     */
    public void setOnExChangeSuccess(OnExChangeSuccess onExChangeSuccess) {
        this.mOnExChangeSuccess = onExChangeSuccess;
    }

    /**
     * Fired after the exchange dialog reports a successful change, so the owner can refresh the
     * cart.
     */
    public interface OnExChangeSuccess {
        void onExChange();
    }

    /**
     * Needed before any checkbox tap outside edit mode.
     */
    public void setOnStateChange(OnGoodStateChange onGoodStateChange) {
        this.mOnGoodStateChange = onGoodStateChange;
    }

    /**
     * cartIds and cartStates are parallel lists joined by commas. An item checkbox sends one id
     * with "0" or "1"; storeAllChecked sends every id in the store. checkBox is the box that was
     * tapped.
     */
    public interface OnGoodStateChange {
        void onChange(String cartIds, String cartStates, CheckBox checkBox);
    }

    /**
     * Must be registered before any minus, plus or quantity-popup tap, since those handlers call
     * it directly.
     */
    public void setOnNumChange(OnGoodNumChange onNumStateChange) {
        this.mOnNumStateChange = onNumStateChange;
    }

    /**
     * num is a signed delta in text form: "1" from plus, "-1" from minus, or the new quantity
     * minus the old one from the popup.
     */
    public interface OnGoodNumChange {
        void onNumChange(String goodsId, String num);

        /**
         * Bundle form of the change. goodsId is always the first entry of the bundle's
         * suitGoodsList, and num is the same kind of signed delta as in onNumChange.
         */
        void onBuNumChange(String bdId, String goodsId, String num,
                           String goodSuitName);
    }

    /**
     * Clears the adapter's own list before copying data into it. So passing mCartListInfo itself
     * would leave it empty, which is why every edit-mode handler first copies the list into a new
     * ArrayList.
     */
    public void setData(List<CartLists> data) {
        this.mCartListInfo.clear();
        this.mCartListInfo.addAll(data);
        // Asks the ListView to bind the visible rows again, and getView then rebuilds all their
        // child views from the updated beans.
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mCartListInfo.size();
    }

    @Override
    public Object getItem(int position) {
        return mCartListInfo.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id; see getCount and getItem for the same indexing into
        // mCartListInfo.
        return position;
    }

    /**
     * Builds one store row: the header and store checkbox, then every add-on group, bundle and
     * plain good as freshly inflated child views. Everything the listeners need is captured as
     * final indexes and read from mCartListInfo at click time.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // Only the store shell is recycled. The five header views are looked up once and kept in
        // the tag, so a reused convertView skips findViewById.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.cart_store_item, null);
            holder = new ViewHolder();
            holder.shopcar_item_ll = (LinearLayout) convertView.findViewById(R.id.shopcar_item_ll);
            holder.shopcar_item_check = (CheckBox) convertView.findViewById(R.id.shopcar_item_check);
            holder.shopcar_item_self = (TextView) convertView.findViewById(R.id.shopcar_item_self);
            holder.shopcar_item_name = (TextView) convertView.findViewById(R.id.shopcar_item_name);
            holder.shopcar_goodsitem_layout = (LinearLayout) convertView.findViewById(R.id.shopcar_goodsitem_layout);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The listener is set again on every bind, because a recycled shell would otherwise keep a
        // listener that captured an older position. Tapping the header opens the store page only
        // outside edit mode.
        holder.shopcar_item_ll.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!NewCartFragment.isEdit) {
                    Intent intent = new Intent(mContext, MyWebActivity.class);
                    // Appending "" turns storeId into a String whatever type the bean uses, so the
                    // extra is always read as a String.
                    intent.putExtra("storeId", mCartListInfo.get(position).storeId + "");
                    intent.putExtra("activitytype", 4);
                    mContext.startActivity(intent);
                }
            }
        });
        // Only the exact value "1" shows the own-store label; any other value, including null,
        // hides it with GONE so it takes no space.
        if ("1".equals(mCartListInfo.get(position).isOwnStore)) {
            holder.shopcar_item_self.setVisibility(View.VISIBLE);
        } else {
            holder.shopcar_item_self.setVisibility(View.GONE);
        }
        holder.shopcar_item_name.setText(mCartListInfo.get(position).storeName);

        // Gathers every item's isSelect flag in a fixed order: plain goods, then add-on sale goods
        // group by group, then bundles. The store checkbox state is derived from these flags.
        List<String> isSelects = new ArrayList<String>();
        List<GoodList> goodsList = mCartListInfo.get(position).goodsList;
        List<CouGoodList> couGoodsList = mCartListInfo.get(position).couGoodsList;
        List<BundlingGoodList> bundlingGoodsList = mCartListInfo.get(position).bundlingGoodsList;

        if (goodsList != null && goodsList.size() > 0) {
            for (int j = 0; j < goodsList.size(); j++) {
                String isSelect = goodsList.get(j).isSelect;
                isSelects.add(isSelect);
            }
        }
        if (couGoodsList != null && couGoodsList.size() > 0) {
            for (int k = 0; k < couGoodsList.size(); k++) {
                // This inner loop reads saleGoodList.size() directly, so every add-on group needs
                // a non-null saleGoodList for the store row to bind.
                for (int x = 0; x < couGoodsList.get(k).saleGoodList.size(); x++) {
                    String isSelect = couGoodsList.get(k).saleGoodList.get(x).isSelect;
                    isSelects.add(isSelect);
                }
            }
        }
        if (bundlingGoodsList != null && bundlingGoodsList.size() > 0) {
            for (int l = 0; l < bundlingGoodsList.size(); l++) {
                String isSelect = bundlingGoodsList.get(l).isSelect;
                isSelects.add(isSelect);
            }
        }


        // The first "0" unchecks the store box and ends the scan. If the scan reaches the last
        // flag without a "0" and that flag is "1", the box is checked. For example, flags
        // ["1","0","1"] stop at index 1 and uncheck; ["1","1"] reach index 1 and check.
        for (int i = 0; i < isSelects.size(); i++) {
            if ("0".equals(isSelects.get(i))) {
                holder.shopcar_item_check.setChecked(false);
                break;
            } else {
                if (i == isSelects.size() - 1) {
                    if ("1".equals(isSelects.get(i))) {
                        holder.shopcar_item_check.setChecked(true);
                    }
                }
            }
        }

        // CheckBox flips its own state before calling the OnClickListener, so isChecked() here is
        // the state after the tap. Outside edit mode the change is reported through
        // storeAllChecked; in edit mode storeAllEditChecked writes it into the beans.
        holder.shopcar_item_check.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!holder.shopcar_item_check.isChecked()) {
                    if (!NewCartFragment.isEdit) {
                        storeAllChecked(false, position, holder.shopcar_item_check);
                    } else {
                        storeAllEditChecked(false, position);
                    }
                } else {
                    if (!NewCartFragment.isEdit) {
                        storeAllChecked(true, position, holder.shopcar_item_check);
                    } else {
                        storeAllEditChecked(true, position);
                    }
                }
            }
        });

        // A recycled shell still holds the child views of the store it showed before, so they are
        // dropped before this store's children are added.
        holder.shopcar_goodsitem_layout.removeAllViews();

        // One inflated block per add-on group, holding the group header with its optional exchange
        // button, the group's sale goods, and the goods already chosen for the group.
        if (mCartListInfo.get(position).couGoodsList != null && mCartListInfo.get(position).couGoodsList.size() > 0) {
            for (int i = 0; i < mCartListInfo.get(position).couGoodsList.size(); i++) {
                View couItem = LayoutInflater.from(mContext).inflate(R.layout.layout_shopcart_jiajiagou_goodsitem, null);
                LinearLayout ll_jiajiagou = (LinearLayout) couItem.findViewById(R.id.ll_jiajiagou);
                TextView view = (TextView) couItem.findViewById(R.id.tv_proname);
                TextView tv_procontent = (TextView) couItem.findViewById(R.id.tv_procontent);
                TextView tv_exchange = (TextView) couItem.findViewById(R.id.tv_exchange);
                LinearLayout jiajiagou_goodsitem = (LinearLayout) couItem.findViewById(R.id.jiajiagou_goodsitem);
                LinearLayout jiajiagou_changegoodsitem = (LinearLayout) couItem.findViewById(R.id.jiajiagou_changegoodsitem);
                // Final copy of the loop index so the anonymous listeners can capture it.
                final int finalI3 = i;
                ll_jiajiagou.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, CartJajiagouActivity.class);
                        intent.putExtra("couId", mCartListInfo.get(position).couGoodsList.get(finalI3).couId);
                        // Started through the fragment with request code 1101, so the fragment's
                        // onActivityResult receives the result.
                        newCartFragment.startActivityForResult(intent, 1101);
                    }
                });
                // setOnClickListener marks a view clickable, so the edit-mode setClickable(false)
                // has to come after it to disable the header.
                if (!NewCartFragment.isEdit) {
                    ll_jiajiagou.setClickable(true);
                } else {
                    ll_jiajiagou.setClickable(false);
                }
                tv_procontent.setText(mCartListInfo.get(position).couGoodsList.get(i).couContent);
                // Only tradeType "1" shows the exchange button. Any other value hides it with GONE
                // and leaves it without a listener for this bind.
                if ("1".equals(mCartListInfo.get(position).couGoodsList.get(i).tradeType)) {
                    tv_exchange.setVisibility(View.VISIBLE);
                    tv_exchange.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Gathers the data at tap time: each selected sale good adds its
                            // cartId and goodsNum, each followed by a comma. For example, two
                            // selected goods with ids a and b and counts 2 and 1 give "a,b," and
                            // "2,1,".
                            List<SaleGood> saleGoodList = mCartListInfo.get(position).couGoodsList.get(finalI3).saleGoodList;
                            List<SelectedCouList> selectedCouList = mCartListInfo.get(position).couGoodsList.get(finalI3).selectedCouList;
                            StringBuffer sbcartids = new StringBuffer();
                            StringBuffer goodCounts = new StringBuffer();
                            if (saleGoodList != null && saleGoodList.size() > 0) {
                                for (int s = 0; s < saleGoodList.size(); s++) {
                                    if ("1".equals(saleGoodList.get(s).isSelect)) {
                                        sbcartids.append(saleGoodList.get(s).cartId).append(",");
                                        goodCounts.append(saleGoodList.get(s).goodsNum).append(",");
                                    }
                                }
                            }

                            // The goodsId of every item already chosen in this group, passed to
                            // the dialog together with the selected cart ids and counts.
                            List<String> goodsIds = new ArrayList<String>();
                            if (selectedCouList != null && selectedCouList.size() > 0) {
                                for (int k = 0; k < selectedCouList.size(); k++) {
                                    goodsIds.add(selectedCouList.get(k).goodsId);
                                }
                            }
                            // The success listener is attached after show() and forwards success
                            // to mOnExChangeSuccess, which must already be set.
                            ChangeGoodsDialog changeGoodsDialog = new ChangeGoodsDialog();
                            changeGoodsDialog.show(mContext, sbcartids, goodCounts, goodsIds);
                            changeGoodsDialog.setOnStateChange(new ChangeGoodsDialog.OnChangeSuccess() {
                                @Override
                                public void onChange() {
                                    mOnExChangeSuccess.onExChange();
                                }
                            });
                        }
                    });
                } else {
                    tv_exchange.setVisibility(View.GONE);
                }


                // Each sale good in the group gets a full goods row: checkbox, picture, name,
                // price, quantity controls, tags, promotions and commissions. These rows go into
                // jiajiagou_goodsitem.
                if (mCartListInfo.get(position).couGoodsList.get(i).saleGoodList != null
                        && mCartListInfo.get(position).couGoodsList.get(i).saleGoodList.size() > 0) {
                    jiajiagou_goodsitem.removeAllViews();
                    for (int j = 0; j < mCartListInfo.get(position).couGoodsList.get(i).saleGoodList.size(); j++) {
                        View couGoodsItem = LayoutInflater.from(mContext).inflate(R.layout.layout_shopcart_goodsitem, null);
                        LinearLayout good_promotion = (LinearLayout) couGoodsItem.findViewById(R.id.good_promotion);
                        LinearLayout promotion_goods = (LinearLayout) couGoodsItem.findViewById(R.id.promotion_goods);
                        LinearLayout shopcar_subitem_promotion = (LinearLayout) couGoodsItem.findViewById(R.id.shopcar_subitem_promotion);
                        LinearLayout layout_sub_content = (LinearLayout) couGoodsItem.findViewById(R.id.layout_sub_content);
                        CheckBox shopcar_subitem_check = (CheckBox) couGoodsItem.findViewById(R.id.shopcar_subitem_check);
                        LinearLayout ll_shopcar_subitem_self = (LinearLayout) couGoodsItem.findViewById(R.id.ll_shopcar_subitem_self);
                        FrameImageView shopcar_subitem_pic = (FrameImageView) couGoodsItem.findViewById(R.id.shopcar_subitem_pic);
                        TextView shopcar_subitem_name = (TextView) couGoodsItem.findViewById(R.id.shopcar_subitem_name);
                        TextView shopcar_subitem_price = (TextView) couGoodsItem.findViewById(R.id.shopcar_subitem_price);
                        TextView shopcar_subitem_txt_num = (TextView) couGoodsItem.findViewById(R.id.shopcar_subitem_txt_num);
                        ImageView shopcar_subitem_minus = (ImageView) couGoodsItem.findViewById(R.id.shopcar_subitem_minus);
                        ImageView shopcar_subitem_plus = (ImageView) couGoodsItem.findViewById(R.id.shopcar_subitem_plus);

                        // Both indexes are copied so the quantity and detail listeners can find
                        // this sale good again at click time.
                        final int finalJ1 = j;
                        final int finalI1 = i;
                        // Tapping the quantity opens EditPopWindow anchored on the row content.
                        // When the user enters a value, the text is updated and the difference is
                        // reported as a delta.
                        shopcar_subitem_txt_num.setOnClickListener(new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                EditPopWindow myPopWindow = new EditPopWindow((Activity) mContext, layout_sub_content);
                                myPopWindow.setOnData(new EditPopWindow.OnGetData() {
                                    // Read when the popup is opened, so it holds the quantity
                                    // shown before the edit. That value is both what the popup
                                    // displays and the base the delta is computed from.
                                    String tempcount = shopcar_subitem_txt_num.getText().toString().trim();

                                    @Override
                                    public String onGetString() {
                                        return tempcount;
                                    }

                                    @Override
                                    public void onDataCallBack(String str) {
                                        shopcar_subitem_txt_num.setText(str);
                                        // Both strings must parse as int, or Integer.parseInt
                                        // throws. Example: 3 shown and 5 entered gives temp 2 and
                                        // "2" is sent; 1 entered gives "-2".
                                        int temp = Integer.parseInt(str) - Integer.parseInt(tempcount);
                                        mOnNumStateChange.onNumChange(mCartListInfo.get(position).couGoodsList.get(finalI1).saleGoodList.get(finalJ1).goodsId, temp + "");
                                    }
                                });
                                myPopWindow.showPopupWindow();
                            }
                        });

                        // Set after setOnClickListener, which would otherwise make the quantity
                        // text clickable again in edit mode.
                        if (!NewCartFragment.isEdit) {
                            shopcar_subitem_txt_num.setClickable(true);
                        } else {
                            shopcar_subitem_txt_num.setClickable(false);
                        }
                        // Sends "-1" for this sale good. Whether the tap can happen at all is
                        // decided by the clickable flags set below.
                        shopcar_subitem_minus.setOnClickListener(new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                mOnNumStateChange.onNumChange(mCartListInfo.get(position).couGoodsList.get(finalI1).saleGoodList.get(finalJ1).goodsId, "-1");
                            }
                        });

                        // Sends "1" for this sale good, again gated by the clickable flags below.
                        shopcar_subitem_plus.setOnClickListener(new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                mOnNumStateChange.onNumChange(mCartListInfo.get(position).couGoodsList.get(finalI1).saleGoodList.get(finalJ1).goodsId, "1");
                            }
                        });

                        // Outside edit mode, minus works only when goodsNum is above 1, so the
                        // buttons cannot take a quantity under 1. A goodsNum of "1" disables minus
                        // and "2" enables it. goodsNum must parse as int. In edit mode both
                        // buttons are disabled.
                        if (!NewCartFragment.isEdit) {
                            if (Integer.parseInt(mCartListInfo.get(position).couGoodsList.get(i).saleGoodList.get(j).goodsNum) > 1) {
                                shopcar_subitem_minus.setClickable(true);
                            } else {
                                shopcar_subitem_minus.setClickable(false);
                            }
                            shopcar_subitem_plus.setClickable(true);
                        } else {
                            shopcar_subitem_minus.setClickable(false);
                            shopcar_subitem_plus.setClickable(false);
                        }

                        // Opens the goods detail page for this sale good. Taps in edit mode are
                        // ignored, though the row stays clickable.
                        layout_sub_content.setOnClickListener(new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                if (!NewCartFragment.isEdit) {
                                    Intent intent = new Intent(mContext, GoodsDetailActivity.class);
                                    intent.putExtra("goodsId", mCartListInfo.get(position).couGoodsList.get(finalI1).saleGoodList.get(finalJ1).goodsId);
                                    mContext.startActivity(intent);
                                }
                            }
                        });

                        // getInstance() is static, so this is the same shared loader that the
                        // constructor configured.
                        imageLoader.getInstance().displayImage(mCartListInfo.get(position).couGoodsList.get(i).saleGoodList.get(j).goodsImage, shopcar_subitem_pic, options);
                        // The item checkbox shows the bean's isSelect as stored: only "1" checks
                        // it.
                        if ("1".equals(mCartListInfo.get(position).couGoodsList.get(i).saleGoodList.get(j).isSelect)) {
                            shopcar_subitem_check.setChecked(true);
                        } else {
                            shopcar_subitem_check.setChecked(false);
                        }

                        final int finalI2 = i;
                        final int finalJ2 = j;
                        // Outside edit mode the new state goes to the listener with this single
                        // cartId and the box, and the beans stay unchanged. In edit mode the bean
                        // is updated, cartIds is kept in step and the adapter redraws, which also
                        // recomputes the store checkbox.
                        shopcar_subitem_check.setOnClickListener(new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                if (!shopcar_subitem_check.isChecked()) {
                                    if (!NewCartFragment.isEdit) {
                                        mOnGoodStateChange.onChange(mCartListInfo.get(position).couGoodsList.get(finalI2).saleGoodList.get(finalJ2).cartId, "0", shopcar_subitem_check);
                                    } else {
                                        mCartListInfo.get(position).couGoodsList.get(finalI2).saleGoodList.get(finalJ2).isSelect = "0";
                                        String cartId = mCartListInfo.get(position).couGoodsList.get(finalI2).saleGoodList.get(finalJ2).cartId;
                                        // The contains check means removing an absent id does
                                        // nothing, and the add branch below never adds a
                                        // duplicate.
                                        if (NewCartFragment.cartIds.contains(cartId)) {
                                            NewCartFragment.cartIds.remove(cartId);
                                        }

                                        // Copy first: setData clears mCartListInfo before adding,
                                        // so passing the list itself would wipe the cart.
                                        List<CartLists> mNewCartListInfo = new ArrayList<CartLists>();
                                        mNewCartListInfo.addAll(mCartListInfo);
                                        setData(mNewCartListInfo);
                                    }
                                } else {
                                    if (!NewCartFragment.isEdit) {
                                        mOnGoodStateChange.onChange(mCartListInfo.get(position).couGoodsList.get(finalI2).saleGoodList.get(finalJ2).cartId, "1", shopcar_subitem_check);
                                    } else {
                                        mCartListInfo.get(position).couGoodsList.get(finalI2).saleGoodList.get(finalJ2).isSelect = "1";
                                        String cartId = mCartListInfo.get(position).couGoodsList.get(finalI2).saleGoodList.get(finalJ2).cartId;
                                        if (!NewCartFragment.cartIds.contains(cartId)) {
                                            NewCartFragment.cartIds.add(cartId);
                                        }

                                        List<CartLists> mNewCartListInfo = new ArrayList<CartLists>();
                                        mNewCartListInfo.addAll(mCartListInfo);
                                        setData(mNewCartListInfo);
                                    }
                                }
                            }
                        });

                        // tradePromotion holds comma-separated tags; each tag is inflated as its
                        // own text view. INVISIBLE rather than GONE keeps the tag area's space
                        // when a good has no tags, so rows line up.
                        if (!TextUtils.isEmpty(mCartListInfo.get(position).couGoodsList.get(i).saleGoodList.get(j).tradePromotion)) {
                            ll_shopcar_subitem_self.removeAllViews();
                            // A non-empty string can still split into an empty array. For example,
                            // "," splits to length 0 because String.split drops trailing empty
                            // strings, so that case falls to INVISIBLE, while "a,b" gives two
                            // tags.
                            String[] promotion = getPromotion(mCartListInfo.get(position).couGoodsList.get(i).saleGoodList.get(j).tradePromotion);
                            if (promotion != null && promotion.length > 0) {
                                ll_shopcar_subitem_self.setVisibility(View.VISIBLE);
                                for (int x = 0; x < promotion.length; x++) {
                                    View view2 = LayoutInflater.from(mContext).inflate(R.layout.shopcart_subitm_text, null);
                                    TextView tv = (TextView) view2.findViewById(R.id.textview);
                                    tv.setText(promotion[x]);
                                    ll_shopcar_subitem_self.addView(view2);
                                }

                            } else {
                                ll_shopcar_subitem_self.setVisibility(View.INVISIBLE);
                            }
                        } else {
                            ll_shopcar_subitem_self.setVisibility(View.INVISIBLE);
                        }
                        shopcar_subitem_name.setText(mCartListInfo.get(position).couGoodsList.get(i).saleGoodList.get(j).goodsName);
                        shopcar_subitem_price.setText(mCartListInfo.get(position).couGoodsList.get(i).saleGoodList.get(j).goodsPrice);
                        shopcar_subitem_txt_num.setText(mCartListInfo.get(position).couGoodsList.get(i).saleGoodList.get(j).goodsNum);

                        // Header rows, one per promotion with its name and contents, are added to
                        // good_promotion first. The loop below then appends goods rows to the same
                        // container, so all headers come before any goods.
                        if (mCartListInfo.get(position).couGoodsList.get(i).saleGoodList.get(j).salesPromotionList != null
                                && mCartListInfo.get(position).couGoodsList.get(i).saleGoodList.get(j).salesPromotionList.size() > 0) {
                            good_promotion.removeAllViews();
                            for (int k = 0; k < mCartListInfo.get(position).couGoodsList.get(i).saleGoodList.get(j).salesPromotionList.size(); k++) {
                                View topitem = LayoutInflater.from(mContext).inflate(R.layout.layout_shopcart_goodsitem_toppro, null);
                                TextView tv_proname = (TextView) topitem.findViewById(R.id.tv_proname);
                                TextView tv_topprocontent = (TextView) topitem.findViewById(R.id.tv_procontent);
                                ImageView iv = (ImageView) topitem.findViewById(R.id.iv);
                                tv_proname.setText(mCartListInfo.get(position).couGoodsList.get(i).saleGoodList.get(j).salesPromotionList.get(k).salesName);
                                tv_topprocontent.setText(mCartListInfo.get(position).couGoodsList.get(i).saleGoodList.get(j).salesPromotionList.get(k).salesContents);
                                good_promotion.addView(topitem);
                            }

                            // A second pass over the same promotions builds the goods rows. Only
                            // the types named in the existing comment add a row with a picture and
                            // a detail link.
                            promotion_goods.removeAllViews();
                            for (int k = 0; k < mCartListInfo.get(position).couGoodsList.get(i).saleGoodList.get(j).salesPromotionList.size(); k++) {
                                View progooditem = LayoutInflater.from(mContext).inflate(R.layout.layout_shopcart_goodsitem_progood, null);
                                LinearLayout good_content = (LinearLayout) progooditem.findViewById(R.id.layout_sub_content);
                                FrameImageView progood_pic = (FrameImageView) progooditem.findViewById(R.id.shopcar_subitem_pic);
                                TextView progood_name = (TextView) progooditem.findViewById(R.id.shopcar_subitem_name);
                                TextView progood_price = (TextView) progooditem.findViewById(R.id.shopcar_subitem_price);


                                // Only promotions of salesType "5" or "6" get a goods row. For any
                                // other type the good_promotion container stays visible, so its
                                // header rows still show.
                                if ("5".equals(mCartListInfo.get(position).couGoodsList.get(i).saleGoodList.get(j).salesPromotionList.get(k).salesType)
                                        || "6".equals(mCartListInfo.get(position).couGoodsList.get(i).saleGoodList.get(j).salesPromotionList.get(k).salesType)) {

                                    // Three indexes are captured so the click can reach this
                                    // promotion's goodsId through the nested lists.
                                    final int finalI = i;
                                    final int finalJ = j;
                                    final int finalK = k;
                                    // Opens the promotion good's detail page outside edit mode; in
                                    // edit mode the tap does nothing.
                                    good_content.setOnClickListener(new OnClickListener() {

                                        @Override
                                        public void onClick(View v) {
                                            if (!NewCartFragment.isEdit) {
                                                Intent intent = new Intent(mContext, GoodsDetailActivity.class);
                                                intent.putExtra("goodsId", mCartListInfo.get(position).couGoodsList.get(finalI).saleGoodList.get(finalJ).salesPromotionList.get(finalK).goodsId);
                                                mContext.startActivity(intent);
                                            }
                                        }
                                    });

                                    // Same shared loader and options as the main picture, so
                                    // promotion goods get the same placeholder.
                                    imageLoader.getInstance().displayImage(
                                            mCartListInfo.get(position).couGoodsList.get(i).saleGoodList.get(j).salesPromotionList.get(k).goodsImage, progood_pic,
                                            options);
                                    progood_name.setText(mCartListInfo.get(position).couGoodsList.get(i).saleGoodList.get(j).salesPromotionList.get(k).goodsName);
                                    progood_price.setText(mCartListInfo.get(position).couGoodsList.get(i).saleGoodList.get(j).salesPromotionList.get(k).goodsPrice);
                                    good_promotion.addView(progooditem);
                                    good_promotion.setVisibility(View.VISIBLE);
                                } else {
                                    good_promotion.setVisibility(View.VISIBLE);
                                }
                            }
                        }

                        // Commission rows go under the goods row. commissionType "1" to "4" each
                        // set a fixed bracketed label; any other value leaves the label as the
                        // layout defines it.
                        if (mCartListInfo.get(position).couGoodsList.get(i).saleGoodList.get(j).commissionList != null
                                && mCartListInfo.get(position).couGoodsList.get(i).saleGoodList.get(j).commissionList.size() > 0) {
                            shopcar_subitem_promotion.removeAllViews();
                            for (int l = 0; l < mCartListInfo.get(position).couGoodsList.get(i).saleGoodList.get(j).commissionList.size(); l++) {
                                View bottomitem = LayoutInflater.from(mContext).inflate(R.layout.layout_shopcart_goodsitem_bottompro, null);
                                TextView tv_proname = (TextView) bottomitem.findViewById(R.id.tv_proname);
                                TextView tv_bottomprocontent = (TextView) bottomitem.findViewById(R.id.tv_procontent);
                                ImageView iv = (ImageView) bottomitem.findViewById(R.id.iv);
                                // Final so the click listener can use it. At tap time
                                // Integer.valueOf(type) needs a numeric string, or it throws
                                // NumberFormatException.
                                final String type = mCartListInfo.get(position).couGoodsList.get(i).saleGoodList.get(j).commissionList.get(l).commissionType;
                                if ("1".equals(type)) {
                                    tv_proname.setText("【闪购】");
                                } else if ("2".equals(type)) {
                                    tv_proname.setText("【提成】");
                                } else if ("3".equals(type)) {
                                    tv_proname.setText("【团购】");
                                } else if ("4".equals(type)) {
                                    tv_proname.setText("【返利】");
                                }

                                tv_bottomprocontent.setText(mCartListInfo.get(position).couGoodsList.get(i).saleGoodList.get(j).commissionList.get(l).commissionName);
                                // Opens MyWebActivity with a fixed title, activitytype 2 and the
                                // commission type as an int extra, only outside edit mode.
                                bottomitem.setOnClickListener(new OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        if (!NewCartFragment.isEdit) {
                                            Intent intent = new Intent(mContext, MyWebActivity.class);
                                            intent.putExtra("title", "提成说明");
                                            intent.putExtra("activitytype", 2);
                                            intent.putExtra("type", Integer.valueOf(type));
                                            mContext.startActivity(intent);
                                        }
                                    }
                                });

                                shopcar_subitem_promotion.addView(bottomitem);
                            }
                        }

                        // The finished sale-good row is added under its group, in saleGoodList
                        // order.
                        jiajiagou_goodsitem.addView(couGoodsItem);
                    }
                }

                // Goods already chosen for this group are shown read-only, with picture, name and
                // price and a tap to details, and have no checkbox or quantity controls.
                if (mCartListInfo.get(position).couGoodsList.get(i).selectedCouList != null
                        && mCartListInfo.get(position).couGoodsList.get(i).selectedCouList.size() > 0) {
                    jiajiagou_changegoodsitem.removeAllViews();
                    for (int j = 0; j < mCartListInfo.get(position).couGoodsList.get(i).selectedCouList.size(); j++) {
                        View progooditem = LayoutInflater.from(mContext).inflate(R.layout.layout_shopcart_goodsitem_progood, null);
                        LinearLayout good_content = (LinearLayout) progooditem.findViewById(R.id.layout_sub_content);
                        FrameImageView progood_pic = (FrameImageView) progooditem.findViewById(R.id.shopcar_subitem_pic);
                        TextView progood_name = (TextView) progooditem.findViewById(R.id.shopcar_subitem_name);
                        TextView progood_price = (TextView) progooditem.findViewById(R.id.shopcar_subitem_price);
                        // Both indexes are copied so the detail click can find this chosen good's
                        // goodsId.
                        final int finalI = i;
                        final int finalJ = j;
                        good_content.setOnClickListener(new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                if (!NewCartFragment.isEdit) {
                                    Intent intent = new Intent(mContext, GoodsDetailActivity.class);
                                    intent.putExtra("goodsId", mCartListInfo.get(position).couGoodsList.get(finalI).selectedCouList.get(finalJ).goodsId);
                                    mContext.startActivity(intent);
                                }
                            }
                        });
                        imageLoader.getInstance().displayImage(
                                mCartListInfo.get(position).couGoodsList.get(i).selectedCouList.get(j).goodsImage, progood_pic,
                                options);
                        progood_name.setText(mCartListInfo.get(position).couGoodsList.get(i).selectedCouList.get(j).goodsName);
                        progood_price.setText(mCartListInfo.get(position).couGoodsList.get(i).selectedCouList.get(j).goodsPrice);
                        jiajiagou_changegoodsitem.addView(progooditem);
                    }
                }
                // The group block is added to the store only after all of its sale goods and
                // chosen goods are in place.
                holder.shopcar_goodsitem_layout.addView(couItem);
            }
        }

        // Each bundle gets one block: a checkbox, the suit name and price, quantity controls for
        // the whole suit, and a list of the goods inside it.
        if (mCartListInfo.get(position).bundlingGoodsList != null
                && mCartListInfo.get(position).bundlingGoodsList.size() > 0) {
            for (int i = 0; i < mCartListInfo.get(position).bundlingGoodsList.size(); i++) {
                View bundlingItem = LayoutInflater.from(mContext).inflate(R.layout.layout_shopcart_bundling, null);
                CheckBox bundling_check = (CheckBox) bundlingItem.findViewById(R.id.bundling_check);
                TextView tv_proname = (TextView) bundlingItem.findViewById(R.id.tv_proname);
                TextView tv_building_price = (TextView) bundlingItem.findViewById(R.id.tv_building_price);
                TextView shopcar_subitem_txt_num = (TextView) bundlingItem.findViewById(R.id.shopcar_subitem_txt_num);
                ImageView shopcar_subitem_minus = (ImageView) bundlingItem.findViewById(R.id.shopcar_subitem_minus);
                ImageView shopcar_subitem_plus = (ImageView) bundlingItem.findViewById(R.id.shopcar_subitem_plus);
                LinearLayout ll_com_goodsitem = (LinearLayout) bundlingItem.findViewById(R.id.ll_com_goodsitem);

                // The bundle index is captured for the quantity, button and checkbox listeners.
                final int finalI1 = i;
                // Same popup flow as for single goods, but anchored on the bundle's goods list and
                // reported through onBuNumChange.
                shopcar_subitem_txt_num.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        EditPopWindow myPopWindow = new EditPopWindow((Activity) mContext, ll_com_goodsitem);
                        myPopWindow.setOnData(new EditPopWindow.OnGetData() {
                            String tempcount = shopcar_subitem_txt_num.getText().toString().trim();

                            @Override
                            public String onGetString() {
                                return tempcount;
                            }

                            @Override
                            public void onDataCallBack(String str) {
                                shopcar_subitem_txt_num.setText(str);

                                // The delta is new minus old, as for single goods. The call reads
                                // suitGoodsList.get(0), so the bundle needs at least one suit good
                                // when the value is confirmed.
                                int temp = Integer.parseInt(str) - Integer.parseInt(tempcount);
                                mOnNumStateChange.onBuNumChange(mCartListInfo.get(position).bundlingGoodsList.get(finalI1).bdId, mCartListInfo.get(position).bundlingGoodsList.get(finalI1).suitGoodsList.get(0).goodsId,
                                        temp + "", mCartListInfo.get(position).bundlingGoodsList.get(finalI1).goodSuitName);
                            }
                        });
                        myPopWindow.showPopupWindow();
                    }
                });

                // Set after the listener so that edit mode really disables the bundle quantity
                // text.
                if (!NewCartFragment.isEdit) {
                    shopcar_subitem_txt_num.setClickable(true);
                } else {
                    shopcar_subitem_txt_num.setClickable(false);
                }
                // Sends "-1" for the bundle along with its bdId, first goodsId and suit name.
                shopcar_subitem_minus.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        mOnNumStateChange.onBuNumChange(mCartListInfo.get(position).bundlingGoodsList.get(finalI1).bdId, mCartListInfo.get(position).bundlingGoodsList.get(finalI1).suitGoodsList.get(0).goodsId,
                                "-1", mCartListInfo.get(position).bundlingGoodsList.get(finalI1).goodSuitName);

                    }
                });

                // Sends "1" for the bundle with the same identifying fields as minus.
                shopcar_subitem_plus.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        mOnNumStateChange.onBuNumChange(mCartListInfo.get(position).bundlingGoodsList.get(finalI1).bdId, mCartListInfo.get(position).bundlingGoodsList.get(finalI1).suitGoodsList.get(0).goodsId,
                                "1", mCartListInfo.get(position).bundlingGoodsList.get(finalI1).goodSuitName);
                    }
                });

                // Same rule as for single goods, applied to goodSuitNum: minus is enabled only
                // above 1, for example disabled at "1" and enabled at "3". goodSuitNum must parse
                // as int.
                if (!NewCartFragment.isEdit) {
                    if (Integer.parseInt(mCartListInfo.get(position).bundlingGoodsList.get(i).goodSuitNum) > 1) {
                        shopcar_subitem_minus.setClickable(true);
                    } else {
                        shopcar_subitem_minus.setClickable(false);
                    }
                    shopcar_subitem_plus.setClickable(true);
                } else {
                    shopcar_subitem_minus.setClickable(false);
                    shopcar_subitem_plus.setClickable(false);
                }

                // Only "1" checks the bundle box; any other value, including null, leaves it
                // unchecked.
                if ("1".equals(mCartListInfo.get(position).bundlingGoodsList.get(i).isSelect)) {
                    bundling_check.setChecked(true);
                } else {
                    bundling_check.setChecked(false);
                }

                // Bundles follow the item checkbox rules: report the change outside edit mode, or
                // update isSelect, keep cartIds in step and redraw in edit mode. The bundle takes
                // part through its own cartId.
                bundling_check.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (!bundling_check.isChecked()) {
                            if (!NewCartFragment.isEdit) {
                                mOnGoodStateChange.onChange(mCartListInfo.get(position).bundlingGoodsList.get(finalI1).cartId, "0", bundling_check);
                            } else {
                                mCartListInfo.get(position).bundlingGoodsList.get(finalI1).isSelect = "0";
                                String cartId = mCartListInfo.get(position).bundlingGoodsList.get(finalI1).cartId;
                                if (NewCartFragment.cartIds.contains(cartId)) {
                                    NewCartFragment.cartIds.remove(cartId);
                                }

                                // A copy is needed for the same reason as in the other edit
                                // handlers: setData clears its own list first.
                                List<CartLists> mNewCartListInfo = new ArrayList<CartLists>();
                                mNewCartListInfo.addAll(mCartListInfo);
                                setData(mNewCartListInfo);
                            }
                        } else {
                            if (!NewCartFragment.isEdit) {
                                mOnGoodStateChange.onChange(mCartListInfo.get(position).bundlingGoodsList.get(finalI1).cartId, "1", bundling_check);
                            } else {
                                mCartListInfo.get(position).bundlingGoodsList.get(finalI1).isSelect = "1";
                                String cartId = mCartListInfo.get(position).bundlingGoodsList.get(finalI1).cartId;
                                if (!NewCartFragment.cartIds.contains(cartId)) {
                                    NewCartFragment.cartIds.add(cartId);
                                }

                                List<CartLists> mNewCartListInfo = new ArrayList<CartLists>();
                                mNewCartListInfo.addAll(mCartListInfo);
                                setData(mNewCartListInfo);
                            }
                        }
                    }
                });


                // The suit's name, price and count come from the bundle bean itself, not from its
                // goods.
                tv_proname.setText(mCartListInfo.get(position).bundlingGoodsList.get(i).goodSuitName);
                tv_building_price.setText(mCartListInfo.get(position).bundlingGoodsList.get(i).goodSuitPrice);
                shopcar_subitem_txt_num.setText(mCartListInfo.get(position).bundlingGoodsList.get(i).goodSuitNum);
                // Each good in the suit gets a read-only row with picture, name, price and
                // commission rows. It has no checkbox or quantity of its own.
                if (mCartListInfo.get(position).bundlingGoodsList.get(i).suitGoodsList != null
                        && mCartListInfo.get(position).bundlingGoodsList.get(i).suitGoodsList.size() > 0) {
                    for (int j = 0; j < mCartListInfo.get(position).bundlingGoodsList.get(i).suitGoodsList.size(); j++) {
                        View bundlingGoodItem = LayoutInflater.from(mContext).inflate(R.layout.layout_shopcart_bundling_goodsitem, null);
                        LinearLayout layout_sub_content = (LinearLayout) bundlingGoodItem.findViewById(R.id.layout_sub_content);

                        // The bundle and suit-good indexes are captured so the detail click can
                        // find the goodsId.
                        final int finalI2 = i;
                        final int finalJ = j;
                        // Opens the suit good's detail page outside edit mode; in edit mode taps
                        // are ignored.
                        layout_sub_content.setOnClickListener(new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                if (!NewCartFragment.isEdit) {
                                    Intent intent = new Intent(mContext, GoodsDetailActivity.class);
                                    intent.putExtra("goodsId", mCartListInfo.get(position).bundlingGoodsList.get(finalI2).suitGoodsList.get(finalJ).goodsId);
                                    mContext.startActivity(intent);
                                }
                            }
                        });
                        FrameImageView shopcar_subitem_pic = (FrameImageView) bundlingGoodItem.findViewById(R.id.shopcar_subitem_pic);
                        TextView shopcar_item_name = (TextView) bundlingGoodItem.findViewById(R.id.shopcar_item_name);
                        TextView shopcar_item_price = (TextView) bundlingGoodItem.findViewById(R.id.shopcar_item_price);
                        LinearLayout shopcar_item_promotion = (LinearLayout) bundlingGoodItem.findViewById(R.id.shopcar_item_promotion);
                        View subitem_line = (View) bundlingGoodItem.findViewById(R.id.subitem_line);
                        // Loaded through the shared loader with the common placeholder options.
                        imageLoader.getInstance().displayImage(mCartListInfo.get(position).bundlingGoodsList.get(i).suitGoodsList.get(j).goodsImage, shopcar_subitem_pic,
                                options);
                        shopcar_item_name.setText(mCartListInfo.get(position).bundlingGoodsList.get(i).suitGoodsList.get(j).goodsName);
                        shopcar_item_price.setText(mCartListInfo.get(position).bundlingGoodsList.get(i).suitGoodsList.get(j).goodsPrice);

                        // Same commission rows and type labels as for sale goods, placed in this
                        // suit good's promotion area.
                        if (mCartListInfo.get(position).bundlingGoodsList.get(i).suitGoodsList.get(j).commissionList != null
                                && mCartListInfo.get(position).bundlingGoodsList.get(i).suitGoodsList.get(j).commissionList.size() > 0) {
                            shopcar_item_promotion.removeAllViews();
                            for (int k = 0; k < mCartListInfo.get(position).bundlingGoodsList.get(i).suitGoodsList.get(j).commissionList.size(); k++) {
                                View bottomitem = LayoutInflater.from(mContext).inflate(R.layout.layout_shopcart_goodsitem_bottompro, null);
                                TextView tv_bottomproname = (TextView) bottomitem.findViewById(R.id.tv_proname);
                                TextView tv_procontent = (TextView) bottomitem.findViewById(R.id.tv_procontent);
                                ImageView iv = (ImageView) bottomitem.findViewById(R.id.iv);
                                // Final for the click listener. The tap path calls Integer.valueOf
                                // on it, which throws unless it is a numeric string.
                                final String type = mCartListInfo.get(position).bundlingGoodsList.get(i).suitGoodsList.get(j).commissionList.get(k).commissionType;
                                if ("1".equals(type)) {
                                    tv_bottomproname.setText("【闪购】");
                                } else if ("2".equals(type)) {
                                    tv_bottomproname.setText("【提成】");
                                } else if ("3".equals(type)) {
                                    tv_bottomproname.setText("【团购】");
                                } else if ("4".equals(type)) {
                                    tv_bottomproname.setText("【返利】");
                                }

                                tv_procontent.setText(mCartListInfo.get(position).bundlingGoodsList.get(i).suitGoodsList.get(j).commissionList.get(k).commissionName);
                                // Opens MyWebActivity with the same extras as the other commission
                                // rows.
                                bottomitem.setOnClickListener(new OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        if (!NewCartFragment.isEdit) {
                                            Intent intent = new Intent(mContext, MyWebActivity.class);
                                            intent.putExtra("title", "提成说明");
                                            intent.putExtra("activitytype", 2);
                                            intent.putExtra("type", Integer.valueOf(type));
                                            mContext.startActivity(intent);
                                        }
                                    }
                                });

                                shopcar_item_promotion.addView(bottomitem);
                            }
                        }

                        // The divider is hidden only under the last suit good, so lines appear
                        // between goods. With three goods, j = 0 and 1 keep the line and j = 2
                        // hides it.
                        if (j == mCartListInfo.get(position).bundlingGoodsList.get(i).suitGoodsList.size() - 1) {
                            subitem_line.setVisibility(View.GONE);
                        }
                        ll_com_goodsitem.addView(bundlingGoodItem);
                    }
                }
                // Bundles are added after every add-on group, so they appear below them in the
                // store.
                holder.shopcar_goodsitem_layout.addView(bundlingItem);
            }
        }

        // Plain goods come last in the store and use the same row layout as add-on sale goods,
        // with the same quantity, tag, promotion and commission rules.
        if (mCartListInfo.get(position).goodsList != null && mCartListInfo.get(position).goodsList.size() > 0) {
            for (int i = 0; i < mCartListInfo.get(position).goodsList.size(); i++) {
                View item = LayoutInflater.from(mContext).inflate(R.layout.layout_shopcart_goodsitem, null);
                LinearLayout good_promotion = (LinearLayout) item.findViewById(R.id.good_promotion);
                LinearLayout promotion_goods = (LinearLayout) item.findViewById(R.id.promotion_goods);
                LinearLayout shopcar_subitem_promotion = (LinearLayout) item.findViewById(R.id.shopcar_subitem_promotion);
                LinearLayout layout_sub_content = (LinearLayout) item.findViewById(R.id.layout_sub_content);
                CheckBox shopcar_subitem_check = (CheckBox) item.findViewById(R.id.shopcar_subitem_check);
                LinearLayout ll_shopcar_subitem_self = (LinearLayout) item.findViewById(R.id.ll_shopcar_subitem_self);
                FrameImageView shopcar_subitem_pic = (FrameImageView) item.findViewById(R.id.shopcar_subitem_pic);
                TextView shopcar_subitem_name = (TextView) item.findViewById(R.id.shopcar_subitem_name);
                TextView shopcar_subitem_price = (TextView) item.findViewById(R.id.shopcar_subitem_price);
                TextView shopcar_subitem_txt_num = (TextView) item.findViewById(R.id.shopcar_subitem_txt_num);
                ImageView shopcar_subitem_minus = (ImageView) item.findViewById(R.id.shopcar_subitem_minus);
                ImageView shopcar_subitem_plus = (ImageView) item.findViewById(R.id.shopcar_subitem_plus);

                // Index copy for the quantity, button, detail and checkbox listeners of this good.
                final int finalI1 = i;
                // Opens the quantity popup for a plain good; on confirm it reports the
                // new-minus-old delta through onNumChange.
                shopcar_subitem_txt_num.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        EditPopWindow myPopWindow = new EditPopWindow((Activity) mContext, layout_sub_content);
                        myPopWindow.setOnData(new EditPopWindow.OnGetData() {
                            // Taken when the popup opens, so it is the quantity before editing.
                            String tempcount = shopcar_subitem_txt_num.getText().toString().trim();

                            @Override
                            public String onGetString() {
                                return tempcount;
                            }

                            @Override
                            public void onDataCallBack(String str) {
                                shopcar_subitem_txt_num.setText(str);

                                // Example: 4 shown and 2 entered gives "-2". Both values must
                                // parse as int.
                                int temp = Integer.parseInt(str) - Integer.parseInt(tempcount);
                                mOnNumStateChange.onNumChange(mCartListInfo.get(position).goodsList.get(finalI1).goodsId, temp + "");
                            }
                        });
                        myPopWindow.showPopupWindow();
                    }
                });

                // The clickable flag is set after the listener so that edit mode disables the
                // quantity text.
                if (!NewCartFragment.isEdit) {
                    shopcar_subitem_txt_num.setClickable(true);
                } else {
                    shopcar_subitem_txt_num.setClickable(false);
                }
                shopcar_subitem_minus.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // A one-step decrease for this plain good, enabled only when goodsNum is
                        // above 1 outside edit mode.
                        mOnNumStateChange.onNumChange(mCartListInfo.get(position).goodsList.get(finalI1).goodsId, "-1");

                    }
                });

                shopcar_subitem_plus.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // A one-step increase, enabled outside edit mode only.
                        mOnNumStateChange.onNumChange(mCartListInfo.get(position).goodsList.get(finalI1).goodsId, "1");
                    }
                });

                // Example: goodsNum "1" disables minus and "5" enables it; plus stays enabled
                // outside edit mode. goodsNum must parse as int.
                if (!NewCartFragment.isEdit) {
                    if (Integer.parseInt(mCartListInfo.get(position).goodsList.get(i).goodsNum) > 1) {
                        shopcar_subitem_minus.setClickable(true);
                    } else {
                        shopcar_subitem_minus.setClickable(false);
                    }
                    shopcar_subitem_plus.setClickable(true);
                } else {
                    shopcar_subitem_minus.setClickable(false);
                    shopcar_subitem_plus.setClickable(false);
                }

                // The row opens goods detail only outside edit mode.
                layout_sub_content.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (!NewCartFragment.isEdit) {
                            Intent intent = new Intent(mContext, GoodsDetailActivity.class);
                            intent.putExtra("goodsId", mCartListInfo.get(position).goodsList.get(finalI1).goodsId);
                            mContext.startActivity(intent);
                        }
                    }
                });

                // The checkbox reflects isSelect, where only "1" means checked.
                if ("1".equals(mCartListInfo.get(position).goodsList.get(i).isSelect)) {
                    shopcar_subitem_check.setChecked(true);
                } else {
                    shopcar_subitem_check.setChecked(false);
                }

                // Holds the same index as finalI1; the edit-mode branch reads the bean through
                // this copy.
                final int finalI = i;
                // Normal mode reports this good's cartId and new state; edit mode updates the bean
                // and cartIds and redraws the list.
                shopcar_subitem_check.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (!shopcar_subitem_check.isChecked()) {
                            if (!NewCartFragment.isEdit) {
                                mOnGoodStateChange.onChange(mCartListInfo.get(position).goodsList.get(finalI1).cartId, "0", shopcar_subitem_check);
                            } else {
                                mCartListInfo.get(position).goodsList.get(finalI).isSelect = "0";
                                String cartId = mCartListInfo.get(position).goodsList.get(finalI).cartId;
                                if (NewCartFragment.cartIds.contains(cartId)) {
                                    NewCartFragment.cartIds.remove(cartId);
                                }

                                // Copy before setData, because setData clears the adapter's list
                                // first.
                                List<CartLists> mNewCartListInfo = new ArrayList<CartLists>();
                                mNewCartListInfo.addAll(mCartListInfo);
                                setData(mNewCartListInfo);
                            }
                        } else {
                            if (!NewCartFragment.isEdit) {
                                mOnGoodStateChange.onChange(mCartListInfo.get(position).goodsList.get(finalI1).cartId, "1", shopcar_subitem_check);
                            } else {
                                mCartListInfo.get(position).goodsList.get(finalI).isSelect = "1";
                                String cartId = mCartListInfo.get(position).goodsList.get(finalI).cartId;
                                if (!NewCartFragment.cartIds.contains(cartId)) {
                                    NewCartFragment.cartIds.add(cartId);
                                }

                                List<CartLists> mNewCartListInfo = new ArrayList<CartLists>();
                                mNewCartListInfo.addAll(mCartListInfo);
                                setData(mNewCartListInfo);
                            }
                        }
                    }
                });

                // Tag handling matches add-on sale goods: comma-separated tags, and INVISIBLE when
                // there are none so the layout space stays.
                if (!TextUtils.isEmpty(mCartListInfo.get(position).goodsList.get(i).tradePromotion)) {
                    ll_shopcar_subitem_self.removeAllViews();
                    String[] promotion = getPromotion(mCartListInfo.get(position).goodsList.get(i).tradePromotion);
                    if (promotion != null && promotion.length > 0) {
                        ll_shopcar_subitem_self.setVisibility(View.VISIBLE);
                        for (int x = 0; x < promotion.length; x++) {
                            View view = LayoutInflater.from(mContext).inflate(R.layout.shopcart_subitm_text, null);
                            TextView tv = (TextView) view.findViewById(R.id.textview);
                            tv.setText(promotion[x]);
                            ll_shopcar_subitem_self.addView(view);
                        }

                    } else {
                        ll_shopcar_subitem_self.setVisibility(View.INVISIBLE);
                    }
                } else {
                    ll_shopcar_subitem_self.setVisibility(View.INVISIBLE);
                }
                imageLoader.getInstance().displayImage(mCartListInfo.get(position).goodsList.get(i).goodsImage, shopcar_subitem_pic,
                        options);
                shopcar_subitem_name.setText(mCartListInfo.get(position).goodsList.get(i).goodsName);
                shopcar_subitem_price.setText(mCartListInfo.get(position).goodsList.get(i).goodsPrice);
                shopcar_subitem_txt_num.setText(mCartListInfo.get(position).goodsList.get(i).goodsNum);

                // Promotion headers are added first, then the goods rows of the matching promotion
                // types are appended after them.
                if (mCartListInfo.get(position).goodsList.get(i).salesPromotionList != null
                        && mCartListInfo.get(position).goodsList.get(i).salesPromotionList.size() > 0) {
                    good_promotion.removeAllViews();
                    for (int j = 0; j < mCartListInfo.get(position).goodsList.get(i).salesPromotionList.size(); j++) {
                        View topitem = LayoutInflater.from(mContext).inflate(R.layout.layout_shopcart_goodsitem_toppro, null);
                        TextView tv_proname = (TextView) topitem.findViewById(R.id.tv_proname);
                        TextView tv_procontent = (TextView) topitem.findViewById(R.id.tv_procontent);
                        ImageView iv = (ImageView) topitem.findViewById(R.id.iv);
                        tv_proname.setText(mCartListInfo.get(position).goodsList.get(i).salesPromotionList.get(j).salesName);
                        tv_procontent.setText(mCartListInfo.get(position).goodsList.get(i).salesPromotionList.get(j).salesContents);
                        good_promotion.addView(topitem);
                    }

                    promotion_goods.removeAllViews();
                    for (int k = 0; k < mCartListInfo.get(position).goodsList.get(i).salesPromotionList.size(); k++) {
                        View progooditem = LayoutInflater.from(mContext).inflate(R.layout.layout_shopcart_goodsitem_progood, null);
                        LinearLayout good_content = (LinearLayout) progooditem.findViewById(R.id.layout_sub_content);
                        FrameImageView progood_pic = (FrameImageView) progooditem.findViewById(R.id.shopcar_subitem_pic);
                        TextView progood_name = (TextView) progooditem.findViewById(R.id.shopcar_subitem_name);
                        TextView progood_price = (TextView) progooditem.findViewById(R.id.shopcar_subitem_price);


                        // Same rule as for add-on goods: only salesType "5" or "6" shows a goods
                        // row, and any other type keeps the container and its headers shown.
                        if ("5".equals(mCartListInfo.get(position).goodsList.get(i).salesPromotionList.get(k).salesType)
                                || "6".equals(mCartListInfo.get(position).goodsList.get(i).salesPromotionList.get(k).salesType)) {

                            // Captured so the detail click can find this promotion's goodsId.
                            final int finalK = k;
                            good_content.setOnClickListener(new OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    if (!NewCartFragment.isEdit) {
                                        Intent intent = new Intent(mContext, GoodsDetailActivity.class);
                                        intent.putExtra("goodsId", mCartListInfo.get(position).goodsList.get(finalI).salesPromotionList.get(finalK).goodsId);
                                        mContext.startActivity(intent);
                                    }
                                }
                            });

                            imageLoader.getInstance().displayImage(
                                    mCartListInfo.get(position).goodsList.get(i).salesPromotionList.get(k).goodsImage, progood_pic,
                                    options);
                            progood_name.setText(mCartListInfo.get(position).goodsList.get(i).salesPromotionList.get(k).goodsName);
                            progood_price.setText(mCartListInfo.get(position).goodsList.get(i).salesPromotionList.get(k).goodsPrice);
                            good_promotion.addView(progooditem);
                            good_promotion.setVisibility(View.VISIBLE);
                        } else {
                            good_promotion.setVisibility(View.VISIBLE);
                        }
                    }
                }
                // Commission rows for the plain good, labelled by commissionType "1" to "4".
                if (mCartListInfo.get(position).goodsList.get(i).commissionList != null
                        && mCartListInfo.get(position).goodsList.get(i).commissionList.size() > 0) {
                    shopcar_subitem_promotion.removeAllViews();
                    for (int j = 0; j < mCartListInfo.get(position).goodsList.get(i).commissionList.size(); j++) {
                        View bottomitem = LayoutInflater.from(mContext).inflate(R.layout.layout_shopcart_goodsitem_bottompro, null);
                        TextView tv_proname = (TextView) bottomitem.findViewById(R.id.tv_proname);
                        TextView tv_procontent = (TextView) bottomitem.findViewById(R.id.tv_procontent);
                        ImageView iv = (ImageView) bottomitem.findViewById(R.id.iv);
                        // Final for the listener. At click time Integer.valueOf needs a numeric
                        // string.
                        final String type = mCartListInfo.get(position).goodsList.get(i).commissionList.get(j).commissionType;
                        if ("1".equals(type)) {
                            tv_proname.setText("【闪购】");
                        } else if ("2".equals(type)) {
                            tv_proname.setText("【提成】");
                        } else if ("3".equals(type)) {
                            tv_proname.setText("【团购】");
                        } else if ("4".equals(type)) {
                            tv_proname.setText("【返利】");
                        }

                        tv_procontent.setText(mCartListInfo.get(position).goodsList.get(i).commissionList.get(j).commissionName);
                        // Opens MyWebActivity with a fixed title, activitytype 2 and the
                        // commission type, only outside edit mode.
                        bottomitem.setOnClickListener(new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                if (!NewCartFragment.isEdit) {
                                    Intent intent = new Intent(mContext, MyWebActivity.class);
                                    intent.putExtra("title", "提成说明");
                                    intent.putExtra("activitytype", 2);
                                    intent.putExtra("type", Integer.valueOf(type));
                                    mContext.startActivity(intent);
                                }
                            }
                        });

                        shopcar_subitem_promotion.addView(bottomitem);
                    }
                }
                // The finished goods row is added after every add-on group and bundle of this
                // store.
                holder.shopcar_goodsitem_layout.addView(item);
            }
        }


        // Returns the new or recycled shell, whose children were all rebuilt during this call.
        return convertView;
    }

    /**
     * Edit-mode store toggle. It writes "1" or "0" into every item's isSelect across all three
     * groups, adds or removes each cartId in NewCartFragment.cartIds to match, then redraws once
     * at the end. No listener is called.
     */
    private void storeAllEditChecked(boolean isChecked, int position) {
        List<GoodList> goodsList = mCartListInfo.get(position).goodsList;
        List<CouGoodList> couGoodsList = mCartListInfo.get(position).couGoodsList;
        List<BundlingGoodList> bundlingGoodsList = mCartListInfo.get(position).bundlingGoodsList;

        if (isChecked) {
            if (goodsList != null && goodsList.size() > 0) {
                for (int j = 0; j < goodsList.size(); j++) {
                    goodsList.get(j).isSelect = "1";
                    String cartId = goodsList.get(j).cartId;
                    // The contains check keeps cartIds free of duplicates when some items were
                    // already selected.
                    if (!NewCartFragment.cartIds.contains(cartId)) {
                        NewCartFragment.cartIds.add(cartId);
                    }
                }
            }
            if (couGoodsList != null && couGoodsList.size() > 0) {
                for (int k = 0; k < couGoodsList.size(); k++) {
                    // saleGoodList is read without a null check, so each add-on group needs a
                    // non-null list here as well.
                    for (int x = 0; x < couGoodsList.get(k).saleGoodList.size(); x++) {
                        couGoodsList.get(k).saleGoodList.get(x).isSelect = "1";
                        String cartId = couGoodsList.get(k).saleGoodList.get(x).cartId;
                        if (!NewCartFragment.cartIds.contains(cartId)) {
                            NewCartFragment.cartIds.add(cartId);
                        }
                    }
                }
            }
            if (bundlingGoodsList != null && bundlingGoodsList.size() > 0) {
                for (int l = 0; l < bundlingGoodsList.size(); l++) {
                    bundlingGoodsList.get(l).isSelect = "1";
                    String cartId = bundlingGoodsList.get(l).cartId;
                    if (!NewCartFragment.cartIds.contains(cartId)) {
                        NewCartFragment.cartIds.add(cartId);
                    }
                }
            }

        } else {
            if (goodsList != null && goodsList.size() > 0) {
                for (int j = 0; j < goodsList.size(); j++) {
                    goodsList.get(j).isSelect = "0";
                    String cartId = goodsList.get(j).cartId;
                    // Removal is guarded, so ids that were never selected are skipped.
                    if (NewCartFragment.cartIds.contains(cartId)) {
                        NewCartFragment.cartIds.remove(cartId);
                    }
                }
            }
            if (couGoodsList != null && couGoodsList.size() > 0) {
                for (int k = 0; k < couGoodsList.size(); k++) {
                    for (int x = 0; x < couGoodsList.get(k).saleGoodList.size(); x++) {
                        couGoodsList.get(k).saleGoodList.get(x).isSelect = "0";
                        String cartId = couGoodsList.get(k).saleGoodList.get(x).cartId;
                        if (NewCartFragment.cartIds.contains(cartId)) {
                            NewCartFragment.cartIds.remove(cartId);
                        }
                    }
                }
            }
            if (bundlingGoodsList != null && bundlingGoodsList.size() > 0) {
                for (int l = 0; l < bundlingGoodsList.size(); l++) {
                    bundlingGoodsList.get(l).isSelect = "0";
                    String cartId = bundlingGoodsList.get(l).cartId;
                    if (NewCartFragment.cartIds.contains(cartId)) {
                        NewCartFragment.cartIds.remove(cartId);
                    }
                }
            }
        }

        // The beans were changed in place. The copy is needed because setData clears mCartListInfo
        // before copying, and the redraw then recomputes the store checkbox from the new flags.
        List<CartLists> mNewCartListInfo = new ArrayList<CartLists>();
        mNewCartListInfo.addAll(mCartListInfo);
        setData(mNewCartListInfo);
    }

    /**
     * Reports the state of every item in the store as comma-separated cart ids
     * and states ("1" selected, "0" not selected).
     */
    public void storeAllChecked(boolean isChecked, int position,
                                CheckBox shopcar_item_check) {
        // Ids are collected in the same order the store checkbox scan uses: plain goods, add-on
        // sale goods, then bundles. The beans are not changed here.
        List<String> cartIds = new ArrayList<String>();

        List<GoodList> goodsList = mCartListInfo.get(position).goodsList;
        List<CouGoodList> couGoodsList = mCartListInfo.get(position).couGoodsList;
        List<BundlingGoodList> bundlingGoodsList = mCartListInfo.get(position).bundlingGoodsList;

        if (goodsList != null && goodsList.size() > 0) {
            for (int j = 0; j < goodsList.size(); j++) {
                String cartId = goodsList.get(j).cartId;
                cartIds.add(cartId);
            }
        }
        if (couGoodsList != null && couGoodsList.size() > 0) {
            for (int k = 0; k < couGoodsList.size(); k++) {
                // Each add-on group must have a non-null saleGoodList, because its size is read
                // directly.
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

        // Builds both strings without a trailing comma. Checking a store with ids a, b and c gives
        // "a,b,c" and "1,1,1". An empty store gives two empty strings, and the listener is still
        // called.
        StringBuffer sbCartIds = new StringBuffer();
        StringBuffer cartStates = new StringBuffer();
        if (isChecked) {
            for (int i = 0; i < cartIds.size(); i++) {
                if (i == cartIds.size() - 1) {
                    sbCartIds.append(cartIds.get(i));
                    cartStates.append("1");
                } else {
                    sbCartIds.append(cartIds.get(i) + ",");
                    cartStates.append("1,");
                }
            }
            // The store checkbox is passed along with the joined strings, as the item checkboxes
            // do with their own box.
            mOnGoodStateChange.onChange(sbCartIds.toString(),
                    cartStates.toString(), shopcar_item_check);
        } else {
            for (int i = 0; i < cartIds.size(); i++) {
                if (i == cartIds.size() - 1) {
                    sbCartIds.append(cartIds.get(i));
                    cartStates.append("0");
                } else {
                    sbCartIds.append(cartIds.get(i) + ",");
                    cartStates.append("0,");
                }
            }
            mOnGoodStateChange.onChange(sbCartIds.toString(),
                    cartStates.toString(), shopcar_item_check);
        }
    }

    /**
     * Splits on commas and drops trailing empty parts: "a,b" gives ["a","b"], "a,,b" gives
     * ["a","","b"] and "a,b," gives ["a","b"]. A null argument makes split throw, the catch
     * swallows it and null is returned; the callers check for empty input before calling.
     */
    public String[] getPromotion(String tradePromotion) {
        String[] strings = null;
        try {
            strings = tradePromotion.split(",");
        } catch (Exception e) {
        }
        return strings;
    }

    /**
     * Caches only the store-level views of a row shell. The goods children are not cached because
     * getView rebuilds them on every bind.
     */
    class ViewHolder {
        private LinearLayout shopcar_item_ll;
        private TextView shopcar_item_self;
        private TextView shopcar_item_name;
        private CheckBox shopcar_item_check;
        private LinearLayout shopcar_goodsitem_layout;

    }
}
