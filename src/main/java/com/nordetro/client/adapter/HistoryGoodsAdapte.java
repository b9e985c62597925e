/*
 * Backs a RecyclerView of previously viewed goods, with an optional edit mode and a "load more"
 * footer. The list the caller passes in is used directly, and a null entry in it stands for the
 * footer: notifyLoading appends one, getItemViewType turns it into TYPE_FOOTER and
 * onCreateViewHolder inflates the footer layout for it. Goods rows bind an image, name and price,
 * a checkbox area shown only in edit mode, and a button that opens SearchResultsActivity for
 * similar goods. Checkbox state lives in each item's isChecked, and setGoodsChecked changes it
 * from outside by finding the on-screen checkbox through the position tag set during binding.
 */
package com.nordetro.client.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nordetro.client.R;
import com.nordetro.client.activity.SearchResultsActivity;
import com.nordetro.client.bean.GoodsHistory;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 历史列表使用的adapter
 */
public class HistoryGoodsAdapte extends RecyclerView.Adapter {
    /**
     * View types; an entry is TYPE_FOOTER exactly when it is null in the list.
     */
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_FOOTER = 1;
    //是否处于编辑模式（显示勾选框）
    private boolean flag;
    //所有历史商品列表
    public List<GoodsHistory.BodyEntity.GoodsListEntity> mList = new ArrayList<>();
    //加载更多
    private FootViewHolder footViewHolder;
    //商品展示
    private ItemViewHolder itemViewHolder;
    private Context context;
    /**
     * Shared display settings for every row: a placeholder while loading and for an empty URI,
     * caching in memory and on disk, and 32-bit ARGB_8888 bitmaps.
     */
    DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.mipmap.home_goods_loading_bg)// 设置图片下载期间显示的图片
            .showImageForEmptyUri(R.mipmap.home_goods_loading_bg)// 设置图片Uri为空或是错误的时候显示的图片
            .cacheInMemory(true)// 设置下载的图片是否缓存在内存中
            .cacheOnDisk(true)// 设置下载的图片是否缓存在SD卡中
            .bitmapConfig(Bitmap.Config.ARGB_8888).build();// 创建配置过得DisplayImageOption对象
    // 用于按tag查找勾选框
    private RecyclerView recyclerView;
    private OnItemCheckedChangeListener onItemCheckedChangeListener;

    /**
     * Keeps references to the caller's list and RecyclerView; the list is not copied, so the
     * caller and notifyLoading change the same list, and the RecyclerView is used only to look up
     * checkboxes by tag.
     */
    public HistoryGoodsAdapte(Context context, RecyclerView recyclerView, List<GoodsHistory.BodyEntity.GoodsListEntity> mList) {
        this.context = context;
        this.mList = mList;
        this.recyclerView = recyclerView;
    }

    public void setOnItemCheckedChangeListener(OnItemCheckedChangeListener onItemCheckedChangeListener) {
        this.onItemCheckedChangeListener = onItemCheckedChangeListener;
    }

    private int totalItemCount;

    //checkbox 编辑状态变更监听
    public interface OnItemCheckedChangeListener {
        void onItemCheckedChang(int position);
    }

    //切换编辑模式并刷新列表
    public void setFlag(boolean flag) {
        // A full refresh is needed because every visible row must show or hide its checkbox area.
        this.flag = flag;
        notifyDataSetChanged();
    }

    public boolean getFlag() {
        return this.flag;
    }

    /**
     * 加载更多，
     */
    public void notifyLoading() {    //mList.add(null) 是去  onCreateViewHolder 里面创建 加载更多的 Item
        // An empty list gets no footer, and the check on the last entry stops repeated calls from
        // adding a second null. Example: [a, b] becomes [a, b, null] with an insert at index 2; a
        // second call sees null last and does nothing.
        if (mList.size() != 0) {
            if (mList.get(mList.size() - 1) != null) {
                mList.add(null);
                //通知末尾插入了加载更多的 Item
                notifyItemInserted(mList.size() - 1);
            }
        }
    }

    /**
     * 根据 viewType 创建对应的  ViewHolder
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The two holder fields only remember the most recently created holder of each kind;
        // RecyclerView uses the returned holder.
        RecyclerView.ViewHolder holder = null;
        if (viewType == TYPE_ITEM) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_recycler, parent, false);
            itemViewHolder = new ItemViewHolder(view);
            holder = itemViewHolder;
        } else if (viewType == TYPE_FOOTER) {
            View view = LayoutInflater.from(context).inflate(R.layout.footer_view, parent, false);
            footViewHolder = new FootViewHolder(view);
            holder = footViewHolder;
        }
        return holder;
    }

    /**
     * 绑定商品 Item 的数据和点击事件
     */
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // Footer holders are not bound, so the footer shows its layout as inflated.
        if (holder instanceof ItemViewHolder) {
            final GoodsHistory.BodyEntity.GoodsListEntity goodsBean;
            goodsBean = mList.get(position);
            // Views are recycled, so every text, visibility, check state and listener is set again
            // here for the item at this position; the checkbox is tagged with the boxed position
            // so setGoodsChecked can find it later.
            ImageLoader.getInstance().displayImage(goodsBean.getGoodsPicUrl(), ((ItemViewHolder) holder).iv, options);
            ((ItemViewHolder) holder).tv.setText(goodsBean.getGoodsName());
            ((ItemViewHolder) holder).tv_price.setText(goodsBean.getGoodsPrice());
            // 非编辑模式还原原状
            if (flag) {
                ((ItemViewHolder) holder).ll_check.setVisibility(View.VISIBLE);
            } else {
                ((ItemViewHolder) holder).ll_check.setVisibility(View.GONE);
            }
            //item 选择状态
            ((ItemViewHolder) holder).cb_select.setTag(Integer.valueOf(position));
            ((ItemViewHolder) holder).cb_select.setChecked(goodsBean.isChecked);
            ((ItemViewHolder) holder).btn_similar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The id is read from the bound item when the button is clicked; when it is
                    // empty the click does nothing.
                    String goodsId = goodsBean.getGoodsId();
                    if (!TextUtils.isEmpty(goodsId)) {
                        // Opens the search screen with the goods id, a fixed service address and
                        // the command name as extras.
                        Intent intent = new Intent(context, SearchResultsActivity.class);
                        intent.putExtra("goodsId", goodsId);
                        intent.putExtra("url", "http://app.shop.example/cct-shop-web/goodsController/getSameClassGoods.do");
                        intent.putExtra("command", "getSameClassGoods");
                        context.startActivity(intent);
                    }
                }
            });

            ((ItemViewHolder) holder).ll_check.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The model is toggled first and the checkbox set from it, keeping the two in
                    // step; the outside listener gets the position captured at bind time.
                    goodsBean.isChecked = !goodsBean.isChecked;
                    ((ItemViewHolder) holder).cb_select.setChecked(goodsBean.isChecked);
                    if (onItemCheckedChangeListener != null) {
                        onItemCheckedChangeListener.onItemCheckedChang(position);
                    }
                }
            });
            // Click handlers are attached only when a listener was set before this row was bound.
            if (onItemClickListener != null) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // getLayoutPosition is read when the click happens, so it reflects moves
                        // made after binding.
                        int position = holder.getLayoutPosition();
                        onItemClickListener.onItemClick(holder.itemView, position);
                    }

                });

                holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {

                    @Override
                    public boolean onLongClick(View v) {
                        int position = holder.getLayoutPosition();
                        onItemClickListener.onItemLongClick(holder.itemView, position);
                        // Returning false reports the long press as not consumed.
                        return false;
                    }
                });
            }
        }
    }

    /*
     * 设置勾选框的状态
     */
    public void setGoodsChecked(boolean checked, int position) {
        // The model is updated first so any later bind shows the right state. findViewWithTag
        // compares tags with equals, so the boxed position matches the Integer tag set in
        // onBindViewHolder. When no view has that tag, notifyItemChanged asks RecyclerView to
        // rebind the position; otherwise a matching CheckBox is updated in place.
        mList.get(position).isChecked = checked;
        View resView = recyclerView.findViewWithTag(position);
        if (resView == null) {
            notifyItemChanged(position);
        }
        if (resView != null) {
            if (resView instanceof CheckBox) {
                ((CheckBox) resView).setChecked(checked);
            }
        }
    }

    /**
     * 获取正常商品展示 或加载更多的type
     *
     * @param position position
     * @return type
     */
    @Override
    public int getItemViewType(int position) {
        // 当前项为 null 时表示加载更多，返回Footer
        if (mList.get(position) == null) {
            // notifyLoading puts the null at the end, so the footer appears last.
            return TYPE_FOOTER;
        }
        return TYPE_ITEM;
    }


    @Override
    public int getItemCount() {
        // Both branches give the list size, footer entry included; [a, b, null] gives 3.
        if (mList.size() == 0) {
            return 0;
        } else {
            return mList.size();
        }
    }

    /**
     * 带标题的Item的ViewHolder
     */
    static class ItemViewHolder extends RecyclerView.ViewHolder {
        /**
         * Views of one goods row, looked up once when the holder is created.
         */
        ImageView iv;
        TextView tv;
        TextView btn_similar;
        TextView tv_price;
        CheckBox cb_select;
        LinearLayout ll_check;

        public ItemViewHolder(View itemView) {
            super(itemView);
            cb_select = (CheckBox) itemView.findViewById(R.id.cb_select);
            iv = (ImageView) itemView.findViewById(R.id.iv_icon);
            tv = (TextView) itemView.findViewById(R.id.tv_title);
            tv_price = (TextView) itemView.findViewById(R.id.tv_price);
            btn_similar = (TextView) itemView.findViewById(R.id.btn_simlar);
            ll_check = (LinearLayout) itemView.findViewById(R.id.ll_check);
        }
    }

    /**
     * 加载更多使用的ViewHolder
     */
    static class FootViewHolder extends RecyclerView.ViewHolder {
        /**
         * Text view of the footer row; this adapter never sets its text.
         */
        TextView tv_loadmore;

        public FootViewHolder(View view) {
            super(view);
            tv_loadmore = (TextView) view.findViewById(R.id.tv_loadmore);
        }
    }

    /**
     * 长按和短按监听
     */
    public interface OnItemClickListener {
        /**
         * Both methods receive the row view and its layout position at the moment of the click.
         */
        void onItemClick(View view, int position);

        void onItemLongClick(View view, int position);
    }

    /**
     * Read in onBindViewHolder, so setting it affects only rows bound afterwards.
     */
    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

}
