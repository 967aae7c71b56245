/*
 * Shows a three-page guide as swipeable images, marks the current page with one of three dots, and
 * leads to the login screen. initView binds the views, initData hands three image resources to a
 * GuidAdapter on the pager, and initEvent wires the clicks and the page listener. Page selection
 * drives both the dot images and whether the enter button is visible. Both buttons start
 * LoginActivity and finish this screen.
 */
package com.dorrivik.jiajiamicroclass.activity;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorrivik.jiajiamicroclass.R;
import com.dorrivik.jiajiamicroclass.adapter.GuidAdapter;

import java.util.ArrayList;
import java.util.List;

public class GuidActivity extends BaseActivity implements View.OnClickListener {

    private ViewPager viewPager;
    private GuidAdapter adapter;
    /**
     * Image resource ids, one per page; the indices 0 to 2 checked in onPageSelected assume
     * exactly these three entries in this order.
     */
    private List<Integer> img = new ArrayList<>();
    private TextView tv_skip;
    private TextView tv_enter;
    private ImageView iv1;
    private ImageView iv2;
    private ImageView iv3;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_guid);
        viewPager = (ViewPager) findViewById(R.id.view_guid);
        tv_skip = (TextView) findViewById(R.id.tv_skip);
        tv_enter = (TextView) findViewById(R.id.tv_enter);
        iv1 = (ImageView) findViewById(R.id.iv1);
        iv2 = (ImageView) findViewById(R.id.iv2);
        iv3 = (ImageView) findViewById(R.id.iv3);
    }

    @Override
    protected void initData() {
        img.add(R.mipmap.guid_2);
        img.add(R.mipmap.guid_3);
        img.add(R.mipmap.guid_4);
        adapter = new GuidAdapter(this, img);
        viewPager.setAdapter(adapter);
    }


    @Override
    protected void initEvent() {
        tv_skip.setOnClickListener(this);
        tv_enter.setOnClickListener(this);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            /**
             * 当页面开始滚动的时候回调这个方法
             * position:当前页面的索引
             * positionOffset:页面滚动的百分比
             * positionOffsetPixels:页面便宜的像素
             */
            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {

            }

            /**
             * 当页面选中时回调当前页面的索引
             */
            @Override
            public void onPageSelected(int position) {
                // Index 2 is the last of the three pages, so the enter button shows only there;
                // moving from page 2 back to page 1 hides it again.
                if (position == 2) {
                    tv_enter.setVisibility(View.VISIBLE);
                } else {
                    tv_enter.setVisibility(View.INVISIBLE);
                }
                // Exactly one dot turns red, the one matching the selected page; an index outside
                // 0 to 2 would leave the dots as they were.
                if (position == 0) {
                    iv1.setImageResource(R.drawable.dot_red);
                    iv2.setImageResource(R.drawable.dot_normal);
                    iv3.setImageResource(R.drawable.dot_normal);
                } else if (position == 1) {
                    iv1.setImageResource(R.drawable.dot_normal);
                    iv2.setImageResource(R.drawable.dot_red);
                    iv3.setImageResource(R.drawable.dot_normal);
                } else if (position == 2) {
                    iv1.setImageResource(R.drawable.dot_normal);
                    iv2.setImageResource(R.drawable.dot_normal);
                    iv3.setImageResource(R.drawable.dot_red);
                }
            }

            /**
             * 当页面滚动状态发生变化调用
             * 页面没有任何动作 -编号0
             * 页面拖动：-编号1
             * 页面自动滚动：-编号2
             */
            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Skip and enter behave the same: both open login and finish this activity, so pressing
        // back from login does not return to the guide.
        switch (v.getId()) {
            case R.id.tv_skip:
                Intent intent = new Intent(this, LoginActivity.class);
                startActivity(intent);
                finish();
                break;
            case R.id.tv_enter:
                Intent intent1 = new Intent(this, LoginActivity.class);
                startActivity(intent1);
                finish();
                break;
        }
    }
}
