/*
 * Backs a list of goods rows that each show a name, a price, a picture, a spec line and a checkbox
 * the user ticks to mark the item. Ticking the box writes straight into that item's state flag
 * through a click listener created for the row. removeItems later drops every item whose flag is
 * set, so the checkbox, the flag and the removal all work on the same GoodsInfo objects. addData
 * appends items, addDataAndRemoveOld replaces them, and each change calls notifyDataSetChanged to
 * redraw.
 */
package com.nordetro.client.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.nordetro.client.R;
import com.nordetro.client.bean.PtrGoodsList.Body.GoodsInfo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class PartnerOnOfferAdapter extends BaseAdapter {

    private Context mContext;
    private ImageLoader imageLoader;
    private List<GoodsInfo> list;
    private DisplayImageOptions options;

    /**
     * Returns the live backing list rather than a copy, so callers see, and can change, the same
     * items the rows show.
     */
    public List<GoodsInfo> getList() {
        return list;
    }

    public PartnerOnOfferAdapter(Context ctx) {
        mContext = ctx;
        imageLoader = ImageLoader.getInstance();
        list = new ArrayList<>();
        // One placeholder serves both while loading and for an empty URL; images are kept in both
        // the memory and the disk cache.
        options = new DisplayImageOptions.Builder().showImageOnLoading(R.mipmap.goods_detail_recommend_goods_loading_bg)
                .showImageForEmptyUri(R.mipmap.goods_detail_recommend_goods_loading_bg).cacheInMemory(true).cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.ARGB_8888).build();
    }

    public void removeItems() {
        // Matching items are gathered first and removed after the loop, because removing during a
        // for-each over the same list would throw ConcurrentModificationException.
        ArrayList<GoodsInfo> shouldRemoveItems = new ArrayList<>();
        for (GoodsInfo bean : list) {
            if (bean.state) {
                shouldRemoveItems.add(bean);
            }
        }
        list.removeAll(shouldRemoveItems);
        notifyDataSetChanged();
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
            convertView = View.inflate(mContext, R.layout.partner_on_offer_item, null);
            holder.tv_goods_name = (TextView) convertView.findViewById(R.id.tv_goods_name);
            holder.tv_goods_spec = (TextView) convertView.findViewById(R.id.tv_goods_spec);
            holder.tv_goods_price = (TextView) convertView.findViewById(R.id.tv_goods_price);
            holder.iv_goods_pic = (ImageView) convertView.findViewById(R.id.iv_goods_pic);
            holder.rb_hook = (CheckBox) convertView.findViewById(R.id.rb_hook);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        GoodsInfo goodsInfo = list.get(position);
        holder.tv_goods_name.setText(goodsInfo.goodsName);
        holder.tv_goods_price.setText("¥" + goodsInfo.minBuyPrice);
        imageLoader.displayImage(goodsInfo.goodsPicUrl, holder.iv_goods_pic, options);
        // Builds "key:value  " for each spec, so color:red and size:L give "color:red  size:L  ".
        // goodsSpecList is iterated without a null check, so it must be non-null; an empty list
        // leaves the spec text empty.
        StringBuffer buffer = new StringBuffer();
        for (GoodsInfo.Attr attr : goodsInfo.goodsSpecList) {
            buffer.append(attr.specKey+":");
            buffer.append(attr.specValue+"  ");
        }
        holder.tv_goods_spec.setText(buffer.toString());
        // A new listener on every bind ties a recycled checkbox to the item now at this position,
        // not to the item it showed before.
        holder.rb_hook.setOnClickListener(new MyOnclickListener(goodsInfo));
        // Restores the item's own flag on a recycled box; setChecked fires no click event, so the
        // flag is not written back.
        holder.rb_hook.setChecked(goodsInfo.state);
        return convertView;
    }

    private class ViewHolder {
        private TextView tv_goods_name;
        private TextView tv_goods_spec;
        private TextView tv_goods_price;
        private ImageView iv_goods_pic;
        private CheckBox rb_hook;
    }

    /**
     * Copies the checkbox's new checked state into the item it was built for, which removeItems
     * reads later.
     */
    private class MyOnclickListener implements View.OnClickListener {
        private GoodsInfo goodsInfo;

        public MyOnclickListener(GoodsInfo goodsInfo) {
            this.goodsInfo = goodsInfo;
        }

        @Override
        public void onClick(View v) {
            goodsInfo.state = ((CheckBox) v).isChecked();
            Log.i("devtag",goodsInfo.goodsState+"");

        }
    }
}
