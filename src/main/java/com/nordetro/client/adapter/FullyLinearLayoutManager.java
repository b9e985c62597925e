/*
 * A vertical `LinearLayoutManager` with auto-measure turned on, so a `wrap_content` `RecyclerView`
 * sizes itself to fit its items.
 */
package com.nordetro.client.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * 按全部条目的大小测量自身的LinearLayoutManager，用于ListView条目中wrap_content的RecyclerView
 */
public class FullyLinearLayoutManager extends LinearLayoutManager {

    public FullyLinearLayoutManager(Context context) {
        super(context);
        setAutoMeasureEnabled(true);
    }
}
