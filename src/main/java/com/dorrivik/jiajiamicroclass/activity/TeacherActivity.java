/*
 * Shows the teacher entries passed in the intent's "bean" extra as a vertical RecyclerView list.
 * initView sets the layout and a LinearLayoutManager. initData sets the title and binds a
 * TeacherAdapter to the passed list.
 */
package com.dorrivik.jiajiamicroclass.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.dorrivik.jiajiamicroclass.R;
import com.dorrivik.jiajiamicroclass.adapter.TeacherAdapter;
import com.dorrivik.jiajiamicroclass.bean.VideoDetailBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 类功能：老师信息
 */
public class TeacherActivity extends BaseActivity {
    private List<VideoDetailBean.TeacherBean> beans = new ArrayList<>();

    private RecyclerView recyclerView;
    private TeacherAdapter adapter;
    private String type;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_teacher);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_teacher);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(linearLayoutManager);
    }

    @Override
    protected void initData() {
        initTitle("教师介绍");

        // Replaces the initial empty list; getSerializableExtra gives null when the extra is
        // missing, and the cast is unchecked.
        beans = (List<VideoDetailBean.TeacherBean>) getIntent().getSerializableExtra("bean");
        adapter = new TeacherAdapter(context, beans);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void initEvent() {

    }
}
