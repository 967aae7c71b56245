package com.dorrivik.jiajiamicroclass.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.View;

import com.dorrivik.jiajiamicroclass.utils.SPUtils;

/**
 * Base of the fragments: context (the host activity) and uid, then initView(bindView), initData,
 * initEvent in that order once the view exists.
 */
public abstract class BaseFragment extends Fragment {

    protected View bindView;
    protected Context context;
    protected String uid;

    @Override
    public void onAttach(Context context) {
        this.context = context;
        uid = (String) SPUtils.get(context, "uid", "");
        super.onAttach(context);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(bindView);
        initData();
        initEvent();
    }

    protected abstract void initView(View view);

    protected abstract void initData();

    protected abstract void initEvent();
}
