/*
 * Shows one category's content, fetched page by page from Api.getClassify, in one of two layouts
 * picked by the "index" argument: a RecyclerView of chapters for "0" or "4", or two grids inside a
 * ScrollView for "1". initView finds the views and reads the arguments, and initData requests page
 * nowPage. For page 1, initData fills resultBean's lists and builds new adapters; for later pages
 * it appends to those lists and notifies the adapters. nowPage, bean and resultBean are shared by
 * the request callback and the refresh and load listeners. Both header and footer pairs are always
 * stopped together, since only one layout is in use.
 */
package com.dorrivik.jiajiamicroclass.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ScrollView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.dorrivik.jiajiamicroclass.R;
import com.dorrivik.jiajiamicroclass.activity.ClassifyActivity;
import com.dorrivik.jiajiamicroclass.activity.VideoDetailActivity;
import com.dorrivik.jiajiamicroclass.adapter.HomeClassifyAdapter;
import com.dorrivik.jiajiamicroclass.adapter.HomeListAdapter;
import com.dorrivik.jiajiamicroclass.adapter.HomeVideoAdapter;
import com.dorrivik.jiajiamicroclass.bean.HomeDataBean;
import com.dorrivik.jiajiamicroclass.http.Api;
import com.dorrivik.jiajiamicroclass.http.MyCallBack;
import com.dorrivik.jiajiamicroclass.view.ExpandFooterView;
import com.dorrivik.jiajiamicroclass.view.ExpandHeaderView;
import com.dorrivik.jiajiamicroclass.view.MyGridView;
import com.ybao.pullrefreshview.layout.BaseFooterView;
import com.ybao.pullrefreshview.layout.BaseHeaderView;
import com.ybao.pullrefreshview.layout.PullRefreshLayout;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeListFragment extends BaseFragment implements BaseHeaderView.OnRefreshListener,
        BaseFooterView.OnLoadListener {

    private RecyclerView recyclerView;
    private ExpandHeaderView headerView;
    private ExpandFooterView footerView;
    private HomeListAdapter adapter;
    private HomeClassifyAdapter classifyAdapter;
    private HomeVideoAdapter videoAdapter;
    private PullRefreshLayout pull1;
    private PullRefreshLayout pull2;
    private ExpandHeaderView headerView2;
    private ExpandFooterView footerView2;
    private ScrollView scrollView;
    private MyGridView gridType;
    private MyGridView gridVideo;

    /**
     * Picks the layout and the lists read from each page: "0" and "4" use the chapter list, "1"
     * uses the weiKe and reBo lists. Any other value fetches pages but sets no adapter.
     */
    private String index = "0";
    private String id = "";
    private String name = "";

    /**
     * One-based page number. It is raised before a load request and lowered again if that page
     * fails.
     */
    private int nowPage = 1;
    private HomeDataBean bean;
    /**
     * Collects every page loaded so far, and the adapters and click handlers all read from it. A
     * refresh replaces its lists with page 1's lists.
     */
    private HomeDataBean resultBean = new HomeDataBean();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with no parent and kept in bindView for the base fragment.
        bindView = inflater.inflate(R.layout.fragment_home_list, null);
        return bindView;
    }

    @Override
    protected void initView(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_home);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(linearLayoutManager);

        scrollView = (ScrollView) view.findViewById(R.id.srcoll_type);
        gridType = (MyGridView) view.findViewById(R.id.grid_home_type);
        gridVideo = (MyGridView) view.findViewById(R.id.grid_home_video);
        headerView = (ExpandHeaderView) view.findViewById(R.id.headerView);
        footerView = (ExpandFooterView) view.findViewById(R.id.footerView);
        pull1 = (PullRefreshLayout) view.findViewById(R.id.pull1);
        pull2 = (PullRefreshLayout) view.findViewById(R.id.pull2);
        headerView2 = (ExpandHeaderView) view.findViewById(R.id.headerView1);
        footerView2 = (ExpandFooterView) view.findViewById(R.id.footerView1);

        // Keeps the grids from taking focus inside the ScrollView.
        gridType.setFocusable(false);
        gridVideo.setFocusable(false);

        // The arguments must be set before this runs, since their values are read without a null
        // check.
        index = getArguments().getString("index");
        id = getArguments().getString("id");
        name = getArguments().getString("name");
    }

    @Override
    protected void initData() {
        // Only index "1" changes visibility; every other index keeps the layout's own visibility
        // settings.
        if (index.equals("1")) {
            //微客邀请函，热播视频
            recyclerView.setVisibility(View.GONE);
            pull1.setVisibility(View.GONE);
            pull2.setVisibility(View.VISIBLE);
            scrollView.setVisibility(View.VISIBLE);
        }
        // The id argument selects the category, and nowPage is read when the request is built.
        Api.getClassify(context, uid, id, nowPage, new MyCallBack() {
            @Override
            public void onSuccess(String response) {
                // Stays "" when the field is missing. Then the "0" check fails, and only the
                // indicator of the page that was asked stops.
                String result = "";
                try {
                    JSONObject object = new JSONObject(response);
                    if (object.has("result") && !object.isNull("result")) {
                        result = object.getString("result");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A response that can't be parsed ends the callback here, before bean or
                    // resultBean is touched.
                    Toast.makeText(context, "网络连接失败，请稍后再试", Toast.LENGTH_SHORT).show();
                    return;
                }
                Gson gson = new Gson();
                if (result.equals("0")) {
                    // Only a successful page replaces bean, so after a failed one onLoad still reads
                    // the last page count.
                    bean = gson.fromJson(response, HomeDataBean.class);
                    // Page 1 builds new adapters over the new lists, so a refresh drops every page
                    // appended before it.
                    if (nowPage == 1) {
                        // Both headers are stopped because either layout may have started the
                        // refresh.
                        headerView.stopRefresh();
                        headerView2.stopRefresh();
                        if (index.equals("0") || index.equals("4")) {
                            //视频列表
                            resultBean.setChapterList(bean.getChapterList());
                            adapter = new HomeListAdapter(context);
                            adapter.setHomeDataBean(resultBean);
                            adapter.setType(0);
                            recyclerView.setAdapter(adapter);
                        } else if (index.equals("1")) {
                            //微客邀请函，热播视频
                            resultBean.setWeiKeList(bean.getWeiKeList());
                            classifyAdapter = new HomeClassifyAdapter(context);
                            classifyAdapter.setListBeans(resultBean.getWeiKeList());
                            classifyAdapter.setType(0);
                            gridType.setAdapter(classifyAdapter);

                            resultBean.setReBoList(bean.getReBoList());
                            videoAdapter = new HomeVideoAdapter(context);
                            videoAdapter.setReBoListBeans(resultBean.getReBoList());
                            videoAdapter.setType(0);
                            gridVideo.setAdapter(videoAdapter);
                        }
                    } else {
                        // A later page only appends to the lists that page 1 set up and then
                        // notifies the adapters, so page 1 must have succeeded first.
                        footerView.stopLoad();
                        footerView2.stopLoad();
                        if (index.equals("0") || index.equals("4")) {
                            resultBean.getChapterList().addAll(bean.getChapterList());
                            adapter.notifyDataSetChanged();
                        } else if (index.equals("1")) {
                            //微客邀请函，热播视频
                            resultBean.getWeiKeList().addAll(bean.getWeiKeList());
                            classifyAdapter.notifyDataSetChanged();

                            resultBean.getReBoList().addAll(bean.getReBoList());
                            videoAdapter.notifyDataSetChanged();
                        }
                    }
                } else {
                    // A failed later page lowers nowPage so the next load asks for the same page
                    // again. Example: loading page 3 fails, nowPage drops back to 2, and the next
                    // pull raises it to 3 again.
                    if (nowPage == 1) {
                        headerView.stopRefresh();
                        headerView2.stopRefresh();
                    } else {
                        footerView.stopLoad();
                        footerView2.stopLoad();
                        nowPage--;
                    }
                }
            }
        });
    }

    @Override
    protected void initEvent() {
        gridType.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //视频分类
                Intent intent = new Intent(context, ClassifyActivity.class);
                // The whole list is passed along. The position indexes that same list, which is
                // what the grid displays.
                intent.putExtra("beanList", (Serializable) resultBean.getWeiKeList());
                // The "" + turns the chapter id into a String extra.
                intent.putExtra("id", "" + resultBean.getWeiKeList().get(position).getChapterId());
                intent.putExtra("titleName", "" + name);
                intent.putExtra("selectName", "" + resultBean.getWeiKeList().get(position).getChapterName());
                startActivity(intent);
            }
        });
        gridVideo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //视频播放
                Intent intent = new Intent(context, VideoDetailActivity.class);
                // The position indexes the collected hot-video list, which includes appended pages.
                intent.putExtra("id", "" + resultBean.getReBoList().get(position).getVideoId());
                startActivity(intent);
            }
        });

        // This fragment handles both header and footer pairs, so one pair of callbacks serves
        // either layout.
        headerView.setOnRefreshListener(this);
        footerView.setOnLoadListener(this);

        headerView2.setOnRefreshListener(this);
        footerView2.setOnLoadListener(this);

    }

    @Override
    public void onRefresh(BaseHeaderView baseHeaderView) {
        // A delay of 0 posts the work to the view's message queue, so the reset and fetch run
        // after this listener returns.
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
                // Example: with a total of 3 pages and nowPage at 3, no request is sent, and the
                // toast shows and both footers stop.
                if (bean != null && bean.getToatalPage() > nowPage) {
                    nowPage++;
                    initData();
                } else {
                    Toast.makeText(context, "数据全部加载", Toast.LENGTH_SHORT).show();
                    footerView.stopLoad();
                    footerView2.stopLoad();
                }
            }
        }, 0);
    }
}
