/*
 * Shows the user's collected goods in a two-column grid and loads them from the server page by
 * page. Pulling down sets nowPage to 1 and reloads. Pulling up raises nowPage only while totalPage
 * is larger. initData's callback then replaces or extends mList, which is the same list the
 * adapter draws from. A broadcast received while the fragment is attached switches the adapter's
 * default-select flag. initData and initEvent use the views, list and adapter that initView
 * creates.
 */
package com.dorrivik.jiajiamicroclass.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.dorrivik.jiajiamicroclass.R;
import com.dorrivik.jiajiamicroclass.activity.CommodityDecActivity;
import com.dorrivik.jiajiamicroclass.activity.MyApplication;
import com.dorrivik.jiajiamicroclass.adapter.CommodityAdapter;
import com.dorrivik.jiajiamicroclass.bean.CommodityBean;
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
 * 收藏商品页面
 */

public class CollectionShopFragment extends BaseFragment implements BaseHeaderView.OnRefreshListener, BaseFooterView.OnLoadListener{

    /**
     * Holds the last value from the broadcast: 1 turns default select off, and any other value
     * turns it on.
     */
    private int tempShop = 0;
    private List<CommodityBean.Commoditys> mList;
    private CommodityAdapter mAdapter;
    private ExpandHeaderView headerView;
    private ExpandFooterView footerView;
    private RecyclerView recyclerView;
    /**
     * nowPage counts from 1. totalPage starts at 1, so load-more does nothing until a response has
     * reported the real page count.
     */
    private int nowPage = 1;
    private int totalPage = 1;
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.dorrivik.jiajiamicroclass.shop.changed");
        getActivity().registerReceiver(mAllBroad, intentFilter);
    }

    @Override
    public void onDetach() {
        getActivity().unregisterReceiver(mAllBroad);
        super.onDetach();
    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        bindView = LayoutInflater.from(context).inflate(R.layout.fragment_collection_shop, null);
        return bindView;
    }

    @Override
    protected void initView(View view) {
        mList = new ArrayList<>();
        headerView = (ExpandHeaderView) view.findViewById(R.id.headerView_collection_shop);
        footerView = (ExpandFooterView) view.findViewById(R.id.footerView_collection_shop);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_collection_shop);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 2);
        recyclerView.setLayoutManager(gridLayoutManager);
        // The adapter holds mList itself, so clear and addAll on mList appear after
        // notifyDataSetChanged. The field must not be pointed at a new list.
        mAdapter = new CommodityAdapter(context, mList, uid, 1);
        mAdapter.setDefSelect(true);
        recyclerView.setAdapter(mAdapter);
    }

    @Override
    protected void initData() {
        // Runs for whichever page nowPage names. Refresh and load-more set nowPage before they
        // call this.
        Api.getCollectionShop(context, uid, nowPage, new MyCallBack() {
            @Override
            public void onSuccess(String response) {
                Log.i("ssss", "onSuccess: " + response);
                Gson gson = new Gson();
                CommodityBean commodityBean;
                try {
                    // Unreadable JSON only shows a toast and returns, so the refresh or load
                    // indicator keeps spinning.
                    commodityBean = gson.fromJson(response, CommodityBean.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    Toast.makeText(context, "网络连接失败，请稍后再试", Toast.LENGTH_SHORT).show();
                    return;
                }
                // A result of "1" counts as failure. A failed later page steps nowPage back, so
                // the next pull asks for the same page again: a failed page 3 leaves nowPage at 2.
                if (commodityBean.getResult().equals("1")) {
                    if (nowPage == 1) {
                        headerView.stopRefresh();
                    } else {
                        footerView.stopLoad();
                        nowPage--;
                    }
                    ToastUtils.makeText(context, commodityBean.getResultNote());
                } else {
                    // Taken from each successful page; onLoad compares against it.
                    totalPage = commodityBean.getTotalPage();
                    List<CommodityBean.Commoditys> commoditys = commodityBean.getCommoditys();
                    // Page 1 clears the grid even when the response has no goods, so an empty
                    // collection shows an empty grid.
                    if (nowPage == 1) {
                        mList.clear();
                        if (commoditys != null && !commoditys.isEmpty()) {
                            mList.addAll(commoditys);
                        }
                        mAdapter.notifyDataSetChanged();
                        headerView.stopRefresh();
                    } else {
                        // Later pages append only when they bring goods. The footer is stopped
                        // either way.
                        if (commoditys != null && !commoditys.isEmpty()) {
                            mList.addAll(commoditys);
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
        mAdapter.setOnItemClickListener(new CommodityAdapter.OnItemClickListener() {
            @Override
            public void onClick(int position) {
                Bundle bundle = new Bundle();
                // position indexes mList, which is the same list the adapter shows.
                bundle.putString("commodityId", mList.get(position).getCommodityid());
                bundle.putString("commodityIcon", mList.get(position).getCommodityIcon());
                bundle.putString("commodityTitle", mList.get(position).getCommodityTitle());
                bundle.putString("commodityPrice", mList.get(position).getCommodityNewPrice());
                MyApplication.openActivity(context, CommodityDecActivity.class, bundle);
            }
        });
    }

    @Override
    public void onLoad(BaseFooterView baseFooterView) {
        // The zero-delay post runs the check after the current pull event has finished. With
        // totalPage 3 and nowPage 3, it shows "all loaded" and stops the footer without a request.
        baseFooterView.postDelayed(new Runnable() {
            @Override
            public void run() {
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
                // Refresh always starts again from page 1, and initData then clears the old items.
                nowPage = 1;
                initData();
            }
        }, 0);
    }

    /**
     * 全局接收
     */
    private BroadcastReceiver mAllBroad= new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // An intent without the extra gives 0, which keeps default select on.
            tempShop = intent.getIntExtra("tempShop",0);
            if(tempShop == 1){
                mAdapter.setDefSelect(false);
                mAdapter.notifyDataSetChanged();
            }else {
                mAdapter.setDefSelect(true);
                mAdapter.notifyDataSetChanged();
            }
        }
    };

}
