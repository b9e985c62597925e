/*
 * Lists saved search history entries, each shown as the content text of a SearchHistoryInfo in an
 * item_search_history row. addData appends and clearData empties the internal list, and both
 * trigger a redraw at once.
 */
package com.nordetro.client.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nordetro.client.R;
import com.nordetro.client.db.SearchHistoryInfo;

import java.util.ArrayList;
import java.util.List;

public class WholesaleSearchHistoryAdapter extends BaseAdapter {
    private List<SearchHistoryInfo> infos = new ArrayList<SearchHistoryInfo>();
    private Context mContext;

    public WholesaleSearchHistoryAdapter(Context ctx) {
        this.mContext = ctx;
    }

    public void addData(List<SearchHistoryInfo> list) {
        // Appends without removing duplicates, so adding the same entry twice shows it twice.
        infos.addAll(list);
        notifyDataSetChanged();
    }

    public void clearData() {
        infos.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return infos.size();
    }

    @Override
    public SearchHistoryInfo getItem(int position) {
        return infos.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates a new row on each call and ignores convertView, so no view holder is kept.
        View view = View.inflate(mContext, R.layout.item_search_history, null);
        TextView tv = (TextView) view.findViewById(R.id.tv_search_history);
        tv.setText(infos.get(position).content);
        return view;
    }
}
