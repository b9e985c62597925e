/*
 * Lists goods that can be swapped in, each with a checkbox, from a list the adapter owns and
 * refills through setData. Selection is stored on each GoodsList entry as the string "1" or "0" in
 * isSelect. getView reads that value to set the checkbox, and the checkbox click writes it back.
 * Callers read the chosen goods from the public mGoodsList.
 */
package com.nordetro.client.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.nordetro.client.R;
import com.nordetro.client.bean.CousListInfo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 换商品列表adapter
 *
 */
public class ChangeGoodsAdapter extends BaseAdapter {

    private Context mContext;

    public ChangeGoodsAdapter(Context context) {
        mContext = context;
    }


    /**
     * setData copies the entries into this list, so later changes to the caller's list do not show
     * up; the entries themselves are the same objects, so isSelect changes are visible to whoever
     * else holds them.
     */
    public List<CousListInfo.GoodsList> mGoodsList = new ArrayList<CousListInfo.GoodsList>();

    /**
     * The list is cleared before addAll, so passing null throws NullPointerException and leaves
     * the adapter empty.
     */
    public void setData(List<CousListInfo.GoodsList> goodsList) {
        mGoodsList.clear();
        mGoodsList.addAll(goodsList);
        notifyDataSetChanged();
    }

    /**
     * The same placeholder is used for loading, empty URI and failure; images are cached on disk
     * only, not in memory.
     */
    DisplayImageOptions recommendOptions = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.mipmap.goods_detail_recommend_goods_loading_bg) // 设置图片在下载期间显示的图片
            .showImageForEmptyUri(R.mipmap.goods_detail_recommend_goods_loading_bg) // 设置图片Uri为空的时候显示的图片
            .showImageOnFail(R.mipmap.goods_detail_recommend_goods_loading_bg) // 设置图片加载/解码过程中错误时候显示的图片
            .cacheInMemory(false) // 设置下载的图片是否缓存在内存中
            .cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
            .bitmapConfig(Bitmap.Config.ARGB_8888)
            .build(); // 创建配置过的DisplayImageOption对象

    @Override
    public int getCount() {
        return mGoodsList.size();
    }

    @Override
    public Object getItem(int i) {
        return mGoodsList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            view = View.inflate(mContext, R.layout.change_goods_item, null);
            holder = new ViewHolder();
            holder.ivGoodsImage = (ImageView) view.findViewById(R.id.iv_goods_image);
            holder.tvGoodsPrice = (TextView) view.findViewById(R.id.tv_goods_price);
            holder.tvGoodsTitle = (TextView) view.findViewById(R.id.tv_goods_title);
            holder.shopcar_item_check = (CheckBox) view.findViewById(R.id.shopcar_item_check);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        holder.tvGoodsTitle.setText(mGoodsList.get(position).goodName);
        holder.tvGoodsPrice.setText("￥" + mGoodsList.get(position).goodPrice);
        ImageLoader.getInstance().displayImage(mGoodsList.get(position).goodImg, holder.ivGoodsImage, recommendOptions);
        // Only the exact string "1" counts as selected; null or any other value leaves the box
        // unchecked.
        if("1".equals(mGoodsList.get(position).isSelect)){
            holder.shopcar_item_check.setChecked(true);
        }else{
            holder.shopcar_item_check.setChecked(false);
        }

        // The listener reads the checkbox through this copy of the holder.
        final ViewHolder checkHolder=holder;
        // By the time the click listener runs the CheckBox has already toggled itself, so
        // isChecked gives the new state, which is mirrored into isSelect. No notify is needed
        // because the box already shows that state.
        holder.shopcar_item_check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!checkHolder.shopcar_item_check.isChecked()) {
                    mGoodsList.get(position).isSelect="0";
                } else {
                    mGoodsList.get(position).isSelect="1";
                }
            }
        });
        return view;
    }


    class ViewHolder {
        private ImageView ivGoodsImage;
        private TextView tvGoodsPrice;
        private TextView tvGoodsTitle;
        private CheckBox shopcar_item_check;
    }
}
