/*
 * Supplies the goods cards of the home grid from a list of surprise goods held by reference.
 * getView reuses a ViewHolder kept in the row's tag, loads the picture through the shared
 * ImageLoader, shows the name and a yuan-prefixed price, and wires a button that opens
 * SearchResultsActivity to list goods of the same class.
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
import android.widget.TextView;

import com.nordetro.client.R;
import com.nordetro.client.activity.SearchResultsActivity;
import com.nordetro.client.bean.HomeInfo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 首页grideview的适配器，展示商品信息
 */
public class HomeGoodsAdapter extends BaseAdapter
{

	private Context mContext;
	private List<HomeInfo.BodyEntity.SurpriseListEntity.SurpriseGoodsListEntity> mHomeGoods;

	/**
	 * Placeholder while loading and for an empty URI, caching in memory and on disk, and RGB_565
	 * bitmaps at two bytes per pixel.
	 */
	DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading(R.mipmap.home_goods_loading_bg)// 设置图片下载期间显示的图片
			.showImageForEmptyUri(R.mipmap.home_goods_loading_bg)// 设置图片Uri为空或是错误的时候显示的图片
			.cacheInMemory(true)// 设置下载的图片是否缓存在内存中
			.cacheOnDisk(true)// 设置下载的图片是否缓存在SD卡中
			.bitmapConfig(Bitmap.Config.RGB_565)
			.build();// 创建配置过得DisplayImageOption对象

	/**
	 * The list is kept, not copied; changes to it show after notifyDataSetChanged.
	 */
	public HomeGoodsAdapter(Context context, List<HomeInfo.BodyEntity.SurpriseListEntity.SurpriseGoodsListEntity> mHomeGoods)
	{
		super();
		this.mContext = context;
		this.mHomeGoods = mHomeGoods;
	}

	@Override
	public int getCount()
	{
		return mHomeGoods.size();
	}

	@Override
	public Object getItem(int position)
	{
		return mHomeGoods.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		ViewHolder holder;
		// Only a newly inflated row looks up its views; a recycled one takes them from its tag.
		if (convertView == null)
		{
			holder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.homegoods_item, null);
			holder.good_image = (ImageView) convertView.findViewById(R.id.good_image);
			holder.good_title = (TextView) convertView.findViewById(R.id.good_title);
			holder.good_price = (TextView) convertView.findViewById(R.id.good_price);
			holder.btn_simlar = (Button) convertView.findViewById(R.id.btn_simlar);
			convertView.setTag(holder);
		} else
		{
			holder = (ViewHolder) convertView.getTag();
		}
		// 展示商品图片
		ImageLoader.getInstance().displayImage(mHomeGoods.get(position).getSurprisePicUrl(), holder.good_image, options);

		holder.good_title.setText(mHomeGoods.get(position).getSurpriseName());
		// The price is prefixed with the yuan sign, so 39.9 shows as ￥39.9.
		holder.good_price.setText("￥"+mHomeGoods.get(position).getSurprisePrice());
		// A new listener is set on each bind because the button may belong to a recycled row; the
		// final position it captures is the one just bound.
		holder.btn_simlar.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				//点击同类推荐，跳到搜索对应类别商品
				Intent intent = new Intent(mContext, SearchResultsActivity.class);
				// Concatenating with an empty string turns the id into a String extra.
				intent.putExtra("goodsId", mHomeGoods.get(position).getSurpriseId() + "");
				intent.putExtra("url", "http://app.shop.example/cct-shop-web/goodsController/getSameClassGoods.do");
				intent.putExtra("command", "getSameClassGoods");
				mContext.startActivity(intent);
			}
		});
		return convertView;
	}

	static class ViewHolder
	{
		private ImageView good_image;
		private Button btn_simlar;
		private TextView good_title;
		private TextView good_price;
	}

}
