/*
 * Shows favorited goods with picture, name and price, and forwards the "similar" and "more" taps
 * to the OnPositionClickListener given through setOnPositionClickListener. The goods list is the
 * caller's own, held by reference, so the caller refreshes the adapter after changing it. Row
 * views are reused through a ViewHolder kept in each row's tag.
 */
package com.nordetro.client.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.nordetro.client.R;
import com.nordetro.client.activity.OnPositionClickListener;
import com.nordetro.client.bean.Favorite;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class FavoritesGoodsAdapter extends BaseAdapter {
    private Context mContext;
    private List<Favorite.BodyEntity.EnshrineGoodsListEntity> mDatas;
    private ListView gvFavorites;
    private TextView tv_loadmore;
    private OnPositionClickListener onPositionClickListener;
    private View footerView;

    /**
     * Shared by every row: the loading placeholder also covers an empty or failing URI, and images
     * are cached in memory and on disk.
     */
    DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.mipmap.home_goods_loading_bg)
            .showImageForEmptyUri(R.mipmap.home_goods_loading_bg)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .bitmapConfig(Bitmap.Config.ARGB_8888)
            .build();

    public FavoritesGoodsAdapter(Context mContext, List<Favorite.BodyEntity.EnshrineGoodsListEntity> mDatas, ListView gvFavorites) {
        this.mContext = mContext;
        this.mDatas = mDatas;
        this.gvFavorites = gvFavorites;
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return mDatas.get(position);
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
            convertView = View.inflate(mContext, R.layout.history_goods_item, null);
            holder.good_image = (ImageView) convertView.findViewById(R.id.good_image);
            holder.good_title = (TextView) convertView.findViewById(R.id.good_title);
            holder.good_price = (TextView) convertView.findViewById(R.id.good_price);
            holder.btn_simlar = (TextView) convertView.findViewById(R.id.btn_simlar);
            holder.tv_goods_benefit = (TextView) convertView.findViewById(R.id.tv_goods_benefit);
            holder.iv_goods_more = (ImageView) convertView.findViewById(R.id.iv_goods_more);
            holder.tv_invalid = (TextView) convertView.findViewById(R.id.tv_invalid);
            holder.ll_ticket = (LinearLayout) convertView.findViewById(R.id.ll_ticket);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The bean is final so the click listeners below capture the item bound now rather than
        // reading by position later.
        final Favorite.BodyEntity.EnshrineGoodsListEntity bean = mDatas.get(position);
        ImageLoader.getInstance().displayImage(bean.getGoodsPicUrl(), holder.good_image, options);
        holder.good_title.setText(bean.getGoodsName());
        // The price is shown exactly as the string held in the bean, with no formatting or
        // currency sign added.
        holder.good_price.setText(bean.getGoodsPrice());

        holder.btn_simlar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The goods id is stored as a string and parsed here; a value that is not a whole
                // number throws NumberFormatException on click.
                onPositionClickListener.onSimilarClick(Integer.parseInt(bean.getGoodsId()));
            }
        });

        holder.iv_goods_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the whole bean, and null as the second argument.
                onPositionClickListener.onMoreClick(bean, null);
            }
        });

        return convertView;
    }

    static class ViewHolder {

        private ImageView good_image;
        private TextView good_title;
        private TextView good_price;
        private TextView tv_goods_benefit;
        private TextView btn_simlar;
        private TextView tv_invalid;
        private ImageView iv_goods_more;
        private LinearLayout ll_ticket;
    }


    /**
     * Must be called before a row's buttons are tapped, because both click handlers call this
     * listener directly.
     */
    public void setOnPositionClickListener(OnPositionClickListener onPositionClickListener) {
        this.onPositionClickListener = onPositionClickListener;
    }
}
