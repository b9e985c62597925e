/*
 * Shows shipped orders in a ListView, one row per AlreadyShipBean, with each row holding a nested,
 * rebuilt-on-every-bind list of goods views. getView reuses the row shell through the ViewHolder
 * stored in the view tag, then refills the goods container, writes a totals line and shows a
 * shipping-details button only for orders whose ifDeliver is 1. Tapping any goods view of a row
 * opens SellerOrderDetailsActivity for that order, and the button opens ShippingDetails. The
 * adapter keeps the caller's list by reference, so the caller must call notifyDataSetChanged after
 * changing it.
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
import com.nordetro.client.activity.wholesale.ShippingDetails;
import com.nordetro.client.bean.AlreadyShipBean;
import com.nordetro.client.utils.Utils;
import com.nordetro.client.view.FrameImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class AlreadyShipAdapter extends BaseAdapter {

    private Context context;
    /**
     * Caller-owned list read directly by every callback, so its order decides row positions.
     */
    private List<AlreadyShipBean> alreadyShiplist;

    /**
     * ImageLoader singleton shared with the rest of the app, used with the options from Utils for
     * every goods picture.
     */
    private ImageLoader imageLoader = ImageLoader.getInstance();
    private DisplayImageOptions options = Utils.getDisplayImageOptions();



    public AlreadyShipAdapter(Context context, List<AlreadyShipBean> alreadyShiplist) {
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
        // The position doubles as the id, so ids are not stable if the list is reordered.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflating with a null parent means the layout's root layout params are not applied
            // to the row.
            convertView = LayoutInflater.from(context).inflate(R.layout.alreadyship_adapter, null);

            holder.already_adap_shippingFee = (TextView) convertView
                    .findViewById(R.id.already_adap_shippingFee);
            holder.already_adap_rl = (RelativeLayout) convertView
                    .findViewById(R.id.already_adap_rl);
            holder.already_adap_button = (Button) convertView
                    .findViewById(R.id.already_adap_button);
            holder.already_adap_root = (LinearLayout) convertView.findViewById(R.id.already_adap_root);
            
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        //商品列表数据
        holder.already_adap_root.removeAllViews();
        // A recycled row still carries the goods views of the order it showed before, which is why
        // the container is emptied just above; each goods entry then gets a freshly inflated
        // sub-view, so an order with 3 goods inflates 3 views on every bind.
        int size=alreadyShiplist.get(position).goodsList.size();
        for (int i=0;i<size;i++){
            AlreadyShipBean.Goods goods=alreadyShiplist.get(position).goodsList.get(i);

            View goodsview= LayoutInflater.from(context).inflate(R.layout.shipmentsmanage_adapter_item,null);
            FrameImageView shipage_adapitem_iv=(FrameImageView) goodsview.findViewById(R.id.shipage_adapitem_iv);
            // The picture loads asynchronously into the FrameImageView.
            imageLoader.displayImage(goods.goodsPicUrl,shipage_adapitem_iv,options);
            TextView shipage_adapitem_name=(TextView) goodsview.findViewById(R.id.shipage_adapitem_name);
            shipage_adapitem_name.setText(goods.goodsName);
            TextView shipage_adapitem_standard=(TextView) goodsview.findViewById(R.id.shipage_adapitem_standard);
            shipage_adapitem_standard.setText(goods.standard);
            TextView shipage_adapitem_price=(TextView) goodsview.findViewById(R.id.shipage_adapitem_price);
            // goodsPrice is appended as received after the yuan sign, with no formatting.
            shipage_adapitem_price.setText("￥" + goods.goodsPrice);

            // Every goods view of one row opens the same order; the final position is captured to
            // find it at click time.
            goodsview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent =new Intent(context, SellerOrderDetailsActivity.class);
                    // orderId and orderState arrive as strings and are parsed here, so a
                    // non-numeric value throws NumberFormatException when the user taps, not when
                    // the row is bound.
                    intent.putExtra("orderid", Integer.parseInt(alreadyShiplist.get(position).orderId));
                    intent.putExtra("orderState", Integer.parseInt(alreadyShiplist.get(position).orderState));
                    intent.putExtra("ifDeliver", alreadyShiplist.get(position).ifDeliver);
                    context.startActivity(intent);
                }
            });

            holder.already_adap_root.addView(goodsview);

        }


        //订单合计信息
        String str = "共" + alreadyShiplist.get(position).totalNumber
                + "件商品 合计: ￥" + alreadyShiplist.get(position).totalPrice
                + "(含运费￥" + alreadyShiplist.get(position).shippingFee
                + ")";
        // For totalNumber 2, totalPrice 30 and shippingFee 5 the text reads "共2件商品 合计:
        // ￥30(含运费￥5)".
        holder.already_adap_shippingFee.setText(str);

        // The else branch is needed because a recycled row may still show the button from an order
        // with ifDeliver 1. The listener is reattached on each bind so it refers to the current
        // position.
        if (alreadyShiplist.get(position).ifDeliver==1){
            holder.already_adap_rl.setVisibility(View.VISIBLE);
            holder.already_adap_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    Intent intent = new Intent(context,
                            ShippingDetails.class);
                    // Unlike the details screen, ShippingDetails receives the order id as the raw
                    // string, under the key "orderId".
                    intent.putExtra("orderId",
                            alreadyShiplist.get(position).orderId);
                    context.startActivity(intent);
                }
            });
        }else {
            holder.already_adap_rl.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Cached in the row's tag so findViewById runs only when a row is first inflated.
     */
    private class ViewHolder {
        LinearLayout already_adap_root;
        TextView already_adap_shippingFee;
        RelativeLayout already_adap_rl;
        Button already_adap_button;

    }
}
