/*
 * Shows the user's collected videos and goods as two pages of a LazyViewPager, each with a tab
 * label and a cursor view, plus a right-hand button that toggles edit mode. Tapping a label and
 * swiping a page both go through setSelect, which records the current page in position and
 * restyles the labels. The edit button flips its text between 编辑 and 取消 and broadcasts the new
 * state under an action that depends on the current page. initData relies on the views and arrays
 * set up in initView.
 */
package com.dorrivik.jiajiamicroclass.activity;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorrivik.jiajiamicroclass.R;
import com.dorrivik.jiajiamicroclass.adapter.MyPagerAdapter;
import com.dorrivik.jiajiamicroclass.fragment.CollectionShopFragment;
import com.dorrivik.jiajiamicroclass.fragment.CollectionVideoFragment;
import com.dorrivik.jiajiamicroclass.view.LazyViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的收藏页面
 */

public class MyCollectionActivity extends BaseActivity implements View.OnClickListener{
    private LazyViewPager viewPager;
    private View[] mView;
    private TextView[] mTextView;
    private TextView tv_right;
    private int selectedColor;
    private int unSelectedColor;
    private ImageView iv_back;

    /**
     * Edit flags carried in the broadcasts: 1 while that page is in edit mode, 0 otherwise. There
     * is one flag per page, so each page keeps its own value.
     */
    private int tempVideo = 0;
    private int tempShop = 0;
    /**
     * Index of the selected page, 0 for videos and 1 for goods. onClick uses it to pick which flag
     * and action to broadcast.
     */
    private int position = 0;   //fragment_postion
    private List<Fragment> fragments;


    @Override
    protected void initView() {
        setContentView(R.layout.activity_my_collection);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_right = (TextView) findViewById(R.id.tv_right);
        tv_right.setVisibility(View.VISIBLE);
        tv_right.setText("编辑");

        selectedColor = this.getResources().getColor(R.color.theme);
        unSelectedColor = this.getResources().getColor(R.color.app_main_default);
        // Index i of these arrays matches page i of the pager, as set up in initData.
        mTextView = new TextView[2];
        mView = new View[2];
        mView[0] = (View) findViewById(R.id.collection_cursor0);
        mView[1] = (View) findViewById(R.id.collection_cursor1);
        mTextView[0] = (TextView) findViewById(R.id.tv_my_wait_video);
        mTextView[1] = (TextView) findViewById(R.id.tv_my_shop);
        viewPager = (LazyViewPager) findViewById(R.id.collection_vPager);
    }

    @Override
    protected void initData() {
        fragments = new ArrayList<>();
        fragments.add(new CollectionVideoFragment());
        fragments.add(new CollectionShopFragment());
        // The order of this list fixes the indexes used everywhere: 0 is the video fragment and 1
        // is the goods fragment.
        MyPagerAdapter adapter = new MyPagerAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(0);

        for (int i = 0; i < mTextView.length; i++) {
            // Each label's view id becomes its index, and its clicks go to a MyOnClickListener
            // bound to that index rather than to the activity's onClick.
            mTextView[i].setId(i);
            mTextView[i].setOnClickListener(new MyOnClickListener(i));
        }
        viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
        // Styles tab 0 as selected at start. Because position is already 0, this call cannot
        // trigger the edit cancel in setSelect.
        setSelect(0);
    }

    @Override
    protected void initEvent() {
        iv_back.setOnClickListener(this);
        tv_right.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_right:
                Intent intent = new Intent();
                // One button serves both pages, and its current text decides the new state. For
                // example, on page 1 with the text 编辑, a tap sets tempShop to 1, shows 取消 and
                // broadcasts the shop.changed action with the extra tempShop=1.
                if (position == 0) {
                    if (tv_right.getText().toString().equals("编辑")) {
                        tv_right.setText("取消");
                        tempVideo = 1;
                    } else {
                        tempVideo = 0;
                        tv_right.setText("编辑");

                    }
                    intent.putExtra("tempVideo",tempVideo);
                    intent.setAction("com.dorrivik.jiajiamicroclass.video.changed");
                } else {
                    if (tv_right.getText().toString().equals("编辑")) {
                        tv_right.setText("取消");
                        tempShop = 1;
                    } else {
                        tempShop = 0;
                        tv_right.setText("编辑");
                    }
                    intent.putExtra("tempShop",tempShop);
                    intent.setAction("com.dorrivik.jiajiamicroclass.shop.changed");
                }
                // Sent through the application context as an implicit broadcast, so any receiver
                // registered for the action gets it.
                getApplicationContext().sendBroadcast(intent);
                break;
        }
    }

    /*自定义viewPager滑动事件监听*/
    public class MyOnPageChangeListener implements LazyViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int index) {
            // Swipes reach setSelect here. Indexes other than 0 and 1 are ignored because the
            // pager holds two pages.
            switch (index) {
                case 0: {
                    setSelect(0);
                    break;
                }
                case 1: {
                    setSelect(1);
                    break;
                }
                default:
                    break;
            }
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }
    }

    private class MyOnClickListener implements View.OnClickListener {
        private int index = 0;
        public MyOnClickListener(int i) {
            index = i;
        }

        @Override
        public void onClick(View v) {
            switch (index) {
                case 0:
                    setSelect(0);
                    break;
                case 1:
                    setSelect(1);
                    break;
                default:
                    break;
            }
            // setSelect runs before the page changes, so any edit cancel still happens while
            // position names the page being left.
            viewPager.setCurrentItem(index);
        }
    }

    /*设置文字的样式*/
    public void setSelect(int i) {
        // Leaving a tab in edit mode cancels its editing, so the right button starts at "编辑".
        if (i != position && tv_right.getText().toString().equals("取消")) {
            // This runs before position is updated, so the cancel broadcast goes to the page being
            // left. For example, leaving page 0 in edit mode sends video.changed with tempVideo=0
            // and resets the text to 编辑.
            onClick(tv_right);
        }
        position = i;
        selectedColor = this.getResources().getColor(R.color.white);
        unSelectedColor = this.getResources().getColor(R.color.white);
        for (int j = 0; j < mTextView.length; j++) {
            if (j != i) {
                mTextView[j].setTextColor(unSelectedColor);
                // Unselected labels drop to size 15 and hide their cursor; the selected label
                // grows to 17 and shows its cursor.
                mTextView[j].setTextSize(15);
                mView[j].setVisibility(View.INVISIBLE);
            } else {
                mTextView[j].setTextColor(selectedColor);
                mTextView[j].setTextSize(17);
                mView[j].setVisibility(View.VISIBLE);
            }
        }
    }
}
