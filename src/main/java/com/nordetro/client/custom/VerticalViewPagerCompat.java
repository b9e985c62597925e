/*
 * Static helper that registers a DataSetObserver on a PagerAdapter, with a private constructor so
 * it is never instantiated.
 */
package com.nordetro.client.custom;

import android.database.DataSetObserver;
import android.support.v4.view.PagerAdapter;

public final class VerticalViewPagerCompat {
    private VerticalViewPagerCompat() {
    }

    public static void setDataSetObserver(PagerAdapter adapter, DataSetObserver observer) {
        adapter.registerDataSetObserver(observer);
    }

    /**
     * Empty subclass that adds nothing to DataSetObserver.
     */
    public static class MyDataSetObserver extends DataSetObserver {
    }
}
