/*
 * Shows the photos picked for one evaluation, read live from the static `Bimp.appraiseInfos` entry
 * at `position`. It adds a trailing add-photo cell while fewer than `Bimp.maxnumber` are chosen.
 * `update` switches to another evaluation and redraws. The adapter keeps no copy of the photos, so
 * changes to that shared list appear on the next refresh.
 */
package com.nordetro.client.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nordetro.client.R;
import com.nordetro.client.bean.ImageItem;
import com.nordetro.client.utils.Bimp;

import java.util.List;

/**
 * 评价页已选照片的表格：Bimp.appraiseInfos 中第 position 个评价的照片，
 * 未满 Bimp.maxnumber 张时最后一格是添加按钮
 */
public class GridAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Defaults to 0, so `Bimp.appraiseInfos` needs at least one entry before the grid first asks
     * for its count.
     */
    private int position;

    public GridAdapter(Context context) {
        this.mContext = context;
    }

    /**
     * 切换到第 position 个评价并刷新表格
     */
    public void update(int position) {
        this.position = position;
        notifyDataSetChanged();
    }

    private List<ImageItem> getImages() {
        return Bimp.appraiseInfos.get(position).tempSelectBitmap;
    }

    @Override
    public int getCount() {
        int size = getImages().size();
        // With 2 photos and a limit above 2 the count is 3, the last being the add cell. Once the
        // photo count reaches the limit, the add cell is gone.
        return size < Bimp.maxnumber ? size + 1 : size;
    }

    @Override
    public Object getItem(int position) {
        // The add-photo cell has no data item and returns null.
        return position < getImages().size() ? getImages().get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView = (ImageView) convertView;
        if (imageView == null) {
            // 72 density-independent pixels converted to pixels, for example 216 px at density
            // 3.0.
            int size = (int) (72 * mContext.getResources().getDisplayMetrics().density);
            imageView = new ImageView(mContext);
            imageView.setLayoutParams(new AbsListView.LayoutParams(size, size));
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        // Both branches set the image, so a recycled cell never keeps a previous photo or the add
        // icon.
        if (position < getImages().size()) {
            imageView.setImageBitmap(getImages().get(position).getBitmap());
        } else {
            imageView.setImageResource(R.mipmap.icon_addpic_unfocused);
        }
        return imageView;
    }
}
