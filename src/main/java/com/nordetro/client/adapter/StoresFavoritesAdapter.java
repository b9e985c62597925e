/*
 * Shows the user's favorited stores, each row with the store logo, name and new-goods count. The
 * row's "more" icon forwards that store entry to a registered OnPositionClickListener. The store
 * list is held by reference from the constructor, so changes the caller makes to it appear after
 * notifyDataSetChanged.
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

public class StoresFavoritesAdapter extends BaseAdapter {

    private List<Favorite.BodyEntity.EnshrineStoreListEntity> stores;
    private Context mContext;
    private View footerView;
    private int footerViewHeight;
    private TextView tv_loadmore;
    /**
     * Loading and empty-URI placeholder, with memory and disk caching and ARGB_8888 decoding.
     */
    DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.mipmap.home_more_goods_loading_bg)
            .showImageForEmptyUri(R.mipmap.home_more_goods_loading_bg)
            .cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.ARGB_8888).build();
    private ListView lvStores;
    private OnPositionClickListener onPositionClickListener;

    public StoresFavoritesAdapter(Context mContext, List<Favorite.BodyEntity.EnshrineStoreListEntity> stores, ListView lvStores) {
        this.mContext = mContext;
        this.stores = stores;
        this.lvStores = lvStores;
    }

    @Override
    public int getCount() {
        // The list from the constructor must be non-null, since its size is read directly.
        return stores.size();
    }

    @Override
    public Object getItem(int position) {
        return stores.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.favorite_store_item, null);
            holder = new ViewHolder();
            holder.tvStoreName = (TextView) convertView.findViewById(R.id.tv_store_name);
            holder.tvNewGoodsCount = (TextView) convertView.findViewById(R.id.tv_new_count);
            holder.llNew = (LinearLayout) convertView.findViewById(R.id.ll_new);
            holder.ivStorePic = (ImageView) convertView.findViewById(R.id.iv_store_pic);
            holder.iv_store_more = (ImageView) convertView.findViewById(R.id.iv_store_more);
            convertView.setTag(holder);
        }

        // The holder is read back from the tag on both paths; a freshly inflated view has just had
        // its tag set above.
        holder = (ViewHolder) convertView.getTag();
        ImageLoader.getInstance().displayImage(stores.get(position).getStoreLogoUrl(), holder.ivStorePic, options);

        holder.tvNewGoodsCount.setText(stores.get(position).getStoreNewGoodsNum());

        holder.tvStoreName.setText(stores.get(position).getStoreName());

        // Reinstalled on each bind to capture this row's position; the listener field is read at
        // click time, so setOnPositionClickListener may come before or after rows are built, and
        // clicks are ignored while it is null.
        holder.iv_store_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onPositionClickListener != null){
                    // The first argument is always null here, and the second is the store entry of
                    // the clicked row.
                    onPositionClickListener.onMoreClick(null,stores.get(position));
                }
            }
        });

        return convertView;
    }

    /**
     * Registers the receiver of "more" clicks; passing null turns the clicks back into no-ops.
     */
    public void setOnPositionClickListener(OnPositionClickListener onPositionClickListener) {
        this.onPositionClickListener = onPositionClickListener;
    }

    class ViewHolder {
        private ImageView ivStorePic;
        private TextView tvStoreName;
        private LinearLayout llNew;
        private TextView tvNewGoodsCount;
        private ImageView iv_store_more;
    }
}
