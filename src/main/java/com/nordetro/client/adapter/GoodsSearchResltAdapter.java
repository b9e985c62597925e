/*
 * Shows goods search results either as a one-item-per-row list or as a grid in which each row
 * holds two items side by side, switched at runtime by a mode tag. Callers replace, append or
 * clear the shared goodsList through the add and clear methods, each of which calls
 * notifyDataSetChanged. getCount and getView both read the current mode: in grid mode row p draws
 * items 2p and 2p+1. Each holder records the mode it was inflated for, so a recycled row from the
 * other mode is inflated again. Tapping an item starts GoodsDetailActivity with that item's
 * goodsId.
 */
package com.nordetro.client.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nordetro.client.R;
import com.nordetro.client.activity.GoodsDetailActivity;
import com.nordetro.client.bean.WholesaleSearchGoodsListBean;
import com.nordetro.client.dbutils.UmengDataUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class GoodsSearchResltAdapter extends BaseAdapter {
    /**
     * Values for the tag field; getCount and getView treat any other value as showing no rows.
     */
    public static final int TAG_LISTVIEW = 0;
    public static final int TAG_GRIDVIEW = 1;

    /**
     * Decides both the row count and which layout initView inflates.
     */
    private int tag;//0 listview 1 gridview
    private Context context;
    private ImageLoader instance;
    private DisplayImageOptions options;

    public GoodsSearchResltAdapter(Context context, int tag) {
        this.context = context;
        this.tag = tag;
        instance = ImageLoader.getInstance();
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.goods_detail_recommend_goods_loading_bg)
                .showImageForEmptyUri(R.mipmap.goods_detail_recommend_goods_loading_bg)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .build();

    }

    /**
     * Changing the mode forces a redraw; rows inflated for the old mode are inflated again in
     * getView because their holder's tag no longer matches.
     */
    public void setFlag(int tag) {
        this.tag = tag;
        notifyDataSetChanged();
    }

    /**
     * Replaces the whole result set, as for a new search, while addMoreGoodsData appends a further
     * page. Both use the same backing list.
     */
    public void addGoodsData(List<WholesaleSearchGoodsListBean.Body.GoodsInfo> list) {
        this.goodsList.clear();
        this.goodsList.addAll(list);
        notifyDataSetChanged();
    }

    public void clearGoodsData(){
        this.goodsList.clear();
        notifyDataSetChanged();
    }

    public void addMoreGoodsData(List<WholesaleSearchGoodsListBean.Body.GoodsInfo> list){
        this.goodsList.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Public and mutable; a caller that edits it directly must call notifyDataSetChanged itself.
     */
    public List<WholesaleSearchGoodsListBean.Body.GoodsInfo> goodsList = new ArrayList<>();

    @Override
    public int getCount() {
        // List mode shows one row per item. Grid mode rounds up the half, so 4 items give 2 rows
        // and 5 items give 3, the last row holding a single item.
        return tag == TAG_LISTVIEW ? goodsList.size() : (tag == TAG_GRIDVIEW ? ((goodsList.size() % 2 == 0) ? (goodsList.size() / 2) : (goodsList.size() / 2 + 1)) : 0);
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = initView(convertView, holder);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
            // A recycled view from the other mode has a different layout and lacks the needed
            // child views, so it is thrown away and a new one is inflated.
            if (holder.tag != tag) {
                holder = new ViewHolder();
                convertView = initView(convertView, holder);
                convertView.setTag(holder);
            }
        }
        switch (tag) {
            case TAG_LISTVIEW:
                final WholesaleSearchGoodsListBean.Body.GoodsInfo goodsInfo = goodsList.get(position);
                // The price is shown after a yuan sign.
                holder.tv_price.setText("￥" + goodsInfo.goodsPrice);
                holder.tv_name.setText(goodsInfo.goodsName);
                holder.tv_store_name.setText(goodsInfo.storeName);
                holder.tv_area.setText(goodsInfo.areaName);
                // Sales volume is followed by the unit name here; the grid cells leave the unit
                // out.
                holder.tv_sales_volume.setText("月销量：" + goodsInfo.salesVolume + goodsInfo.unitName);
                // An empty or null class name or distance makes the view INVISIBLE rather than
                // GONE, so the row keeps its space and layout.
                if (!TextUtils.isEmpty(goodsInfo.className)) {
                    holder.tv_class.setVisibility(View.VISIBLE);
                    holder.tv_class.setText(goodsInfo.className);
                } else {
                    holder.tv_class.setVisibility(View.INVISIBLE);
                }
                if (!TextUtils.isEmpty(goodsInfo.distance)) {
                    holder.tv_distance.setVisibility(View.VISIBLE);
                    holder.tv_distance.setText(goodsInfo.distance);
                } else {
                    holder.tv_distance.setVisibility(View.INVISIBLE);
                }
                instance.displayImage(goodsInfo.goodsPicUrl, holder.iv_pic, options);
                // A new listener is set on every bind so that a recycled row opens the item it
                // currently shows, not the one it was first built for.
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        toGoodsDetail(goodsInfo);
                    }
                });
                break;
            case TAG_GRIDVIEW:
                // Grid row p starts at item 2p; with 5 items, row 2 shows item 4 in its first
                // cell.
                final WholesaleSearchGoodsListBean.Body.GoodsInfo goodsInfo0 = goodsList.get(position * 2);
                holder.tv_price.setText("￥" + goodsInfo0.goodsPrice);
                holder.tv_name.setText(goodsInfo0.goodsName);
                holder.tv_area.setText(goodsInfo0.areaName);
                instance.displayImage(goodsInfo0.goodsPicUrl, holder.iv_pic, options);
                holder.tv_sales_volume.setText("月销量：" + goodsInfo0.salesVolume);
                // ll_item1 and ll_item2 are looked up on each bind because the holder does not
                // cache them.
                LinearLayout ll_item1 = (LinearLayout) convertView.findViewById(R.id.ll_item1);
                ll_item1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Only the first cell records an analytics event before opening the detail
                        // page.
                        MobclickAgent.onEvent(context, UmengDataUtils.goods_detail_activity);
                        toGoodsDetail(goodsInfo0);
                    }
                });
                LinearLayout ll_item2 = (LinearLayout) convertView.findViewById(R.id.ll_item2);
                // The second cell exists only when item 2p+1 exists; for the last row of an odd
                // count, such as row 2 of 5 items, 5 < 5 fails and the cell is hidden.
                if((position * 2 + 1) < goodsList.size()){
                    ll_item2.setVisibility(View.VISIBLE);
                    final WholesaleSearchGoodsListBean.Body.GoodsInfo goodsInfo1 = goodsList.get(position * 2 + 1);
                    holder.tv_price1.setText("￥" + goodsInfo1.goodsPrice);
                    holder.tv_name1.setText(goodsInfo1.goodsName);
                    holder.tv_area1.setText(goodsInfo1.areaName);
                    holder.tv_sales_volume1.setText("月销量：" + goodsInfo1.salesVolume);
                    instance.displayImage(goodsInfo1.goodsPicUrl, holder.iv_pic1, options);
                    ll_item2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            toGoodsDetail(goodsInfo1);
                        }
                    });
                }else{
                    // INVISIBLE keeps the first cell at half width instead of letting it stretch.
                    ll_item2.setVisibility(View.INVISIBLE);
                }
                break;
        }
        return convertView;
    }

    private void toGoodsDetail(WholesaleSearchGoodsListBean.Body.GoodsInfo goodsInfo) {
        Intent intent = new Intent(context, GoodsDetailActivity.class);
        // Concatenating with an empty string passes goodsId as a String extra.
        intent.putExtra("goodsId", "" + goodsInfo.goodsId);
        context.startActivity(intent);
    }

    /**
     * Always inflates a new layout for the current mode and fills the holder with that layout's
     * views; the view passed in is not reused. The holder's tag is set to the mode so getView can
     * tell when a recycled row is stale.
     */
    private View initView(View convertView, ViewHolder holder) {
        switch (tag) {
            case TAG_LISTVIEW:
                convertView = View.inflate(context, R.layout.search_goods_retail_item, null);
                holder.tv_area = (TextView) convertView.findViewById(R.id.tv_area);
                holder.tv_class = (TextView) convertView.findViewById(R.id.tv_class);
                holder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
                holder.tv_sales_volume = (TextView) convertView.findViewById(R.id.tv_sales_volume);
                holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                holder.iv_pic = (ImageView) convertView.findViewById(R.id.iv_pic);
                holder.tv_distance = (TextView) convertView.findViewById(R.id.tv_distance);
                holder.tv_store_name = (TextView) convertView.findViewById(R.id.tv_store_name);
                holder.tag = TAG_LISTVIEW;
                break;
            case TAG_GRIDVIEW:
                convertView = View.inflate(context, R.layout.wholesale_search_goods_retail_item_9, null);
                holder.tv_area = (TextView) convertView.findViewById(R.id.tv_area);
                holder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
                holder.tv_sales_volume = (TextView) convertView.findViewById(R.id.tv_sales_volume);
                holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                holder.iv_pic = (ImageView) convertView.findViewById(R.id.iv_pic);

                holder.tv_area1 = (TextView) convertView.findViewById(R.id.tv_area1);
                holder.tv_price1 = (TextView) convertView.findViewById(R.id.tv_price1);
                holder.tv_sales_volume1 = (TextView) convertView.findViewById(R.id.tv_sales_volume1);
                holder.tv_name1 = (TextView) convertView.findViewById(R.id.tv_name1);
                holder.iv_pic1 = (ImageView) convertView.findViewById(R.id.iv_pic1);

                holder.tag = TAG_GRIDVIEW;
                break;
        }
        return convertView;
    }

    /**
     * Views whose names end in 1 belong to the second grid cell and are filled only in grid mode.
     */
    private class ViewHolder {
        private int tag;
        private TextView tv_min_num1;
        private TextView tv_area;
        private TextView tv_class;
        private TextView tv_price;
        private TextView tv_sales_volume;
        private TextView tv_store_name;
        private TextView tv_name;
        private TextView tv_distance;
        private ImageView iv_pic;

        private TextView tv_area1;
        private TextView tv_price1;
        private TextView tv_sales_volume1;
        private TextView tv_name1;
        private ImageView iv_pic1;
    }

    /**
     * Same effect as clearGoodsData.
     */
    public void removeAll() {
        goodsList.clear();
        notifyDataSetChanged();
    }
}
