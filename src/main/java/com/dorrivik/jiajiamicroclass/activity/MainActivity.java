/*
 * Switches four fragments in one container from a bottom bar. select hides the fragment now shown,
 * adds the chosen one on its first visit (made by newFragment) or shows it on later visits,
 * commits, and recolours the tabs; current records which index is shown. initData selects tab 0,
 * so home is the first fragment added.
 */
package com.dorrivik.jiajiamicroclass.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.dorrivik.jiajiamicroclass.R;

/**
 * The screen after log in: a bottom tab bar over the four parts (首页 / 征集 / 商城 / 我的). Each
 * part is added once, then shown or hidden.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {

    private TextView[] tabs = new TextView[4];
    private Fragment[] fragments = new Fragment[4];
    /**
     * -1 means nothing is shown yet, so the first select has nothing to hide.
     */
    private int current = -1;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_main);
        tabs[0] = (TextView) findViewById(R.id.tv_tab_home);
        tabs[1] = (TextView) findViewById(R.id.tv_tab_solicitation);
        tabs[2] = (TextView) findViewById(R.id.tv_tab_shop);
        tabs[3] = (TextView) findViewById(R.id.tv_tab_my);
    }

    @Override
    protected void initData() {
        select(0);
    }

    @Override
    protected void initEvent() {
        for (TextView tab : tabs) {
            tab.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        // Tabs are matched by view identity against the array filled in initView.
        for (int i = 0; i < tabs.length; i++) {
            if (v == tabs[i]) {
                select(i);
            }
        }
    }

    private void select(int index) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        if (current >= 0 && fragments[current] != null) {
            ft.hide(fragments[current]);
        }
        // Each fragment instance is made once and then only hidden or shown, so its views and
        // state survive tab switches. newFragment returns null only for an index outside 0 to 3.
        if (fragments[index] == null) {
            fragments[index] = newFragment(index);
            if (fragments[index] != null) {
                ft.add(R.id.fl_content, fragments[index]);
            }
        } else {
            ft.show(fragments[index]);
        }
        ft.commit();
        for (int i = 0; i < tabs.length; i++) {
            // The selected tab gets the theme colour and every other tab gets the grey one, so
            // exactly one tab is highlighted.
            tabs[i].setTextColor(getResources().getColor(i == index ? R.color.theme : R.color.tv_153));
        }
        // For example, going from 0 to 2 for the first time hides home, adds shop and sets current
        // to 2. Going back to 0 hides shop and shows the existing home.
        current = index;
    }

    private Fragment newFragment(int index) {
        switch (index) {
            case 0: // 首页
                return new com.dorrivik.jiajiamicroclass.fragment.HomeFragment();
            case 1: // 征集
                return new com.dorrivik.jiajiamicroclass.fragment.SolicitationFragment();
            case 2: // 商城
                return new com.dorrivik.jiajiamicroclass.fragment.ShopFragment();
            case 3: // 我的
                return new com.dorrivik.jiajiamicroclass.fragment.MyFragment();
        }
        return null;
    }
}
