/*
 * Binds the "your likes" recommendations from a goods detail response to a list view, one row per
 * entry with title, price and picture. The list is kept by reference from the constructor and
 * nothing here calls notifyDataSetChanged, so the caller must notify the adapter after it changes
 * the list. Pictures load asynchronously through the shared ImageLoader with options held by the
 * adapter.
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
import com.nordetro.client.bean.GoodsDetail;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class RecommendGoodsAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * The caller's list, used directly; it must not be null, because getCount calls size on it.
     */
    private List<GoodsDetail.BodyEntity.YourLikesEntity> yourLikes;
    /**
     * Images are cached on disk but not in memory and decoded as ARGB_8888 at 4 bytes per pixel;
     * an empty URI shows the launcher icon.
     */
    DisplayImageOptions recommendOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.mipmap.goods_detail_recommend_goods_loading_bg) // 设置图片在下载期间显示的图片
            .showImageForEmptyUri(R.mipmap.ic_launcher)// 设置图片Uri为空或是错误的时候显示的图片
            .cacheInMemory(false) // 设置下载的图片是否缓存在内存中
            .cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
            .bitmapConfig(Bitmap.Config.ARGB_8888).build();

    public RecommendGoodsAdapter(Context mContext, List<GoodsDetail.BodyEntity.YourLikesEntity> yourLikes) {
        this.mContext = mContext;
        this.yourLikes = yourLikes;
    }

    @Override
    public int getCount() {
        return yourLikes.size();
    }

    @Override
    public Object getItem(int position) {
        return yourLikes.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GoodsDetail.BodyEntity.YourLikesEntity yourLike = yourLikes.get(position);
        // 优化listView，复用converView，减少内存资源的浪费
        ViewHolder holder;
        // The row is inflated and its holder stored as the tag only once, and later binds reuse
        // both.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.recommend_goods_item,null);
            holder = new ViewHolder();
            holder.ivGoodsImage = (ImageView) convertView.findViewById(R.id.iv_goods_image);
            holder.tvGoodsPrice = (TextView) convertView.findViewById(R.id.tv_goods_price);
            holder.tvGoodsTitle = (TextView) convertView.findViewById(R.id.tv_goods_title);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Each field is set on every bind, so a recycled row never keeps the text or image of an
        // earlier entry.
        holder.tvGoodsTitle.setText(yourLike.getGoodsName());
        // The price follows a yuan sign, so a price of 12.5 reads "￥12.5".
        holder.tvGoodsPrice.setText("￥"+yourLike.getGoodsPrice());
        ImageLoader.getInstance().displayImage(yourLike.getGoodsPicUrl(), holder.ivGoodsImage,recommendOptions);
        return convertView;
    }

    /**
     * Holds the three child views of a row so they are looked up only when the row is first
     * inflated.
     */
    class ViewHolder {
        private TextView tvGoodsTitle;
        private TextView tvGoodsPrice;
        private ImageView ivGoodsImage;
    }

}
