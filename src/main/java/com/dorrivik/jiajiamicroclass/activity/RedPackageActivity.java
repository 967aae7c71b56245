/*
 * Shows red packets in a two-column grid with paging through pull-to-refresh and load-more, and
 * claims a packet when it is tapped. mList is handed to the adapter once in initView, so every
 * change is made to that same list in place and followed by notifyDataSetChanged. initData
 * requests nowPage. A result of "1" is treated as failure and rolls back a load-more page, and any
 * other result is treated as data that also updates totalPage, which onLoad compares against. A
 * tap sends the packet's id to Api.getRedEnvelopes, and a result of "0" removes that packet from
 * the grid.
 */
package com.dorrivik.jiajiamicroclass.activity;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.dorrivik.jiajiamicroclass.R;
import com.dorrivik.jiajiamicroclass.adapter.RedPackageAdapter;
import com.dorrivik.jiajiamicroclass.bean.RedPackageBean;
import com.dorrivik.jiajiamicroclass.bean.UserInfo;
import com.dorrivik.jiajiamicroclass.http.Api;
import com.dorrivik.jiajiamicroclass.http.MyCallBack;
import com.dorrivik.jiajiamicroclass.utils.ToastUtils;
import com.dorrivik.jiajiamicroclass.view.ExpandFooterView;
import com.dorrivik.jiajiamicroclass.view.ExpandHeaderView;
import com.ybao.pullrefreshview.layout.BaseFooterView;
import com.ybao.pullrefreshview.layout.BaseHeaderView;

import java.util.ArrayList;
import java.util.List;

public class RedPackageActivity extends BaseActivity implements BaseHeaderView.OnRefreshListener, BaseFooterView.OnLoadListener {

    private RecyclerView recyclerView;
    private ExpandHeaderView headerView;
    private ExpandFooterView footerView;
    private int nowPage = 1;
    /**
     * Starts at 1, so a load-more before the first response reports that everything is loaded.
     */
    private int totalPage = 1;
    private RedPackageAdapter mAdapter;
    /**
     * The adapter shares this list, so it is cleared and refilled but never reassigned.
     */
    private List<RedPackageBean.SecuritiesList> mList = new ArrayList<>();

    @Override
    protected void initView() {
        setContentView(R.layout.activity_red_package);

        initTitle("红包");

        recyclerView = findViewById(R.id.recycler_red_package);
        recyclerView.setLayoutManager(new GridLayoutManager(context,2));
        headerView =  findViewById(R.id.headerView_red_package);
        footerView = findViewById(R.id.footerView_red_package);

        // Created in initView because initEvent attaches the click listener to it.
        mAdapter = new RedPackageAdapter(context,mList);
        recyclerView.setAdapter(mAdapter);
    }

    @Override
    protected void initData() {
        Api.getRedPackage(context, uid, nowPage, new MyCallBack() {
            @Override
            public void onSuccess(String response) {
                Gson gson = new Gson();
                RedPackageBean redPackageBean;
                try {
                    redPackageBean = gson.fromJson(response,RedPackageBean.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    Toast.makeText(context, "网络连接失败，请稍后再试", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Only "1" counts as failure. Any other result value is handled as a page of data.
                if(redPackageBean.getResult().equals("1")){
                    if(nowPage == 1){
                        headerView.stopRefresh();
                    }else{
                        footerView.stopLoad();
                        nowPage--;
                    }
                    ToastUtils.makeText(context,redPackageBean.getResultNote());
                }else{
                    // totalPage is refreshed from every non-failure response, whichever page it is
                    // for.
                    totalPage = redPackageBean.getTotalPage();
                    List<RedPackageBean.SecuritiesList> securitiesList = redPackageBean.getSecuritiesList();

                    if(nowPage == 1){
                        // Page 1 clears the list even when the new page is empty, so packets from
                        // before the refresh disappear.
                        mList.clear();
                        if(securitiesList != null && !securitiesList.isEmpty()){
                            mList.addAll(securitiesList);
                        }
                        mAdapter.notifyDataSetChanged();
                        headerView.stopRefresh();
                    }else{
                        // An empty later page leaves the list untouched but still stops the
                        // footer's loading state.
                        if(securitiesList != null && !securitiesList.isEmpty()){
                            mList.addAll(securitiesList);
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
        mAdapter.setOnItemClickListener(new RedPackageAdapter.OnItemClickListener() {
            @Override
            public void onClick(int position) {
                // Passes the packet's id, not its position, to the claim request.
                getRedEnvelopes(mList.get(position).getSecuritiesid());
            }
        });
    }

    private void getRedEnvelopes(String securitiesid) {
        Api.getRedEnvelopes(context, uid, securitiesid, new MyCallBack() {
            @Override
            public void onSuccess(String response) {
                Gson gson = new Gson();
                UserInfo userInfo;
                try {
                    // The claim response is parsed as UserInfo, and only its result and resultNote
                    // are read.
                    userInfo = gson.fromJson(response,UserInfo.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    Toast.makeText(context, "网络连接失败，请稍后再试", Toast.LENGTH_SHORT).show();
                    return;
                }
                if(userInfo.getResult().equals("0")){
                    ToastUtils.makeText(context,"领取成功！");
                    // Removes by the packet's id, not the position captured at tap time: a refresh
                    // or another claim may have changed mList before the response arrives.
                    for (int i = 0; i < mList.size(); i++) {
                        if (mList.get(i).getSecuritiesid().equals(securitiesid)) {
                            mList.remove(i);
                            break;
                        }
                    }
                    mAdapter.notifyDataSetChanged();
                }else{
                    ToastUtils.makeText(context,userInfo.getResultNote());
                }
            }
        });
    }

    @Override
    public void onRefresh(BaseHeaderView baseHeaderView) {
        // Zero-delay post: page 1 is requested later on the view's message queue, not inside the
        // header's callback.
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
                // For example, with totalPage 3 and nowPage 3, no request is made; a toast says
                // everything is loaded and the footer stops.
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
}
