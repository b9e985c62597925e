/*
 * Shows product comments, each with the author name, time, trimmed text, avatar, an optional line
 * of spec values and an optional horizontal strip of pictures. The constructor configures the
 * shared ImageLoader singleton with a 50 MB disk cache. It also builds display options that show
 * the comment_ic placeholder while loading, for an empty URL and on failure. setData replaces the
 * backing list and setMoreData appends to it, and both redraw the list. Rows are reused through a
 * ViewHolder tag; the picture strip gets its layout manager and divider once, when the row is
 * inflated, and a new picture adapter on every bind.
 */
package com.nordetro.client.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nordetro.client.R;
import com.nordetro.client.bean.CommentsListInfo;
import com.nordetro.client.view.CircleImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

public class NewCommentListAdapter extends BaseAdapter{
    Context mContext;
    /**
     * Public; changes made from outside need notifyDataSetChanged to reach the view.
     */
    public List<CommentsListInfo.CommentList> logistics = new ArrayList<>();
    /**
     * Keeps only the picture adapter created by the most recent bind.
     */
    private CommentPicAdapter commentPicAdapter;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;
    public NewCommentListAdapter(Context context) {

        mContext = context;
        imageLoader = ImageLoader.getInstance();
        ImageLoaderConfiguration configuration = new ImageLoaderConfiguration.Builder(context)
                .diskCacheSize(50 * 1024 * 1024) // 50 Mb
                .build();
        // Configures the singleton that getView later reaches through ImageLoader.getInstance.
        imageLoader.init(configuration);
        options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.mipmap.comment_ic)
                .showImageOnFail(R.mipmap.comment_ic)
                .showImageOnLoading(R.mipmap.comment_ic)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .displayer(new SimpleBitmapDisplayer())
                .build();
    }

    public void setData(List<CommentsListInfo.CommentList> commentList) {
        logistics.clear();
        logistics.addAll(commentList);
        notifyDataSetChanged();
    }

    public void setMoreData(List<CommentsListInfo.CommentList> commentList) {
        logistics.addAll(commentList);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return logistics.size();
    }

    @Override
    public Object getItem(int position) {
        return logistics.get(position);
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
            convertView = LayoutInflater.from(mContext).inflate(R.layout.activity_comment_item, null);
            // Setting the tag before the fields are filled works because the tag holds the same
            // ViewHolder object that the next lines fill.
            convertView.setTag(viewHolder);
            viewHolder.tv_spec = (TextView) convertView.findViewById(R.id.tv_spec);
            viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            viewHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            viewHolder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
            viewHolder.avatar_view = (CircleImageView) convertView.findViewById(R.id.avatar_view);
            viewHolder.recyclerview_horizontal = (RecyclerView) convertView.findViewById(R.id.id_recyclerview_horizontal);
            /**
             *  默认是Vertical
             * */
            FullyLinearLayoutManager linearLayoutManager = new FullyLinearLayoutManager(mContext);
            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            viewHolder.recyclerview_horizontal.setLayoutManager(linearLayoutManager);
            // Added only at inflation, so a recycled row does not collect another divider on each
            // bind.
            viewHolder.recyclerview_horizontal.addItemDecoration(new RecycleViewDivider(mContext, LinearLayoutManager.VERTICAL, 10, mContext.getResources().getColor(R.color.white)));

        }
        viewHolder.tv_name.setText(logistics.get(position).gevalFrommembername);
        viewHolder.tv_time.setText(logistics.get(position).gevalAddtime);
        // gevalContent must be non-null, since trim is called on it.
        viewHolder.tv_content.setText(logistics.get(position).gevalContent.trim());
        ImageLoader.getInstance().displayImage(logistics.get(position).gevalUserHeadPic, viewHolder.avatar_view,options);

        if (logistics.get(position).specList != null && logistics.get(position).specList.size() > 0) {
            viewHolder.tv_spec.setVisibility(View.VISIBLE);
            // Specs are joined with four spaces and the trailing run is trimmed away: ["red",
            // "XL"] gives "red    XL".
            StringBuilder sb = new StringBuilder();
            for (String spec : logistics.get(position).specList) {
                sb.append(spec + "    ");
            }
            viewHolder.tv_spec.setText(sb.toString().trim());
        } else {
            // GONE frees the space when a comment has no specs, and also undoes a VISIBLE left on
            // a recycled row.
            viewHolder.tv_spec.setVisibility(View.GONE);
        }


        if (logistics.get(position).gevalImage != null && logistics.get(position).gevalImage.size()>0){
            viewHolder.recyclerview_horizontal.setVisibility(View.VISIBLE);
            // A new CommentPicAdapter is built on every bind because each comment has its own
            // picture list.
            viewHolder.recyclerview_horizontal.setAdapter((commentPicAdapter= new CommentPicAdapter(mContext,logistics.get(position).gevalImage)));

        }else {
            viewHolder.recyclerview_horizontal.setVisibility(View.GONE);
        }

        return convertView;
    }

    class ViewHolder {
        TextView tv_spec, tv_name, tv_time, tv_content;
        CircleImageView avatar_view;
        RecyclerView recyclerview_horizontal;

    }

}
