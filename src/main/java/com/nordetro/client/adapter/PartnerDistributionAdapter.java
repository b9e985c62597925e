/*
 * Backs a list of partner goods, each row showing name, lowest buy price, image and a spec
 * summary, plus two buttons. Data arrives through addData, which appends, or addDataAndRemoveOld,
 * which replaces; both refresh the list. Button taps are forwarded to a caller-set
 * distributionListener with the item's goods id and position, and removeItem lets the caller drop
 * a row by that position.
 */
package com.nordetro.client.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nordetro.client.R;
import com.nordetro.client.bean.PtrGoodsList;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 合伙人分销适配器
 */
public class PartnerDistributionAdapter extends BaseAdapter {

    private Context mContext;

    private List<PtrGoodsList.Body.GoodsInfo> list;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;
    /**
     * Optional; taps are ignored while it is null.
     */
    private distributionListener iListener;
    private String tag;

    public void setListener(distributionListener iListener) {
        this.iListener = iListener;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public PartnerDistributionAdapter(Context context) {
        mContext = context;
        imageLoader = ImageLoader.getInstance();
        list = new ArrayList<PtrGoodsList.Body.GoodsInfo>();
        // A placeholder shows while loading and for an empty image URI; images are cached in
        // memory and on disk as ARGB_8888 bitmaps.
        options = new DisplayImageOptions.Builder().showImageOnLoading(
                R.mipmap.goods_detail_recommend_goods_loading_bg)
                .showImageForEmptyUri(R.mipmap.goods_detail_recommend_goods_loading_bg)
                .cacheInMemory(true).cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.ARGB_8888).build();
    }

    /**
     * Appends after existing rows, so repeated calls accumulate; the passed list's elements are
     * added, the list itself is not kept.
     */
    public void addData(List<PtrGoodsList.Body.GoodsInfo> list) {
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    public void addDataAndRemoveOld(List<PtrGoodsList.Body.GoodsInfo> list) {
        // Clearing first makes the adapter show exactly the given items.
        this.list.clear();
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public PtrGoodsList.Body.GoodsInfo getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.partner_distribution_item, null);
            holder.tv_goods_name = (TextView) convertView.findViewById(R.id.tv_goods_name);
            holder.tv_goods_spec = (TextView) convertView.findViewById(R.id.tv_goods_spec);
            holder.tv_goods_price = (TextView) convertView.findViewById(R.id.tv_goods_price);
            holder.iv_goods_pic = (ImageView) convertView.findViewById(R.id.iv_goods_pic);
            holder.bt_toshelf = (Button) convertView.findViewById(R.id.bt_toshelf);
            holder.bt_edit = (Button) convertView.findViewById(R.id.bt_edit);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final PtrGoodsList.Body.GoodsInfo goodsInfo = list.get(position);
        holder.tv_goods_name.setText(goodsInfo.goodsName);
        holder.tv_goods_price.setText("¥" + goodsInfo.minBuyPrice);
        imageLoader.displayImage(goodsInfo.goodsPicUrl, holder.iv_goods_pic, options);
        // Specs are joined as key:value plus two spaces, e.g. color red and size L give "color:red
        // size:L  "; an empty spec list gives an empty line.
        StringBuffer buffer = new StringBuffer();
        for (PtrGoodsList.Body.GoodsInfo.Attr attr : goodsInfo.goodsSpecList) {
            buffer.append(attr.specKey + ":");
            buffer.append(attr.specValue + "  ");
        }
        holder.tv_goods_spec.setText(buffer.toString());
        // Listeners are set again on each bind so a recycled button reports the goods id and
        // position of the row it now shows.
        holder.bt_toshelf.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (iListener != null) {
                    iListener.soldOut(goodsInfo.goodsId, position);
                }
            }
        });
        holder.bt_edit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (iListener != null) {
                    iListener.edit(goodsInfo.goodsId, position);
                }
            }
        });
        return convertView;
    }

    /**
     * Later indexes shift down after removal; notifyDataSetChanged makes visible rows rebind, so
     * their buttons pick up the new positions.
     */
    public void removeItem(int position) {
        list.remove(position);
        notifyDataSetChanged();
    }

    private class ViewHolder {
        private TextView tv_goods_name;
        private TextView tv_goods_spec;
        private ImageView iv_goods_pic;
        private TextView tv_goods_price;
        private Button bt_toshelf;
        private Button bt_edit;
    }

    /**
     * Callbacks for the two row buttons; position is the adapter index at bind time, the same
     * index removeItem takes.
     */
    public interface distributionListener {
        void soldOut(String goodsId, int position);

        void edit(String goodsId, int position);
    }

}
