/*
 * Full-screen image viewer. It takes an "imgUrl" list of image addresses and a starting "index"
 * from the intent, pages through them with EnlargeAdapter, and closes when the background layout
 * is tapped.
 */
package com.dorrivik.jiajiamicroclass.activity;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

import com.dorrivik.jiajiamicroclass.R;
import com.dorrivik.jiajiamicroclass.adapter.EnlargeAdapter;

import java.util.List;

public class EnlargeActivity extends BaseActivity implements View.OnClickListener{
    private List<String> list;
    private int index=0;

    private ViewPager viewPager;
    private LinearLayout lin_bg;

    private EnlargeAdapter adapter;

    @Override
    protected void initView() {
    setContentView(R.layout.activity_enlarge);
        viewPager= (ViewPager) findViewById(R.id.viewpager_enlarge);
        lin_bg= (LinearLayout) findViewById(R.id.lin_bg);
    }

    @Override
    protected void initData() {
        list=  getIntent().getStringArrayListExtra("imgUrl");
        index=getIntent().getIntExtra("index",0);
        // Without the list no adapter is attached and the pager stays empty, but tapping the
        // background still closes the screen.
        if(list==null){
            return;
        }
        adapter = new EnlargeAdapter(this, list);
        viewPager.setAdapter(adapter);
        // Opens on the tapped image; index falls back to 0 when the extra is absent.
        viewPager.setCurrentItem(index);
    }

    @Override
    protected void initEvent() {
        lin_bg.setOnClickListener( this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.lin_bg:
                finish();
                break;

        }
    }

}
