/*
 * Lists the user's commodity orders for comment state "0" in pages, with pull-to-refresh and
 * load-more. The adapter is built once over mList. initData either replaces mList (page 1) or
 * appends to it (later pages), then notifies the adapter. The totalPage value from each successful
 * response bounds onLoad, which increments nowPage before calling initData. onRefresh resets
 * nowPage to 1.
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

public class WaitEvaluateFragment extends BaseFragment implements BaseHeaderView.OnRefreshListener, BaseFooterView.OnLoadListener {

    private RecyclerView recyclerView;
    /**
     * Sent with every request and also passed to the adapter; this fragment only ever uses "0".
     */
    private String commentState = "0";
    private ExpandHeaderView headerView;
    private ExpandFooterView footerView;
    private List<MyEvaluateBean.OrderCommodity> mList;
    private MyEvaluateAdapter mAdapter;
    /**
     * Starts at 1, so no load-more happens until a response raises it.
     */
    private int totalPage = 1;
    private int nowPage = 1;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        bindView = inflater.inflate(R.layout.fragment_order_content, null);
        // Created here so the list exists when initView hands it to the adapter. The same instance
        // is cleared and refilled afterwards.
        mList = new ArrayList<>();
        return bindView;
    }

    @Override
    protected void initView(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_order);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(linearLayoutManager);
        headerView = (ExpandHeaderView) view.findViewById(R.id.headerView);
        footerView = (ExpandFooterView) view.findViewById(R.id.footerView);
        mAdapter = new MyEvaluateAdapter(context, mList, uid, commentState);
        recyclerView.setAdapter(mAdapter);
    }

    @Override
    protected void initData() {
        Api.getMyCommodityComment(context, uid, commentState, nowPage, new MyCallBack() {
            @Override
            public void onSuccess(String response) {
                Log.i("ssss", "onSuccess: "+response);
                Gson gson = new Gson();
                MyEvaluateBean myEvaluateBean;
                try {
                    myEvaluateBean = gson.fromJson(response, MyEvaluateBean.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    ToastUtils.makeText(context, "网络连接失败，请稍后再试");
                    return;
                }
                // "1" is the failure result: the pull that asked stops, a load-more gives its page
                // step back, and the server note shows. Any other value is taken as data.
                if (myEvaluateBean.getResult().equals("1")) {
                    if (nowPage == 1) {
                        headerView.stopRefresh();
                    } else {
                        footerView.stopLoad();
                        nowPage--;
                    }
                    ToastUtils.makeText(context, myEvaluateBean.getResultNote());
                } else {
                    // An empty or null page still updates totalPage and stops the header or
                    // footer. On page 1 it also clears mList, so the screen shows no rows.
                    totalPage = myEvaluateBean.getTotalPage();
                    List<MyEvaluateBean.OrderCommodity> orderCommodities = myEvaluateBean.getOrderCommodity();
                    if (nowPage == 1) {//刷新
                        mList.clear();
                        if (orderCommodities != null && !orderCommodities.isEmpty()) {
                            mList.addAll(orderCommodities);
                        }
                        mAdapter.notifyDataSetChanged();
                        headerView.stopRefresh();
                    } else {
                        if (orderCommodities != null && !orderCommodities.isEmpty()) {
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
    public void onLoad(BaseFooterView baseFooterView) {
        baseFooterView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // For example, with totalPage 2 and nowPage 1, nowPage becomes 2 and page 2 is
                // requested. On the next pull nowPage equals totalPage, so it shows a toast and
                // stops the footer.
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
    public void onRefresh(BaseHeaderView baseHeaderView) {
        baseHeaderView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Returning to page 1 makes initData clear and refill mList rather than append to
                // it.
                nowPage = 1;
                initData();
            }
        }, 0);
    }
}
