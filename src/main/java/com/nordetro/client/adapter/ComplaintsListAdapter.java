/*
 * Lists complaints, each row showing the store name and the goods' name, price and picture. Rows
 * are reused through a ViewHolder kept in the view tag, and pictures load through the ImageLoader
 * singleton. Data comes from a caller-owned list read directly by every callback.
 */
package com.nordetro.client.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nordetro.client.R;
import com.nordetro.client.bean.ComplainsListBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ComplaintsListAdapter extends BaseAdapter {
    private List<ComplainsListBean.Body.ComplainList> list;
    private Context mContext;
    private ImageLoader instance;
    private DisplayImageOptions options;

    public ComplaintsListAdapter(Context context,List<ComplainsListBean.Body.ComplainList> list) {
        this.list = list;
        this.mContext =context;
                instance = ImageLoader.getInstance();
        // One placeholder covers loading, empty URI and failure. No cache settings are given, so
        // the library defaults apply.
        options=new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.mipmap.goods_detail_recommend_goods_loading_bg)
                .showImageOnLoading(R.mipmap.goods_detail_recommend_goods_loading_bg)
                .showImageOnFail(R.mipmap.goods_detail_recommend_goods_loading_bg)
                .build();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public ComplainsListBean.Body.ComplainList getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView==null){
            holder = new ViewHolder();
            convertView =View.inflate(mContext, R.layout.complain_list_item,null);
            // The view id is tv_shope_name, while the field is tv_shop_name.
            holder.tv_shop_name = (TextView) convertView.findViewById(R.id.tv_shope_name);
            holder.iv_goods_pic = (ImageView) convertView.findViewById(R.id.iv_goods_pic);
            holder.goods_name = (TextView) convertView.findViewById(R.id.goods_name);
            holder.goods_price = (TextView) convertView.findViewById(R.id.goods_price);

            convertView.setTag(holder);
        }else {

            holder = (ViewHolder) convertView.getTag();
        }
        ComplainsListBean.Body.ComplainList complain = list.get(position);
        holder.tv_shop_name.setText(complain.storeName);
        holder.goods_name.setText(complain.goodsName);
        // goodsPrice is appended as received after the yuan sign, with no formatting.
        holder.goods_price.setText("￥" + complain.goodsPrice);
        instance.displayImage(complain.goodsPicUrl,holder.iv_goods_pic,options);
        return convertView;
    }

    private class ViewHolder {
        private TextView tv_shop_name;

        private ImageView iv_goods_pic;
        private TextView goods_name;
        private TextView goods_price;
    }
}
