/*
 * Shows store search results as rows with logo, name, on-sale count and sales volume, plus a
 * button that opens PartnerShop for that store. addStoreData replaces the whole list and
 * addMoreStoreData appends to it, and both redraw at once. Logos load through the ImageLoader
 * singleton with options built in the constructor, and a ViewHolder cached in each row's tag
 * avoids repeated view lookups.
 */
package com.nordetro.client.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nordetro.client.R;
import com.nordetro.client.activity.wholesale.PartnerShop;
import com.nordetro.client.bean.WholesaleSearchStoreListBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class WholesaleStoreSearchResultAdapter extends BaseAdapter {
    private Context context;
    /**
     * Public and changed in place by both add methods; code that edits it directly has to call
     * notifyDataSetChanged itself.
     */
    public List<WholesaleSearchStoreListBean.Body.StoreInfo> storeList = new ArrayList<WholesaleSearchStoreListBean.Body.StoreInfo>();
    private ImageLoader instance;
    private DisplayImageOptions options;

    public WholesaleStoreSearchResultAdapter(Context context) {
        this.context = context;
        this.instance = ImageLoader.getInstance();
        // ARGB_8888 uses 4 bytes per pixel and keeps an alpha channel in the logos, twice the
        // memory of RGB_565.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.goods_detail_recommend_goods_loading_bg) // 设置图片加载期间显示的图片
                .showImageForEmptyUri(R.mipmap.goods_detail_recommend_goods_loading_bg) // 设置图片Uri为空的时候显示的图片
                .cacheInMemory(true) // 设置下载的图片是否缓存在内存中
                .cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .build(); // 创建配置过得DisplayImageOption对象
    }

    /**
     * Clears before adding, so passing an empty list empties the results.
     */
    public void addStoreData(List<WholesaleSearchStoreListBean.Body.StoreInfo> list) {
        storeList.clear();
        storeList.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Appends after the existing rows without filtering, so a store sent twice appears twice.
     */
    public void addMoreStoreData(List<WholesaleSearchStoreListBean.Body.StoreInfo> list) {
        storeList.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return storeList.size();
    }

    @Override
    public WholesaleSearchStoreListBean.Body.StoreInfo getItem(int position) {
        return storeList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Logs each bound position at info level under the tag storeSearch.
        Log.i("storeSearch", position + "");
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.wholesale_search_store_item, null);
            holder.iv_pic = (ImageView) convertView.findViewById(R.id.iv_pic);
            holder.tv_shop_name = (TextView) convertView.findViewById(R.id.tv_shop_name);
            holder.tv_store_info = (TextView) convertView.findViewById(R.id.tv_store_info);
            holder.tv_sales_volume = (TextView) convertView.findViewById(R.id.tv_sales_volume);
            holder.tv_on_sale = (TextView) convertView.findViewById(R.id.tv_on_sale);
            holder.bt_sure = (TextView) convertView.findViewById(R.id.bt_sure);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Captured as final so the click listener below reads this store; each rebind installs a
        // new listener, so a recycled row opens only its current store.
        final WholesaleSearchStoreListBean.Body.StoreInfo storeInfo = storeList.get(position);
        instance.displayImage(storeInfo.storeLogo, holder.iv_pic, options);
        holder.tv_shop_name.setText(storeInfo.storeName);
        // Each count is appended after a fixed label by string concatenation.
        holder.tv_on_sale.setText("在销商品："+storeInfo.salingCount);
        holder.tv_sales_volume.setText("销量："+storeInfo.saledCount);
        holder.bt_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the same extras as the store-name tap in WholesaleLogisticsAdapter:
                // storeId and type 1.
                Intent intent = new Intent(context,PartnerShop.class);
                intent.putExtra("storeId",storeInfo.storeId);
                intent.putExtra("type",1);
                context.startActivity(intent);
            }
        });
        return convertView;
    }

    /**
     * Child views of one row, stored as the convertView tag so reuse skips findViewById.
     */
    private class ViewHolder {
        public ImageView iv_pic;
        public TextView tv_shop_name;
        public TextView tv_store_info;
        public TextView tv_sales_volume;
        public TextView tv_on_sale;
        public TextView bt_sure;
    }
}
