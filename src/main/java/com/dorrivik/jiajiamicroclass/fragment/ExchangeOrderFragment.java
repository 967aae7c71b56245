/*
 * Lists exchange orders of the kind given by the "type" argument, paged, with pull-to-refresh and
 * load-more. initData first reads the reply's result and resultNote with JSONObject and only maps
 * the reply with Gson when result is "0". Page 1 puts its order list into resultBean and builds a
 * fresh adapter over it; later pages append their orders to that same list. bean keeps the latest
 * page's reply, which onLoad consults for the page count, while nowPage is shared by the callback
 * and both pull listeners.
 */
package com.dorrivik.jiajiamicroclass.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.google.gson.Gson;
import com.dorrivik.jiajiamicroclass.R;
import com.dorrivik.jiajiamicroclass.adapter.ExchangeOrderAdapter;
import com.dorrivik.jiajiamicroclass.bean.OrderBean;
import com.dorrivik.jiajiamicroclass.http.Api;
import com.dorrivik.jiajiamicroclass.http.MyCallBack;
import com.dorrivik.jiajiamicroclass.view.ExpandFooterView;
import com.dorrivik.jiajiamicroclass.view.ExpandHeaderView;
import com.ybao.pullrefreshview.layout.BaseFooterView;
import com.ybao.pullrefreshview.layout.BaseHeaderView;

import org.json.JSONException;
import org.json.JSONObject;

public class ExchangeOrderFragment extends BaseFragment implements BaseHeaderView.OnRefreshListener, BaseFooterView.OnLoadListener {
    private RecyclerView recyclerView;
    private ExchangeOrderAdapter adapter;
    /**
     * Overwritten from the fragment arguments before each request, so the initial "0" is never
     * what gets sent.
     */
    private String type ="0";
    private OrderBean bean;//网络请求结果bean
    /**
     * Holds the accumulated rows; its list is the one the last page 1 reply set, which later pages
     * extend in place.
     */
    private OrderBean resultBean = new OrderBean();//列表累计数据
    private ExpandHeaderView headerView;
    private ExpandFooterView footerView;
    /**
     * Page last requested; raised by load-more, reset to 1 by refresh, and lowered again when a
     * later page fails.
     */
    private int nowPage = 1;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        bindView = inflater.inflate(R.layout.fragment_order, null);
        return bindView;
    }

    @Override
    protected void initView(View view) {
        recyclerView = view.findViewById(R.id.recycler_order);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(linearLayoutManager);
        headerView = view.findViewById(R.id.headerView);
        footerView = view.findViewById(R.id.footerView);
    }

    @Override
    protected void initData() {
        // The fragment must be created with arguments; the value is re-read on every page and
        // passed to both the request and the adapter.
        type = getArguments().getString("type");
        Api.exchangeList(context, uid, type, nowPage, new MyCallBack() {
            @Override
            public void onSuccess(String response) {
                String result = "";
                String resultNote = "";
                try {
                    JSONObject object = new JSONObject(response);

                    // Absent or null fields leave result and resultNote as "", and any result
                    // other than "0" takes the error branch.
                    if (object.has("result") && !object.isNull("result")) {
                        result = object.getString("result");
                    }
                    if (object.has("resultNote") && !object.isNull("resultNote")) {
                        resultNote = object.getString("resultNote");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(context, "网络连接失败，请稍后再试", Toast.LENGTH_SHORT).show();
                    return;
                }
                Gson gson = new Gson();
                if (result.equals("0")) {
                    bean = gson.fromJson(response, OrderBean.class);
                    // Each successful page 1, refresh included, builds a new adapter over the new
                    // list, so earlier rows are dropped rather than merged.
                    if (nowPage == 1) {
                        headerView.stopRefresh();
                        resultBean.setOrderList(bean.getOrderList());
                        adapter = new ExchangeOrderAdapter(context, resultBean);
                        adapter.setType(type);
                        recyclerView.setAdapter(adapter);
                    }else {
                        footerView.stopLoad();
                        // Appends into the list object page 1 stored in resultBean, so the adapter
                        // built on resultBean only needs a redraw.
                        resultBean.getOrderList().addAll(bean.getOrderList());
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    if (nowPage == 1) {
                        headerView.stopRefresh();
                    } else {
                        footerView.stopLoad();
                        // Steps back so the page that failed is requested again on the next
                        // load-more.
                        nowPage--;
                    }
                    Toast.makeText(context, resultNote, Toast.LENGTH_SHORT).show();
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
        baseFooterView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // bean is null until a page loads, which counts as everything loaded. With
                // totalPage 2 and nowPage 1, page 2 is requested.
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
    public void onRefresh(final BaseHeaderView baseHeaderView) {
        baseHeaderView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Page 1 makes the reply rebuild the adapter from scratch.
                nowPage = 1;
                initData();
            }
        }, 0);
    }
}
