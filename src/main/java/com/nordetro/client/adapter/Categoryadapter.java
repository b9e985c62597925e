/*
 * Shows the third-level categories of one second-level category as a grid of icon-and-name cells.
 * A `ViewHolder` stored in each cell's tag avoids repeated view lookups on recycled cells.
 * Universal Image Loader fetches each icon with one shared set of display options.
 */
package com.nordetro.client.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nordetro.client.R;
import com.nordetro.client.bean.CateGoryTwo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 分类页中一个二级分类下的三级分类表格：图片和名称
 */
public class Categoryadapter extends BaseAdapter {

    private Context mContext;
    private List<CateGoryTwo.ClassTwo.ClassThree> classThreeList;
    /**
     * The same placeholder covers loading, empty URLs and failed loads. Images are cached in
     * memory and on disk, and RGB_565 uses two bytes per pixel instead of four, dropping alpha.
     */
    DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.mipmap.function_default)
            .showImageForEmptyUri(R.mipmap.function_default)
            .showImageOnFail(R.mipmap.function_default)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .build();

    public Categoryadapter(Context context, List<CateGoryTwo.ClassTwo.ClassThree> classThreeList) {
        this.mContext = context;
        this.classThreeList = classThreeList;
    }

    @Override
    public int getCount() {
        return classThreeList.size();
    }

    @Override
    public Object getItem(int position) {
        return classThreeList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A holder is created only with a newly inflated cell, and a recycled cell brings its
        // holder back through the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.homeindex_item, null);
            holder.iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
            holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        CateGoryTwo.ClassTwo.ClassThree classThree = classThreeList.get(position);
        holder.tv_title.setText(classThree.classThreeName);
        // The recycled `ImageView` is handed to the loader on every bind, so the placeholder shows
        // until this position's icon arrives.
        ImageLoader.getInstance().displayImage(classThree.classThreePicUrl, holder.iv_icon, options);
        return convertView;
    }

    static class ViewHolder {
        private ImageView iv_icon;
        private TextView tv_title;
    }
}
