/*
 * Lists orders to be replenished. Each row shows the store, nested goods views, total price,
 * number of goods entries, shipping fee and a replenish button. setData swaps in the list by
 * reference and does not notify the view. The button hands the row's orderId and goods list to the
 * listener given through setListener, so the caller carries out the replenish action. The
 * constructor configures the shared ImageLoader with a 50 MB disk cache.
 */
package com.nordetro.client.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nordetro.client.R;
import com.nordetro.client.bean.Logistics;
import com.nordetro.client.bean.Order;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

/**
 * 补货单适配器
 */
public class ReplenishAdapter extends BaseAdapter {
	List<Order> logistics = new ArrayList<>();
	Context mContext;
	private ImageLoader imageLoader = ImageLoader.getInstance();  //Performs asynchronous loading, displaying and caching of images
	private DisplayImageOptions options;

	public ReplenishAdapter(Context context) {
		mContext = context;
		// 50 * 1024 * 1024 bytes = 52,428,800, which is 50 MB of disk cache, set on the
		// process-wide loader singleton.
		ImageLoaderConfiguration parametImageLoader = new ImageLoaderConfiguration.Builder(context).diskCacheSize(50 * 1024 * 1024).build();
		imageLoader.init(parametImageLoader);
		// The same placeholder serves an empty URI, a failure and loading; resetViewBeforeLoading
		// clears recycled image views before each new load.
		options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.mipmap.goods_detail_recommend_goods_loading_bg)
				.showImageOnFail(R.mipmap.goods_detail_recommend_goods_loading_bg)
				.showImageOnLoading(R.mipmap.goods_detail_recommend_goods_loading_bg)
				.resetViewBeforeLoading(true).bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT).cacheInMemory(true).cacheOnDisc(true)
				.displayer(new SimpleBitmapDisplayer()).build();
	}

	/**
	 * Stores the reference only; the caller must call notifyDataSetChanged for the view to
	 * refresh.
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
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.replenish_item, null);
			// The holder is tagged before its fields are filled, which works because the tag holds
			// that same holder object.
			convertView.setTag(holder);
			//订单商品框
			holder.goodsView = (LinearLayout) convertView.findViewById(R.id.goods_items);
			//商家名称
			holder.shopeName = (TextView) convertView.findViewById(R.id.shope_name);
			//订单价格
			holder.totalPrice = (TextView) convertView.findViewById(R.id.total_price);
			//补货
			holder.replenish = (Button) convertView.findViewById(R.id.replenish);
			//订单商家件数
			holder.goodsSize = (TextView) convertView.findViewById(R.id.goods_size);
			//运费
			holder.freight = (TextView) convertView.findViewById(R.id.freight);
			//订单状态
			holder.order_state = (TextView) convertView.findViewById(R.id.order_state);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Old goods views are removed so a recycled row does not keep the goods of an order it
		// showed earlier.
		holder.goodsView.removeAllViews();
		for (Logistics goods : logistics.get(position).goodsList) {
			// Each goods gets a freshly inflated order_goods_items view, so binding costs one
			// inflate per goods.
			View tv = LayoutInflater.from(mContext).inflate(R.layout.order_goods_items, null);
			//商品ICON
			final ImageView goodsPic = (ImageView) tv.findViewById(R.id.goods_pic);
			imageLoader.displayImage(goods.goodsPicUrl, goodsPic, options);
			//商品名字
			TextView goodsName = (TextView) tv.findViewById(R.id.goods_name);
			goodsName.setText(goods.goodsName);
			//商品价格
			TextView goodsPrice = (TextView) tv.findViewById(R.id.goods_price);
			goodsPrice.setText("￥" + goods.goodsPrice);
			//商品规格
			TextView goodsMarket = (TextView) tv.findViewById(R.id.goods_mark);
			goodsMarket.setText(goods.standard);
			//商品个数
			TextView goodsCount = (TextView) tv.findViewById(R.id.goods_count);
			goodsCount.setText("x" + goods.goodsNumber);
			holder.goodsView.addView(tv);
		}
		holder.shopeName.setText(logistics.get(position).storeName);
		holder.totalPrice.setText("￥" + logistics.get(position).totalPrice);
		// This counts goods entries, not units: an order with two lines of quantity 3 and 1 reads
		// "共2件商品 合计:".
		holder.goodsSize.setText("共" + logistics.get(position).goodsList.size() + "件商品 合计:");
		// The shipping fee is inserted as given inside full-width brackets.
		holder.freight.setText("含运费（" + logistics.get(position).shippingFee + "）");
		// The click listener is replaced on every bind so a recycled row's button acts on the
		// order it shows now.
		holder.replenish.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener field is read at click time, so setListener must have been called
				// before any button is tapped.
				buttonClickListener.replenish(logistics.get(position).orderId, logistics.get(position).goodsList);
			}
		});
		return convertView;
	}

	/**
	 * A single listener serves every row; a later setListener call replaces it.
	 */
	private OnButtonClickListener buttonClickListener;
	public void setListener(OnButtonClickListener listener) {
		buttonClickListener = listener;
	}

	/**
	 * Receives the tapped row's orderId and its goods list.
	 */
	public interface OnButtonClickListener{
		public void replenish(int orderId, List<Logistics> goods);
	}

	/**
	 * Caches the row's child views so a recycled row skips findViewById.
	 */
	class ViewHolder {
		private LinearLayout goodsView;
		private TextView shopeName;
		private TextView order_state;
		private TextView totalPrice;
		private TextView goodsSize;
		private TextView freight;
		private Button replenish;
	}
}
