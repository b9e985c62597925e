/*
 * Shows the home page's function entries as grid cells with an icon and a name, ordered by
 * ascending functionIndex. Both the constructor and replaceData sort the caller's list in place
 * and then copy it into the adapter's own list, so adding or removing items in the caller's list
 * later does not change the grid. A cell with an image URL loads it through the shared
 * ImageLoader. A cell without one falls back to a local icon chosen by the entry's type from a
 * map. That map is built at the end of the constructor, so it is ready before the first getView.
 */
package com.nordetro.client.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nordetro.client.R;
import com.nordetro.client.bean.HomePageInfo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

/*
首页功能模块
*/
public class NewHomeGridViewAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Owned by the adapter and filled only by copying in the constructor and in replaceData.
     */
    private List<HomePageInfo.Body.Function> mHomeIndexItems = new ArrayList<>();
    private ImageLoader imageLoader;
    private final DisplayImageOptions options;
    private HashMap<Integer, Integer> defaultImageMap;

    public NewHomeGridViewAdapter(Context context, List<HomePageInfo.Body.Function> homeIndexItems) {
        mContext = context;
        // Subtracting the indices gives ascending order: indices 3 and 1 compare to 2, so index 1
        // comes first; the sort is stable, so equal indices keep their incoming order.
        Collections.sort(homeIndexItems, new Comparator<HomePageInfo.Body.Function>() {
            @Override
            public int compare(HomePageInfo.Body.Function lhs, HomePageInfo.Body.Function rhs) {
                return lhs.functionIndex - rhs.functionIndex;
            }
        });
        mHomeIndexItems.addAll(homeIndexItems);
        imageLoader = ImageLoader.getInstance();
        // Every placeholder case uses function_default; resetViewBeforeLoading clears the old icon
        // of a recycled cell before the new image arrives, and images are cached on disk only, not
        // in memory.
        options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.mipmap.function_default)
                .showImageOnFail(R.mipmap.function_default)
                .showImageOnLoading(R.mipmap.function_default)
                .resetViewBeforeLoading(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .cacheInMemory(false)
                .cacheOnDisc(true)
                .build();
        initDefaultImageMap();
    }

    @Override
    public int getCount() {
        return mHomeIndexItems.size();
    }

    /**
     * Clears the list before sorting and copying, so the grid shows exactly the new entries; the
     * given list must be non-null.
     */
    public void replaceData(List<HomePageInfo.Body.Function> data) {
        mHomeIndexItems.clear();
        Collections.sort(data, new Comparator<HomePageInfo.Body.Function>() {
            @Override
            public int compare(HomePageInfo.Body.Function lhs, HomePageInfo.Body.Function rhs) {
                // Logs every comparison result under the tag "homegrid".
                Log.i("homegrid", "" + (lhs.functionIndex - rhs.functionIndex));
                return lhs.functionIndex - rhs.functionIndex;
            }
        });
        mHomeIndexItems.addAll(data);
        notifyDataSetChanged();
    }

    /**
     * Narrows the return type to Function, so callers need no cast.
     */
    @Override
    public HomePageInfo.Body.Function getItem(int position) {
        return mHomeIndexItems.get(position);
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
            convertView = View.inflate(mContext, R.layout.homeindex_item, null);

            viewHolder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            viewHolder.iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
            convertView.setTag(viewHolder);
        }
        // With no image URL, the icon comes from the map by type; only types 1 to 32 are mapped,
        // and any other type falls back to the default icon.
        if (mHomeIndexItems.get(position).functionImg == null) {
            Integer iconRes = defaultImageMap.get(mHomeIndexItems.get(position).type);
            viewHolder.iv_icon.setImageResource(iconRes != null ? iconRes : R.mipmap.function_default);
        } else {
            // The library shows the placeholder while loading and on failure, as set in the
            // options above.
            imageLoader.displayImage(mHomeIndexItems.get(position).functionImg, viewHolder.iv_icon, options);
        }
        viewHolder.tv_title.setText(mHomeIndexItems.get(position).functionName);
        return convertView;
    }

    static class ViewHolder {
        private ImageView iv_icon;
        private TextView tv_title;
    }

    /**
     * Types 1 to 24 map to function_default, the same icon used for unmapped types, and types 25
     * to 32 each map to their own drawable.
     */
    private void initDefaultImageMap() {
        defaultImageMap = new HashMap<>();
        defaultImageMap.put(1, R.mipmap.function_default);
        defaultImageMap.put(2, R.mipmap.function_default);
        defaultImageMap.put(3, R.mipmap.function_default);
        defaultImageMap.put(4, R.mipmap.function_default);
        defaultImageMap.put(5, R.mipmap.function_default);
        defaultImageMap.put(6, R.mipmap.function_default);
        defaultImageMap.put(7, R.mipmap.function_default);
        defaultImageMap.put(8, R.mipmap.function_default);
        defaultImageMap.put(9, R.mipmap.function_default);
        defaultImageMap.put(10, R.mipmap.function_default);
        defaultImageMap.put(11, R.mipmap.function_default);
        defaultImageMap.put(12, R.mipmap.function_default);
        defaultImageMap.put(13, R.mipmap.function_default);
        defaultImageMap.put(14, R.mipmap.function_default);
        defaultImageMap.put(15, R.mipmap.function_default);
        defaultImageMap.put(16, R.mipmap.function_default);
        defaultImageMap.put(17, R.mipmap.function_default);
        defaultImageMap.put(18, R.mipmap.function_default);
        defaultImageMap.put(19, R.mipmap.function_default);
        defaultImageMap.put(20, R.mipmap.function_default);
        defaultImageMap.put(21, R.mipmap.function_default);
        defaultImageMap.put(22, R.mipmap.function_default);
        defaultImageMap.put(23, R.mipmap.function_default);
        defaultImageMap.put(24, R.mipmap.function_default);
        defaultImageMap.put(25, R.drawable.wangshangganji);
        defaultImageMap.put(26, R.drawable.hongbaixishi);
        defaultImageMap.put(27, R.drawable.shenghuocaoshi);
        defaultImageMap.put(28, R.drawable.nongcanteyou);
        defaultImageMap.put(29, R.drawable.pingpaijie);
        defaultImageMap.put(30, R.drawable.haiwaigou);
        defaultImageMap.put(31, R.drawable.wuliu);
        defaultImageMap.put(32, R.drawable.gongxiaopingtai);
    }
}
