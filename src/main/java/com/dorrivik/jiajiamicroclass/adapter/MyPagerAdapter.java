/*
 * Serves a fixed list of ready-made fragments to a view pager: the page count and each page come
 * straight from the list handed in, with no page titles.
 */
package com.dorrivik.jiajiamicroclass.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pages of fragments without titles (the tabs are the screen's own labels).
 */
public class MyPagerAdapter extends FragmentPagerAdapter {

    private final List<Fragment> fragments;

    public MyPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        // The list order is the page order, and nothing is built here, so every fragment must
        // already exist when the list is passed in.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
