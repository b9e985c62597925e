/*
 * Binds a list of wholesale Order objects to order-list rows. For each order, getView maps the
 * orderState code and the order's flags to a status label and decides which of the seven action
 * buttons are shown. It then rebuilds one nested row per goods item inside the row. Taps on the
 * goods block, the store name and the tracking button start activities directly from mContext. The
 * delete, appraise, pay, notify, sign and cancel actions go to the OnButtonClickListener supplied
 * through setListener. setData stores the caller's list itself, and ViewHolder caches each row's
 * child views so recycled rows skip findViewById.
 */
package com.nordetro.client.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nordetro.client.R;
import com.nordetro.client.activity.wholesale.OrderDetailsActivity2;
import com.nordetro.client.activity.wholesale.PartnerShop;
import com.nordetro.client.activity.wholesale.WholesaleLogisticsDetailsActivity;
import com.nordetro.client.bean.Logistics;
import com.nordetro.client.bean.Order;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

public class WholesaleLogisticsAdapter extends BaseAdapter {

    /**
     * Starts empty so getCount returns 0 until setData swaps in another list reference.
     */
    List<Order> logistics = new ArrayList<>();
    /**
     * The library's process-wide singleton; the constructor configures it before any image is
     * displayed through it.
     */
    private ImageLoader imageLoader = ImageLoader.getInstance();
    Context mContext;
    /**
     * Receives the six order actions; setListener has to run before any row action button is
     * tapped, because every handler calls this field directly.
     */
    private OnButtonClickListener buttonClickListener;
    private DisplayImageOptions options;// DisplayImageOptions是用于设置图片显示的类

    /**
     * Sets a disk cache of 50 * 1024 * 1024 = 52,428,800 bytes. The display options show one
     * placeholder while loading, for an empty URL and on failure, decode at RGB_565 (2 bytes per
     * pixel) and cache in memory and on disk.
     */
    public WholesaleLogisticsAdapter(Context context) {
        this.mContext = context;
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
                context).diskCacheSize(50 * 1024 * 1024).build();
        imageLoader.init(config);
        options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(
                        R.mipmap.goods_detail_recommend_goods_loading_bg)
                .showImageOnFail(
                        R.mipmap.goods_detail_recommend_goods_loading_bg)
                .showImageOnLoading(
                        R.mipmap.goods_detail_recommend_goods_loading_bg)
                .resetViewBeforeLoading(true).bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT).cacheInMemory(true)
                .cacheOnDisc(true).displayer(new SimpleBitmapDisplayer())
                .build();
    }

    /**
     * Keeps the given list itself rather than a copy and does not notify, so rows redraw only
     * after notifyDataSetChanged; passing null would make getCount throw a NullPointerException.
     */
    public void setData(List<Order> logistics) {
        this.logistics = logistics;
    }

    @Override
    public int getCount() {
        return logistics.size();
    }

    @Override
    public Object getItem(int position) {
        return logistics.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the item id.
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        final ViewHolder holder;
        // First use of this row view: inflate it, attach a new ViewHolder as its tag and fill the
        // holder with the child views.
        if (view == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.activity_logistics_item, null);
            view.setTag(holder);

            holder.lookButton = (Button) view.findViewById(R.id.look_info);
            holder.goodsView = (LinearLayout) view.findViewById(R.id.goods_items);
            holder.shopeName = (TextView) view.findViewById(R.id.shope_name);
            holder.totalPrice = (TextView) view.findViewById(R.id.total_price);
            holder.appraise_button = (Button) view.findViewById(R.id.appraise_button);
            holder.delete_order = (Button) view.findViewById(R.id.delete_order);
            holder.notify_send = (Button) view.findViewById(R.id.notify_send);
            holder.sign = (Button) view.findViewById(R.id.sign);
            holder.cancel = (Button) view.findViewById(R.id.cancel);
            holder.goto_pay = (Button) view.findViewById(R.id.goto_pay);

            holder.goodsSize = (TextView) view.findViewById(R.id.goods_size);
            holder.freight = (TextView) view.findViewById(R.id.freight);
            holder.order_state = (TextView) view.findViewById(R.id.order_state);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        String orderState = "";
        //0:已取消10:待付款20:待发货30:待收货40:已完成
        switch (logistics.get(position).orderState) {
            case 0:
                orderState = "已取消";
                holder.appraise_button.setVisibility(View.GONE);
                holder.delete_order.setVisibility(View.VISIBLE);
                holder.notify_send.setVisibility(View.GONE);
                holder.goto_pay.setVisibility(View.GONE);
                holder.lookButton.setVisibility(View.GONE);
                holder.sign.setVisibility(View.GONE);
                holder.cancel.setVisibility(View.GONE);
                break;

            case 10:
                orderState = "待付款";
                holder.appraise_button.setVisibility(View.GONE);
                holder.delete_order.setVisibility(View.GONE);
                holder.notify_send.setVisibility(View.GONE);
                holder.lookButton.setVisibility(View.GONE);
                holder.sign.setVisibility(View.GONE);
                // Whether an unpaid order can be paid or cancelled comes from the ifPayment and
                // ifBuyerCancel flags rather than from the state code alone.
                if (logistics.get(position).ifPayment == 1) {
                    holder.goto_pay.setVisibility(View.VISIBLE);
                } else {
                    holder.goto_pay.setVisibility(View.GONE);
                }
                if (logistics.get(position).ifBuyerCancel == 1) {
                    holder.cancel.setVisibility(View.VISIBLE);
                } else {
                    holder.cancel.setVisibility(View.GONE);
                }
                break;
            case 20:
                orderState = "待发货";
                holder.appraise_button.setVisibility(View.GONE);
                holder.delete_order.setVisibility(View.GONE);
                holder.notify_send.setVisibility(View.VISIBLE);
                holder.goto_pay.setVisibility(View.GONE);
                holder.lookButton.setVisibility(View.GONE);
                holder.sign.setVisibility(View.GONE);
                holder.cancel.setVisibility(View.GONE);
                break;
            case 30:
                orderState = "待收货";
                holder.appraise_button.setVisibility(View.GONE);
                holder.delete_order.setVisibility(View.GONE);
                holder.notify_send.setVisibility(View.GONE);
                holder.goto_pay.setVisibility(View.GONE);
                // Tracking is offered only when ifDeliver is 1, signing only when ifReceive is 1.
                if (logistics.get(position).ifDeliver == 1) {
                    holder.lookButton.setVisibility(View.VISIBLE);
                } else {
                    holder.lookButton.setVisibility(View.GONE);
                }
                if (logistics.get(position).ifReceive == 1) {
                    holder.sign.setVisibility(View.VISIBLE);
                } else {
                    holder.sign.setVisibility(View.GONE);
                }
                holder.cancel.setVisibility(View.GONE);
                break;
            case 40:
                orderState = "已完成";
                // The final visibility is decided by ifEvaluation below. With ifEvaluation 0 and
                // ifDeliver 1, a completed order shows only delete_order and lookButton.
                holder.appraise_button.setVisibility(View.VISIBLE);
                holder.delete_order.setVisibility(View.VISIBLE);
                holder.notify_send.setVisibility(View.GONE);
                holder.goto_pay.setVisibility(View.GONE);
                holder.sign.setVisibility(View.GONE);
                holder.cancel.setVisibility(View.GONE);
                if (logistics.get(position).ifDeliver == 1) {
                    holder.lookButton.setVisibility(View.VISIBLE);
                } else {
                    holder.lookButton.setVisibility(View.GONE);
                }
                if (logistics.get(position).ifEvaluation == 1) {
                    holder.appraise_button.setVisibility(View.VISIBLE);
                } else {
                    holder.appraise_button.setVisibility(View.GONE);
                }
                break;
            // Any other code leaves the label empty and keeps whatever button visibility this view
            // had from its previous binding.
            default:
                break;
        }

        // Removes the goods rows left from the order this view last showed; without it a recycled
        // row would keep appending items.
        holder.goodsView.removeAllViews();
        View tv;
        // One order_goods_items row is inflated per goods entry on every bind; an empty goodsList
        // leaves the block empty.
        for (Logistics goods : logistics.get(position).goodsList) {
            tv = LayoutInflater.from(mContext).inflate(R.layout.order_goods_items, null);

            ImageView goodsPic = (ImageView) tv.findViewById(R.id.goods_pic);
            // Loads asynchronously, showing the constructor's placeholder until the image arrives
            // or fails.
            imageLoader.displayImage(goods.goodsPicUrl, goodsPic, options);

            TextView goodsName = (TextView) tv.findViewById(R.id.goods_name);
            goodsName.setText(goods.goodsName);

            TextView goodsPrice = (TextView) tv.findViewById(R.id.goods_price);
            goodsPrice.setText("￥" + goods.goodsPrice);

            TextView goodsMarket = (TextView) tv.findViewById(R.id.goods_mark);
            goodsMarket.setText(goods.standard);

            TextView goodsCount = (TextView) tv.findViewById(R.id.goods_count);
            goodsCount.setText("x" + goods.goodsNumber);
            holder.goodsView.addView(tv);
        }

        // Tapping the goods block opens the order details screen with the order id under orderid
        // and the raw state code under orderState.
        holder.goodsView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext,
                        OrderDetailsActivity2.class);
                intent.putExtra("orderid", logistics.get(position).orderId);
                intent.putExtra("orderState", logistics.get(position).orderState);
                mContext.startActivity(intent);

            }
        });

        holder.shopeName.setText(logistics.get(position).storeName);
        // Tapping the store name opens PartnerShop with the store id and type 1.
        holder.shopeName.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext,
                        PartnerShop.class);
                intent.putExtra("storeId", logistics.get(position).storeId);
                intent.putExtra("type", 1);
                mContext.startActivity(intent);
            }
        });
        holder.totalPrice.setText("合计￥" + logistics.get(position).totalPrice);

        // Counts goods entries, not units: two entries with goodsNumber 3 each still show 2.
        holder.goodsSize.setText("共" + logistics.get(position).goodsList.size()
                + "件商品，");
        holder.freight.setText("含运费（" + logistics.get(position).shippingFee + "）");
        holder.order_state.setText(orderState);
        holder.lookButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext,
                        WholesaleLogisticsDetailsActivity.class);
                // Sends the order id under the key oiderId, unlike the orderid key used for the
                // goods block.
                intent.putExtra("oiderId", logistics.get(position).orderId);
                mContext.startActivity(intent);
            }
        });

        // Each handler below reads the order through the captured final position when the tap
        // happens, and every rebind installs fresh handlers.
        holder.delete_order.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                buttonClickListener.delete(logistics.get(position).orderId);
            }
        });

        holder.appraise_button.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                buttonClickListener.appraise(logistics.get(position));
            }
        });

        holder.goto_pay.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Total price and order id are turned into strings by concatenation with an empty
                // string, while paySn and useBalance pass through unchanged.
                buttonClickListener.goToPay(logistics.get(position).paySn,
                        logistics.get(position).totalPrice + "", logistics.get(position).orderId + "",
                        logistics.get(position).useBalance);
            }
        });

        holder.notify_send.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                buttonClickListener.notifySend(logistics.get(position).orderId);
            }
        });

        holder.sign.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                buttonClickListener.sign(logistics.get(position).orderId);
            }
        });

        holder.cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                buttonClickListener.cancel(logistics.get(position).orderId);
            }
        });

        return view;
    }

    /**
     * Holds a single listener; a later call replaces the earlier one.
     */
    public void setListener(OnButtonClickListener listener) {
        this.buttonClickListener = listener;
    }

    /**
     * Callbacks for the actions the adapter does not run itself. appraise receives the whole Order
     * and goToPay receives payment details, while the other four receive only the order id.
     */
    public interface OnButtonClickListener {
        void delete(int orderId);

        void appraise(Order orderBean);

        void goToPay(String paySn, String totalPrice, String orderId, int useBalance);

        void notifySend(int orderId);

        void sign(int orderId);

        void cancel(int orderId);
    }

    /**
     * One row's child views, stored as the row view's tag so rebinding skips findViewById.
     */
    class ViewHolder {
        Button lookButton;
        LinearLayout goodsView;
        TextView shopeName;
        TextView totalPrice;
        Button sign;
        Button cancel;
        Button appraise_button;
        Button delete_order;
        Button notify_send;
        Button goto_pay;

        TextView goodsSize;
        TextView freight;
        TextView order_state;
    }
}
