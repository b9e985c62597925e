/*
 * Shows seller orders as rows, each with an order number, totals, a state label and one inner view
 * per product. Each row also has an action button whose text and handler depend on the order
 * state. For an order awaiting shipment, the button reports the order id to the registered
 * SendGooodsListener. For a shipped or completed order with ifDeliver set, it opens the shipping
 * details screen, and tapping the product area opens the order details screen. setData must run
 * before rows are drawn, since it is the only place the image loader and display options are set;
 * the list starts empty, so getCount is zero until then.
 */
package com.nordetro.client.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nordetro.client.R;
import com.nordetro.client.activity.wholesale.SellerOrderDetailsActivity;
import com.nordetro.client.activity.wholesale.ShippingDetails;
import com.nordetro.client.bean.PartnerOrderListbean;
import com.nordetro.client.bean.PartnerOrderListbean.Body.Order;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class PartnerOrderListAdapter extends BaseAdapter {

    private Context context;

    /**
     * Orders in display order; setData replaces the whole list and removeAllData empties it.
     */
    private List<Order> list;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;
    private SendGooodsListener mListener;

    public void setData(List<Order> list) {
        this.list.clear();
        this.list.addAll(list);
        notifyDataSetChanged();
        imageLoader = ImageLoader.getInstance();
        // The loader placeholder serves both while loading and for an empty URL; images are cached
        // in memory and on disk.
        options = new DisplayImageOptions.Builder().showImageOnLoading(R.mipmap.goods_detail_recommend_goods_loading_bg)
                .showImageForEmptyUri(R.mipmap.goods_detail_recommend_goods_loading_bg).cacheInMemory(true).cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.ARGB_8888).build();
    }

    /**
     * Optional; if no listener is set, the ship button does nothing when tapped.
     */
    public void setmListener(SendGooodsListener mListener) {
        this.mListener = mListener;
    }

    public PartnerOrderListAdapter(Context context) {
        list = new ArrayList<>();
        this.context = context;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the item id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.partner_order_outer_item, null);
            holder.ll_container = (LinearLayout) convertView.findViewById(R.id.ll_container);
            holder.tv_total_product = (TextView) convertView.findViewById(R.id.tv_total_product);
            holder.tv_total_price = (TextView) convertView.findViewById(R.id.tv_total_price);
            holder.tv_freight = (TextView) convertView.findViewById(R.id.tv_freight);
            holder.bt_send = (Button) convertView.findViewById(R.id.bt_send);
            holder.tv_order_id = (TextView) convertView.findViewById(R.id.tv_order_id);
            holder.rl_bt = (RelativeLayout) convertView.findViewById(R.id.rl_bt);
            holder.tv_order_state = (TextView) convertView.findViewById(R.id.tv_order_state);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final Order order = list.get(position);
        holder.tv_order_id.setText("订单号：" + order.orderSn);
        // For example, a shippingFee of 12 and a totalNumber of 3 show "（含运费￥12）" and "共3件商品".
        holder.tv_freight.setText("（含运费￥" + order.shippingFee + "）");
        holder.tv_total_product.setText("共" + order.totalNumber + "件商品");
        holder.tv_total_price.setText("￥" + order.totalPrice);

        // A recycled row still holds the previous order's product views, so they are cleared
        // before this order's products are added.
        holder.ll_container.removeAllViews();
        String state = "";
        // Only states 0, 20, 30 and 40 are handled; any other value leaves the state text empty
        // and hides the button.
        switch (order.orderState) {
            case 0:
                state = "已取消";
                holder.rl_bt.setVisibility(View.GONE);
                break;
            // An order awaiting shipment gets the ship button, which passes the order id to the
            // listener rather than acting itself.
            case 20:
                state = "待发货";
                holder.rl_bt.setVisibility(View.VISIBLE);
                holder.bt_send.setText("发货");
                holder.bt_send.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (null != mListener) {
                            mListener.sendGoods(order.orderId);
                        }
                    }
                });
                break;
            case 30:
                state = "待收货";
                // The logistics button appears only when ifDeliver is 1; any other value hides the
                // button area.
                if (order.ifDeliver == 1) {
                    holder.rl_bt.setVisibility(View.VISIBLE);
                    holder.bt_send.setText("查看物流");
                    holder.bt_send.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            gotoLogistics(order);
                        }
                    });
                } else
                    holder.rl_bt.setVisibility(View.GONE);
                break;
            case 40:
                state = "已完成";
                if (order.ifDeliver == 1) {
                    holder.rl_bt.setVisibility(View.VISIBLE);
                    holder.bt_send.setText("查看物流");
                    holder.bt_send.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            gotoLogistics(order);
                        }
                    });
                } else
                    holder.rl_bt.setVisibility(View.GONE);
                break;
            default:
                holder.rl_bt.setVisibility(View.GONE);
                break;
        }
        holder.tv_order_state.setText(state);
        // Inflates one inner view per product and loads each picture separately; goodsList is
        // iterated without a null check, so it must be non-null.
        for (Order.Product product : order.goodsList) {
            View product_item = View.inflate(context, R.layout.partner_order_inner_item, null);
            ImageView iv_goods_pic = (ImageView) product_item.findViewById(R.id.iv_goods_pic);
            TextView tv_goods_name = (TextView) product_item.findViewById(R.id.tv_goods_name);
            TextView tv_goods_price = (TextView) product_item.findViewById(R.id.tv_goods_price);
            TextView tv_goods_spec = (TextView) product_item.findViewById(R.id.tv_goods_spec);
            tv_goods_name.setText(product.goodsName);// 填充商品名称，规格，以及价格
            tv_goods_price.setText("¥" + product.goodsPrice);
            tv_goods_spec.setText(product.standard);
            imageLoader.displayImage(product.goodsPicUrl, iv_goods_pic, options);
            holder.ll_container.addView(product_item);
        }
        holder.ll_container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, SellerOrderDetailsActivity.class);
                // orderId must be a decimal integer string, or parseInt throws
                // NumberFormatException on the tap. The details screen receives it as an int under
                // the key "orderid", together with the state and ifDeliver.
                intent.putExtra("orderid", Integer.parseInt(order.orderId));
                intent.putExtra("orderState", order.orderState);
                intent.putExtra("ifDeliver", order.ifDeliver);
                context.startActivity(intent);
            }
        });
        return convertView;
    }

    /**
     * Sends orderId as the raw string under the key "orderId", unlike the int "orderid" extra the
     * details screen receives.
     */
    private void gotoLogistics(PartnerOrderListbean.Body.Order order) {
        Intent intent = new Intent(context, ShippingDetails.class);
        context.startActivity(intent.putExtra("orderId", order.orderId));
    }

    private class ViewHolder {
        private LinearLayout ll_container;
        private TextView tv_total_product, tv_total_price, tv_freight, tv_order_id, tv_order_state;
        private Button bt_send;
        private RelativeLayout rl_bt;
    }

    /**
     * Implemented by the host screen to carry out shipping for the given order id.
     */
    public interface SendGooodsListener {
        void sendGoods(String orderId);
    }

    public void removeAllData() {
        list.clear();
        notifyDataSetChanged();
    }
}
