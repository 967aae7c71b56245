/*
 * Shows one order-state filter of the user's commodity orders as a paged RecyclerView list.
 * initData requests page nowPage through Api.commodityOrderList and, on success, stores totalPage.
 * Page 1 replaces mList and later pages append to it, and the adapter is handed that same list.
 * Pull-to-refresh and the "myOrder.changed" broadcast both reset to page 1 and reload. Pull-up
 * loads the next page while nowPage is below totalPage. The receiver is registered in onAttach and
 * unregistered in onDetach, so it is live only while the fragment is attached.
 */
package com.dorrivik.jiajiamicroclass.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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
import com.dorrivik.jiajiamicroclass.adapter.MyOrderAdapter;
import com.dorrivik.jiajiamicroclass.bean.MineOrderBean;
import com.dorrivik.jiajiamicroclass.http.Api;
import com.dorrivik.jiajiamicroclass.http.MyCallBack;
import com.dorrivik.jiajiamicroclass.utils.ToastUtils;
import com.dorrivik.jiajiamicroclass.view.ExpandFooterView;
import com.dorrivik.jiajiamicroclass.view.ExpandHeaderView;
import com.ybao.pullrefreshview.layout.BaseFooterView;
import com.ybao.pullrefreshview.layout.BaseHeaderView;

import java.util.ArrayList;
import java.util.List;

public class MyOrderFragment extends BaseFragment implements BaseHeaderView.OnRefreshListener, BaseFooterView.OnLoadListener {


    private RecyclerView recyclerView;
    private ExpandHeaderView headerView;
    private ExpandFooterView footerView;
    private MyOrderAdapter adapter;
    /**
     * Page to request next; the value 1 means the response replaces the list instead of extending
     * it.
     */
    private int nowPage = 1;
    /**
     * Order-state filter sent to the server; this default is replaced by the "type" argument in
     * onCreateView.
     */
    private String orderState = "0";
    /**
     * The adapter holds this same list, so every clear or append here is followed by
     * notifyDataSetChanged.
     */
    private List<MineOrderBean.Orders> mList = new ArrayList<>();
    /**
     * Taken from the last response and stays 1 until one arrives, so a pull-up before that only
     * reports that everything is loaded.
     */
    private int totalPage = 1;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.dorrivik.jiajiamicroclass.myOrder.changed");
        // Registered on the host activity; onDetach unregisters this same instance, and the two
        // calls must stay paired because unregistering a receiver that is not registered throws.
        getActivity().registerReceiver(mAllBroad, intentFilter);
    }

    @Override
    public void onDetach() {
        getActivity().unregisterReceiver(mAllBroad);
        super.onDetach();
    }

    private BroadcastReceiver mAllBroad = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any "myOrder.changed" broadcast reloads from page 1 just as a pull-to-refresh does;
            // stopRefresh runs right after the request is sent, not when it answers.
            nowPage = 1;
            mList.clear();
            adapter.notifyDataSetChanged();
            initData();
            headerView.stopRefresh();
        }
    };
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        bindView = inflater.inflate(R.layout.fragment_order, null);
        // The fragment expects a "type" string in its arguments; it becomes the filter sent with
        // every request.
        orderState = getArguments().getString("type");
        return bindView;
    }

    @Override
    protected void initView(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_order);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(linearLayoutManager);
        headerView = (ExpandHeaderView) view.findViewById(R.id.headerView);
        footerView = (ExpandFooterView) view.findViewById(R.id.footerView);
        adapter = new MyOrderAdapter();
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void initData() {
        Api.commodityOrderList(context, uid, orderState, nowPage, new MyCallBack() {
            @Override
            public void onSuccess(String result) {

                Log.i("ssss", "onSuccess: " + result);
                Gson gson = new Gson();
                MineOrderBean mineOrderBean;
                try {
                    mineOrderBean = gson.fromJson(result, MineOrderBean.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    ToastUtils.makeText(context, "网络连接失败，请稍后再试");
                    return;
                }
                // Result "1" is the error case and shows the server's note; every other value is
                // handled as data.
                if (mineOrderBean.getResult().equals("1")) {
                    ToastUtils.makeText(context, mineOrderBean.getResultNote());
                } else {
                    totalPage = mineOrderBean.getTotalPage();
                    String receiverName = mineOrderBean.getReceiverName();
                    String receiverAddressId = mineOrderBean.getReceiverAddressId();
                    String receiverAdress = mineOrderBean.getReceiverAdress();
                    String receiverPhone = mineOrderBean.getReceiverPhone();
                    List<MineOrderBean.Orders> orders = mineOrderBean.getOrders();
                    // Page 1 clears the list so a refresh replaces it, and later pages append.
                    // Example: with totalPage 3, after pages 1 and 2 mList holds both, and page 3
                    // is added behind them.
                    if (nowPage == 1) {
                        mList.clear();
                        adapter.notifyDataSetChanged();
                    }
                    // An empty or missing page leaves the adapter as it was; the receiver details
                    // are passed again with each non-empty page.
                    if (orders != null && !orders.isEmpty()) {
                        mList.addAll(orders);
                        adapter.setMyOrderAdapter(context, mList, uid, receiverName, receiverAddressId, receiverAdress, receiverPhone);
                        adapter.notifyDataSetChanged();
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
        // Posted with zero delay, so it runs on a later pass of the view's message queue after the
        // current callback returns.
        baseFooterView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Example: with totalPage 3 and nowPage 2, page 3 is requested; at nowPage 3 only
                // the toast shows. stopLoad is called as soon as the request goes out, not when it
                // answers.
                if (totalPage > nowPage) {
                    nowPage++;
                    initData();
                    footerView.stopLoad();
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
                // The reset order matters: nowPage must be 1 before initData runs, so the response
                // takes the replace branch.
                nowPage = 1;
                mList.clear();
                adapter.notifyDataSetChanged();
                initData();
                headerView.stopRefresh();
            }
        }, 0);
    }
}
