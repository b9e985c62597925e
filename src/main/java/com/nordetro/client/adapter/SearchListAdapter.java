/*
 * Binds search-result goods to list rows showing picture, name, price, type, monthly sales, a
 * package label, shop and city, plus a favorite toggle button. getView reuses row views through a
 * ViewHolder kept in the view tag and records on it which entity the row currently shows. The
 * button's tag holds 0 or 1, mirroring the entity's isFavorites value, and decides whether a click
 * posts an add or a delete request. When the server reports status "0", the callback updates the
 * entity and, if the row still shows it, the button. A user without a positive user id is sent to
 * the login screen instead.
 */
package com.nordetro.client.adapter;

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
import com.nordetro.client.bean.SearchInfo;
import com.nordetro.client.netWork.OkHttpClientManager;
import com.nordetro.client.utils.LogUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.okhttp.Request;

import java.util.HashMap;
import java.util.List;

/**
 * 搜索商品列表的adapter类
 */
public class SearchListAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Held by reference from the constructor, so changes the owner makes appear after
     * notifyDataSetChanged; getCount assumes it is never null.
     */
    private List<SearchInfo.BodyEntity.GoodsListEntity> searches;
    /**
     * Form fields of the most recent add request; a new map is built on each click, so only the
     * last one is kept here.
     */
    private HashMap<String, String> addparams;
    /**
     * Form fields of the most recent delete request, rebuilt on each click in the same way.
     */
    private HashMap<String, String> delparams;
    /**
     * Shared by every row: the loading background shows while a picture loads and when its URL is
     * empty, and decoded pictures are cached in memory and on disk.
     */
    DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.mipmap.home_more_goods_loading_bg)
            .showImageForEmptyUri(R.mipmap.home_more_goods_loading_bg)
            .cacheInMemory(true).cacheOnDisk(true)
            .bitmapConfig(Bitmap.Config.ARGB_8888).build();

    public SearchListAdapter(Context context, List<SearchInfo.BodyEntity.GoodsListEntity> search) {
        mContext = context;
        searches = search;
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
        // The id is just the position, so it does not follow an item if the list is reordered.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A second final alias of the holder that the anonymous network callbacks capture. If the
        // row is recycled before the response comes back, the callback updates the view only while
        // it still shows the same item.
        final ViewHolder outerHolder;
        final ViewHolder holder;
        // Fetched once so the binding below and the click callbacks all capture the same entity
        // object.
        final SearchInfo.BodyEntity.GoodsListEntity search = searches.get(position);
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.search_list_item, null);
            holder = new ViewHolder();
            holder.ivGoodsPic = (ImageView) convertView.findViewById(R.id.iv_goods_pic);
            holder.tvGoodsName = (TextView) convertView.findViewById(R.id.tv_goods_name);
            holder.tvGoodsPrice = (TextView) convertView.findViewById(R.id.tv_goods_price);
            holder.tvGoodsType = (TextView) convertView.findViewById(R.id.tv_goods_type);
            holder.tvGoodsSales = (TextView) convertView.findViewById(R.id.tv_goods_sales);
            holder.tvPackage = (TextView) convertView.findViewById(R.id.tv_package);
            holder.tvStoreName = (TextView) convertView.findViewById(R.id.tv_store_name);
            holder.tvLocation = (TextView) convertView.findViewById(R.id.tv_location);
            holder.ibCollection = (ImageButton) convertView.findViewById(R.id.ib_collection);
            convertView.setTag(holder);
            outerHolder = holder;
        } else {
            holder = (ViewHolder) convertView.getTag();
            outerHolder = holder;
        }
        // Overwritten on every bind, not only on inflation, so a recycled row now points at its
        // new item and a late response for the old item fails the identity check.
        holder.boundEntity = search;
        //设置收藏点击
        holder.ibCollection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A user id of zero or below means no logged-in user; the click then opens the
                // login screen and sends no request.
                if (NordeTroApplication.getInstance().getUserId() <= 0) {
                    Intent intent = new Intent(mContext, LoginActivity.class);
                    mContext.startActivity(intent);
                } else {
                    // The tag was set to 0 or 1 at the end of getView from isFavorites, so 0 sends
                    // an add (operateType 1) and 1 sends a delete (operateType 2).
                    if ((Integer) v.getTag() == 0) {
                        addparams = new HashMap<String, String>();
                        addparams.put("userId", NordeTroApplication.getInstance().getUserId() + "");
                        addparams.put("favId", searches.get(position).getGoodsId() + "");
                        addparams.put("favType", "goods");
                        addparams.put("operateType", "1");//1表示添加，2表示删除
                        OkHttpClientManager.postSafeAsyn("http://app.shop.example/shop-web/favoritesController/addOrDeleteFavorites.do", "addOrDeleteFavoritesod", new OkHttpClientManager.ResultCallback<String>() {
                            @Override
                            public void onError(Request request, Exception e) {

                            }

                            @Override
                            public void onResponse(String response) {
                                LogUtils.info(response);
                                // The response must be a JSON array whose first object carries a
                                // "status" string; "0" counts as success and any other value shows
                                // the failure toast.
                                JSONArray jsonArray = JSON.parseArray(response);
                                String status = jsonArray.getJSONObject(0).getString("status");
                                if ("0".equals(status)) {
                                    // Reference comparison: the button changes only if the holder
                                    // is still bound to this exact entity.
                                    if (outerHolder.boundEntity == search) {
                                        outerHolder.ibCollection.setImageResource(R.mipmap.search_list_collection_selected_bg);
                                        outerHolder.ibCollection.setTag(1);
                                    }
                                    // The entity is updated whether or not the row still shows it,
                                    // so the next bind of this item draws the favorited state.
                                    searches.get(position).setIsFavorites(1);
                                    Toast.makeText(mContext, "收藏成功", Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(mContext, "收藏失败", Toast.LENGTH_SHORT).show();
                                }
                            }
                        }, addparams);
                    } else if ((Integer) v.getTag() == 1) {
                        delparams = new HashMap<String, String>();
                        delparams.put("userId", NordeTroApplication.getInstance().getUserId() + "");
                        delparams.put("favId", searches.get(position).getGoodsId() + "");
                        delparams.put("favType", "goods");
                        delparams.put("operateType", "2");// 1表示添加，2表示删除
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
                                    if (outerHolder.boundEntity == search) {
                                        outerHolder.ibCollection.setImageResource(R.mipmap.search_list_collection_normal_bg);
                                        outerHolder.ibCollection.setTag(0);
                                    }
                                    // As with adding, the entity is cleared even when its row has
                                    // been recycled, so a later bind shows it as not favorited.
                                    searches.get(position).setIsFavorites(0);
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
        // The picture loads asynchronously through the shared loader; the placeholder shows until
        // it arrives.
        ImageLoader.getInstance().displayImage(search.getGoodsPicUrl(), holder.ivGoodsPic, options);
        holder.tvGoodsName.setText(search.getGoodsName());
        holder.tvGoodsPrice.setText("￥ " + search.getGoodsPrice());
        holder.tvGoodsType.setText(search.getTypeName());
        holder.tvGoodsSales.setText("月销量: " + search.getSalesVolume() + "件");
        // An isPinkage of 0 shows the package label; any other value hides it, and both branches
        // run so recycled rows are reset.
        if (search.getIsPinkage() == 0) {
            holder.tvPackage.setVisibility(View.VISIBLE);
        } else {
            holder.tvPackage.setVisibility(View.GONE);
        }
        holder.tvStoreName.setText(search.getShopName());
        holder.tvLocation.setText(search.getCityName());
        // Both branches set image and tag, so a recycled button never keeps the previous item's
        // state; any non-zero isFavorites counts as favorited and gets tag 1.
        if (search.getIsFavorites() == 0) {
            holder.ibCollection.setImageResource(R.mipmap.search_list_collection_normal_bg);
            holder.ibCollection.setTag(0);
        } else {
            holder.ibCollection.setImageResource(R.mipmap.search_list_collection_selected_bg);
            holder.ibCollection.setTag(1);
        }

        return convertView;
    }

    /**
     * Caches the row's views so findViewById runs only when a row is first inflated; boundEntity
     * links the row to the entity it currently shows.
     */
    class ViewHolder {
        private ImageView ivGoodsPic;
        private TextView tvGoodsName;
        private TextView tvGoodsPrice;
        private TextView tvGoodsType;
        private TextView tvGoodsSales;
        private TextView tvPackage;
        private TextView tvStoreName;
        private TextView tvLocation;
        private ImageButton ibCollection;
        private SearchInfo.BodyEntity.GoodsListEntity boundEntity;
    }

}
