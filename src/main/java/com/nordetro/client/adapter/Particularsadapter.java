/*
 * Lists the goods held in a ParticulartBean, one row per item, showing image, name, spec lines,
 * quantity, total and shipping info. getCount, getItem and getView all read the bean's goods list
 * directly, so the bean and its list must be non-null for the adapter's life.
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
import com.nordetro.client.bean.ParticulartBean;
import com.nordetro.client.utils.Utils;
import com.nordetro.client.view.FrameImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class Particularsadapter extends BaseAdapter {
	private Context context;
	private ParticulartBean particulartBean;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options = Utils.getDisplayImageOptions();

	public Particularsadapter(Context context, ParticulartBean particulartBean) {
		super();
		this.context = context;
		this.particulartBean = particulartBean;
	}

	@Override
	public int getCount() {
		return particulartBean.getGoodsList().size();
	}

	@Override
	public Object getItem(int position) {
		return particulartBean.getGoodsList().get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// The item is fetched before the recycle check because every bind, new or recycled, fills
		// the row from it.
		ParticulartBean.Goods goods = particulartBean.getGoodsList().get(
				position);

		// Subviews are looked up only for a newly inflated row; recycled rows bring their holder
		// in the view tag.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.particulars_adapter_item, null);
			viewHolder.par_item_goodimg = (FrameImageView) convertView
					.findViewById(R.id.par_item_goodimg);
			viewHolder.par_item_goodname = (TextView) convertView
					.findViewById(R.id.par_item_goodname);
			viewHolder.par_item_goodnum = (TextView) convertView
					.findViewById(R.id.par_item_goodnum);
			viewHolder.par_item_goodsTotal = (TextView) convertView
					.findViewById(R.id.par_item_goodsTotal);
			viewHolder.par_item_shippingInfo = (TextView) convertView
					.findViewById(R.id.par_item_shippingInfo);
			viewHolder.par_spec_root = (LinearLayout) convertView
					.findViewById(R.id.par_spec_root);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();

		}
		imageLoader.displayImage(goods.getGoodsImage(),
				viewHolder.par_item_goodimg, options);
		viewHolder.par_item_goodname.setText(goods.getGoodsName());
		// Spec lines are added at runtime, so the container is emptied first, or a recycled row
		// would keep the previous item's specs; a null or empty spec list leaves it empty.
		viewHolder.par_spec_root.removeAllViews();
		if (goods.getSpecList() != null && goods.getSpecList().size() > 0) {
			for (int i = 0; i < goods.getSpecList().size(); i++) {
				TextView tv = new TextView(context);
				tv.setTextColor(context.getResources().getColor(R.color.app_text_gray));
				tv.setTextSize(12);
				tv.setText(goods.getSpecList().get(i).getSpecKey()+ " : "
								+ goods.getSpecList().get(i).getSpecValue());
				viewHolder.par_spec_root.addView(tv);
			}
		}
		viewHolder.par_item_goodnum.setText("数量总计 : " + goods.getGoodsNum());
		// Total and shipping info are shown exactly as the strings stored in the bean, with no
		// formatting.
		viewHolder.par_item_goodsTotal.setText(goods.getGoodsTotal());
		viewHolder.par_item_shippingInfo.setText(goods.getShippingInfo());

		return convertView;
	}

	/**
	 * Holds one row's subviews for reuse across binds.
	 */
	private class ViewHolder {
		FrameImageView par_item_goodimg;
		TextView par_item_goodname;
		TextView par_item_goodnum;
		TextView par_item_goodsTotal;
		TextView par_item_shippingInfo;
		LinearLayout par_spec_root;
	}
}
