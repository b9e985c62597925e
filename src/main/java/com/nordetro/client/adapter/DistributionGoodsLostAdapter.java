/*
 * Shows distribution goods as list rows with picture, name, price, profit, monthly sales, a
 * free-shipping tag, store and city, plus a favorite toggle and a share button. setData replaces
 * the rows and refreshes the list, and getView reuses row views through a ViewHolder kept in each
 * row's tag. The favorite button's tag (0 or 1) holds its current state and decides whether a
 * click sends the add or the delete request. A reply with status "0" updates the entity's
 * isFavorites, and also the icon and tag if the row still shows that entity. Share clicks hand the
 * button and the goods id to the listener registered through setListener.
 */
package com.nordetro.client.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.nordetro.client.R;
import com.nordetro.client.activity.LoginActivity;
import com.nordetro.client.app.NordeTroApplication;
import com.nordetro.client.bean.DistributionGoodsBean;
import com.nordetro.client.netWork.OkHttpClientManager;
import com.nordetro.client.utils.LogUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.okhttp.Request;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DistributionGoodsLostAdapter extends BaseAdapter {

	private Context mContext;
	private Activity mActivity;
	/**
	 * The adapter's own list: setData copies the caller's elements into it, so later changes to
	 * the caller's list only show up after another setData call.
	 */
	private List<DistributionGoodsBean.GoodsListEntity> searches = new ArrayList<>();
	private OnShareClickListener buttonClickListener;

	/**
	 * Shared by every row: the loading placeholder also stands in for an empty or failing URI, and
	 * images are cached in memory and on disk so scrolled-back rows do not download again.
	 */
	DisplayImageOptions options = new DisplayImageOptions.Builder()
			// 设置图片在加载前显示的图片
			.showImageOnLoading(R.mipmap.home_more_goods_loading_bg)
			// 设置图片Uri为空或是错误的时候显示的图片
			.showImageForEmptyUri(R.mipmap.home_more_goods_loading_bg)
			.cacheInMemory(true).cacheOnDisk(true)
			.bitmapConfig(Bitmap.Config.ARGB_8888).build();

	public DistributionGoodsLostAdapter(Activity activity) {
		// The application context is used for inflating views and for toasts, and the activity is
		// kept separately because the login screen is started from it.
		this.mContext = activity.getApplicationContext();
		this.mActivity = activity;
	}

	/**
	 * Clearing before addAll replaces the rows instead of appending duplicates, and
	 * notifyDataSetChanged makes the list rebind its visible rows; data must not be null, because
	 * addAll throws on null.
	 */
	public void setData(List<DistributionGoodsBean.GoodsListEntity> data) {
		this.searches.clear();
		this.searches.addAll(data);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return searches.size();
	}

	@Override
	public Object getItem(int position) {
		return searches.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is only the position, so it does not follow an item when setData reorders the
		// list.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final DistributionGoodsBean.GoodsListEntity entity = searches.get(position);
		ViewHolder holder;

		// Views are inflated and looked up only for a new row; a recycled row gets its cached
		// holder back from the tag.
		if (convertView == null) {
			convertView = View.inflate(mContext,
					R.layout.distrbution_goods_list_item, null);
			holder = new ViewHolder();
			holder.ivGoodsPic = (ImageView) convertView
					.findViewById(R.id.iv_goods_pic);
			holder.tvGoodsName = (TextView) convertView
					.findViewById(R.id.tv_goods_name);
			holder.tv_get_price = (TextView) convertView
					.findViewById(R.id.tv_get_price);
			holder.tvGoodsPrice = (TextView) convertView
					.findViewById(R.id.tv_goods_price);
			holder.tvGoodsType = (TextView) convertView
					.findViewById(R.id.tv_goods_type);
			holder.tvGoodsSales = (TextView) convertView
					.findViewById(R.id.tv_goods_sales);
			holder.tvPackage = (TextView) convertView
					.findViewById(R.id.tv_package);
			holder.tvStoreName = (TextView) convertView
					.findViewById(R.id.tv_store_name);
			holder.tvLocation = (TextView) convertView
					.findViewById(R.id.tv_location);
			holder.ibCollection = (ImageButton) convertView
					.findViewById(R.id.ib_collection);
            holder.share_button = (ImageView) convertView
                    .findViewById(R.id.share_button);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
        // The two parameter maps differ only in operateType, 1 for add and 2 for delete. They are
        // rebuilt on every bind so favId matches the entity this row now shows.
        final HashMap<String, String> addparams = new HashMap<>();
        addparams.put("userId", NordeTroApplication.getInstance().getUserId() + "");
        addparams.put("favId", entity.goodsId + "");
        addparams.put("favType", "goods");
        addparams.put("operateType", 1 + "");

        final HashMap<String, String> delparams = new HashMap<>();
        delparams.put("userId", NordeTroApplication.getInstance().getUserId() + "");
        delparams.put("favId", entity.goodsId + "");
        delparams.put("favType", "goods");
        delparams.put("operateType", 2 + "");

        // Rows are recycled, so by the time an async reply arrives this holder may already show
        // another item. The reply writes into it only while it still shows the same entity, and
        // always into that entity.
        final ViewHolder clickHolder = holder;
        // Set on every bind and before any click can happen, so the identity checks in the replies
        // compare against the latest entity given to this row.
        holder.boundEntity = entity;

        // A new listener is created on every bind so a share click reports the goods id of the
        // entity the row shows now, not the one it showed before being recycled.
        holder.share_button.setOnClickListener(new MyOnClickListener(holder.share_button,entity));

        //收藏的点击事件
        holder.ibCollection.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // A user id of zero or less counts as not logged in, so the click opens login
                // instead of sending a request. The intent is started from the activity.
                if (NordeTroApplication.getInstance().getUserId() <= 0) {
                    Intent intent = new Intent(mContext, LoginActivity.class);
                    mActivity.startActivity(intent);
                } else {
                    // The user id is written again at click time because the user may have logged
                    // in after the row was bound, when the maps still held the old id.
                    addparams.put("userId", NordeTroApplication.getInstance().getUserId() + "");
                    delparams.put("userId", NordeTroApplication.getInstance().getUserId() + "");
                    // The tag is set at the end of getView from isFavorites, so 0 means not yet a
                    // favorite and the click adds it, while 1 means a favorite and the click
                    // removes it.
                    if ((Integer) v.getTag() == 0) {
                        OkHttpClientManager.postSafeAsyn("http://app.shop.example/shop-web/favoritesController/addOrDeleteFavorites.do", "addOrDeleteFavoritesod", new OkHttpClientManager.ResultCallback<String>() {
                            @Override
                            public void onError(Request request, Exception e) {

                            }

                            @Override
                            public void onResponse(String response) {
                                LogUtils.info(response);
                                // The reply is read as a JSON array whose first object carries the
                                // status; for example [{"status":"0"}] counts as success, and any
                                // other status shows the failure toast.
                                JSONArray jsonArray = JSON.parseArray(response);
                                String status = jsonArray.getJSONObject(0).getString("status");
                                if ("0".equals(status)) {
                                    if (clickHolder.boundEntity == entity) {
                                    clickHolder.ibCollection.setImageResource(R.mipmap.search_list_collection_selected_bg);
                                    clickHolder.ibCollection.setTag(1);
                                    }
                                    // The entity is updated even when the row was recycled, so the
                                    // next bind draws the right icon from isFavorites.
                                    entity.isFavorites = 1;
                                    Toast.makeText(mContext, "收藏成功", Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(mContext, "收藏失败", Toast.LENGTH_SHORT).show();
                                }
                            }
                        }, addparams);

                    } else if ((Integer) v.getTag() == 1) {
                        //取消收藏操作
                        OkHttpClientManager.postSafeAsyn("http://app.shop.example/shop-web/favoritesController/addOrDeleteFavorites.do", "addOrDeleteFavoritesod", new OkHttpClientManager.ResultCallback<String>() {
                            @Override
                            public void onError(Request request, Exception e) {

                            }

                            @Override
                            public void onResponse(String response) {
                                LogUtils.info(response);
                                JSONArray jsonArray = JSON.parseArray(response);
                                String status = jsonArray.getJSONObject(0).getString("status");
                                if ("0".equals(status)) {
                                    if (clickHolder.boundEntity == entity) {
                                    clickHolder.ibCollection.setImageResource(R.mipmap.search_list_collection_normal_bg);
                                    clickHolder.ibCollection.setTag(0);
                                    }
                                    // Resetting isFavorites to 0 here makes the next bind show the
                                    // normal icon and tag 0, so a later click on that row adds the
                                    // item again.
                                    entity.isFavorites = 0;
                                    Toast.makeText(mContext, "取消成功", Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(mContext, "取消失败", Toast.LENGTH_SHORT).show();
                                }
                            }
                        }, delparams);

                    }
                }

            }
        });
		ImageLoader.getInstance().displayImage(entity.searchPicUrl,
				holder.ivGoodsPic, options);
		holder.tvGoodsName.setText(entity.searchName);
		// The pattern always gives two decimals and at least one integer digit: 12.5 shows as
		// "12.50" and 0.456 as "0.46".
		DecimalFormat df = new DecimalFormat("######0.00");
		holder.tvGoodsPrice
				.setText("￥ " + df.format(entity.searchPrice));
		holder.tvGoodsType.setText(entity.typeName);
		holder.tvGoodsSales.setText("月销量: " + entity.salesVolume + "件");
		// Only an isPinkage of 0 shows the tag. Both branches set the visibility because a
		// recycled row may still carry the previous item's setting.
		if (entity.isPinkage == 0) {// 包邮
			holder.tvPackage.setVisibility(View.VISIBLE);
		} else {// 不包邮
			holder.tvPackage.setVisibility(View.GONE);
		}
		holder.tvStoreName.setText(entity.shopName);
		holder.tvLocation.setText(entity.cityName);
		holder.tv_get_price.setText("利润￥"+df.format(entity.profit));
		
		// Any value other than 0 counts as a favorite. The tag is set together with the icon
		// because the click handler reads the tag, not the entity.
		if (entity.isFavorites == 0) {// 未收藏
			holder.ibCollection
					.setImageResource(R.mipmap.search_list_collection_normal_bg);
			holder.ibCollection.setTag(0);
		} else {// 已经收藏
			holder.ibCollection
					.setImageResource(R.mipmap.search_list_collection_selected_bg);
			holder.ibCollection.setTag(1);
		}

		return convertView;
	}

	/**
	 * Caches the row's views so binding avoids findViewById; boundEntity records the last entity
	 * bound to this row for the async favorite replies.
	 */
	class ViewHolder {
		private ImageView ivGoodsPic;// 商品图片,searchPicUrl
		private TextView tvGoodsName;// 商品名称, searchName
        private TextView tv_get_price;
		private TextView tvGoodsPrice;// 商品价格, searchPrice
		private TextView tvGoodsType;// 商品类型, typeName
		private TextView tvGoodsSales;// 月销量, salesVolume
		private TextView tvPackage;// 包邮, isPinkage
		private TextView tvStoreName;// 商店名称, shopName
		private TextView tvLocation;// 地区名称, cityName
		private ImageButton ibCollection;// 收藏, isFavorites
		private ImageView share_button;// 分享
		private DistributionGoodsBean.GoodsListEntity boundEntity;
	}

    /**
     * Implemented by the screen hosting the list, which gets the tapped share view and the goods
     * id of that row.
     */
    public interface OnShareClickListener{
        void share(ImageView shareButton, int goodId);
    }

    public void setListener(OnShareClickListener listener){
        buttonClickListener = listener;
    }

    /**
     * Keeps the button and entity of one bind and forwards a click to the listener registered
     * through setListener, which must be set before a share button is tapped.
     */
    private class MyOnClickListener implements View.OnClickListener {
        private ImageView bt;
        private DistributionGoodsBean.GoodsListEntity entity;
        public MyOnClickListener(ImageView bt,DistributionGoodsBean.GoodsListEntity entity) {
            this.bt = bt;
            this.entity = entity;
        }
        @Override
        public void onClick(View v) {
            buttonClickListener.share(bt, entity.goodsId);
        }
    }
}
