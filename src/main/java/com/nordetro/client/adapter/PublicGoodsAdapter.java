/*
 * Shows display-only goods rows with a name, a price, a picture and a spec line, attaching no
 * listeners. It uses the same GoodsInfo items as the partner adapters, but in a layout with its
 * own view ids. addData appends a page of goods and addDataAndRemoveOld replaces the whole list;
 * both redraw through notifyDataSetChanged.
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
import com.nordetro.client.bean.PtrGoodsList.Body.GoodsInfo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class PublicGoodsAdapter extends BaseAdapter {

    private Context mContext;
    private ImageLoader imageLoader;
    private List<GoodsInfo> list;
    private DisplayImageOptions options;

    /**
     * Returns the live backing list rather than a copy.
     */
    public List<GoodsInfo> getList() {
        return list;
    }

    public PublicGoodsAdapter(Context ctx) {
        mContext = ctx;
        imageLoader = ImageLoader.getInstance();
        list = new ArrayList<>();
        // One placeholder serves both while loading and for an empty URL; images are cached in
        // memory and on disk.
        options = new DisplayImageOptions.Builder().showImageOnLoading(R.mipmap.goods_detail_recommend_goods_loading_bg)
                .showImageForEmptyUri(R.mipmap.goods_detail_recommend_goods_loading_bg).cacheInMemory(true).cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.ARGB_8888).build();
    }

    public void addData(List<GoodsInfo> list) {
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    public void addDataAndRemoveOld(List<GoodsInfo> list) {
        this.list.clear();
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public GoodsInfo getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // This layout uses the ids tv_name, tv_price and iv_pic, so its holder fields map to
            // different ids than the partner adapters' layouts.
            convertView = View.inflate(mContext, R.layout.public_goods_item, null);
            holder.tv_goods_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tv_goods_spec = (TextView) convertView.findViewById(R.id.tv_goods_spec);
            holder.tv_goods_price = (TextView) convertView.findViewById(R.id.tv_price);
            holder.iv_goods_pic = (ImageView) convertView.findViewById(R.id.iv_pic);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        GoodsInfo goodsInfo = list.get(position);
        holder.tv_goods_name.setText(goodsInfo.goodsName);
        holder.tv_goods_price.setText("¥" + goodsInfo.minBuyPrice);
        // The placeholder set in the options is shown while the image loads, so a recycled row
        // briefly shows it instead of the previous goods picture.
        imageLoader.displayImage(goodsInfo.goodsPicUrl, holder.iv_goods_pic, options);
        StringBuffer buffer = new StringBuffer();
        // With a null or empty spec list the text is cleared, so a recycled row shows no old specs.
        if (null != goodsInfo.goodsSpecList && goodsInfo.goodsSpecList.size() > 0) {
            // One spec with key weight and value 500g gives "weight:500g  "; further specs are
            // appended after the two spaces.
            for (GoodsInfo.Attr attr : goodsInfo.goodsSpecList) {
                buffer.append(attr.specKey + ":");
                buffer.append(attr.specValue + "  ");
            }
        }
        holder.tv_goods_spec.setText(buffer.toString());


        return convertView;
    }

    private class ViewHolder {
        private TextView tv_goods_name;
        private TextView tv_goods_spec;
        private TextView tv_goods_price;
        private ImageView iv_goods_pic;
    }
}
