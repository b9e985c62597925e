/*
 * Fills a grid of goods with image, name and price. Views are cached in a ViewHolder tag, and each
 * picture is loaded asynchronously through the shared ImageLoader with this adapter's display
 * options. A null goods list gives a count of 0 instead of an error in getCount.
 */
package com.nordetro.client.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nordetro.client.R;
import com.nordetro.client.bean.SelectionList;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 精选专题的商品表格：图片、名称和价格
 */
public class SelectionGoodsListAdapter extends BaseAdapter {

    private Context mContext;
    private List<SelectionList.BodyEntity.GoodsListEntity> goods;
    /**
     * The loading background is shown while a picture loads and when its URL is empty; decoded
     * bitmaps go to memory and disk caches, and RGB_565 stores two bytes per pixel with no alpha.
     */
    DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.mipmap.home_goods_loading_bg)
            .showImageForEmptyUri(R.mipmap.home_goods_loading_bg)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .build();

    public SelectionGoodsListAdapter(Context context, List<SelectionList.BodyEntity.GoodsListEntity> goods) {
        this.mContext = context;
        this.goods = goods;
    }

    @Override
    public int getCount() {
        return goods == null ? 0 : goods.size();
    }

    @Override
    public Object getItem(int position) {
        return goods.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.recommend_goods_item, null);
            holder.ivGoodsImage = (ImageView) convertView.findViewById(R.id.iv_goods_image);
            holder.tvGoodsTitle = (TextView) convertView.findViewById(R.id.tv_goods_title);
            holder.tvGoodsPrice = (TextView) convertView.findViewById(R.id.tv_goods_price);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        SelectionList.BodyEntity.GoodsListEntity entity = goods.get(position);
        // Image, title and price are set on every call because a recycled cell still shows the
        // previous goods; a price of "9.9" is shown as "￥9.9".
        ImageLoader.getInstance().displayImage(entity.getGoodsPicUrl(), holder.ivGoodsImage, options);
        holder.tvGoodsTitle.setText(entity.getGoodsName());
        holder.tvGoodsPrice.setText("￥" + entity.getGoodsPrice());
        return convertView;
    }

    static class ViewHolder {
        private ImageView ivGoodsImage;
        private TextView tvGoodsTitle;
        private TextView tvGoodsPrice;
    }
}
