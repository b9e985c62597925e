/*
 * Fills a grid with goods thumbnails, one image cell per goods item, loaded through the image
 * loader. Each cell is made square when its view is first inflated, and recycled views keep that
 * size through the holder in their tag.
 */
package com.nordetro.client.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.nordetro.client.R;
import com.nordetro.client.bean.SearchStoreListBean;
import com.nordetro.client.view.DatePicker.utils.DisplayUtil;
import com.nordetro.client.view.FrameImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class GirdHaveGoodsAdapter extends BaseAdapter {

    private Context context;
    private List<SearchStoreListBean.Body.SearchGoodsInfo> goodsList;
    private ImageLoader instance;
    private DisplayImageOptions options;

    public GirdHaveGoodsAdapter(Context context, List<SearchStoreListBean.Body.SearchGoodsInfo> goodsList) {
        this.context=context;
        this.goodsList=goodsList;
        instance=ImageLoader.getInstance();
        // Built once per adapter: the same placeholder is shown while loading and for an empty or
        // failing URI, and images are cached in memory and on disk.
        options = new DisplayImageOptions.Builder()
                // 设置图片在加载前显示的图片
                .showImageOnLoading(R.mipmap.goods_detail_recommend_goods_loading_bg)
                // 设置图片Uri为空或是错误的时候显示的图片
                .showImageForEmptyUri(R.mipmap.goods_detail_recommend_goods_loading_bg)
                .cacheInMemory(true).cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.ARGB_8888).build();
    }

    @Override
    public int getCount() {
        return goodsList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    static class ViewHolder{
        public FrameImageView iv_goods_pic;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView==null){
            viewHolder=new ViewHolder();
            convertView = View.inflate(context, R.layout.item_grid_goods, null);

            viewHolder.iv_goods_pic= (FrameImageView) convertView.findViewById(R.id.iv_goods_pic);

            // The cast needs the image's parent in the item layout to be a LinearLayout; other
            // parameter types would throw ClassCastException.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) viewHolder.iv_goods_pic
                    .getLayoutParams();
            // Side length is the screen width minus 15dp, split into four; on a 1080px screen
            // where 15dp is 45px this gives 1035 / 4 = 258px, truncated by integer division.
            params.height=(DisplayUtil.getScreenWith(context)- DisplayUtil.dip2px(context, 15))/4;
            params.width=(DisplayUtil.getScreenWith(context)- DisplayUtil.dip2px(context, 15))/4;
            viewHolder.iv_goods_pic.setLayoutParams(params);

            convertView.setTag(viewHolder);
        }else {
            viewHolder= (ViewHolder) convertView.getTag();
        }
        // Runs on every bind because a recycled cell still shows the previous goods image until
        // this call replaces it.
        instance.displayImage(goodsList.get(position).goodsPicUrl,viewHolder.iv_goods_pic,options);
        return convertView;
    }
}
