/*
 * RecyclerView adapter that shows the pictures attached to a comment. It displays one image per
 * URL string in the list, loading each through the ImageLoader singleton with a placeholder until
 * it arrives. There is a single view type, so every holder is an ItemViewHolder.
 */
package com.nordetro.client.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nordetro.client.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 评论图片的适配器
 */
public class CommentPicAdapter extends RecyclerView.Adapter {

    private Context context;
    private RecyclerView recyclerView;
    private ItemViewHolder itemViewHolder;
    private List<String> dataList;
    /**
     * The same placeholder is shown while loading and for an empty URI, and images are cached in
     * memory and on disk.
     */
    DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.mipmap.home_goods_loading_bg)
            .showImageForEmptyUri(R.mipmap.home_goods_loading_bg)
            .cacheInMemory(true) // 设置下载的图片是否缓存在内存中
            .cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
            .bitmapConfig(Bitmap.Config.ARGB_8888)
            .build(); // 创建配置过的DisplayImageOption对象

    public CommentPicAdapter(Context context, List<String> dataList) {
        this.context = context;
        this.dataList = dataList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with the parent but attachToRoot false applies the parent's layout params and
        // leaves adding the view to RecyclerView.
        View view = LayoutInflater.from(context)
                .inflate(R.layout.item_recy_comment, parent, false);
        itemViewHolder = new ItemViewHolder(view);
        return itemViewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever creates ItemViewHolder.
        ImageLoader.getInstance().displayImage(dataList.get(position), ((ItemViewHolder)holder).iv_comment_pic,options);
    }

    @Override
    public int getItemCount() {
        // The list must be non-null, and the caller must notify the adapter after changing it.
        return dataList.size();
    }

    /**
     * Static, so it holds no reference to the adapter, and it resolves the ImageView once per
     * holder.
     */
    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        public ImageView iv_comment_pic;

        public ItemViewHolder(View itemView) {
            super(itemView);
            iv_comment_pic = (ImageView) itemView.findViewById(R.id.iv_comment_pic);
        }
    }
}
