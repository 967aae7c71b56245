/*
 * Lists the user's exchange orders in four fixed tabs: all, awaiting shipment, awaiting receipt
 * and completed. Each tab is an ExchangeOrderFragment told its filter through a "type" argument
 * from "0" to "3". HomePagerAdapter pairs tabNames with fragments by position, and TabLayout
 * mirrors the pager. The "index" extra chooses the opening tab.
 */
package com.dorrivik.jiajiamicroclass.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;

import com.dorrivik.jiajiamicroclass.R;
import com.dorrivik.jiajiamicroclass.adapter.HomePagerAdapter;
import com.dorrivik.jiajiamicroclass.fragment.ExchangeOrderFragment;
import com.dorrivik.jiajiamicroclass.view.CustomViewPager;

import java.util.ArrayList;
import java.util.List;

/*
 * 兑换订单
 * */

public class ExchangeOrderActivity extends BaseActivity {
    private TabLayout tabLayout;
    private CustomViewPager viewPager;
    private HomePagerAdapter adapter;
    /**
     * Reused as a temporary for each of the four fragments, so after initData it holds only the
     * last one.
     */
    private ExchangeOrderFragment fragment;
    //标题栏
    private String[] tabNames = {"全部", "待发货", "待收货" ,"已完成"};
    //fragment的集合
    private List<Fragment> fragments = new ArrayList<>();
    /**
     * Tab position from the "index" extra, 0 for all orders when absent.
     */
    private int index = 0;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_order);
        tabLayout = (TabLayout) findViewById(R.id.tab_order);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        viewPager = (CustomViewPager) findViewById(R.id.viewpager_order);
    }

    @Override
    protected void initData() {
        initTitle("我的兑换");
        index = getIntent().getIntExtra("index", 0);
        // Each type string equals the tab's position, so "待收货" is position 2 with type "2".
        // tabNames and fragments must be kept in the same order.
        Bundle bundle1 = new Bundle();
        bundle1.putString("type", "0");
        fragment = new ExchangeOrderFragment();
        fragment.setArguments(bundle1);
        fragments.add(fragment);
        Bundle bundle2 = new Bundle();
        bundle2.putString("type", "1");
        fragment = new ExchangeOrderFragment();
        fragment.setArguments(bundle2);
        fragments.add(fragment);
        Bundle bundle3 = new Bundle();
        bundle3.putString("type", "2");
        fragment = new ExchangeOrderFragment();
        fragment.setArguments(bundle3);
        fragments.add(fragment);
        Bundle bundle4 = new Bundle();
        bundle4.putString("type", "3");
        fragment = new ExchangeOrderFragment();
        fragment.setArguments(bundle4);
        fragments.add(fragment);
        adapter = new HomePagerAdapter(getSupportFragmentManager(), tabNames, fragments);
        viewPager.setAdapter(adapter);
        // Rebuilds the tabs from the adapter's pages, so it has to follow setAdapter.
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.theme));
        // Runs after the adapter is attached so the index refers to an existing page.
        viewPager.setCurrentItem(index);
    }

    @Override
    protected void initEvent() {

    }
}
