/*
 * Shows the user's orders in five tabs, one MyOrderFragment per tab. Each fragment gets a "type"
 * argument from 0 to 4 in tab order, telling it which orders to list. HomePagerAdapter takes the
 * tab titles and fragments as parallel lists and ties the TabLayout to a CustomViewPager. The
 * starting tab comes from the "index" extra, read in initView and applied at the end of initData.
 */
package com.dorrivik.jiajiamicroclass.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;

import com.dorrivik.jiajiamicroclass.R;
import com.dorrivik.jiajiamicroclass.adapter.HomePagerAdapter;
import com.dorrivik.jiajiamicroclass.fragment.MyOrderFragment;
import com.dorrivik.jiajiamicroclass.view.CustomViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的订单
 */

public class MyOrderActivity extends BaseActivity {

    private ImageView iv_search;
    private TabLayout tabLayout;
    private CustomViewPager viewPager;
    /**
     * Titles are in the same order as the fragments added in initData, so title i labels the
     * fragment with type i.
     */
    private String[] tabNames = {"全部", "待付款", "待发货","待收货","退款/退货"};
    private List<Fragment> fragments = new ArrayList<>();
    private HomePagerAdapter adapter;
    private int index = 0;
    private MyOrderFragment fragment;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_order);
        iv_search = (ImageView) findViewById(R.id.iv_search);
        iv_search.setVisibility(View.VISIBLE);
        tabLayout = (TabLayout) findViewById(R.id.tab_order);
        // Scrollable mode lets the five titles keep their natural width instead of being squeezed
        // to fit the screen.
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        viewPager = (CustomViewPager) findViewById(R.id.viewpager_order);
        // Defaults to 0, the 全部 tab. A caller should pass a tab index from 0 to 4.
        index = getIntent().getIntExtra("index", 0);
    }

    @Override
    protected void initData() {
        initTitle("我的订单");
        // A fresh Bundle is created for each fragment, so filling the next one does not touch the
        // arguments already given to the previous fragment.
        Bundle bundle = new Bundle();
        bundle.putString("type", "0");
        fragment = new MyOrderFragment();
        fragment.setArguments(bundle);
        fragments.add(fragment);

        bundle = new Bundle();
        bundle.putString("type", "1");
        fragment = new MyOrderFragment();
        fragment.setArguments(bundle);
        fragments.add(fragment);

        bundle = new Bundle();
        bundle.putString("type", "2");
        fragment = new MyOrderFragment();
        fragment.setArguments(bundle);
        fragments.add(fragment);

        bundle = new Bundle();
        bundle.putString("type", "3");
        fragment = new MyOrderFragment();
        fragment.setArguments(bundle);
        fragments.add(fragment);

        bundle = new Bundle();
        bundle.putString("type", "4");
        fragment = new MyOrderFragment();
        fragment.setArguments(bundle);
        fragments.add(fragment);

        adapter = new HomePagerAdapter(getSupportFragmentManager(), tabNames, fragments);
        viewPager.setAdapter(adapter);
        // Called after the adapter is set, so the tabs are built from the adapter's titles.
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.theme));

        // The starting page is selected only after the tabs are linked, so the tab strip follows
        // the chosen page.
        viewPager.setCurrentItem(index);
    }

    @Override
    protected void initEvent() {
        iv_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyApplication.openActivity(context, AllOrderSearchActivity.class);
            }
        });
    }

}
