/*
 * Lists return orders grouped by store: each row shows a store name above a nested list of goods
 * views that is rebuilt on every bind. setData swaps in the caller's list by reference and does
 * not notify, so the caller must call notifyDataSetChanged afterwards. When the constructor flag
 * is true, tapping a goods entry opens the after-sale progress screen for that row's refundId;
 * when it is false, goods entries get no click handler. The constructor also configures the shared
 * ImageLoader with a 50 MB disk cache before it builds the display options.
 */
package com.nordetro.client.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nordetro.client.R;
import com.nordetro.client.activity.AfterSaleProgressActivity;
import com.nordetro.client.bean.Logistics;
import com.nordetro.client.bean.Order;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

/**
 * 退货单物流列表适配器
 */
public class RefundLogisticsAdapter extends BaseAdapter {
    /**
     * Starts empty so getCount returns 0 before setData is called; setData replaces it and does
     * not copy it.
     */
    List<Order> logistics = new ArrayList<>();
    Context mContext;
    private ImageLoader imageLoader = ImageLoader.getInstance();  //Performs asynchronous loading, displaying and caching of images
    private DisplayImageOptions options;
    /**
     * Decides whether goods entries are clickable; it is fixed at construction.
     */
    private boolean flag;

    public RefundLogisticsAdapter(Context context,boolean flag) {
        mContext = context;
        // diskCacheSize is in bytes: 50 * 1024 * 1024 = 52,428,800, which is 50 MB. The loader is
        // a process-wide singleton, so this configuration is shared with every other caller of
        // ImageLoader.getInstance().
        ImageLoaderConfiguration parametImageLoader = new ImageLoaderConfiguration.Builder(context).diskCacheSize(50 * 1024 * 1024).build();
        imageLoader.init(parametImageLoader);
        // One placeholder covers an empty URI, a failure and loading. resetViewBeforeLoading
        // clears a recycled ImageView so it shows no old picture while the new one loads, and
        // IN_SAMPLE_INT downsamples by a whole-number factor.
        options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.mipmap.goods_detail_recommend_goods_loading_bg)
                .showImageOnFail(R.mipmap.goods_detail_recommend_goods_loading_bg)
                .showImageOnLoading(R.mipmap.goods_detail_recommend_goods_loading_bg)
                .resetViewBeforeLoading(true).bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT).cacheInMemory(true).cacheOnDisc(true)
                .displayer(new SimpleBitmapDisplayer()).build();
        this.flag = flag;
    }

    /**
     * Keeps the reference only; the view refreshes after the caller calls notifyDataSetChanged.
     */
    public void setData(List<Order> logistics) {
        this.logistics = logistics;
    }

    @Override
    public int getCount() {
        return logistics.size();
    }

    @Override
    public Object getItem(int position) {
        return logistics.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.activity_refund_logistics_item, null);
            // Setting the tag before the fields are filled works because the tag holds the same
            // holder object that is filled next.
            convertView.setTag(holder);
            //订单商品框
            holder.goodsView = (LinearLayout) convertView.findViewById(R.id.goods_items);
            //商家名称
            holder.shopeName = (TextView) convertView.findViewById(R.id.shope_name);
            //订单状态
            holder.order_state = (TextView) convertView.findViewById(R.id.order_state);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Goods views from an earlier bind are removed first, or a recycled row would pile up the
        // goods of every order it had shown.
        holder.goodsView.removeAllViews();
        // Each goods gets a freshly inflated view that is never recycled, so binding a row costs
        // one inflate per goods in that order.
        for (Logistics goods : logistics.get(position).goodsList) {
            View tv = LayoutInflater.from(mContext).inflate(R.layout.refund_order_goods_items, null);
            //商品ICON
            final ImageView goodsPic = (ImageView) tv.findViewById(R.id.goods_pic);
            imageLoader.displayImage(goods.goodsPicUrl, goodsPic, options);
            //商品名字
            TextView goodsName = (TextView) tv.findViewById(R.id.goods_name);
            goodsName.setText(goods.goodsName);
            //商品价格
            TextView goodsPrice = (TextView) tv.findViewById(R.id.goods_price);
            // A price of 30 reads "￥30", and below a count of 2 reads "x2".
            goodsPrice.setText("￥" + goods.goodsPrice);
            //商品规格
            TextView goodsMarket = (TextView) tv.findViewById(R.id.goods_mark);
            goodsMarket.setText(goods.standard);
            //商品个数
            TextView goodsCount = (TextView) tv.findViewById(R.id.goods_count);
            goodsCount.setText("x" + goods.goodsNumber);
            //商品信息
            if(flag) {
                RelativeLayout rl_goods = (RelativeLayout) tv.findViewById(R.id.rl_goods);
                // position is final so the listener can capture it, and refundId is read at click
                // time from the current list; an order with three goods gets three listeners that
                // open the same refund.
                rl_goods.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(mContext, AfterSaleProgressActivity.class);
                        intent.putExtra("refundId", logistics.get(position).refundId);
                        mContext.startActivity(intent);
                    }
                });
            }
            holder.goodsView.addView(tv);
        }
        // The store name is the only row-level field bound here, besides the nested goods.
        holder.shopeName.setText(logistics.get(position).storeName);
        return convertView;
    }

    class ViewHolder {
        private LinearLayout goodsView;
        private TextView shopeName;
        private TextView order_state;
    }
}
