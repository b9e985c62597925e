/*
 * Supplies a ViewPager with a fixed list of fragments, page i being fragmentList.get(i);
 * FragmentPagerAdapter keeps created fragments in the FragmentManager and calls getItem only for
 * pages it has not yet added.
 */
package com.nordetro.client.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 批发主页 TabViewPager 的各个页面
 */
public class TabViewPagerAdapter extends FragmentPagerAdapter {

    private List<Fragment> fragmentList;

    public TabViewPagerAdapter(FragmentManager fm, Context context, List<Fragment> fragmentList) {
        super(fm);
        this.fragmentList = fragmentList;
    }

    @Override
    public Fragment getItem(int position) {
        return fragmentList.get(position);
    }

    @Override
    public int getCount() {
        return fragmentList.size();
    }
}
