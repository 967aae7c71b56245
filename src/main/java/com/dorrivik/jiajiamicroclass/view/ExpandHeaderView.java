package com.dorrivik.jiajiamicroclass.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dorrivik.jiajiamicroclass.R;
import com.ybao.pullrefreshview.layout.BaseHeaderView;

/**
 * Pull-down header of the app's lists: a spinner and a text that follows the pull
 * (下拉刷新 / 释放刷新 / 正在刷新).
 */
public class ExpandHeaderView extends BaseHeaderView {

    private static final int DEFAULT_SPAN_DP = 60;

    private View body;
    private ProgressBar progressBar;
    private TextView tvState;

    public ExpandHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_header_expand, this, true);
        body = findViewById(R.id.view_header_expand_body);
        progressBar = findViewById(R.id.view_header_expand_progress);
        tvState = findViewById(R.id.view_header_expand_state);
    }

    @Override
    protected void onStateChange(int state) {
        switch (state) {
            case LOOSENT_O_REFRESH:
                progressBar.setVisibility(View.GONE);
                tvState.setText("释放刷新");
                break;
            case REFRESHING:
                progressBar.setVisibility(View.VISIBLE);
                tvState.setText("正在刷新");
                break;
            default:
                // NONE, PULLING and REFRESH_CLONE (finished, going back out of sight).
                progressBar.setVisibility(View.GONE);
                tvState.setText("下拉刷新");
                break;
        }
    }

    @Override
    public float getSpanHeight() {
        // The body's height once laid out; before that its size in the layout file.
        if (body.getHeight() > 0) {
            return body.getHeight();
        }
        return DEFAULT_SPAN_DP * getResources().getDisplayMetrics().density;
    }
}
