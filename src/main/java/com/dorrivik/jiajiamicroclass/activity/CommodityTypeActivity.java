/*
 * Shows the commodities of one menu category in a two-column grid, page by page, under four sort
 * tabs. mList is the store the grid draws from: initView hands it to CommodityAdapter, and
 * initData fetches page nowPage for menuId and shopType, then clears or appends to mList and
 * notifies the adapter. Pull-to-refresh restarts at page 1, and pull-up moves on while totalPage
 * is larger. Each tab click sets shopType, empties the grid and reloads from page 1. Tapping an
 * item opens its detail page with that item's id, icon, title and price.
 */
package com.dorrivik.jiajiamicroclass.activity;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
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

public class CommodityTypeActivity extends BaseActivity implements BaseHeaderView.OnRefreshListener,
        BaseFooterView.OnLoadListener, View.OnClickListener {
    private String menuName;
    private String menuId;
    /**
     * Backing list owned by this activity; the adapter is built on it and initData only changes it
     * in place and notifies, it is never reassigned.
     */
    private List<CommodityBean.Commoditys> mList;
    private RecyclerView recyclerView;
    private ExpandHeaderView headerView;
    private ExpandFooterView footerView;
    private CommodityAdapter mAdapter;
    private int nowPage = 1;
    /**
     * Total page count from the latest successful response; it starts at 1, so a pull-up before
     * any response shows the all-loaded toast.
     */
    private int totalPage = 1;
    private TextView mRecommend;
    private ImageView iVRecommend;
    private TextView mHot;
    private ImageView iVHot;
    private TextView mNewest;
    private ImageView iVNewest;
    private TextView mPrice;
    private ImageView iVPrice;
    /**
     * Value sent to ShoppingWithTypeAction to choose the listing; onClick sets 0, 1 and 2 for the
     * first three tabs and alternates 3 and 4 for the price tab.
     */
    private int shopType = 0;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_commodity_type);
        menuName = getIntent().getStringExtra("menuName");
        menuId = getIntent().getStringExtra("menuId");
        initTitle(menuName);
        mList = new ArrayList<>();
        mRecommend = (TextView) findViewById(R.id.tv_commodity_recommend);
        iVRecommend = (ImageView) findViewById(R.id.iv_commodity_recommend);
        mHot = (TextView) findViewById(R.id.tv_commodity_hot);
        iVHot = (ImageView) findViewById(R.id.iv_commodity_hot);
        mNewest = (TextView) findViewById(R.id.tv_commodity_newest);
        iVNewest = (ImageView) findViewById(R.id.iv_commodity_newest);
        mPrice = (TextView) findViewById(R.id.tv_commodity_price);
        iVPrice = (ImageView) findViewById(R.id.iv_commodity_price);
        findViewById(R.id.ll_commodity_recommend).setOnClickListener(this);
        findViewById(R.id.ll_commodity_hot).setOnClickListener(this);
        findViewById(R.id.ll_commodity_newest).setOnClickListener(this);
        findViewById(R.id.ll_commodity_price).setOnClickListener(this);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_type);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 2);
        recyclerView.setLayoutManager(gridLayoutManager);
        headerView = findViewById(R.id.headerView_type);
        footerView = findViewById(R.id.footerView_type);
        mAdapter = new CommodityAdapter(context, mList, uid, 0);
        mAdapter.setDefSelect(true);
        recyclerView.setAdapter(mAdapter);
    }

    @Override
    protected void initData() {
        Api.ShoppingWithTypeAction(context, uid, nowPage, menuId, shopType, new MyCallBack() {
            @Override
            public void onSuccess(String response) {
                Log.i("ssss", "onSuccess: " + response);
                CommodityBean commodityBean;
                try {
                    // A body Gson cannot parse shows the generic network toast and returns before
                    // any list or page change.
                    commodityBean = new Gson().fromJson(response, CommodityBean.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    Toast.makeText(context, "网络连接失败，请稍后再试", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Only a result of "1" is failure here, and any other value is read as success; on
                // failure a later page's index is rolled back, e.g. 3 to 2, so the next pull-up
                // retries it.
                if (commodityBean.getResult().equals("1")) {
                    if (nowPage == 1) {
                        headerView.stopRefresh();
                    } else {
                        footerView.stopLoad();
                        nowPage--;
                    }
                    ToastUtils.makeText(context, commodityBean.getResultNote());
                } else {
                    // totalPage is refreshed from every successful page so onLoad compares against
                    // the latest count.
                    totalPage = commodityBean.getTotalPage();
                    List<CommodityBean.Commoditys> commoditysList = commodityBean.getCommoditys();
                    if (nowPage == 1) {
                        // Clearing first makes refresh and tab changes replace the grid; a null or
                        // empty first page still clears it and leaves an empty grid.
                        mList.clear();
                        if (commoditysList != null && !commoditysList.isEmpty()) {
                            mList.addAll(commoditysList);
                        }
                        mAdapter.notifyDataSetChanged();
                        headerView.stopRefresh();
                    } else {
                        // An empty later page leaves the grid untouched but still stops the footer
                        // so the load indicator ends.
                        if (commoditysList != null && !commoditysList.isEmpty()) {
                            mList.addAll(commoditysList);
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
        // The clicked position is read straight out of mList, the list the adapter was built on,
        // and four of its fields go in a Bundle for CommodityDecActivity.
        mAdapter.setOnItemClickListener(new CommodityAdapter.OnItemClickListener() {
            @Override
            public void onClick(int position) {
                Bundle bundle = new Bundle();
                bundle.putString("commodityId", mList.get(position).getCommodityid());
                bundle.putString("commodityIcon", mList.get(position).getCommodityIcon());
                bundle.putString("commodityTitle", mList.get(position).getCommodityTitle());
                bundle.putString("commodityPrice", mList.get(position).getCommodityNewPrice());
                MyApplication.openActivity(context, CommodityDecActivity.class, bundle);
            }
        });
    }

    @Override
    public void onRefresh(BaseHeaderView baseHeaderView) {
        // Zero-delay post runs the reload from the header's message queue after the refresh
        // callback returns; page 1 makes initData replace the grid.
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
                // With totalPage 4, nowPage 3 becomes 4 and loads, while at nowPage 4 only the
                // all-loaded toast shows and the footer stops.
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
    public void onClick(View v) {
        // normalColor colors the tabs not chosen and chosenColor the chosen one. Each tab case resets
        // all four icons and labels.
        Resources resource = context.getResources();
        ColorStateList normalColor = resource.getColorStateList(R.color.app_main_default);
        ColorStateList chosenColor = resource.getColorStateList(R.color.theme);
        switch (v.getId()) {
            case R.id.ll_commodity_recommend:
                iVRecommend.setImageResource(R.mipmap.recommend);
                mRecommend.setTextColor(chosenColor);
                iVHot.setImageResource(R.mipmap.hot_no);
                mHot.setTextColor(normalColor);
                iVNewest.setImageResource(R.mipmap.newest_no);
                mNewest.setTextColor(normalColor);
                iVPrice.setImageResource(R.mipmap.price_hight);
                mPrice.setTextColor(normalColor);

                // Resetting the page and emptying the grid before the request means items from the
                // previous tab never show while the new first page loads, and the response takes
                // the page-1 branch.
                nowPage = 1;
                shopType = 0;
                mList.clear();
                mAdapter.notifyDataSetChanged();
                initData();
                break;
            case R.id.ll_commodity_hot:
                iVRecommend.setImageResource(R.mipmap.recommend_no);
                mRecommend.setTextColor(normalColor);
                iVHot.setImageResource(R.mipmap.hot);
                mHot.setTextColor(chosenColor);
                iVNewest.setImageResource(R.mipmap.newest_no);
                mNewest.setTextColor(normalColor);
                iVPrice.setImageResource(R.mipmap.price_hight);
                mPrice.setTextColor(normalColor);

                nowPage = 1;
                shopType = 1;
                mList.clear();
                mAdapter.notifyDataSetChanged();
                initData();
                break;
            case R.id.ll_commodity_newest:
                iVRecommend.setImageResource(R.mipmap.recommend_no);
                mRecommend.setTextColor(normalColor);
                iVHot.setImageResource(R.mipmap.hot_no);
                mHot.setTextColor(normalColor);
                iVNewest.setImageResource(R.mipmap.newest);
                mNewest.setTextColor(chosenColor);
                iVPrice.setImageResource(R.mipmap.price_hight);
                mPrice.setTextColor(normalColor);

                nowPage = 1;
                shopType = 2;
                mList.clear();
                mAdapter.notifyDataSetChanged();
                initData();
                break;
            case R.id.ll_commodity_price:
                iVRecommend.setImageResource(R.mipmap.recommend_no);
                mRecommend.setTextColor(normalColor);
                iVHot.setImageResource(R.mipmap.hot_no);
                mHot.setTextColor(normalColor);
                iVNewest.setImageResource(R.mipmap.newest_no);
                mNewest.setTextColor(normalColor);
                // Arriving from any other tab shopType is not 3, so the first tap gives 3 with the
                // price_low icon, the second gives 4 with price_hight, and the third gives 3
                // again; the other tabs always reset this icon to price_hight.
                if (shopType == 3) {
                    iVPrice.setImageResource(R.mipmap.price_hight);
                    shopType = 4;
                } else {
                    iVPrice.setImageResource(R.mipmap.price_low);
                    shopType = 3;
                }
                mPrice.setTextColor(chosenColor);

                // shopType was already chosen by the toggle above, so only the page and grid are
                // reset before reloading.
                nowPage = 1;
                mList.clear();
                mAdapter.notifyDataSetChanged();
                initData();
                break;
            default:
                break;
        }
    }
}
