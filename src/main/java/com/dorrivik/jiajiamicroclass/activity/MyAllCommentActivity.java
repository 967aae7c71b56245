/*
 * Lists every comment for the commodity id passed as "commodityId", loaded a page at a time with
 * pull-to-refresh and load-more. The adapter is built once in initView over mList. initData's
 * callback changes mList in place and notifies the adapter, clearing the list on page 1 and
 * appending on later pages. totalPage comes from each successful response and decides in onLoad
 * whether another page is fetched, while onRefresh resets nowPage to 1. Unlike the other paged
 * screens, failure here is the result "1" rather than anything other than "0".
 */
package com.dorrivik.jiajiamicroclass.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.dorrivik.jiajiamicroclass.R;
import com.dorrivik.jiajiamicroclass.bean.AllCommentBean;
import com.dorrivik.jiajiamicroclass.http.Api;
import com.dorrivik.jiajiamicroclass.http.MyCallBack;
import com.dorrivik.jiajiamicroclass.utils.ToastUtils;
import com.dorrivik.jiajiamicroclass.view.ExpandFooterView;
import com.dorrivik.jiajiamicroclass.view.ExpandHeaderView;
import com.ybao.pullrefreshview.layout.BaseFooterView;
import com.ybao.pullrefreshview.layout.BaseHeaderView;

import java.util.ArrayList;
import java.util.List;

public class MyAllCommentActivity extends BaseActivity implements BaseHeaderView.OnRefreshListener, BaseFooterView.OnLoadListener {

    private ExpandHeaderView headerView;
    private ExpandFooterView footerView;
    private RecyclerView recyclerView;
    private MyAllCommentAdapter mAdapter;
    private int nowPage = 1;
    /**
     * Starts at 1, so before any successful response onLoad treats the list as fully loaded.
     */
    private int totalPage = 1;
    private String commodityId;
    /**
     * Only cleared and refilled in place, never reassigned, since the adapter was built with this
     * list.
     */
    private List<AllCommentBean.CommentList> mList = new ArrayList<>();

    @Override
    protected void initView() {
        setContentView(R.layout.activity_my_all_comment);
        initTitle("全部评论");
        commodityId = getIntent().getStringExtra("commodityId");
        recyclerView = (RecyclerView) findViewById(R.id.recycler_all_comment);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(linearLayoutManager);
        headerView = (ExpandHeaderView) findViewById(R.id.headerView_all_comment);
        footerView = (ExpandFooterView) findViewById(R.id.footerView_all_comment);
        // The adapter exists before any data arrives, so every callback can notify it without
        // creating one first.
        mAdapter = new MyAllCommentAdapter(context, mList);
        recyclerView.setAdapter(mAdapter);
    }

    @Override
    protected void initData() {
        Api.getAllCmment(context, nowPage, commodityId, new MyCallBack() {
            @Override
            public void onSuccess(String response) {
                Log.i("ssss", "onSuccess: " + response);
                Gson gson = new Gson();
                AllCommentBean allCommentBean;
                try {
                    // The whole body is parsed straight into the bean, so malformed JSON shows the
                    // network failure toast and stops here.
                    allCommentBean = gson.fromJson(response, AllCommentBean.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    Toast.makeText(context, "网络连接失败，请稍后再试", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Only result "1" is treated as failure; any other value takes the success branch.
                if (allCommentBean.getResult().equals("1")) {
                    if (nowPage == 1) {
                        headerView.stopRefresh();
                    } else {
                        footerView.stopLoad();
                        // Undo onLoad's increment so the same page is requested next time.
                        nowPage--;
                    }
                    ToastUtils.makeText(context, allCommentBean.getResultNote());
                } else {
                    // Updated from every successful page, so onLoad compares against the latest
                    // count.
                    totalPage = allCommentBean.getTotalPage();
                    List<AllCommentBean.CommentList> commentLists = allCommentBean.getCommentList();
                    if (nowPage == 1) {
                        // Page 1 clears first, so a refresh that returns no comments shows an
                        // empty list instead of the old one.
                        mList.clear();
                        if (commentLists != null && !commentLists.isEmpty()) {
                            if (commentLists.size() > 0) {
                                mList.addAll(commentLists);
                            }
                        }
                        mAdapter.notifyDataSetChanged();
                        headerView.stopRefresh();
                    } else {
                        // An empty later page leaves the list and the adapter as they were, but
                        // still ends the load.
                        if (commentLists != null && !commentLists.isEmpty()) {
                            if (commentLists.size() > 0) {
                                mList.addAll(commentLists);
                                mAdapter.notifyDataSetChanged();
                            }
                        }
                        footerView.stopLoad();
                    }
                }
            }
        });
    }

    @Override
    protected void initEvent() {
        headerView.setOnRefreshListener(this);
        footerView.setOnLoadListener(this);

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

    @Override
    public void onLoad(BaseFooterView baseFooterView) {
        baseFooterView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // With totalPage 3, loads go ahead at nowPage 1 and 2, and the attempt at nowPage
                // 3 shows the all-loaded toast.
                if (totalPage > nowPage) {
                    nowPage++;
                    initData();
                } else {
                    Toast.makeText(context, "数据全部加载", Toast.LENGTH_SHORT).show();
                    footerView.stopLoad();
                }
            }
        }, 0);
    }
}
