/*
 * A ViewPager adding nothing; its only constructor is the one layout inflation uses.
 */
package com.dorrivik.jiajiamicroclass.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The pager under a tab bar.
 */
public class CustomViewPager extends ViewPager {

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
