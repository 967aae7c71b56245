/*
 * Shows the user's watch records as a paged list with pull-to-refresh and load-more, plus an edit
 * mode for deleting several records at once. initData requests page nowPage through
 * Api.recordList; onRefresh resets to page 1, and onLoad advances only while the latest response's
 * total page count is above nowPage. A failed later page rolls nowPage back. The right-hand title
 * text tracks edit mode, and the item click handler reads it to choose between toggling a
 * selection flag and opening VideoDetailActivity. Delete sends the flagged rows' video ids to
 * Api.deleteRecord and, on result "0", removes those rows locally and leaves edit mode.
 */
package com.dorrivik.jiajiamicroclass.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.dorrivik.jiajiamicroclass.R;
import com.dorrivik.jiajiamicroclass.adapter.RecodeAdapter;
import com.dorrivik.jiajiamicroclass.bean.RecodeBean;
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

public class RecodeActivity extends BaseActivity implements View.OnClickListener, BaseHeaderView.OnRefreshListener, BaseFooterView.OnLoadListener {
    private TextView tvRight;
    private ListView listView;
    private LinearLayout linBottom;
    private LinearLayout linSelect;
    /**
     * Selection flags matched to the progress list by position, so isSelect.get(i) refers to list
     * item i. It is rebuilt when edit mode is entered and after a delete, and grows with each
     * page loaded.
     */
    private List<Boolean> isSelect = new ArrayList<>();
    private ImageView ivSelect;
    private TextView tvDelete;
    private ExpandHeaderView headerView;
    private ExpandFooterView footerView;
    /**
     * Select-all state: 0 is off and 1 is on. Entering edit mode resets it to 0, and each
     * lin_select click flips it.
     */
    private int isQuan = 0;
    /**
     * resultBean holds every page loaded so far, while bean holds only the latest successful
     * response and supplies the total page count.
     */
    private RecodeBean resultBean = new RecodeBean();
    /**
     * Page the next initData call requests. Page 1 replaces the list, and any higher page is
     * appended.
     */
    private int nowPage = 1;
    private RecodeAdapter adapter;
    private RecodeBean bean;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_recode);
        tvRight = findViewById(R.id.tv_right);
        tvRight.setVisibility(View.VISIBLE);
        tvRight.setText("编辑");
        listView = findViewById(R.id.list_recode);
        linBottom = findViewById(R.id.lin_bottom);
        linSelect = findViewById(R.id.lin_select);
        ivSelect = findViewById(R.id.iv_select);
        tvDelete = findViewById(R.id.tv_delete);
        headerView = findViewById(R.id.headerView);
        footerView = findViewById(R.id.footerView);
    }

    @Override
    protected void initData() {
        initTitle("观看记录");
        // The callback reads nowPage when the response arrives, not when the request was sent, to
        // choose between the replace and append paths.
        Api.recordList(context, uid, nowPage, new MyCallBack() {
            @Override
            public void onSuccess(String response) {
                // Both start empty, so a missing or null "result" fails the "0" check and takes
                // the toast branch; a body that is not JSON is reported as a network failure.
                String result = "";
                String resultNote = "";
                try {
                    JSONObject object = new JSONObject(response);
                    // A JSON null is skipped as well as a missing key, so result stays "" rather
                    // than becoming a literal string.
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
                    Gson gson = new Gson();
                    // Overwritten on every successful page, so onLoad always compares against the
                    // total page count from the newest response.
                    bean = gson.fromJson(response, RecodeBean.class);
                    // Page 1 replaces the list and builds a new adapter in normal display mode
                    // (type 0), leaving edit mode. Later pages append to resultBean's list, add
                    // an unselected flag for each new row and notify the existing adapter.
                    if (nowPage ==1) {
                        headerView.stopRefresh();
                        resultBean.setProgressList(bean.getProgressList());
                        adapter = new RecodeAdapter(context, resultBean.getProgressList());
                        adapter.setType(0);
                        listView.setAdapter(adapter);
                        tvRight.setText("编辑");
                        linBottom.setVisibility(View.GONE);
                    } else {
                        footerView.stopLoad();
                        resultBean.getProgressList().addAll(bean.getProgressList());
                        // Starts from the current flag count so only the new rows get a flag. For
                        // example, 20 flags and 30 rows after the append adds 10 false flags. If
                        // edit mode was never entered, isSelect is empty and a flag is added for
                        // every row.
                        for (int i = isSelect.size(); i < resultBean.getProgressList().size(); i++) {
                            isSelect.add(false);
                        }
                        adapter.notifyDataSetChanged();
                    }
                } else {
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
        tvRight.setOnClickListener(this);
        linSelect.setOnClickListener(this);
        tvDelete.setOnClickListener(this);
        headerView.setOnRefreshListener(this);
        footerView.setOnLoadListener(this);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Edit mode has no separate field: it is recognised only by the "取消" label, so the
                // label and the adapter type must always change together.
                if (tvRight.getText().toString().equals("取消")) {
                    if (isSelect.get(position)) {
                        isSelect.set(position, false);
                    } else {
                        isSelect.set(position, true);
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    // Outside edit mode, a tap opens the video detail screen, passing the record's
                    // video id as a string extra and its saved time as an integer extra.
                    Intent intent = new Intent(context, VideoDetailActivity.class);
                    intent.putExtra("id", "" + resultBean.getProgressList().get(position).getVideoId());
                    intent.putExtra("time", Integer.valueOf(resultBean.getProgressList().get(position).getTime()));
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_right: {
                // Does nothing until a list has been loaded.
                if (resultBean != null && resultBean.getProgressList() != null) {
                    if (tvRight.getText().toString().equals("编辑")) {
                        // Every entry starts unselected, sized to the rows loaded at this moment, and
                        // select-all starts off.
                        isSelect.clear();
                        for (int i = 0; i < resultBean.getProgressList().size(); i++) {
                            isSelect.add(false);
                        }
                        isQuan = 0;
                        ivSelect.setImageResource(R.mipmap.recode_noselect);
                        tvRight.setText("取消");
                        linBottom.setVisibility(View.VISIBLE);
                        adapter.setType(1);
                        adapter.setIsSelect(isSelect);
                        adapter.notifyDataSetChanged();
                    } else {
                        tvRight.setText("编辑");
                        linBottom.setVisibility(View.GONE);
                        adapter.setType(0);
                        adapter.notifyDataSetChanged();
                    }
                }
                break;
            }
            case R.id.lin_select: {
                // Select-all overwrites any individual selections, and pressing it again clears
                // every flag rather than restoring the earlier ones.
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
            }
            case R.id.tv_delete: {
                List<String> selectVideoId = new ArrayList<>();
                // Collects the video ids of flagged rows in list order, using the same index for
                // the flag and the row.
                for (int i = 0; i < isSelect.size(); i++) {
                    if (isSelect.get(i)) {
                        selectVideoId.add(resultBean.getProgressList().get(i).getVideoId());
                    }
                }
                // With nothing selected, only a toast is shown and no request is sent.
                if (selectVideoId.size() == 0) {
                    Toast.makeText(context, "请选择要取消的视频", Toast.LENGTH_SHORT).show();
                } else {
                    // Copies the ids into the String[] that delete and Api.deleteRecord take.
                    String[] videoIds = new String[selectVideoId.size()];
                    for (int i = 0; i < selectVideoId.size(); i++) {
                        videoIds[i] = selectVideoId.get(i);
                    }
                    delete(videoIds);
                }
                break;
            }
        }
    }


    /**
     * Asks the server to delete the given records, then updates the list only after the server
     * confirms with result "0".
     */
    private void delete(String[] videoIds) {
        Api.deleteRecord(context, uid, videoIds, new MyCallBack() {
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
                }
                if (result.equals("0")) {
                    // Removes every row whose video id appears in videoIds, including repeated
                    // rows with the same id. For example, with rows [A, B, C] and ids [A, B]: at
                    // i=0, A is removed and i becomes -1; the next pass at i=0 removes B; C is
                    // then checked and kept.
                    for (int i = 0; i < resultBean.getProgressList().size(); i++) {
                        for (int j = 0; j < videoIds.length; j++) {
                            if (videoIds[j].equals(resultBean.getProgressList().get(i).getVideoId())) {
                                resultBean.getProgressList().remove(i);
                                // Recheck the item that moved into this position
                                i--;
                                break;
                            }
                        }
                    }
                    // The flags are rebuilt to the shortened list's size, so their indexes line up
                    // with the rows again.
                    isSelect.clear();
                    for (int i = 0; i < resultBean.getProgressList().size(); i++) {
                        isSelect.add(false);
                    }
                    tvRight.setText("编辑");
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

    @Override
    public void onLoad(BaseFooterView baseFooterView) {
        // Posting with zero delay runs the page logic later on the view's message queue, not
        // inside the footer's load callback.
        baseFooterView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Before any successful response, bean is null and the list is treated as fully
                // loaded.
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
                // Resetting to page 1 makes the response replace the list and leave edit mode.
                nowPage = 1;
                initData();
            }
        }, 0);
    }
}
