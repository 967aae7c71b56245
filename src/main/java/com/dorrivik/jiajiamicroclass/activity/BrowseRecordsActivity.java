/*
 * Shows the user's browse history as a two-column grid of commodities, with pull-to-refresh and
 * load-more. initData fetches page nowPage. Page 1 clears mList before filling it, later pages
 * append to it, and the adapter, which was given mList once, is then only notified. Each accepted
 * response sets totalPage, which bounds onLoad, and a failed later page steps nowPage back. The
 * title button flips the adapter's setDefSelect flag, and tapping an item opens
 * CommodityDecActivity with that commodity's fields.
 */
package com.dorrivik.jiajiamicroclass.activity;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.dorrivik.jiajiamicroclass.R;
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
 * 浏览记录
 */
public class BrowseRecordsActivity extends BaseActivity implements View.OnClickListener, BaseHeaderView.OnRefreshListener, BaseFooterView.OnLoadListener {

    private ExpandHeaderView headerView;//下拉刷新
    private ExpandFooterView footerView;//上拉加载更多
    private int nowPage = 1;//第几页
    /**
     * Overwritten by each accepted response; starting at 1 makes onLoad report everything loaded
     * until a response says otherwise.
     */
    private int totalPage = 1;//总页数
    private RecyclerView recyclerView;//RecyclerView

    /**
     * Created once and passed to the adapter in initView, so refreshes and appends change this
     * list in place instead of replacing it.
     */
    private List<CommodityBean.Commoditys> mList;//数据List
    private CommodityAdapter mAdapter;//适配器

    private TextView tvRight;//编辑

    @Override
    protected void initView() {
        setContentView(R.layout.activity_browse_records);
        initTitle("浏览记录");
        tvRight = (TextView) findViewById(R.id.tv_right);
        tvRight.setVisibility(View.VISIBLE);
        tvRight.setText("编辑");

        mList = new ArrayList<>();
        headerView = (ExpandHeaderView) findViewById(R.id.headerView_browse_records);
        footerView = (ExpandFooterView) findViewById(R.id.footerView_browse_records);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_browse_records);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 2);
        recyclerView.setLayoutManager(gridLayoutManager);
        mAdapter = new CommodityAdapter(context, mList, uid, 0);
        // Starts true to match the "编辑" label set above; onClick always changes the label and the
        // flag together.
        mAdapter.setDefSelect(true);
        recyclerView.setAdapter(mAdapter);
    }

    @Override
    protected void initData() {
        //浏览记录
        Api.getBrowseRecords(context, uid, nowPage, new MyCallBack() {
            @Override
            public void onSuccess(String response) {
                Log.i("ssss", "onSuccess: "+response);
                Gson gson = new Gson();
                CommodityBean commodityBean;
                try {
                    // A body that is not valid JSON throws JsonSyntaxException here and shows the
                    // network toast; nothing else in the callback runs.
                    commodityBean = gson.fromJson(response, CommodityBean.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    Toast.makeText(context, "网络连接失败，请稍后再试", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Only a result of "1" counts as failure; any other value, such as "0", is treated
                // as a page of data.
                if (!commodityBean.getResult().equals("1")){
                    totalPage = commodityBean.getTotalPage();
                    List<CommodityBean.Commoditys> commoditys = commodityBean.getCommoditys();

                    if (nowPage == 1) {
                        // Clearing first makes a refresh replace the grid, and a null or empty
                        // page 1 leaves it empty but still redrawn.
                        mList.clear();
                        if (commoditys != null && !commoditys.isEmpty()) {
                            mList.addAll(commoditys);
                        }
                        mAdapter.notifyDataSetChanged();
                        headerView.stopRefresh();//刷新结束
                    } else {
                        // Later pages only append and redraw when they carry items, but the footer
                        // is stopped either way so the load indicator ends.
                        if (commoditys != null && !commoditys.isEmpty()) {
                            mList.addAll(commoditys);
                            mAdapter.notifyDataSetChanged();
                        }
                        footerView.stopLoad();//上拉加载更多结束
                    }
                }else {
                    if (nowPage == 1) {
                        headerView.stopRefresh();
                    } else {
                        footerView.stopLoad();
                        // Undoes the increment from onLoad so the failed page is requested again;
                        // e.g. page 2 fails, nowPage becomes 1, and the next load asks for 2.
                        nowPage--;
                    }
                    ToastUtils.makeText(context,commodityBean.getResultNote());
                }
            }
        });

    }

    @Override
    protected void initEvent() {
        tvRight.setOnClickListener(this);//编辑
        headerView.setOnRefreshListener(this);
        footerView.setOnLoadListener(this);
        mAdapter.setOnItemClickListener(new CommodityAdapter.OnItemClickListener() {
            @Override
            public void onClick(int position) {
                Bundle bundle = new Bundle();
                // position indexes mList directly, so it has to match the order in which the grid
                // shows the items.
                bundle.putString("commodityId", mList.get(position).getCommodityid());
                bundle.putString("commodityIcon", mList.get(position).getCommodityIcon());
                bundle.putString("commodityTitle", mList.get(position).getCommodityTitle());
                bundle.putString("commodityPrice", mList.get(position).getCommodityNewPrice());
                MyApplication.openActivity(context, CommodityDecActivity.class, bundle);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_right:
                // The label doubles as the mode state: "编辑" means the flag is currently true, and
                // pressing it switches to false and "取消".
                if (tvRight.getText().toString().equals("编辑")) {
                    mAdapter.setDefSelect(false);
                    mAdapter.notifyDataSetChanged();
                    tvRight.setText("取消");
                } else {
                    tvRight.setText("编辑");
                    mAdapter.setDefSelect(true);
                    mAdapter.notifyDataSetChanged();
                }
                break;
        }
    }

    //上拉加载更多
    @Override
    public void onLoad(BaseFooterView baseFooterView) {
        baseFooterView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Loads another page only while totalPage exceeds nowPage; e.g. totalPage 2 with
                // nowPage 2 just stops the footer and shows the toast.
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

    //下拉刷新
    @Override
    public void onRefresh(BaseHeaderView baseHeaderView) {
        baseHeaderView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Resetting to page 1 makes initData clear mList and refill it from the first
                // page.
                nowPage = 1;
                initData();
            }
        }, 0);
    }
}
