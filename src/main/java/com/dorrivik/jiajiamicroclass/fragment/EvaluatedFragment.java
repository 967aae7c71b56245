/*
 * Shows the user's already-evaluated commodity comments as a paged list with pull-to-refresh and
 * load-more. A refresh resets nowPage to 1 and a load-more raises it, and both then call initData,
 * which requests that page with commentState "1". A data reply either replaces mList (page 1) or
 * appends to it (later pages), then the adapter is notified and the header or footer animation is
 * stopped. mList, nowPage and totalPage are shared between the network callback and the two pull
 * listeners.
 */
package com.dorrivik.jiajiamicroclass.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.dorrivik.jiajiamicroclass.R;
import com.dorrivik.jiajiamicroclass.adapter.MyEvaluateAdapter;
import com.dorrivik.jiajiamicroclass.bean.MyEvaluateBean;
import com.dorrivik.jiajiamicroclass.http.Api;
import com.dorrivik.jiajiamicroclass.http.MyCallBack;
import com.dorrivik.jiajiamicroclass.utils.ToastUtils;
import com.dorrivik.jiajiamicroclass.view.ExpandFooterView;
import com.dorrivik.jiajiamicroclass.view.ExpandHeaderView;
import com.ybao.pullrefreshview.layout.BaseFooterView;
import com.ybao.pullrefreshview.layout.BaseHeaderView;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能：已评价
 */
public class EvaluatedFragment extends BaseFragment implements BaseHeaderView.OnRefreshListener, BaseFooterView.OnLoadListener
{
    /**
     * Created in onCreateView and afterwards only cleared and appended to, never reassigned, so
     * the list handed to the adapter in initView is the one the callback fills.
     */
    private List<MyEvaluateBean.OrderCommodity> mList;
    private ExpandHeaderView headerView;
    private ExpandFooterView footerView;
    private RecyclerView recyclerView;
    private MyEvaluateAdapter mAdapter;
    /**
     * Sent with every request and also given to the adapter, so both work with the same state
     * value.
     */
    private String commentState = "1"; //评价状态 1:已评价
    /**
     * Starts at 1 so that, before any data reply, load-more finds no further page; each data reply
     * overwrites it with the server's count.
     */
    private int totalPage = 1;//总页数
    /**
     * The page most recently requested; load-more raises it before asking, and a failed later page
     * lowers it back so the next load-more asks for the same page again.
     */
    private int nowPage = 1;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        bindView = inflater.inflate(R.layout.fragment_order_content,null);
        // Must exist before initView builds the adapter around it.
        mList = new ArrayList<>();
        return bindView;
    }

    @Override
    protected void initView(View view) {
        recyclerView = view.findViewById(R.id.recycler_order);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(linearLayoutManager);
        headerView = view.findViewById(R.id.headerView);
        footerView = view.findViewById(R.id.footerView);
        mAdapter = new MyEvaluateAdapter(context,mList,uid,commentState);
        recyclerView.setAdapter(mAdapter);
    }

    @Override
    protected void initData() {
        // A result of "1" stops the pull that asked, gives a load-more's page step back and shows
        // resultNote. Any other result is read as a page of data.
        Api.getMyCommodityComment(context, uid, commentState, nowPage, new MyCallBack() {
            @Override
            public void onSuccess(String response) {
                Log.i("ssss", "onSuccess: " + response);
                Gson gson = new Gson();
                MyEvaluateBean myEvaluateBean;
                try {
                    myEvaluateBean = gson.fromJson(response, MyEvaluateBean.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    ToastUtils.makeText(context, "网络连接失败，请稍后再试");
                    return;
                }
                if (myEvaluateBean.getResult().equals("1")) {
                    if(nowPage==1){
                        headerView.stopRefresh();
                    }else{
                        footerView.stopLoad();
                        nowPage--;
                    }
                    ToastUtils.makeText(context,myEvaluateBean.getResultNote());
                } else {
                    // Only data replies update the page count; a result of "1" leaves the previous
                    // count in place.
                    totalPage = myEvaluateBean.getTotalPage();
                    List<MyEvaluateBean.OrderCommodity> orderCommodities = myEvaluateBean.getOrderCommodity();
                    // Page 1 replaces the rows: the list is cleared even when the reply holds
                    // none, so an empty reply empties the screen.
                    if(nowPage==1){
                        mList.clear();
                        if(orderCommodities !=null && !orderCommodities.isEmpty()){
                            mList.addAll(orderCommodities);
                        }
                        mAdapter.notifyDataSetChanged();
                        headerView.stopRefresh();
                    }else{
                        // A later page with no items leaves the rows as they are and skips the
                        // redraw, but still stops the footer.
                        if(orderCommodities !=null && !orderCommodities.isEmpty()){
                            mList.addAll(orderCommodities);
                            mAdapter.notifyDataSetChanged();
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
    public void onLoad(final BaseFooterView baseFooterView) {
        // A zero delay posts the check to the view's message queue, so it runs on the UI thread
        // after the current pull callback returns.
        baseFooterView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // With totalPage 3, nowPage 1 or 2 moves to the next page and requests it; nowPage
                // 3 shows the all-loaded toast and stops the footer.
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

    @Override
    public void onRefresh(final BaseHeaderView baseHeaderView) {
        baseHeaderView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Rewinding to page 1 makes the reply replace the list rather than append to it.
                nowPage =1;
                initData();
            }
        },0);
    }
}
