/*
 * Binds a list of wholesale goods items into rows of an image, a title and a price, using
 * Universal Image Loader for the pictures. The constructor configures the shared ImageLoader
 * singleton and builds the display options once, and every row bind reuses them. Rows are recycled
 * through a ViewHolder stored as the row view's tag, so each view lookup happens only when a row
 * is first inflated.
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
import com.nordetro.client.bean.WholesaleGoodsDetailItem;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.List;

public class GoodsDetailStoreAdapter extends BaseAdapter {

    /**
     * ImageLoader.getInstance() returns one process-wide object, so the configuration set in the
     * constructor applies to that shared loader, not to this adapter alone.
     */
    private ImageLoader imageLoader = ImageLoader.getInstance();
    private Context  mContext;
    private List<WholesaleGoodsDetailItem> mGoodsDetailItemList;

    public GoodsDetailStoreAdapter(Context context, List<WholesaleGoodsDetailItem> mGoodsDetailItemList) {
        this.mContext = context;
        this.mGoodsDetailItemList = mGoodsDetailItemList;
        // The disk cache limit is 50 * 1024 * 1024 = 52,428,800 bytes.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context).diskCacheSize(50 * 1024 * 1024).build();
        imageLoader.init(config);
        // Built once and reused for every row. The same placeholder drawable is shown while
        // loading, on failure and for an empty URL. resetViewBeforeLoading clears a recycled
        // ImageView so it does not briefly show the previous row's picture, and RGB_565 stores 2
        // bytes per pixel instead of 4.
        loadOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.mipmap.goods_detail_recommend_goods_loading_bg) // resource or drawable
                .showImageOnFail(R.mipmap.goods_detail_recommend_goods_loading_bg) // resource or drawable
                .showImageOnLoading(R.mipmap.goods_detail_recommend_goods_loading_bg)
                .resetViewBeforeLoading(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .displayer(new SimpleBitmapDisplayer())
                .build();

    }

    @Override
    public int getCount() {
        return mGoodsDetailItemList.size();
    }

    @Override
    public Object getItem(int position) {
        return mGoodsDetailItemList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is just the list index, so ids shift when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Only a new row inflates the layout and looks up its three child views. A recycled row
        // takes the cached holder back from its tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.item_goodsdetail_store, null);
            holder.good_image = (ImageView) convertView.findViewById(R.id.good_image);
            holder.good_title = (TextView) convertView.findViewById(R.id.good_title);
            holder.good_price = (TextView) convertView.findViewById(R.id.good_price);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Every field is set again on each bind, because a recycled row still holds the previous
        // item's text and image.
        imageLoader.displayImage(mGoodsDetailItemList.get(position).goodsImg, holder.good_image, loadOptions);
        holder.good_title.setText(mGoodsDetailItemList.get(position).goodsName);
        holder.good_price.setText(mGoodsDetailItemList.get(position).goodsPrice);
        return convertView;

    }

    /**
     * Assigned in the constructor, so it is non-null before getView first runs.
     */
    DisplayImageOptions loadOptions;

    static class ViewHolder {
        private ImageView good_image;
        private TextView good_title;
        private TextView good_price;
    }


}
