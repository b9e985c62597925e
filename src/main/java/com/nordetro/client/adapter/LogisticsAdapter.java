/*
 * Renders a paged list of orders. Each row shows the store, its goods, the totals and a set of
 * action buttons, whose visibility is chosen from the order's state code and per-order flags.
 * setData replaces the adapter's own list and setMoreData appends to it, and both trigger a
 * redraw. Taps on the store header, the goods area and the tracking button start activities
 * directly. The other action taps are forwarded to the OnButtonClickListener registered through
 * setListener. Every click handler reads the order at its position when it fires, not when the row
 * was bound.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nordetro.client.R;
import com.nordetro.client.activity.LogisticsDetailsActivity;
import com.nordetro.client.activity.MyWebActivity;
import com.nordetro.client.activity.OrderDetailsActivity;
import com.nordetro.client.bean.Logistics;
import com.nordetro.client.bean.Order;
import com.nordetro.client.dbutils.UmengDataUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class LogisticsAdapter extends BaseAdapter {
	/**
	 * The adapter's own list: setData and setMoreData copy into it instead of keeping the caller's
	 * list. It is public, so outside code can change it directly, but must then call
	 * notifyDataSetChanged.
	 */
	public List<Order> logistics = new ArrayList<Order>();
	Context mContext;

	class ViewHolder {
		Button lookButton;
		LinearLayout goodsView;
		TextView shopeName;
		TextView totalPrice;
		TextView goodsSize;
		TextView freight;
		Button appraise_button;
		Button delete_order;
		Button notify_send;
		Button goto_pay;
		Button sign;
		Button cancel;
		TextView order_state;
		Button engotiation;
		RelativeLayout shopLayout;
		LinearLayout ll_orderDescribe;
	}

	private ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options;

	/**
	 * Initialises the shared ImageLoader singleton with the disk cache limit, then builds the
	 * display options used for every goods picture. One placeholder serves loading, empty URI and
	 * failure; the view is cleared before each load, and RGB_565 bitmaps with in-sample scaling
	 * keep memory low.
	 */
	public LogisticsAdapter(Context context_) {
		mContext = context_;
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				mContext).diskCacheSize(50 * 1024 * 1024).build();// 50 Mb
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
	 * Replaces the whole list, as for a refresh or the first page. A null argument throws from
	 * addAll after the clear, leaving the list empty and no redraw requested.
	 */
	public void setData(List<Order> logistic) {
		logistics.clear();
		logistics.addAll(logistic);
		notifyDataSetChanged();
	}

	/**
	 * Appends the next page after the existing orders; for example, 10 rows shown plus 10 loaded
	 * gives 20 rows.
	 */
	public void setMoreData(List<Order> logistic) {
		logistics.addAll(logistic);
		notifyDataSetChanged();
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
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.activity_logistics_item, null);
			// The tag is stored before the holder is filled; this works because the tag is the
			// same object that the following lines populate.
			convertView.setTag(holder);
			holder.lookButton = (Button) convertView.findViewById(R.id.look_info);
			holder.goodsView = (LinearLayout) convertView
					.findViewById(R.id.goods_items);
			holder.shopeName = (TextView) convertView
					.findViewById(R.id.shope_name);
			holder.totalPrice = (TextView) convertView
					.findViewById(R.id.total_price);
			holder.appraise_button = (Button) convertView
					.findViewById(R.id.appraise_button);
			holder.delete_order = (Button) convertView
					.findViewById(R.id.delete_order);
			holder.notify_send = (Button) convertView
					.findViewById(R.id.notify_send);
			holder.sign = (Button) convertView.findViewById(R.id.sign);
			holder.cancel = (Button) convertView.findViewById(R.id.cancel);
			holder.goto_pay = (Button) convertView.findViewById(R.id.goto_pay);
			holder.engotiation = (Button) convertView.findViewById(R.id.engotiation);
			holder.goodsSize = (TextView) convertView
					.findViewById(R.id.goods_size);
			holder.freight = (TextView) convertView.findViewById(R.id.freight);
			holder.order_state = (TextView) convertView
					.findViewById(R.id.order_state);
			holder.shopLayout = (RelativeLayout) convertView
					.findViewById(R.id.shop_layout);
			holder.ll_orderDescribe=(LinearLayout) convertView
					.findViewById(R.id.ll_orderDescribe);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Every case below sets all eight action buttons, so a row reused from another state keeps
		// no stale buttons. Any state code other than 0, 10, 20, 30 or 40 leaves this label empty
		// and changes no button.
		String orderState = "";
		switch (logistics.get(position).orderState) {
		// Cancelled (已取消): only the delete button shows.
		case 0:
			orderState = "已取消";
			holder.appraise_button.setVisibility(View.GONE);
			holder.delete_order.setVisibility(View.VISIBLE);
			holder.notify_send.setVisibility(View.GONE);
			holder.goto_pay.setVisibility(View.GONE);
			holder.lookButton.setVisibility(View.GONE);
			holder.sign.setVisibility(View.GONE);
			holder.cancel.setVisibility(View.GONE);
			holder.engotiation.setVisibility(View.GONE);
			break;
		// Awaiting payment (待付款): pay shows only when ifPayment is 1, cancel only when
		// ifBuyerCancel is 1, and engotiation always shows.
		case 10:
			orderState = "待付款";
			holder.appraise_button.setVisibility(View.GONE);
			holder.delete_order.setVisibility(View.GONE);
			holder.notify_send.setVisibility(View.GONE);
			holder.lookButton.setVisibility(View.GONE);
			holder.sign.setVisibility(View.GONE);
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
			holder.engotiation.setVisibility(View.VISIBLE);
			break;
		case 20:
			// Awaiting shipment (待发货): only notify_send shows.
			orderState = "待发货";
			holder.appraise_button.setVisibility(View.GONE);
			holder.delete_order.setVisibility(View.GONE);
			holder.notify_send.setVisibility(View.VISIBLE);
			holder.goto_pay.setVisibility(View.GONE);
			holder.lookButton.setVisibility(View.GONE);
			holder.sign.setVisibility(View.GONE);
			holder.cancel.setVisibility(View.GONE);
			holder.engotiation.setVisibility(View.GONE);
			break;
		case 30:
			// Awaiting receipt (待收货): tracking shows when ifDeliver is 1 and sign when ifReceive
			// is 1.
			orderState = "待收货";
			holder.appraise_button.setVisibility(View.GONE);
			holder.delete_order.setVisibility(View.GONE);
			holder.notify_send.setVisibility(View.GONE);
			holder.goto_pay.setVisibility(View.GONE);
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
			holder.engotiation.setVisibility(View.GONE);
			break;
		case 40:
			// Completed (已完成): delete always shows and tracking follows ifDeliver. Appraise ends
			// up following ifEvaluation, because the later check overrides the VISIBLE set just
			// below.
			orderState = "已完成";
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
			holder.engotiation.setVisibility(View.GONE);
			break;
		}
		holder.shopLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The store screen receives the order's storeId and an activitytype of 4.
				Intent intent = new Intent(mContext,MyWebActivity.class);
				intent.putExtra("storeId", logistics.get(position).storeId);
				intent.putExtra("activitytype", 4);
				mContext.startActivity(intent);
			}
		});
		// Cleared first so a reused row does not accumulate the previous order's goods. Each goods
		// line is inflated fresh, so the gift styling below cannot carry over into another row.
		holder.goodsView.removeAllViews();
		// goodsList must not be null; an empty list shows no goods lines.
		for (Logistics goods : logistics.get(position).goodsList) {
			View convert = LayoutInflater.from(mContext).inflate(
					R.layout.order_goods_items, null);
			ImageView goodsPic = (ImageView) convert
					.findViewById(R.id.goods_pic);
			imageLoader.displayImage(goods.goodsPicUrl, goodsPic, options);
			TextView goodsName = (TextView) convert
					.findViewById(R.id.goods_name);
			goodsName.setText(goods.goodsName);
			TextView goodsPrice = (TextView) convert
					.findViewById(R.id.goods_price);
			// goodsType "5" marks a gift: the price becomes 赠 (gift) in white on a badge
			// background. Other goods show ￥ plus the price, so 12.5 gives ￥12.5. goodsType must
			// not be null.
			if(goods.goodsType.equals("5")){
				goodsPrice.setText("赠");
				goodsPrice.setTextColor(mContext.getResources().getColor(R.color.white));
				goodsPrice.setBackgroundResource(R.drawable.self);
			}else{
				goodsPrice.setText("￥" + goods.goodsPrice);
			}
			TextView goodsMarket = (TextView) convert
					.findViewById(R.id.goods_mark);
			goodsMarket.setText(goods.standard);
			TextView goodsCount = (TextView) convert
					.findViewById(R.id.goods_count);
			goodsCount.setText("x" + goods.goodsNumber);
			holder.goodsView.addView(convert);
		}
		// Tapping the goods area logs an analytics event, then opens the order details with the
		// order's id and state code.
		holder.goodsView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(mContext, UmengDataUtils.order_deatl_activity);
				Intent intent = new Intent(mContext, OrderDetailsActivity.class);
				intent.putExtra("orderid", logistics.get(position).orderId);
				intent.putExtra("orderState", logistics.get(position).orderState);
				mContext.startActivity(intent);
			}
		});
		holder.shopeName.setText(logistics.get(position).storeName);
		// The labels read 合计 (total), 共N件商品 (N items in all) and 含运费 (shipping included). N is the
		// number of goods lines, not the sum of quantities, so two lines of x2 read 共2件商品.
		holder.totalPrice.setText("合计￥" + logistics.get(position).totalPrice);
		holder.goodsSize.setText("共" + logistics.get(position).goodsList.size()
				+ "件商品，");
		holder.freight.setText("（含运费" + logistics.get(position).shippingFee + "）");
		holder.order_state.setText(orderState);
		holder.lookButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext,
						LogisticsDetailsActivity.class);
				// The extra key is spelled oiderId, and the details screen must read that exact
				// key.
				intent.putExtra("oiderId", logistics.get(position).orderId);
				mContext.startActivity(intent);
			}
		});
		// Forwarded taps need setListener to have been called first; otherwise buttonClickListener
		// is null and the tap throws NullPointerException.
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
				// totalPrice and orderId are converted to strings by concatenation with an empty
				// string to fit the listener's String parameters.
				buttonClickListener.goToPay(logistics.get(position).paySn,
						logistics.get(position).totalPrice+"",
						logistics.get(position).orderId+"",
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
		holder.engotiation.setOnClickListener(new OnClickListener() {
		@Override
			public void onClick(View v) {
			buttonClickListener.engotiation(logistics.get(position).paySn);
		}
	});
		// For orderType 2, each orderDescribe string becomes its own row, cleared first for the
		// same reuse reason as the goods; every other type hides the section.
		if(logistics.get(position).orderType == 2){
			holder.ll_orderDescribe.setVisibility(View.VISIBLE);
			holder.ll_orderDescribe.removeAllViews();
			for(String str: logistics.get(position).orderDescribe){
				View convert = LayoutInflater.from(mContext).inflate(
						R.layout.orderlist_item, null);
				TextView tv_order_explain = (TextView) convert
						.findViewById(R.id.tv_order_explain);
				tv_order_explain.setText(str);
				holder.ll_orderDescribe.addView(convert);
			}
		}else{
			holder.ll_orderDescribe.setVisibility(View.GONE);
		}
		return convertView;
	}

	/**
	 * Null until setListener is called; every forwarded button tap dereferences it.
	 */
	private OnButtonClickListener buttonClickListener;

	public void setListener(OnButtonClickListener listener) {
		buttonClickListener = listener;
	}

	/**
	 * Callbacks for the row actions that the adapter does not handle itself. Each callback
	 * receives identifiers taken from the tapped order, except appraise, which gets the whole
	 * Order.
	 */
	public interface OnButtonClickListener {
		public void delete(int orderId);

		public void appraise(Order logistic);

		public void goToPay(String paySn,String totalPrice,String orderId,int useBalance);

		public void notifySend(int orderId);

		public void sign(int orderId);

		public void cancel(int orderId);

		public void engotiation(String paySn);
	}
}
