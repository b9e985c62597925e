/*
 * Lists a store's first-level categories, each row showing the category name above a grid of its
 * second-level categories backed by a StoreCategoryGridAdapter. Tapping a grid cell opens the
 * search results screen with that second-level class id, the store id given to the constructor,
 * and a fixed URL and command used to fetch the store's goods in that class.
 */
package com.nordetro.client.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nordetro.client.R;
import com.nordetro.client.activity.SearchResultsActivity;
import com.nordetro.client.bean.StoreCategory;
import com.nordetro.client.view.MyGridView;

import java.util.List;

public class StoreCategoryListAdapter extends BaseAdapter {

    /**
     * Kept by reference from the constructor; may be null, which getCount treats as an empty list.
     */
    private List<StoreCategory.BodyEntity.CalssOneListEntity> storeCategories;
    private Context mContext;
    private String mStoreId;

    public StoreCategoryListAdapter(Context mContext, List<StoreCategory.BodyEntity.CalssOneListEntity> storeCategories, String storeId) {
        this.mContext = mContext;
        this.storeCategories = storeCategories;
        this.mStoreId = storeId;
    }

    @Override
    public int getCount() {
        return storeCategories == null ? 0 : storeCategories.size();
    }

    @Override
    public Object getItem(int position) {
        return storeCategories.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.store_category_item, null);
            holder.tvCategoryName = (TextView) convertView.findViewById(R.id.tv_category_name);
            holder.gvCategory = (MyGridView) convertView.findViewById(R.id.gv_category);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tvCategoryName.setText(storeCategories.get(position).getClassName());
        // A fresh grid adapter is built on every bind, so a recycled row always shows the children
        // of its current position.
        holder.gvCategory.setAdapter(new StoreCategoryGridAdapter(mContext,storeCategories.get(position).getClassTwoList()));
        // The listener captures the outer position, and secondPosition indexes that category's
        // second-level list; e.g. the third cell of row 1 reads the class two list of category 1
        // at index 2.
        holder.gvCategory.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int secondPosition, long id) {
                Intent intent = new Intent(mContext,SearchResultsActivity.class);
                intent.putExtra("classId",storeCategories.get(position).getClassTwoList().get(secondPosition).getClassTwoId());
                // Fixed endpoint URL and command name passed to the search screen along with the
                // store id.
                intent.putExtra("url", "http://app.shop.example/cct-shop-web/storeController/getShopClassGoodsList.do");
                intent.putExtra("command", "getShopGoodsList");
                intent.putExtra("storeId", mStoreId);
                mContext.startActivity(intent);
            }
        });


        return convertView;
    }

    class ViewHolder {
        private TextView tvCategoryName;
        private MyGridView gvCategory;
    }


}
