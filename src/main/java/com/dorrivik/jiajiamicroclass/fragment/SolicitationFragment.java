/*
 * Shows a paged list of solicitation entries under an image banner, with pull-to-refresh and
 * load-more. initData requests page nowPage. Page 1 rebuilds the adapter and the banner, while
 * later pages append to resultBean's list. onRefresh resets nowPage to 1, and onLoad advances it
 * while the last successful response reports more pages; both then go back through initData.
 * Tapping a banner opens a detail screen with the url and name of that banner item from the page-1
 * response.
 */
package com.dorrivik.jiajiamicroclass.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.dorrivik.jiajiamicroclass.R;
import com.dorrivik.jiajiamicroclass.activity.SolicitationDetailActivity;
import com.dorrivik.jiajiamicroclass.adapter.SolicitationAdapter;
import com.dorrivik.jiajiamicroclass.bean.SolicationBean;
import com.dorrivik.jiajiamicroclass.http.Api;
import com.dorrivik.jiajiamicroclass.http.MyCallBack;
import com.dorrivik.jiajiamicroclass.utils.PicassoUtils;
import com.dorrivik.jiajiamicroclass.view.ExpandFooterView;
import com.dorrivik.jiajiamicroclass.view.ExpandHeaderView;
import com.dorrivik.jiajiamicroclass.view.MyRecyclerView;
import com.stx.xhb.xbanner.XBanner;
import com.ybao.pullrefreshview.layout.BaseFooterView;
import com.ybao.pullrefreshview.layout.BaseHeaderView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SolicitationFragment extends BaseFragment implements XBanner.XBannerAdapter, BaseHeaderView.OnRefreshListener, BaseFooterView.OnLoadListener {

    private MyRecyclerView recyclerView;
    private ExpandHeaderView headerView;
    private ExpandFooterView footerView;
    private XBanner xBanner;
    /**
     * Banner image URLs, filled in the same order as bannerBean's banner list, so a banner
     * position indexes both lists alike.
     */
    private List<String> stringList = new ArrayList<>();
    private SolicitationAdapter adapter;
    private int nowPage = 1;
    /**
     * bean is the latest successful page, bannerBean is the page-1 response the banner was built
     * from, and resultBean holds the item list the adapter shows.
     */
    private SolicationBean bean;
    private SolicationBean bannerBean;
    private SolicationBean resultBean = new SolicationBean();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        bindView = inflater.inflate(R.layout.fragment_solicitation, null);
        return bindView;
    }

    @Override
    protected void initView(View view) {
        xBanner = (XBanner) view.findViewById(R.id.xbanner);
        recyclerView = (MyRecyclerView) view.findViewById(R.id.recycler_solicitation);
        // The list itself never scrolls vertically. Paging is driven by the header and footer
        // views found below.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setFocusable(false);
        headerView = (ExpandHeaderView) view.findViewById(R.id.headerView);
        footerView = (ExpandFooterView) view.findViewById(R.id.footerView);
    }

    @Override
    protected void initData() {
        // The banner adapter is set again on every call, including load-more pages, before the
        // request goes out.
        xBanner.setmAdapter(this);
        Api.getSolication(context, uid, nowPage, new MyCallBack() {
            @Override
            public void onSuccess(String response) {
                // These defaults stay when the fields are absent. Any value other than "0" falls to
                // the toast branch.
                String result ="";
                String resultNote="";
                try {
                    JSONObject object =new JSONObject(response);
                    if(object.has("result")&&!object.isNull("result")) {
                        result = object.getString("result");
                    }
                    if(object.has("resultNote")&&!object.isNull("resultNote")){
                        resultNote =object.getString("resultNote");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(context, "网络连接失败，请稍后再试", Toast.LENGTH_SHORT).show();
                    return;
                }
                Gson gson = new Gson();
                if (result.equals("0")){
                    // Only a successful page replaces bean, so after a failed one onLoad still reads
                    // the last page count.
                    bean = gson.fromJson(response, SolicationBean.class);
                    if (nowPage == 1) {
                        headerView.stopRefresh();
                        // On page 1 a new adapter is created over the fresh list, and the banner
                        // URLs are rebuilt from this response.
                        resultBean.setInfoList(bean.getInfoList());
                        adapter = new SolicitationAdapter(context, resultBean.getInfoList());
                        recyclerView.setAdapter(adapter);
                        stringList.clear();
                        for (int i = 0; i < bean.getBannerList().size(); i++) {
                            stringList.add(bean.getBannerList().get(i).getBannerIcon());
                        }
                        xBanner.setData(stringList, null);
                        bannerBean = bean;
                    } else {
                        footerView.stopLoad();
                        resultBean.getInfoList().addAll(bean.getInfoList());
                        adapter.notifyDataSetChanged();
                    }
                }else {
                    // When page 2 or later fails, nowPage steps back so the next load-more asks
                    // for the same page again. For example, a failure at page 3 leaves nowPage at
                    // 2.
                    if (nowPage == 1) {
                        headerView.stopRefresh();
                    } else {
                        footerView.stopLoad();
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
        xBanner.setOnItemClickListener(new XBanner.OnItemClickListener() {
            @Override
            public void onItemClick(XBanner banner, int position) {
                Intent intent = new Intent(context, SolicitationDetailActivity.class);
                // position indexes the banner list of page 1, the one the banner shows.
                intent.putExtra("url", "" + bannerBean.getBannerList().get(position).getZhengJiUrl());
                intent.putExtra("name", "" + bannerBean.getBannerList().get(position).getInfoName());
                startActivity(intent);
            }
        });
    }

    @Override
    public void loadBanner(XBanner banner, Object model, View view, int position) {
        // Each banner slot loads the URL at the same index in stringList into its view as an
        // ImageView.
        PicassoUtils.showPhoto(context, stringList.get(position), (ImageView) view);
    }

    @Override
    public void onLoad(BaseFooterView baseFooterView) {
        // The work is posted to the footer's message queue so it runs after the current event.
        // With totalPage 3 and nowPage 3 it shows a toast and stops instead of requesting page 4.
        // Before any successful response bean is null, so nothing more is loaded.
        baseFooterView.postDelayed(new Runnable() {
            @Override
            public void run() {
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
        // Resetting to page 1 makes initData take its rebuild branch, which replaces the list and
        // the banner.
        baseHeaderView.postDelayed(new Runnable() {
            @Override
            public void run() {
                nowPage = 1;
                initData();
            }
        }, 0);
    }
}
