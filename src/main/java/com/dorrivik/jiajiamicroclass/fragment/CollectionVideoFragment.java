/*
 * Lists the user's collected videos page by page and lets the user pick videos and remove them
 * from the collection. initData's callback gathers every loaded entry in resultBean, drops entries
 * without a video id, and rebuilds isSelect with one false flag per entry; the adapter reads both.
 * A broadcast switches between browse mode (tempVideo 0, where a tap opens the video) and edit
 * mode (1, where a tap toggles a flag and the bottom bar offers select-all and delete). delete
 * sends the flagged ids and, when it succeeds, removes them locally and returns to browse mode.
 */
package com.dorrivik.jiajiamicroclass.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.dorrivik.jiajiamicroclass.R;
import com.dorrivik.jiajiamicroclass.activity.VideoDetailActivity;
import com.dorrivik.jiajiamicroclass.adapter.CollectionAdapter;
import com.dorrivik.jiajiamicroclass.bean.CollectionBean;
import com.dorrivik.jiajiamicroclass.http.Api;
import com.dorrivik.jiajiamicroclass.http.MyCallBack;
import com.dorrivik.jiajiamicroclass.view.ExpandFooterView;
import com.dorrivik.jiajiamicroclass.view.ExpandHeaderView;
import com.ybao.pullrefreshview.layout.BaseFooterView;
import com.ybao.pullrefreshview.layout.BaseHeaderView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 收藏视频页面
 */

public class CollectionVideoFragment extends BaseFragment implements View.OnClickListener, BaseHeaderView.OnRefreshListener, BaseFooterView.OnLoadListener {

    private ListView listView;
    private CollectionAdapter adapter;
    /**
     * Last successful page as the server returned it. onLoad reads its page count.
     */
    private CollectionBean bean;
    private LinearLayout linBottom, linSelect;
    private ImageView ivSelect;
    private TextView tvDelete;
    /**
     * Runs parallel to resultBean's list: flag i belongs to entry i. It is rebuilt whenever that
     * list changes.
     */
    private List<Boolean> isSelect = new ArrayList<>();
    /**
     * Select-all state: 0 means none selected, 1 means all selected. Only the lin_select click
     * changes it.
     */
    private int isQuan = 0;

    /**
     * Current mode from the broadcast: 1 is edit, 0 is browse.
     */
    private int tempVideo = 0;
    private ExpandHeaderView headerView;
    private ExpandFooterView footerView;
    private int nowPage = 1;
    /**
     * Gathers the entries of all loaded pages. Item clicks and delete index into it.
     */
    private CollectionBean resultBean = new CollectionBean();

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.dorrivik.jiajiamicroclass.video.changed");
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
        bindView = LayoutInflater.from(context).inflate(R.layout.activity_collection, null);
        return bindView;
    }

    /**
     * No adapter is created here. adapter stays null until the first successful page 1, which is
     * why the receiver checks it.
     */
    @Override
    protected void initView(View view) {
        listView = (ListView) view.findViewById(R.id.list_collection);
        linBottom = (LinearLayout) view.findViewById(R.id.lin_bottom);
        linSelect = (LinearLayout) view.findViewById(R.id.lin_select);
        ivSelect = (ImageView) view.findViewById(R.id.iv_select);
        tvDelete = (TextView) view.findViewById(R.id.tv_delete);
        headerView = (ExpandHeaderView) view.findViewById(R.id.headerView);
        footerView = (ExpandFooterView) view.findViewById(R.id.footerView);
    }

    @Override
    protected void initData() {
        Api.collectionList(context, uid, nowPage, new MyCallBack() {
            @Override
            public void onSuccess(String response) {
                // Both default to empty, so a response without "result" takes the failure branch
                // and shows an empty toast.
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
                if (result.equals("0")) {
                    // Only a successful page replaces bean, so after a failed one onLoad still reads
                    // the last page count.
                    bean = gson.fromJson(response, CollectionBean.class);
                    if (nowPage == 1) {
                        // A refresh can arrive during edit mode, so the bottom bar follows the
                        // current mode.
                        linBottom.setVisibility(tempVideo == 1 ? View.VISIBLE : View.GONE);
                        headerView.stopRefresh();
                        resultBean.setProgressList(bean.getProgressList());
                        // After a removal, i steps back so the entry that moved into slot i is
                        // checked too. For [A, null, null, B], removing slot 1 brings the second
                        // null into slot 1, and it is removed as well.
                        for (int i = 0; i < resultBean.getProgressList().size(); i++) {
                            if (resultBean.getProgressList().get(i).getVideoId() == null) {
                                resultBean.getProgressList().remove(i);
                                i--;
                            }
                        }
                        // Rebuilding with false clears every earlier selection and keeps the flags
                        // the same length as the list.
                        isSelect.clear();
                        for (int i = 0; i < resultBean.getProgressList().size(); i++) {
                            isSelect.add(false);
                        }
                        // Each page 1 load builds a new adapter, which takes the current mode.
                        adapter = new CollectionAdapter(context, resultBean.getProgressList());
                        adapter.setIsSelect(isSelect);
                        adapter.setType(tempVideo);
                        listView.setAdapter(adapter);
                    } else {
                        footerView.stopLoad();
                        // The whole list is filtered again after the append, and every selection
                        // is cleared on load-more as well.
                        resultBean.getProgressList().addAll(bean.getProgressList());
                        for (int i = 0; i < resultBean.getProgressList().size(); i++) {
                            if (resultBean.getProgressList().get(i).getVideoId() == null) {
                                resultBean.getProgressList().remove(i);
                                i--;
                            }
                        }
                        isSelect.clear();
                        for (int i = 0; i < resultBean.getProgressList().size(); i++) {
                            isSelect.add(false);
                        }
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    if (nowPage == 1) {
                        headerView.stopRefresh();
                    } else {
                        footerView.stopLoad();
                        // Steps back, so the next pull retries the failed page.
                        nowPage--;
                    }
                    Toast.makeText(context, resultNote, Toast.LENGTH_SHORT).show();
                }

            }
        });
    }

    @Override
    protected void initEvent() {
        linSelect.setOnClickListener(this);
        tvDelete.setOnClickListener(this);
        headerView.setOnRefreshListener(this);
        footerView.setOnLoadListener(this);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // In edit mode a tap toggles the flag at the same index as the row, then redraws.
                if (tempVideo == 1) {
                    if (isSelect.get(position)) {
                        isSelect.set(position, false);
                    } else {
                        isSelect.set(position, true);
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    Intent intent = new Intent(context, VideoDetailActivity.class);
                    // Adding "" passes the id as a String extra.
                    intent.putExtra("id", resultBean.getProgressList().get(position).getVideoId() + "");
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lin_select:
                // Flips every flag and the icon together, then flips isQuan.
                if (isQuan == 0) {
                    ivSelect.setImageResource(R.mipmap.recode_select);
                    for (int i = 0; i < isSelect.size(); i++) {
                        isSelect.set(i, true);
                    }
                    isQuan = 1;
                    adapter.notifyDataSetChanged();
                } else {
                    isQuan = 0;
                    ivSelect.setImageResource(R.mipmap.recode_noselect);
                    for (int i = 0; i < isSelect.size(); i++) {
                        isSelect.set(i, false);
                    }
                    adapter.notifyDataSetChanged();
                }
                break;
            case R.id.tv_delete:
                    // Collects the ids of flagged entries. Flag i maps to entry i of resultBean.
                    List<String> selectVideoId = new ArrayList<>();
                    for (int i = 0; i < isSelect.size(); i++) {
                        if (isSelect.get(i)) {
                            selectVideoId.add(resultBean.getProgressList().get(i).getVideoId());
                        }
                    }
                    // With nothing flagged it shows a toast and sends no request.
                    if (selectVideoId.size() == 0) {
                        Toast.makeText(context, "请选择要取消的视频", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    String[] videoIds = new String[selectVideoId.size()];
                    for (int i = 0; i < selectVideoId.size(); i++) {
                        videoIds[i] = selectVideoId.get(i);
                    }
                    delete(videoIds);
                break;
        }
    }
    /**
     * On success, each loaded entry whose id matches any sent id is removed. i steps back over the
     * gap, and break moves on to the next entry once one id has matched.
     */
    private void delete(String[] videoIds) {
        Api.deleteCollection(context, uid, videoIds, new MyCallBack() {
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
                if (result.equals("0")) {
                    for (int i = 0; i < resultBean.getProgressList().size(); i++) {
                        for (int j = 0; j < videoIds.length; j++) {
                            if (videoIds[j].equals(resultBean.getProgressList().get(i).getVideoId())) {
                                resultBean.getProgressList().remove(i);
                                i--;
                                break;
                            }
                        }
                    }
                    // The list has shrunk, so the flags are rebuilt to its new length, all false.
                    isSelect.clear();
                    for (int i = 0; i < resultBean.getProgressList().size(); i++) {
                        isSelect.add(false);
                    }

                    // Returns to browse mode. This step needs the host activity's layout to hold a
                    // TextView with id tv_right.
                    tempVideo = 0;
                    ((TextView) getActivity().findViewById(R.id.tv_right)).setText("编辑");
                    linBottom.setVisibility(View.GONE);
                    adapter.setType(0);
                    adapter.notifyDataSetChanged();
                    Toast.makeText(context, resultNote, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(context, resultNote, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
    /**
     * The deferred check treats a missing bean, meaning no page has loaded yet, as everything
     * loaded. With a page count of 2 and nowPage 2, it stops without a request.
     */
    @Override
    public void onLoad(BaseFooterView baseFooterView) {
        baseFooterView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (bean != null && bean.getToatalPage() > nowPage) {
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
                // Refresh starts again from page 1, and initData then rebuilds the list and the
                // adapter.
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
            // The mode is stored even while adapter is null, so the first page 1 load applies it
            // through setType(tempVideo) and the bottom bar's visibility.
            tempVideo = intent.getIntExtra("tempVideo",0);
            if (adapter == null) {
                return;
            }
            // Edit mode shows the select-all and delete bar and switches the rows' look. Any other
            // value hides the bar.
            if(tempVideo == 1){
                linBottom.setVisibility(View.VISIBLE);
                adapter.setType(1);
                adapter.notifyDataSetChanged();
            }else {
                linBottom.setVisibility(View.GONE);
                adapter.setType(0);
                adapter.notifyDataSetChanged();
            }
        }
    };
}
