/*
 * Lists the point records of the kind given by the "type" argument, fetched page by page from
 * Api.integralDetail into a ListView. Page 1 puts its sourceList into resultBean and sets up a new
 * IncomeAdapter; later pages append to that list and notify the adapter. Pull-to-refresh sets
 * nowPage back to 1 and fetches again. Pull-to-load moves to the next page only while the last
 * page's total count is greater than nowPage. A failed later page moves nowPage back so it can be
 * tried again.
 */
package com.dorrivik.jiajiamicroclass.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.dorrivik.jiajiamicroclass.R;
import com.dorrivik.jiajiamicroclass.adapter.IncomeAdapter;
import com.dorrivik.jiajiamicroclass.bean.IntegralDetailBean;
import com.dorrivik.jiajiamicroclass.http.Api;
import com.dorrivik.jiajiamicroclass.http.MyCallBack;
import com.dorrivik.jiajiamicroclass.view.ExpandFooterView;
import com.dorrivik.jiajiamicroclass.view.ExpandHeaderView;
import com.ybao.pullrefreshview.layout.BaseFooterView;
import com.ybao.pullrefreshview.layout.BaseHeaderView;

import org.json.JSONException;
import org.json.JSONObject;

public class IntegralFragment extends BaseFragment implements BaseHeaderView.OnRefreshListener,
        BaseFooterView.OnLoadListener {

    private ListView listView;
    private ExpandHeaderView headerView;
    private ExpandFooterView footerView;
    private IntegralDetailBean bean;
    private IncomeAdapter adapter;

    /**
     * Replaced by the "type" argument in initView and sent with every request.
     */
    private String type = "0";
    private int nowPage = 1;
    /**
     * Collects the records from every page loaded so far. The adapter is built over it on page 1.
     */
    private IntegralDetailBean resultBean = new IntegralDetailBean();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        bindView = inflater.inflate(R.layout.fragment_integral, null);
        return bindView;
    }

    @Override
    protected void initView(View view) {
        listView = (ListView) view.findViewById(R.id.list_integral);
        headerView = (ExpandHeaderView) view.findViewById(R.id.headerView);
        footerView = (ExpandFooterView) view.findViewById(R.id.footerView);

        type = getArguments().getString("type");
    }

    @Override
    protected void initData() {
        Api.integralDetail(context, uid, type, nowPage, new MyCallBack() {
            @Override
            public void onSuccess(String response) {
                String result = "";
                // Stays "" when the response has no note, and that is what the failure toast then
                // shows.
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
                    // A response that can't be parsed ends the callback here, so bean and the list
                    // stay as they were.
                    return;
                }
                Gson gson = new Gson();
                if (result.equals("0")) {
                    bean = gson.fromJson(response, IntegralDetailBean.class);
                    // Page 1 replaces the source list and builds a new adapter, which is how a
                    // refresh drops earlier pages.
                    if (nowPage == 1) {
                        headerView.stopRefresh();
                        resultBean.setSourceList(bean.getSourceList());
                        adapter = new IncomeAdapter(context, resultBean);
                        listView.setAdapter(adapter);
                    } else {
                        footerView.stopLoad();
                        // Appending needs the list that page 1 set, so this path depends on page 1
                        // having succeeded.
                        resultBean.getSourceList().addAll(bean.getSourceList());
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    // Any result other than "0" leaves the list as it was, ends the pull and
                    // shows the server note.
                    if (nowPage == 1) {
                        headerView.stopRefresh();
                    } else {
                        footerView.stopLoad();
                        // Example: page 2 fails, nowPage returns to 1, and the next pull asks for
                        // page 2 again.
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
    public void onRefresh(BaseHeaderView baseHeaderView) {
        // A delay of 0 posts the work to the view's queue, so the reset and fetch run after this
        // callback returns.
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
                // bean holds the last page that loaded, so this is null before the first one. A further
                // page is requested only while the total page count exceeds the current page.
                if (bean != null && bean.getToalPage() > nowPage) {
                    nowPage++;
                    initData();
                } else {
                    // Reached when no page has loaded yet or the last page is already shown; only
                    // the footer is stopped.
                    Toast.makeText(context, "数据全部加载", Toast.LENGTH_SHORT).show();
                    footerView.stopLoad();
                }
            }
        }, 0);
    }
}
