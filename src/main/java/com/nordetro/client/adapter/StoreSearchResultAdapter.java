/*
 * Backs the store search results: each row shows a store's logo, name, on-sale count and sold
 * count, and a grid of its goods when it has any. Tapping the store header opens MyWebActivity
 * with the store id and activity type 4, while tapping a goods cell opens GoodsDetailActivity with
 * that goods id. addStoreData replaces the owned list and addMoreStoreData appends to it, and each
 * then notifies the list view so it redraws.
 */
package com.nordetro.client.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nordetro.client.R;
import com.nordetro.client.activity.GoodsDetailActivity;
import com.nordetro.client.activity.MyWebActivity;
import com.nordetro.client.bean.SearchStoreListBean;
import com.nordetro.client.view.RoundAngleImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class StoreSearchResultAdapter extends BaseAdapter {
    public List<SearchStoreListBean.Body.StoreInfo> storeList;
    private ImageLoader instance;
    private DisplayImageOptions options;

    private Context context;
    /**
     * Overwritten on every getView call, so it only refers to the grid adapter of the row bound
     * most recently.
     */
    private GirdHaveGoodsAdapter girdHaveGoodsAdapter;
    /**
     * Also reassigned on every bind; the click handlers look stores up by position in storeList
     * instead of reading this field.
     */
    private SearchStoreListBean.Body.StoreInfo storeInfo;

    public StoreSearchResultAdapter(Context context) {

        this.storeList = new ArrayList<SearchStoreListBean.Body.StoreInfo>();

        this.context = context;

        instance = ImageLoader.getInstance();
        // Uses the loading placeholder while fetching and for empty URIs, with memory and disk
        // caching and ARGB_8888 decoding.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.goods_detail_recommend_goods_loading_bg)
                .showImageForEmptyUri(
                        R.mipmap.goods_detail_recommend_goods_loading_bg)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.ARGB_8888).build();
    }

    /**
     * Clears and then copies the given stores, so it replaces the current results.
     */
    public void addStoreData(List<SearchStoreListBean.Body.StoreInfo> storeList) {
        this.storeList.clear();
        this.storeList.addAll(storeList);
        notifyDataSetChanged();
    }

    /**
     * Appends a further page of stores without clearing.
     */
    public void addMoreStoreData(List<SearchStoreListBean.Body.StoreInfo> storeList) {
        this.storeList.addAll(storeList);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return storeList.size();
    }

    @Override
    public SearchStoreListBean.Body.StoreInfo getItem(int position) {
        return storeList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every position reports id 0.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = View.inflate(context, R.layout.search_store_item, null);
            viewHolder.gv_goods = (GridView) convertView.findViewById(R.id.gv_goods);
            viewHolder.iv_store_head = (RoundAngleImageView) convertView.findViewById(R.id.iv_store_head);
            viewHolder.tv_store_profits = (TextView) convertView.findViewById(R.id.tv_store_profits);
            viewHolder.tv_store_quantity = (TextView) convertView.findViewById(R.id.tv_store_quantity);
            viewHolder.tv_store_title = (TextView) convertView.findViewById(R.id.tv_store_title);
            viewHolder.rl_store = (RelativeLayout) convertView.findViewById(R.id.rl_store);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        storeInfo = storeList.get(position);
        // The grid is shown only when the store has at least one goods entry; otherwise it is set
        // GONE so a recycled row does not keep showing the previous store's goods.
        if (storeInfo.goodsList != null && storeInfo.goodsList.size() > 0) {
            viewHolder.gv_goods.setVisibility(View.VISIBLE);
            // A new grid adapter over the store's whole goods list is created for each bind.
            girdHaveGoodsAdapter = new GirdHaveGoodsAdapter(context, storeInfo.goodsList);//直接传递整个List
            viewHolder.gv_goods.setAdapter(girdHaveGoodsAdapter);
            viewHolder.gv_goods.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                    // The store is looked up again by the captured position at click time, and pos
                    // picks the tapped goods cell within it.
                    if (storeList.get(position).goodsList.size() > 0) {
                        gotoGoodsDetail(storeList.get(position).goodsList.get(pos).goodsId);
                    }
                }
            });

        } else {
            viewHolder.gv_goods.setVisibility(View.GONE);
        }

        instance.displayImage(storeInfo.storeLogo, viewHolder.iv_store_head, options);
        viewHolder.tv_store_title.setText(storeInfo.storeName);
        // Builds the goods count label from salingCount, e.g. 12 gives "共 12 商品".
        viewHolder.tv_store_quantity.setText("共 " + storeInfo.salingCount + " 商品");
        // Sold count label, e.g. saledCount 30 gives "销量：30".
        viewHolder.tv_store_profits.setText("销量：" + storeInfo.saledCount);

        // The header listener is reinstalled on each bind so it opens the store at this row's
        // current position.
        viewHolder.rl_store.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoDianpu(position);
            }
        });


        return convertView;
    }

    /**
     * Opens the web screen for the store at the given position, passing its store id and an
     * activity type of 4.
     */
    private void gotoDianpu(int position) {
        Intent intent = new Intent(context, MyWebActivity.class);
        intent.putExtra("storeId", storeList.get(position).storeId);
        intent.putExtra("activitytype", 4);
        context.startActivity(intent);
    }

    private void gotoGoodsDetail(String goodsId) {
        Intent intent = new Intent(context, GoodsDetailActivity.class);
        intent.putExtra("goodsId", goodsId);
        context.startActivity(intent);
    }

    /**
     * Holds each row's child views in the row's tag, so a recycled row skips the lookups.
     */
    private class ViewHolder {

        public TextView tv_store_title;

        public TextView tv_store_quantity;

        public TextView tv_store_profits;

        public RoundAngleImageView iv_store_head;

        public GridView gv_goods;

        public LinearLayout ll_no_goods;
        private RelativeLayout rl_store;
    }
}
