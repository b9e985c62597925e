/*
 * Shows one row per store in an order-confirmation list: each row lists that store's goods with
 * their specs and line totals, the freight, a summary line and an editable message box. The order
 * list is taken from a SettlementBean2 in the constructor and read by position in getView. Text
 * typed into a row's EditText is caught by MyTextWatcher, which uses the position stored as the
 * EditText's tag to file the trimmed text in editValue under that store's id. getView reads the
 * map back, so text survives view recycling. Tapping the freight area copies the store's goods
 * into a ParticulartBean and opens ShippingParticulars with it.
 */
package com.nordetro.client.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nordetro.client.R;
import com.nordetro.client.activity.wholesale.ShippingParticulars;
import com.nordetro.client.bean.ParticulartBean;
import com.nordetro.client.bean.SettlementBean2;
import com.nordetro.client.utils.LogUtils;
import com.nordetro.client.utils.Utils;
import com.nordetro.client.view.FrameImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

@SuppressLint("UseSparseArrays")
public class OrderconfirmAdapter2 extends BaseAdapter {

	/**
	 * Replaced in the constructor by the settlement's own order list; getCount treats a null list
	 * as empty.
	 */
	private ArrayList<SettlementBean2.BodyEntity.OrderListEntity> list = new ArrayList<SettlementBean2.BodyEntity.OrderListEntity>();
	private Context context;
	/**
	 * Maps store id to that store's trimmed, non-blank message; it is public and also returned by
	 * getMap, so callers read the live map.
	 */
	public Map<String, String> editValue = new HashMap<String, String>();
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options = Utils.getDisplayImageOptions();
	private LayoutInflater inflater;

	public OrderconfirmAdapter2(Context context, SettlementBean2 settlementBean) {
		super();
		this.context = context;
		inflater = LayoutInflater.from(context);
		list = getList(settlementBean);
	}

	public ArrayList<SettlementBean2.BodyEntity.OrderListEntity> getList(
			SettlementBean2 settlementBean2) {

		// The order list is cast, not copied, so it must be an ArrayList and stays shared with the
		// settlement bean.
		return (ArrayList<SettlementBean2.BodyEntity.OrderListEntity>) settlementBean2
				.getBody().getOrderList();
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// Views are inflated and the one text watcher attached only when no recycled row is given;
		// a recycled row brings its holder, and so its watcher, through the view tag.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(
					R.layout.cart_orderconfirm_item2, null);
			viewHolder.orderconfirm_name_tv2 = (TextView) convertView
					.findViewById(R.id.orderconfirm_name_tv2);
			viewHolder.orderconfirm_price2 = (TextView) convertView
					.findViewById(R.id.orderconfirm_price2);
			viewHolder.orderconfirm_goods_ll2 = (LinearLayout) convertView
					.findViewById(R.id.orderconfirm_goods_ll2);
			viewHolder.orderconfirm_message2 = (EditText) convertView
					.findViewById(R.id.orderconfirm_message2);
			viewHolder.ll_distribution2 = (LinearLayout) convertView
					.findViewById(R.id.ll_distribution2);
			viewHolder.tv_distribution2 = (TextView) convertView
					.findViewById(R.id.tv_distribution2);
			viewHolder.orderconfirm_message2
					.addTextChangedListener(new MyTextWatcher(viewHolder));
			convertView.setTag(viewHolder);

		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// The position tag is set on every bind so typed text is filed under the store now shown.
		viewHolder.orderconfirm_message2.setTag(position);
		// Because the tag already holds this position, the watcher fired by setText files the
		// restored text under the same store, or removes that store's entry when the text is null
		// or blank, so a recycled row's old text is not filed under another store.
		viewHolder.orderconfirm_message2.setText(editValue.get(list.get(position).getStoreId()));
		// Goods rows are rebuilt on every bind, since a recycled row still holds the previous
		// store's goods views.
		viewHolder.orderconfirm_goods_ll2.removeAllViews();
		int n = list.get(position).getGoodsList().size();
		for (int i = 0; i < n; i++) {
			final SettlementBean2.BodyEntity.OrderListEntity.GoodsListEntity goods = list.get(
					position).getGoodsList().get(i);
			@SuppressLint("InflateParams")
			View goodsview = inflater.inflate(
					R.layout.cart_orderconfirm_item_goods2, null);

			FrameImageView orderconfirm_goods_img2 = (FrameImageView) goodsview
					.findViewById(R.id.orderconfirm_goods_img2);
			imageLoader.displayImage(goods.getGoodsImage(),
					orderconfirm_goods_img2, options);
			LinearLayout orderconfirm_goods_root = (LinearLayout) goodsview
					.findViewById(R.id.orderconfirm_goods_root);
			TextView orderconfirm_goods_explain2 = (TextView) goodsview
					.findViewById(R.id.orderconfirm_goods_explain2);
			orderconfirm_goods_root.removeAllViews();

			// Goods without specs show no spec lines; each spec becomes one gray 12sp line in the
			// form key : value.
			if (goods.getGoodsSpecList() != null && goods.getGoodsSpecList().size() > 0) {
				for (int y = 0; y < goods.getGoodsSpecList().size(); y++) {
					TextView tv = new TextView(context);
					tv.setTextColor(context.getResources().getColor(R.color.app_text_gray));
					tv.setTextSize(12);
					tv.setText(goods.getGoodsSpecList().get(y).getSpecKey() + " : " + goods.getGoodsSpecList().get(y).getSpecValue());
					orderconfirm_goods_root.addView(tv);
				}
			}

			orderconfirm_goods_explain2.setText(goods.getGoodsName());
			TextView orderconfirm_goods_number2 = (TextView) goodsview
					.findViewById(R.id.orderconfirm_goods_number2);
			orderconfirm_goods_number2.setText(goods.getGoodsNum() + "件");
			TextView orderconfirm_goods_price2 = (TextView) goodsview
					.findViewById(R.id.orderconfirm_goods_price2);
			orderconfirm_goods_price2.setText("单价: ￥" + goods.getGoodsPrice());
			TextView orderconfirm_goods_price3 = (TextView) goodsview
					.findViewById(R.id.orderconfirm_goods_price3);
			DecimalFormat fnum = new DecimalFormat("##0.00");
			// The line total is unit price times quantity, both parsed from strings, so
			// non-numeric values throw; e.g. price "12.5" and quantity "3" give 37.5, shown as
			// ￥37.50 by the ##0.00 pattern.
			Double tempprice = Double.parseDouble(goods.getGoodsPrice())
					* Integer.parseInt(goods.getGoodsNum());

			orderconfirm_goods_price3.setText("￥" + fnum.format(tempprice));
			viewHolder.orderconfirm_goods_ll2.addView(goodsview);
		}
		// The click copies the row's data into a Serializable ParticulartBean so it can travel in
		// the Intent extras; position is the one captured at this bind, and each later bind sets a
		// new listener.
		viewHolder.ll_distribution2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ParticulartBean particulartBean = new ParticulartBean();
				SettlementBean2.BodyEntity.OrderListEntity list2 = list.get(position);
				ArrayList<ParticulartBean.Goods> goodslist = new ArrayList<ParticulartBean.Goods>();
				for (int i = 0; i < list2.getGoodsList().size(); i++) {
					ParticulartBean.Goods goods = new ParticulartBean.Goods();
					goods.setGoodsName(list2.getGoodsList().get(i)
							.getGoodsName());
					goods.setGoodsImage(list2.getGoodsList().get(i)
							.getGoodsImage());
					// Stays null when the goods have no specs, so the copied goods then carry a
					// null spec list rather than an empty one.
					ArrayList<ParticulartBean.Goods.Spec> specslist = null;
					if (list2.getGoodsList().get(i).getGoodsSpecList() != null
							&& list2.getGoodsList().get(i).getGoodsSpecList()
							.size() > 0) {
						specslist = new ArrayList<ParticulartBean.Goods.Spec>();
						for (int y = 0; y < list2.getGoodsList().get(i).getGoodsSpecList().size(); y++) {
							ParticulartBean.Goods.Spec spec = new ParticulartBean.Goods.Spec();
							spec.setSpecKey(list2.getGoodsList().get(i)
									.getGoodsSpecList().get(y).getSpecKey());
							spec.setSpecValue(list2.getGoodsList().get(i)
									.getGoodsSpecList().get(y).getSpecValue());
							specslist.add(spec);
						}
					}
					goods.setSpecList(specslist);
					goods.setGoodsNum(list2.getGoodsList().get(i).getGoodsNum());
					goods.setGoodsTotal(list2.getGoodsList().get(i)
							.getGoodsTotal());
					goods.setShippingInfo(list2.getGoodsList().get(i)
							.getShippingInfo());
					goodslist.add(goods);
				}
				particulartBean.setFreight(list2.getFreight());
				particulartBean.setStoreName(list2.getStoreName());
				particulartBean.setGoodsList(goodslist);
				// The bean is stored under the key ParticulartBean, and context must be able to
				// start an activity.
				Intent intent = new Intent(context, ShippingParticulars.class);
				Bundle mBundle = new Bundle();
				mBundle.putSerializable("ParticulartBean", particulartBean);
				intent.putExtras(mBundle);
				context.startActivity(intent);
			}
		});
		viewHolder.tv_distribution2.setText("￥"
				+ list.get(position).getFreight());
		viewHolder.orderconfirm_name_tv2.setText(list.get(position)
				.getStoreName());
		// 共3件商品 合计:￥150.00(含运费￥0.00)
		String str = "共" + list.get(position).getStoreGoodsNum()
				+ "件商品 合计:￥" + list.get(position).getStoreGoodsPrice()
				+ "(含运费￥" + list.get(position).getFreight() + ")";
		// Counts, store total and freight are shown as the bean supplies them; nothing here
		// recomputes the total from the goods lines above.
		viewHolder.orderconfirm_price2.setText(str);

		return convertView;
	}

	/**
	 * Caches a row's subviews so findViewById runs only when the row is first inflated.
	 */
	private class ViewHolder {
		TextView orderconfirm_name_tv2;
		TextView orderconfirm_price2;
		LinearLayout orderconfirm_goods_ll2;
		EditText orderconfirm_message2;
		TextView tv_distribution2;
		LinearLayout ll_distribution2;
	}

	/**
	 * One watcher per holder; it reads the EditText's tag at each change instead of a fixed
	 * position, because the holder is rebound to different positions as rows recycle.
	 */
	class MyTextWatcher implements TextWatcher {
		private ViewHolder mHolder;

		public MyTextWatcher(ViewHolder holder) {
			super();
			mHolder = holder;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		/**
		 * Only non-blank messages are stored, trimmed; clearing a field removes the store's message
		 * from the map.
		 */
		@SuppressLint("UseSparseArrays")
		@Override
		public void afterTextChanged(Editable s) {
			if (s != null && !"".equals(s.toString().trim())) {
				editValue.put(
						list.get((Integer) mHolder.orderconfirm_message2
								.getTag()).getStoreId(), s.toString().trim());
				LogUtils.info(OrderconfirmAdapter2.class, "===>>>"
						+ editValue.size());
			} else {
				editValue.remove(list.get((Integer) mHolder.orderconfirm_message2
						.getTag()).getStoreId());
			}
		}
	}

	/**
	 * Returns the live message map keyed by store id; it holds entries only for stores whose text
	 * is non-blank.
	 */
	public Map<String, String> getMap() {
		return editValue;
	}

}
