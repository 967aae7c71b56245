/*
 * Shows two tabs over a pager. initData puts a waiting-for-review fragment and a reviewed fragment
 * into HomePagerAdapter with tabNames as titles, then links the TabLayout to the pager so tab taps
 * and swipes stay in step.
 */
package com.dorrivik.jiajiamicroclass.activity;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;

import com.dorrivik.jiajiamicroclass.R;
import com.dorrivik.jiajiamicroclass.adapter.HomePagerAdapter;
import com.dorrivik.jiajiamicroclass.fragment.EvaluatedFragment;
import com.dorrivik.jiajiamicroclass.fragment.WaitEvaluateFragment;
import com.dorrivik.jiajiamicroclass.view.CustomViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的评价: the products waiting for a review and the reviews written, as two tabs.
 */
public class MyEvaluateActivity extends BaseActivity {

    private TabLayout tabLayout;
    private CustomViewPager viewPager;
    /**
     * Titles pair with fragments by position, so this array and the fragment list in initData must
     * keep the same order and length.
     */
    private String[] tabNames = {"待评价", "已评价"};

    @Override
    protected void initView() {
        setContentView(R.layout.activity_my_evaluate);
        initTitle("我的评价");
        tabLayout = (TabLayout) findViewById(R.id.tab_evaluate);
        viewPager = (CustomViewPager) findViewById(R.id.viewpager_evaluate);
    }

    @Override
    protected void initData() {
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(new WaitEvaluateFragment());
        fragments.add(new EvaluatedFragment());
        viewPager.setAdapter(new HomePagerAdapter(getSupportFragmentManager(), tabNames, fragments));
        // setupWithViewPager rebuilds the tabs from the pager's adapter.
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.theme));
    }

    @Override
    protected void initEvent() {
    }
}
