package com.dorrivik.jiajiamicroclass.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.dorrivik.jiajiamicroclass.R;
import com.dorrivik.jiajiamicroclass.utils.AppManager;
import com.dorrivik.jiajiamicroclass.utils.SPUtils;

/**
 * Base of every screen: context and uid, then initView, initData, initEvent in that order.
 * Subclasses call setContentView themselves in initView.
 */
public abstract class BaseActivity extends AppCompatActivity {

    protected Context context;
    protected String uid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        uid = (String) SPUtils.get(this, "uid", "");
        AppManager.addActivity(this);
        initView();
        initData();
        initEvent();
    }

    @Override
    protected void onDestroy() {
        AppManager.removeActivity(this);
        super.onDestroy();
    }

    protected abstract void initView();

    protected abstract void initData();

    protected abstract void initEvent();

    /** Title bar on a plain screen: the title, and back finishes the screen. */
    protected void initTitle(String title) {
        ((TextView) findViewById(R.id.tv_title)).setText(title);
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /** Title bar on a screen under a translucent status bar: room is kept for the status bar. */
    protected void initTitle2(String title) {
        initTitle(title);
        findViewById(R.id.rel_title).setFitsSystemWindows(true);
    }
}
