/*
 * Backs a list of goods rows, each showing price, name and an image loaded through Universal Image
 * Loader, and opening the wholesale goods detail screen when tapped. The adapter owns its backing
 * list: addGoodsData replaces the contents, addMoreGoodsData appends a further page, and removeAll
 * empties it, each followed by notifyDataSetChanged so the list redraws. getGoodsList hands out
 * the live list, so changes made through it do not trigger a redraw by themselves.
 */
package com.nordetro.client.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nordetro.client.R;
import com.nordetro.client.activity.wholesale.WholesaleGoodsDetailActivity;
import com.nordetro.client.bean.SimpleGoodsBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class SimpleGoodsListAdapter extends BaseAdapter {

    /**
     * Created empty in the constructor and only refilled in place, so the reference given out by
     * getGoodsList stays valid across reloads.
     */
    public List<SimpleGoodsBean.Body.GoodsInfo> goodsList;

    private ImageLoader instance;
    private DisplayImageOptions options;

    private Context context;

    public SimpleGoodsListAdapter(Context context) {

        this.goodsList = new ArrayList<SimpleGoodsBean.Body.GoodsInfo>();

        this.context = context;

        instance = ImageLoader.getInstance();
        // Shows the loading placeholder while fetching and when the URI is empty, caches in memory
        // and on disk, and decodes at ARGB_8888.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.goods_detail_recommend_goods_loading_bg)
                .showImageForEmptyUri(
                        R.mipmap.goods_detail_recommend_goods_loading_bg)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.ARGB_8888).build();
    }

    /**
     * Clearing first makes this a full replacement; the argument's elements are copied into the
     * owned list, so later changes to the argument list are not seen, and a null argument throws
     * from addAll.
     */
    public void addGoodsData(List<SimpleGoodsBean.Body.GoodsInfo> goodsList) {
        this.goodsList.clear();
        this.goodsList.addAll(goodsList);
        notifyDataSetChanged();
    }

    /**
     * Appends without clearing, for loading further pages; e.g. 20 rows plus a page of 10 gives a
     * count of 30.
     */
    public void addMoreGoodsData(List<SimpleGoodsBean.Body.GoodsInfo> goodsList) {
        this.goodsList.addAll(goodsList);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return goodsList.size();
    }

    @Override
    public SimpleGoodsBean.Body.GoodsInfo getItem(int position) {
        return goodsList.get(position);
    }

    public List<SimpleGoodsBean.Body.GoodsInfo> getGoodsList() {
        return goodsList;
    }

    @Override
    public long getItemId(int position) {
        // Every position reports id 0, so item ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = View.inflate(context, R.layout.wholesale_search_goods_item, null);
            viewHolder.tv_area = (TextView) convertView.findViewById(R.id.tv_class);
            viewHolder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
            viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            viewHolder.iv_pic = (ImageView) convertView.findViewById(R.id.iv_pic);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Held final so the click listener below captures this row's item rather than reading the
        // list again at click time.
        final SimpleGoodsBean.Body.GoodsInfo goodsInfo = goodsList.get(position);
        viewHolder.tv_price.setText(goodsInfo.goodsPrice);
        viewHolder.tv_name.setText(goodsInfo.goodsName);
        instance.displayImage(goodsInfo.goodsImage, viewHolder.iv_pic, options);

        // A new listener is set on each bind, so a recycled view always opens the goods it
        // currently shows.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toGoodsDetail(goodsInfo);

            }
        });
        instance.displayImage(goodsInfo.goodsImage, viewHolder.iv_pic, options);
        return convertView;
    }

    /**
     * Passes the goods id and a goodsType of 1 as extras to the wholesale detail screen.
     */
    private void toGoodsDetail(SimpleGoodsBean.Body.GoodsInfo goodsInfo) {
        Intent intent = new Intent(context, WholesaleGoodsDetailActivity.class);
        intent.putExtra("goodsId", goodsInfo.goodsId);
        intent.putExtra("goodsType", 1);
        context.startActivity(intent);
    }

    public void removeAll() {
        goodsList.clear();
        notifyDataSetChanged();
    }

    /**
     * Caches the row's child views in the row's tag so binding skips repeated findViewById
     * lookups.
     */
    private class ViewHolder {
        private TextView tv_area;
        private TextView tv_price;
        private TextView tv_name;
        private ImageView iv_pic;
    }
}
