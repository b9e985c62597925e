/*
 * Lists the goods of one seller order, each row showing picture, name, price prefixed by ￥ and
 * quantity prefixed by x. The list given to the constructor is kept by reference and must not be
 * null, since getCount reads its size directly. Rows reuse views through a ViewHolder kept in the
 * view tag. The row layout's details_item_rl block and divider line are hidden on every bind.
 */
package com.nordetro.client.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nordetro.client.R;
import com.nordetro.client.bean.SellerOrderDetails;
import com.nordetro.client.utils.Utils;
import com.nordetro.client.view.FrameImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class SellerOrderDetailsadapter extends BaseAdapter {
    private Context context;
    private ArrayList<SellerOrderDetails.BodyEntity.GoodsListEntity> commodityList;
    private ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Display options come from a shared helper in Utils rather than being built here.
     */
    private DisplayImageOptions options = Utils.getDisplayImageOptions();

    public SellerOrderDetailsadapter(Context context, ArrayList<SellerOrderDetails.BodyEntity.GoodsListEntity> commodityLis) {
        this.context = context;
        this.commodityList = commodityLis;
    }

    @Override
    public int getCount() {
        return commodityList.size();
    }

    @Override
    public Object getItem(int position) {
        return commodityList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it does not follow an item if the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflated with a null parent, so layout parameters on the item's root element are not
            // applied.
            convertView = LayoutInflater.from(context).inflate(R.layout.order_details_item, null);
            holder.details_item_iv = (FrameImageView) convertView.findViewById(R.id.details_item_iv);
            holder.details_item_shopname = (TextView) convertView.findViewById(R.id.details_item_shopname);
            holder.details_item_price = (TextView) convertView.findViewById(R.id.details_item_price);
            holder.details_item_number = (TextView) convertView.findViewById(R.id.details_item_number);
            holder.details_item_rl = (LinearLayout) convertView.findViewById(R.id.details_item_rl);
            holder.details_line = convertView.findViewById(R.id.details_line);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Hidden on each bind, not just on inflation, so neither the block nor the divider ever
        // shows in this list, new row or recycled.
        holder.details_item_rl.setVisibility(View.GONE);
        holder.details_line.setVisibility(View.GONE);
        imageLoader.displayImage(commodityList.get(position).getGoodsPicUrl(), holder.details_item_iv, options);
        holder.details_item_shopname.setText(commodityList.get(position).getGoodsName());
        // A price of 12.5 and quantity 3 render as "￥12.5" and "x3"; the values are concatenated
        // as returned, with no formatting.
        holder.details_item_price.setText("￥"+commodityList.get(position).getGoodsPrice());
        holder.details_item_number.setText("x"+commodityList.get(position).getGoodsNumber());
        return convertView;
    }

    /**
     * Caches the row's views so findViewById runs only when a row is first inflated.
     */
    private class ViewHolder {
        FrameImageView details_item_iv;
        TextView details_item_shopname;
        TextView details_item_price;
        TextView details_item_number;
        LinearLayout details_item_rl;
        View details_line;
    }


}
