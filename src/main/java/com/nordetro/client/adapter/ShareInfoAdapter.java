/*
 * Shows the user's shared messages, each row with the shared goods' picture, price, send time and
 * name. The list is given once to the constructor and held by reference; a null list is reported
 * as zero rows. Rows reuse views through a ViewHolder kept in the view tag, and every field is
 * rewritten on each bind.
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
import com.nordetro.client.bean.ShareMessage;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 我的 分享信息列表的adapter类
 */

public class ShareInfoAdapter extends BaseAdapter {
    private Context mContex;
    private List<ShareMessage.BodyEntity.ShareMessageListEntity> mShareMessages;
    /**
     * The loading background shows while a picture loads and for an empty URL; images are cached
     * in memory and on disk in full ARGB_8888 colour.
     */
    DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.mipmap.home_more_goods_loading_bg)
            .showImageForEmptyUri(R.mipmap.home_more_goods_loading_bg)
            .cacheInMemory(true).cacheOnDisk(true)
            .bitmapConfig(Bitmap.Config.ARGB_8888).build();

    public ShareInfoAdapter(Context context, List<ShareMessage.BodyEntity.ShareMessageListEntity> shareMessages) {
        mContex = context;
        mShareMessages = shareMessages;
    }

    @Override
    public int getCount() {
        // A null list yields no rows, so the adapter can be attached before data exists; with no
        // setter, it then stays empty.
        return mShareMessages == null ? 0 : mShareMessages.size();

    }

    @Override
    public Object getItem(int position) {
        return mShareMessages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Read before the view is reused so the row is always filled from the entity at this
        // position.
        ShareMessage.BodyEntity.ShareMessageListEntity shareMessage = mShareMessages.get(position);
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(mContex, R.layout.share_info_item, null);
            holder.tvTime = (TextView) convertView.findViewById(R.id.tv_share_time);
            holder.tvGoodsName = (TextView) convertView.findViewById(R.id.tv_goods_name);
            holder.tvPrice = (TextView) convertView.findViewById(R.id.tv_goods_price);
            holder.ivGoodsPic = (ImageView) convertView.findViewById(R.id.iv_goods_pic);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ImageLoader.getInstance().displayImage(shareMessage.getGoodsPicUrl(), holder.ivGoodsPic, options);
        // A price of 99 renders as "￥99"; the value is concatenated as returned.
        holder.tvPrice.setText("￥" + shareMessage.getGoodsPrice());
        // The send time is shown exactly as the entity supplies it, with no parsing or formatting.
        holder.tvTime.setText(shareMessage.getMessageSendTime());
        holder.tvGoodsName.setText(shareMessage.getGoodsName());
        return convertView;
    }

    /**
     * Caches the row's views so findViewById runs only when a row is first inflated.
     */
    class ViewHolder {
        private TextView tvTime;
        private TextView tvGoodsName;
        private TextView tvPrice;
        private ImageView ivGoodsPic;
    }
}
