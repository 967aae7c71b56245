/*
 * Shows the balance passed in as the "integral" extra above three tabs of integral records. Each
 * tab is an IntegralFragment given a "type" argument of "0", "1" or "2", added in the same order
 * as the tab names. HomePagerAdapter serves these fragments and names to the pager, and the
 * TabLayout follows that pager.
 */
package com.dorrivik.jiajiamicroclass.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.dorrivik.jiajiamicroclass.R;
import com.dorrivik.jiajiamicroclass.adapter.HomePagerAdapter;
import com.dorrivik.jiajiamicroclass.fragment.IntegralFragment;
import com.dorrivik.jiajiamicroclass.utils.StatusBarUtil;
import com.dorrivik.jiajiamicroclass.view.CustomViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * 类描述：积分明细
 */
public class IntegralDetailActivity extends BaseActivity {

    private TextView tvIntegral;
    private TabLayout tabIntegral;
    private CustomViewPager viewpagerIntegral;
    /**
     * Tab titles; the fragments are added in this same order with types "0", "1" and "2", so
     * reordering one list means reordering the other.
     */
    private String[] tabNames = {"全部", "收入", "支出"};
    private List<Fragment> fragments = new ArrayList<>();
    private HomePagerAdapter adapter;
    private IntegralFragment fragment;
    private String integral = "";
    @Override
    protected void initView() {
        setContentView(R.layout.activity_integral_detail);
        StatusBarUtil.setTranslucent(this);
        tvIntegral = (TextView) findViewById(R.id.tv_integral);
        tabIntegral = (TabLayout) findViewById(R.id.tab_integral);
        viewpagerIntegral = (CustomViewPager) findViewById(R.id.viewpager_integral);
    }

    @Override
    protected void initData() {
        initTitle2("积分明细");
        integral = getIntent().getStringExtra("integral");
        tvIntegral.setText(integral+"");
        Bundle bundle = new Bundle();
        bundle.putString("type", "0");
        // The fragment field is overwritten for each tab, so only the fragments list keeps all
        // three.
        fragment = new IntegralFragment();
        fragment.setArguments(bundle);
        fragments.add(fragment);
        Bundle bundle2 = new Bundle();
        bundle2.putString("type", "1");
        fragment = new IntegralFragment();
        fragment.setArguments(bundle2);
        fragments.add(fragment);
        Bundle bundle3 = new Bundle();
        bundle3.putString("type", "2");
        fragment = new IntegralFragment();
        fragment.setArguments(bundle3);
        fragments.add(fragment);
        adapter = new HomePagerAdapter(getSupportFragmentManager(), tabNames, fragments);
        viewpagerIntegral.setAdapter(adapter);
        // setupWithViewPager takes its tabs from the adapter already on the pager, so it has to
        // come after setAdapter.
        tabIntegral.setupWithViewPager(viewpagerIntegral);
        tabIntegral.setSelectedTabIndicatorColor(getResources().getColor(R.color.theme));
    }

    @Override
    protected void initEvent() {

    }
}
