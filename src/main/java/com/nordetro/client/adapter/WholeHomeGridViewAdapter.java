/*
 * Fills the function grid from HomeIndexItem entries, each cell showing an icon, a name and a
 * "new" badge, with views cached in a ViewHolder tag. The icon is loaded from the server URL
 * through the shared ImageLoader when one is given, or else taken from a local drawable id.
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
import com.nordetro.client.bean.HomeIndexItem;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/*
批发首页功能模块
*/
public class WholeHomeGridViewAdapter extends BaseAdapter {
    private Context mContext;
    private List<HomeIndexItem> mHomeIndexItems;
    /**
     * Loading and failure both show the default function icon, so a cell whose download is pending
     * or fails still has an icon; bitmaps are cached in memory and on disk as RGB_565.
     */
    private DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.mipmap.function_default)
            .showImageOnFail(R.mipmap.function_default)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .build();

    public WholeHomeGridViewAdapter(Context context, List<HomeIndexItem> homeIndexItems) {
        mContext = context;
        mHomeIndexItems = homeIndexItems;
    }

    @Override
    public int getCount() {
        return mHomeIndexItems.size();
    }

    /**
     * getItem returns HomeIndexItem instead of Object, so callers need no cast.
     */
    @Override
    public HomeIndexItem getItem(int position) {
        return mHomeIndexItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (null != convertView) {
            viewHolder = (ViewHolder) convertView.getTag();
        } else {
            viewHolder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.item_wholesale_function, null);
            viewHolder.iv_icon = (ImageView) convertView.findViewById(R.id.iv_function_icon);
            viewHolder.tv_title = (TextView) convertView.findViewById(R.id.tv_function_name);
            viewHolder.tv_new = (TextView) convertView.findViewById(R.id.tv_function_new);
            convertView.setTag(viewHolder);
        }
        HomeIndexItem item = mHomeIndexItems.get(position);
        // 服务器给了图片就加载它，否则用本地图标
        if (item.getImageUrl() == null) {
            // Only a null URL selects the local drawable id; an empty string still goes to the
            // loader. Both branches set the icon, so a recycled cell does not keep the previous
            // item's picture.
            viewHolder.iv_icon.setImageResource(item.getIamgeId());
        } else {
            ImageLoader.getInstance().displayImage(item.getImageUrl(), viewHolder.iv_icon, options);
        }
        // The badge visibility below is set in both cases because a recycled cell may still show
        // it: status 1 shows it, any other value hides it.
        viewHolder.tv_title.setText(item.getName());
        // status 为1时左上角显示new
        viewHolder.tv_new.setVisibility(item.getStatus() == 1 ? View.VISIBLE : View.GONE);
        return convertView;
    }

    static class ViewHolder {
        private ImageView iv_icon;
        private TextView tv_title;
        private TextView tv_new;
    }
}
