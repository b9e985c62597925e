/*
 * Shows home-page goods as rows with an image, a name, a price and a button for similar goods. The
 * goods list is held by reference as given to the constructor and must not be null. Images load
 * through the shared ImageLoader with a loading placeholder and are cached in memory and on disk.
 * The similar-goods button opens SearchResultsActivity with the goods id, a request endpoint and
 * the command name for that search.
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
import com.nordetro.client.bean.HomePageInfo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class NewHomeGoodsAdapter extends BaseAdapter {
    private Context mContext;
    private List<HomePageInfo.Body.Goods> mHomeGoods;
    /**
     * Shared by every row; the loading placeholder also stands in for an empty URL, and RGB_565
     * uses half the bytes per pixel of ARGB_8888.
     */
    DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.mipmap.home_goods_loading_bg)
            .showImageForEmptyUri(R.mipmap.home_goods_loading_bg) // 空路径
            .cacheInMemory(true) // 加载图片时会在内存中加载缓存
            .cacheOnDisk(true)
            .bitmapConfig(Bitmap.Config.RGB_565) // 设置图片的解码类型
            .build();

    public NewHomeGoodsAdapter(Context context, List<HomePageInfo.Body.Goods> homeGoods) {
        mContext = context;
        mHomeGoods = homeGoods;
    }

    @Override
    public int getCount() {
        return mHomeGoods.size();
    }

    @Override
    public Object getItem(int position) {
        return mHomeGoods.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (null != convertView) {
            viewHolder = (ViewHolder) convertView.getTag();
        } else {
            viewHolder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.homegoods_item, null);

            viewHolder.good_image = (ImageView) convertView.findViewById(R.id.good_image);
            viewHolder.good_title = (TextView) convertView.findViewById(R.id.good_title);
            viewHolder.good_price = (TextView) convertView.findViewById(R.id.good_price);
            viewHolder.btn_simlar = (Button) convertView.findViewById(R.id.btn_simlar);
            convertView.setTag(viewHolder);
        }
        ImageLoader.getInstance().displayImage(mHomeGoods.get(position).goodsImage, viewHolder.good_image, options);
        viewHolder.good_title.setText(mHomeGoods.get(position).goodsName);
        // The price string is shown as it is after the full-width yen sign: "19.9" becomes
        // "￥19.9".
        viewHolder.good_price.setText("￥" + mHomeGoods.get(position).goodsPrice);
        // A new listener on every bind captures this row's position, so a recycled button opens
        // the goods shown now, not the goods it showed first.
        viewHolder.btn_simlar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, SearchResultsActivity.class);
                intent.putExtra("goodsId", mHomeGoods.get(position).goodsId);
                intent.putExtra("url", "http://app.shop.example/cct-shop-web/goodsController/getSameClassGoods.do");
                intent.putExtra("command", "getSameClassGoods");
                mContext.startActivity(intent);
            }
        });
        return convertView;
    }


    static class ViewHolder {
        private ImageView good_image;
        private TextView good_title;
        private TextView good_price;
        private Button btn_simlar;
    }
}
