/*
 * Shows a paged grid of videos for the id passed in as the "id" extra, with pull-to-refresh and
 * load-more. initData asks Api.moreCourse for page nowPage, and its callback either replaces or
 * extends resultBean's chapter list, which feeds a HomeVideoAdapter set to type 2. onRefresh
 * resets to page 1 and onLoad moves on while the last response reports more pages; both then call
 * initData again. Tapping a cell opens VideoDetailActivity for that item's video id.
 */
package com.dorrivik.jiajiamicroclass.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.dorrivik.jiajiamicroclass.R;
import com.dorrivik.jiajiamicroclass.adapter.HomeVideoAdapter;
import com.dorrivik.jiajiamicroclass.bean.MoreVideoBean;
import com.dorrivik.jiajiamicroclass.http.Api;
import com.dorrivik.jiajiamicroclass.http.MyCallBack;
import com.dorrivik.jiajiamicroclass.view.ExpandFooterView;
import com.dorrivik.jiajiamicroclass.view.ExpandHeaderView;
import com.ybao.pullrefreshview.layout.BaseFooterView;
import com.ybao.pullrefreshview.layout.BaseHeaderView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类描述：更多视频
 */
public class MoreVideoActivity extends BaseActivity implements BaseHeaderView.OnRefreshListener, BaseFooterView.OnLoadListener {

    private GridView gridView;
    private ExpandHeaderView headerView;
    private ExpandFooterView footerView;
    /**
     * Id from the "id" extra, sent with every page request.
     */
    private String videoId = "";
    private int nowPage = 1;
    /**
     * Gathers the chapters of all loaded pages; the adapter is handed this list and item clicks
     * index into it by grid position.
     */
    private MoreVideoBean resultBean = new MoreVideoBean();
    private HomeVideoAdapter adapter;
    private MoreVideoBean bean;
    @Override
    protected void initView() {
        setContentView(R.layout.activity_more_video);
        gridView = (GridView) findViewById(R.id.grid_more_video);
        headerView = (ExpandHeaderView) findViewById(R.id.headerView);
        footerView = (ExpandFooterView) findViewById(R.id.footerView);
        initTitle("更多视频");
        videoId = getIntent().getStringExtra("id");
    }

    @Override
    protected void initData() {
        Api.moreCourse(context, uid, videoId, nowPage, new MyCallBack() {
            @Override
            public void onSuccess(String response) {
                String result = "";
                String resultNote = "";
                try {
                    JSONObject object = new JSONObject(response);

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
                // Only result "0" counts as success; any other value, or none, shows resultNote.
                if (result.equals("0")) {
                    // Only a successful page replaces bean, so after a failed one onLoad still reads
                    // the last page count.
                    bean = gson.fromJson(response, MoreVideoBean.class);
                    // Page 1 builds a new adapter around the new list; later pages append to that
                    // list and notify the adapter page 1 created.
                    if (nowPage == 1) {
                        headerView.stopRefresh();
                        resultBean.setChapterList(bean.getChapterList());
                        adapter = new HomeVideoAdapter(context);
                        adapter.setMoreBean(resultBean.getChapterList());
                        adapter.setType(2);
                        gridView.setAdapter(adapter);
                    } else {
                        resultBean.getChapterList().addAll(bean.getChapterList());
                        adapter.notifyDataSetChanged();
                        footerView.stopLoad();
                    }
                } else {
                    if (nowPage == 1) {
                        headerView.stopRefresh();
                    } else {
                        footerView.stopLoad();
                        // Step back from the page onLoad moved to, so the next load asks for it
                        // again; a failed page 2 returns nowPage to 1.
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
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(context, VideoDetailActivity.class);
                // Grid position maps straight into resultBean's chapter list, and the video id is
                // passed on as a string.
                intent.putExtra("id", resultBean.getChapterList().get(position).getVideoId() + "");
                startActivity(intent);
            }
        });
    }

    @Override
    public void onLoad(BaseFooterView baseFooterView) {
        baseFooterView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // bean stays null until a page succeeds, so load-more only ends the spinner before
                // then; with getTotalPage 4 and nowPage 4 it shows the all-loaded toast.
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
        baseHeaderView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Reset before initData so the callback replaces the list instead of appending.
                nowPage = 1;
                initData();
            }
        }, 0);
    }
}
