/*
 * Lists a seller's goods for one of three screens chosen by the tag string: storage, unaudited or
 * illegal. Each row shows a name, a price, a picture and a spec line. Only in storage mode does a
 * row also show a button area; tapping it reports the goods id and row position to the
 * SoldOutListener, and the host can then call removeItem with that position. setTag must be called
 * before rows are drawn, because getView switches on the tag.
 */
package com.nordetro.client.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nordetro.client.R;
import com.nordetro.client.bean.PtrGoodsList;
import com.nordetro.client.bean.PtrGoodsList.Body.GoodsInfo;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class PartnerStorageAdapter extends BaseAdapter {

    private List<GoodsInfo> list = new ArrayList<>();

    private Context mContext;
    private ImageLoader imageLoader;
    private SoldOutListener iListener;
    private String tag;

    /**
     * Returns the live backing list, so changes made by callers show up on the next redraw.
     */
    public List<GoodsInfo> getList() {
        return list;
    }

    public void setSoldOutListener(SoldOutListener soldOutListener) {
        iListener = soldOutListener;
    }

    public PartnerStorageAdapter(Context ctx) {
        mContext = ctx;
        imageLoader = ImageLoader.getInstance();
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    /**
     * The only tag values getView reacts to; it matches them exactly, so setTag must be passed one
     * of these strings.
     */
    public static final String UNAUDITED = "unaudited";//未审核
    public static final String ILLEGAL = "illegal";//违规
    public static final String STORAGE = "storage";//仓库中

    public void addData(List<PtrGoodsList.Body.GoodsInfo> list) {
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    public void addDataAndRemoveOld(List<PtrGoodsList.Body.GoodsInfo> list) {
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.partner_storage_item, null);
            holder.tv_goods_name = (TextView) convertView.findViewById(R.id.tv_goods_name);
            holder.tv_goods_spec = (TextView) convertView.findViewById(R.id.tv_goods_spec);
            holder.tv_goods_price = (TextView) convertView.findViewById(R.id.tv_goods_price);
            holder.iv_goods_pic = (ImageView) convertView.findViewById(R.id.iv_goods_pic);
            holder.bt_toshelf = (Button) convertView.findViewById(R.id.bt_toshelf);
            holder.rl_bt = (RelativeLayout) convertView.findViewById(R.id.rl_bt);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final GoodsInfo goodsInfo = list.get(position);
        holder.tv_goods_name.setText(goodsInfo.goodsName);
        holder.tv_goods_price.setText("¥" + goodsInfo.minBuyPrice);
        // No display options are passed here, so the image loader's default options apply to these
        // rows.
        imageLoader.displayImage(goodsInfo.goodsPicUrl, holder.iv_goods_pic);
        StringBuffer buffer = new StringBuffer();
        // Each spec becomes "key:value  ", so color:red gives "color:red  ". The spec list is
        // iterated without a null check, so it must be non-null.
        for (GoodsInfo.Attr attr : goodsInfo.goodsSpecList) {
            buffer.append(attr.specKey + ":");
            buffer.append(attr.specValue + "  ");
        }
        holder.tv_goods_spec.setText(buffer.toString());
        // position is captured when the row is bound. After removeItem, notifyDataSetChanged
        // rebinds the rows so that each listener gets the row's new position.
        holder.bt_toshelf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (null != iListener) {
                    iListener.soldOut(goodsInfo.goodsId, position);
                }
            }
        });
        // A null tag throws NullPointerException here. A value that matches none of the constants
        // leaves rl_bt as the layout or the recycled row last set it.
        switch (tag) {
            case STORAGE:
                holder.rl_bt.setVisibility(View.VISIBLE);
                break;
            case UNAUDITED:
                holder.rl_bt.setVisibility(View.GONE);
                break;
            case ILLEGAL:
                holder.rl_bt.setVisibility(View.GONE);
                break;
        }
        return convertView;
    }

    private class ViewHolder {
        private TextView tv_goods_name;
        private TextView tv_goods_spec;
        private TextView tv_goods_price;
        private ImageView iv_goods_pic;
        private Button bt_toshelf;
        private RelativeLayout rl_bt;
    }

    public interface SoldOutListener {
        void soldOut(String goodsId, int position);
    }

    /**
     * position must be within the list, or List.remove throws IndexOutOfBoundsException; later
     * items move up by one.
     */
    public void removeItem(int position) {
        list.remove(position);
        notifyDataSetChanged();
    }

    public void removeAllData() {
        list.clear();
        notifyDataSetChanged();
    }

}
