/*
 * Binds the goods of one order into rows showing image, name, quantity and price, with per-item
 * complaint and after-sale buttons and a tap area that opens the item's detail page. The orderId
 * and merchant kind given to the constructor are shared by every row and go into the intents those
 * buttons launch. The merchant kind also picks which detail screen opens. Every visibility, color
 * and listener is set again on each bind, because a recycled row would otherwise keep the previous
 * item's state.
 */
package com.nordetro.client.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nordetro.client.R;
import com.nordetro.client.activity.AfterSaleActivity;
import com.nordetro.client.activity.BuyersComplaintsActivity;
import com.nordetro.client.activity.GoodsDetailActivity;
import com.nordetro.client.activity.wholesale.WholesaleGoodsDetailActivity;
import com.nordetro.client.bean.OrderDetails;
import com.nordetro.client.dbutils.UmengDataUtils;
import com.nordetro.client.utils.Utils;
import com.nordetro.client.view.FrameImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class OrderDetailsadapter extends BaseAdapter {
	private Context context;
	private int orderId;// 订单Id
	private int from;// 0：普通商家，1：批发商家
	private ArrayList<OrderDetails.BodyEntity.GoodsListEntity> commodityList;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Display options come from a shared helper, and this adapter never calls init on the loader
	 * itself.
	 */
	private DisplayImageOptions options = Utils.getDisplayImageOptions();
	
	public OrderDetailsadapter(Context context,ArrayList<OrderDetails.BodyEntity.GoodsListEntity> commodityList,int orderId,int from) {
		this.context = context;
		this.commodityList = commodityList;
		this.orderId = orderId;
		this.from = from;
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
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup viewGroup) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.order_details_item, null);
			holder.details_item_iv = (FrameImageView) convertView.findViewById(R.id.details_item_iv);
			holder.details_item_shopname = (TextView) convertView.findViewById(R.id.details_item_shopname);
			holder.details_item_price = (TextView) convertView.findViewById(R.id.details_item_price);
			holder.details_item_number = (TextView) convertView.findViewById(R.id.details_item_number);
			holder.details_item_bt = (Button) convertView.findViewById(R.id.details_item_bt);
			holder.details_item_bt2 = (Button) convertView.findViewById(R.id.details_item_bt2);
			holder.details_ll = (RelativeLayout) convertView.findViewById(R.id.details_ll);
			holder.details_item_rl = (LinearLayout) convertView.findViewById(R.id.details_item_rl);
			holder.details_line = convertView.findViewById(R.id.details_line);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The isEmpty check guards against a null or empty type before equals runs. Only type "5"
		// gets the gift badge; any other value shows the price.
		if (!TextUtils.isEmpty(commodityList.get(position).getGoodsType()) && commodityList.get(position).getGoodsType().equals("5")) {
			// 赠品
			holder.details_item_price.setText("赠");
			holder.details_item_price.setTextColor(context.getResources().getColor(R.color.white));
			holder.details_item_price.setBackgroundResource(R.drawable.self);
		} else {
			holder.details_item_price.setText("￥" + commodityList.get(position).getGoodsPrice());
			holder.details_item_price.setTextColor(context.getResources().getColor(R.color.mainColor));
			holder.details_item_price.setBackgroundResource(R.color.white);
		}
		
		// A value of exactly 1 shows the complaint button together with the bar and divider around
		// it. Any other value hides only the button and leaves the bar to the later checks.
		if (commodityList.get(position).getIfComplain() == 1) {
			holder.details_item_bt.setVisibility(View.VISIBLE);
			holder.details_item_rl.setVisibility(View.VISIBLE);
			holder.details_line.setVisibility(View.VISIBLE);
			holder.details_item_bt.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, BuyersComplaintsActivity.class);
					// Here orderId and goodsId are sent as strings, while the after-sale intent
					// below sends them unconverted, so each target screen reads a different extra
					// type.
					intent.putExtra("orderId", "" + orderId);
					intent.putExtra("goodsId", "" + commodityList.get(position).getGoodsId());
					intent.putExtra("from", from);
					context.startActivity(intent);
				}
			});
		} else {
			holder.details_item_bt.setVisibility(View.GONE);
		}
		if (commodityList.get(position).getIfGoodsRefundCancel() == 1) {
			holder.details_item_bt2.setVisibility(View.VISIBLE);
			holder.details_item_rl.setVisibility(View.VISIBLE);
			holder.details_line.setVisibility(View.VISIBLE);
			holder.details_item_bt2.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, AfterSaleActivity.class);
					intent.putExtra("orderId", orderId);
					intent.putExtra("goodsId", commodityList.get(position).getGoodsId());
					context.startActivity(intent);
				};
			});

		} else {
			holder.details_item_bt2.setVisibility(View.GONE);
		}

		// The bar and divider are hidden only when neither flag is 1. For example, ifComplain 0
		// with ifGoodsRefundCancel 1 keeps them visible for the after-sale button alone.
		if (commodityList.get(position).getIfComplain() != 1 && commodityList.get(position).getIfGoodsRefundCancel() != 1) {
			holder.details_item_rl.setVisibility(View.GONE);
			holder.details_line.setVisibility(View.GONE);
		}
		// A new listener is made on each bind so it captures this row's position. It records an
		// analytics event before navigating.
		holder.details_ll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				MobclickAgent.onEvent(context, UmengDataUtils.goods_detail_activity);
				// A from value of 0 opens the regular detail screen with goodsId as a string. Any
				// other value opens the wholesale screen with the raw goodsId and goodsType 1.
				if (from == 0) {
					Intent intent = new Intent(context, GoodsDetailActivity.class);
					intent.putExtra("goodsId", "" + commodityList.get(position).getGoodsId());
					context.startActivity(intent);
				} else {
					Intent intent = new Intent(context, WholesaleGoodsDetailActivity.class);
					intent.putExtra("goodsId", commodityList.get(position).getGoodsId());
					intent.putExtra("goodsType", 1);
					context.startActivity(intent);
				}
			};
		});
		imageLoader.displayImage(commodityList.get(position).getGoodsPicUrl(), holder.details_item_iv, options);
		holder.details_item_shopname.setText(commodityList.get(position).getGoodsName());
		// Quantity gets an x prefix, so a count of 2 reads "x2".
		holder.details_item_number.setText("x" + commodityList.get(position).getGoodsNumber());
		return convertView;
	}

	private class ViewHolder {
		FrameImageView details_item_iv;
		TextView details_item_shopname;
		TextView details_item_price;
		TextView details_item_number;
		Button details_item_bt;
		Button details_item_bt2;
		RelativeLayout details_ll;
		LinearLayout details_item_rl;
		View details_line;
	}
}
