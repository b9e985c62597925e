/*
 * Shows a fixed list of framework fragments as pager pages. `instantiateItem` and `destroyItem`
 * queue adds and removes on one shared transaction, and `finishUpdate` commits it and runs it at
 * once. Removed fragments lose their views and are added again when their page returns. Pages are
 * matched by comparing each fragment's current view with the pager's child.
 */
package com.nordetro.client.adapter;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 商品详情的上下两页（android.app.Fragment），放进 VerticalViewPager：
 * 每页的 Fragment 加到 pager 里，离开时移除
 */
public class GoodsDetailPagerAdapter extends PagerAdapter {

    private FragmentManager mFragmentManager;
    private List<Fragment> mFragments;
    /**
     * Open only between the first add or remove of an update pass and `finishUpdate`, and null
     * otherwise.
     */
    private FragmentTransaction mCurTransaction;

    public GoodsDetailPagerAdapter(FragmentManager fm, Context context, List<Fragment> fragments) {
        this.mFragmentManager = fm;
        this.mFragments = fragments;
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment fragment = mFragments.get(position);
        // A fragment that is already added is returned as is, because adding it a second time
        // would throw.
        if (!fragment.isAdded()) {
            if (mCurTransaction == null) {
                mCurTransaction = mFragmentManager.beginTransaction();
            }
            // The fragment's view goes into the pager by its id, so the pager must have an id.
            mCurTransaction.add(container.getId(), fragment);
        }
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (mCurTransaction == null) {
            mCurTransaction = mFragmentManager.beginTransaction();
        }
        mCurTransaction.remove((Fragment) object);
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        if (mCurTransaction != null) {
            // `commitAllowingStateLoss` keeps the commit from throwing after state is saved.
            // Running pending transactions at once creates the fragment views before
            // `isViewFromObject` compares them.
            mCurTransaction.commitAllowingStateLoss();
            mCurTransaction = null;
            mFragmentManager.executePendingTransactions();
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Until the fragment's view exists, `getView` returns null and no page matches.
        return ((Fragment) object).getView() == view;
    }
}
