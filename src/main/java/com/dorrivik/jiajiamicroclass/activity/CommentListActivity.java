/*
 * Lists all comments of one video, named by the "id" intent extra, a page at a time. initData
 * fetches page nowPage. Page 1 replaces the adapter and its data, and later pages append to
 * resultBean's list. Pull-to-refresh restarts at page 1, and pull-up moves on while the last
 * successful page's total count is larger. The right title button opens WriteActivity for the same
 * video. A RESULT_OK return reloads from page 1, so the new comment shows up.
 */
package com.dorrivik.jiajiamicroclass.activity;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.dorrivik.jiajiamicroclass.R;
import com.dorrivik.jiajiamicroclass.adapter.CommentAdapter;
import com.dorrivik.jiajiamicroclass.bean.CommentListBean;
import com.dorrivik.jiajiamicroclass.constant.Constants;
import com.dorrivik.jiajiamicroclass.http.Api;
import com.dorrivik.jiajiamicroclass.http.MyCallBack;
import com.dorrivik.jiajiamicroclass.view.ExpandFooterView;
import com.dorrivik.jiajiamicroclass.view.ExpandHeaderView;
import com.ybao.pullrefreshview.layout.BaseFooterView;
import com.ybao.pullrefreshview.layout.BaseHeaderView;

import org.json.JSONException;
import org.json.JSONObject;

//评论列表（全部评论）
public class CommentListActivity extends BaseActivity implements View.OnClickListener, BaseHeaderView.OnRefreshListener, BaseFooterView.OnLoadListener {

    private String videoId = "";
    private RecyclerView recyclerView;

    private TextView tvRight;
    private ExpandHeaderView headerView;
    private ExpandFooterView footerView;

    /**
     * One-based page index; onLoad raises it before the request and initData lowers it again when
     * a later page fails.
     */
    private int nowPage = 1;
    private CommentListBean bean;
    private CommentAdapter adapter;
    /**
     * Collects every comment loaded so far: page 1 sets its list to the first page's list, later
     * pages are appended to it.
     */
    private CommentListBean resultBean = new CommentListBean();

    @Override
    protected void initView() {
        setContentView(R.layout.activity_comment_list);

        recyclerView = findViewById(R.id.recycler_comment);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(linearLayoutManager);
        tvRight = findViewById(R.id.tv_right);
        tvRight.setVisibility(View.VISIBLE);
        headerView = findViewById(R.id.headerView);
        footerView = findViewById(R.id.footerView);

        tvRight.setText("我来评论");
        initTitle("全部评论");

        videoId = getIntent().getStringExtra("id");

    }

    @Override
    protected void initData() {
        // A "result" of "0" is success; any other value, or a missing or null field that leaves
        // the empty string, shows resultNote as failure.
        Api.allComment(context, uid, videoId, nowPage, new MyCallBack() {
            @Override
            public void onSuccess(String response) {
                String result = "";
                String resultNote = "";
                try {
                    JSONObject object = new JSONObject(response);
                    if (object.has("result") && !object.isNull("result")) {
                        result = object.getString("result");
                    }
                    if (object.has("resultNote") && !object.isNull("resultNote")) {
                        resultNote = object.getString("resultNote");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A body that is not JSON shows the generic network toast and changes neither
                    // nowPage nor the list.
                    Toast.makeText(context, "网络连接失败，请稍后再试", Toast.LENGTH_SHORT).show();
                    return;
                }
                Gson gson = new Gson();
                if (result.equals("0")) {
                    // Only a successful page replaces bean, so after a failed one onLoad still reads
                    // the last page count.
                    bean = gson.fromJson(response, CommentListBean.class);
                    // Page 1 creates a new adapter over resultBean's list, so refresh and the
                    // reload after writing discard previously loaded pages.
                    if (nowPage == 1) {
                        headerView.stopRefresh();
                        resultBean.setPingLunList(bean.getPingLunList());
                        adapter = new CommentAdapter(context);
                        adapter.setBeans(resultBean.getPingLunList());
                        adapter.setType(0);
                        recyclerView.setAdapter(adapter);
                    } else {
                        footerView.stopLoad();
                        resultBean.getPingLunList().addAll(bean.getPingLunList());
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    if (nowPage == 1) {
                        headerView.stopRefresh();
                    } else {
                        footerView.stopLoad();
                        // Undoes onLoad's increment, e.g. 3 back to 2, so the next pull-up retries
                        // page 3.
                        nowPage--;
                    }
                    Toast.makeText(context, resultNote, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    protected void initEvent() {
        tvRight.setOnClickListener(this);
        headerView.setOnRefreshListener(this);
        footerView.setOnLoadListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_right:
                Intent intent = new Intent(context, WriteActivity.class);
                // Passes this video's id on and uses COMMENT_WRITE as the request code that
                // onActivityResult matches.
                intent.putExtra("id", videoId + "");
                startActivityForResult(intent, Constants.COMMENT_WRITE);
                break;
        }
    }

    @Override
    public void onLoad(BaseFooterView baseFooterView) {
        baseFooterView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // bean is null before the first successful page, giving the all-loaded toast; with
                // 4 total pages, nowPage 3 becomes 4 and loads, nowPage 4 stops.
                if (bean != null && bean.getTotalPage() > nowPage) {
                    nowPage++;
                    initData();
                } else {
                    Toast.makeText(context, "数据全部加载", Toast.LENGTH_SHORT).show();
                    footerView.stopLoad();
                }
            }
        }, 0);
    }

    @Override
    public void onRefresh(BaseHeaderView baseHeaderView) {
        baseHeaderView.postDelayed(new Runnable() {
            @Override
            public void run() {
                nowPage = 1;
                initData();
            }
        }, 0);
    }

    /**
     * 回调成功刷新数据
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK from the COMMENT_WRITE request reloads; a cancelled write leaves the
        // list and page as they are.
        if (requestCode == Constants.COMMENT_WRITE && resultCode == RESULT_OK) {
            nowPage=1;
            initData();
        }
    }
}
