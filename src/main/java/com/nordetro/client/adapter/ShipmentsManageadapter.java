/*
 * Lists shipment orders; each row shows the order number, a totals line and one child view per
 * goods item, built into shipage_adap_root. Tapping any goods view opens
 * SellerOrderDetailsActivity for that order, and when ifSendOut is 1 a button section appears that
 * opens Shippingone with the order id. The outer row views are reused through a ViewHolder, but
 * the goods children are removed and inflated afresh on every bind. The order list is held by
 * reference and must not be null.
 */
package com.nordetro.client.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nordetro.client.R;
import com.nordetro.client.activity.wholesale.SellerOrderDetailsActivity;
import com.nordetro.client.activity.wholesale.Shippingone;
import com.nordetro.client.bean.AlreadyShipBean;
import com.nordetro.client.utils.Utils;
import com.nordetro.client.view.FrameImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ShipmentsManageadapter extends BaseAdapter {

    private Context context;

    /**
     * Each entry carries the order's identifiers, totals, flags and its goods list read by
     * getView.
     */
    private List<AlreadyShipBean> alreadyShiplist;
    private ImageLoader imageLoader = ImageLoader.getInstance();
    private DisplayImageOptions options = Utils.getDisplayImageOptions();

    public ShipmentsManageadapter(Context context, List<AlreadyShipBean> alreadyShiplist) {
        this.context = context;
        this.alreadyShiplist = alreadyShiplist;
    }

    @Override
    public int getCount() {
        return alreadyShiplist.size();
    }

    @Override
    public Object getItem(int position) {
        return alreadyShiplist.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.shipmentsmanage_adapter, null);
            holder.shipage_adap_orderId = (TextView) convertView.findViewById(R.id.shipage_adap_orderId);
            holder.shipage_adap_shippingFee = (TextView) convertView.findViewById(R.id.shipage_adap_shippingFee);
            holder.shipage_adap_rl = (RelativeLayout) convertView.findViewById(R.id.shipage_adap_rl);
            holder.shipage_adap_button = (Button) convertView.findViewById(R.id.shipage_adap_button);
            holder.shipage_adap_root = (LinearLayout) convertView.findViewById(R.id.shipage_adap_root);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // A recycled row still holds the previous order's goods views; clearing first keeps them
        // from piling up under the new order.
        holder.shipage_adap_root.removeAllViews();
        // The size is read once; every goods item gets a newly inflated view, so binding cost
        // grows with the number of goods in the order.
        for (int i = 0, size = alreadyShiplist.get(position).goodsList.size(); i < size; i++) {
            AlreadyShipBean.Goods goods = alreadyShiplist.get(position).goodsList.get(i);
            View goodsview = LayoutInflater.from(context).inflate(R.layout.shipmentsmanage_adapter_item, null);
            FrameImageView shipage_adapitem_iv = (FrameImageView) goodsview.findViewById(R.id.shipage_adapitem_iv);
            imageLoader.displayImage(goods.goodsPicUrl, shipage_adapitem_iv, options);
            TextView shipage_adapitem_name = (TextView) goodsview.findViewById(R.id.shipage_adapitem_name);
            shipage_adapitem_name.setText(goods.goodsName);
            TextView shipage_adapitem_standard = (TextView) goodsview.findViewById(R.id.shipage_adapitem_standard);
            shipage_adapitem_standard.setText(goods.standard);
            TextView shipage_adapitem_price = (TextView) goodsview.findViewById(R.id.shipage_adapitem_price);
            shipage_adapitem_price.setText("￥" + goods.goodsPrice);
            // Every goods view of one order opens the same details screen; the listener captures
            // the final position, not the goods item.
            goodsview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, SellerOrderDetailsActivity.class);
                    // orderId and orderState are strings parsed to int here, so a non-numeric
                    // value throws NumberFormatException when the view is tapped.
                    intent.putExtra("orderid", Integer.parseInt(alreadyShiplist.get(position).orderId));
                    intent.putExtra("orderState", Integer.parseInt(alreadyShiplist.get(position).orderState));
                    intent.putExtra("ifDeliver", alreadyShiplist.get(position).ifDeliver);
                    context.startActivity(intent);
                }
            });
            holder.shipage_adap_root.addView(goodsview);
        }
        holder.shipage_adap_orderId.setText("订单号: " + alreadyShiplist.get(position).orderSn);
        // For totalNumber 3, totalPrice 120 and shippingFee 10 this gives "共3件商品 合计:
        // ￥120(含运费￥10)"; values are concatenated as stored.
        String shippingInfo = "共" + alreadyShiplist.get(position).totalNumber + "件商品 合计: ￥"+alreadyShiplist.get(position).totalPrice+"(含运费￥"+alreadyShiplist.get(position).shippingFee+")" ;
        holder.shipage_adap_shippingFee.setText(shippingInfo);
        // Only ifSendOut equal to 1 shows the button section; any other value hides it, so
        // recycled rows are reset either way.
        if (alreadyShiplist.get(position).ifSendOut == 1) {
            holder.shipage_adap_rl.setVisibility(View.VISIBLE);
            holder.shipage_adap_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, Shippingone.class);
                    // Here the order id is passed unparsed, as a String, under the key "orderId".
                    intent.putExtra("orderId", alreadyShiplist.get(position).orderId);
                    context.startActivity(intent);
                }
            });
        } else {
            holder.shipage_adap_rl.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * Caches the row's fixed views; the goods children inside shipage_adap_root are rebuilt on
     * each bind instead of cached.
     */
    private class ViewHolder {
        LinearLayout shipage_adap_root;
        TextView shipage_adap_orderId;
        TextView shipage_adap_shippingFee;
        RelativeLayout shipage_adap_rl;
        Button shipage_adap_button;
    }


}
