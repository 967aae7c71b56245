/*
 * Shows the class videos of one category a page at a time. The category comes from the starting
 * intent, along with a drop-down list of sibling categories. initData asks for page nowPage of
 * classId. Page 1 rebuilds the adapter and later pages append to resultBean's list.
 * Pull-to-refresh goes back to page 1, and pull-up moves on while the last page's total count
 * allows it. Picking a category in the popup restarts at page 1 of the new classId. nowPage, bean
 * and resultBean are the state that all of these paths share.
 */
package com.dorrivik.jiajiamicroclass.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.dorrivik.jiajiamicroclass.R;
import com.dorrivik.jiajiamicroclass.adapter.HomeListAdapter;
import com.dorrivik.jiajiamicroclass.bean.ClassifyVideoBean;
import com.dorrivik.jiajiamicroclass.bean.HomeDataBean;
import com.dorrivik.jiajiamicroclass.http.Api;
import com.dorrivik.jiajiamicroclass.http.MyCallBack;
import com.dorrivik.jiajiamicroclass.popup.ClassifyPop;
import com.dorrivik.jiajiamicroclass.utils.StatusBarUtil;
import com.dorrivik.jiajiamicroclass.view.ExpandFooterView;
import com.dorrivik.jiajiamicroclass.view.ExpandHeaderView;
import com.ybao.pullrefreshview.layout.BaseFooterView;
import com.ybao.pullrefreshview.layout.BaseHeaderView;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

//微课分类页面
public class ClassifyActivity extends BaseActivity implements View.OnClickListener, BaseHeaderView.OnRefreshListener, BaseFooterView.OnLoadListener {

    private String titleName = "";//分类名称
    private String classId = "";//分类id

    private RecyclerView recyclerView;
    private ExpandHeaderView headerView;
    private ExpandFooterView footerView;

    private TextView tvRight;
    private ClassifyPop pop;
    private View line;
    private String selectName = "";
    /**
     * Sibling categories from the intent's "beanList" extra, the same list handed to ClassifyPop;
     * onItemClick reads the clicked position straight out of it to get the chapter name and id.
     */
    private List<HomeDataBean.WeiKeListBean> beanList;

    /**
     * One-based page index sent with each request; onLoad raises it before asking and initData
     * lowers it again when a later page fails, so the failed page is requested again on the next
     * pull-up.
     */
    private int nowPage = 1;
    private ClassifyVideoBean resultBean = new ClassifyVideoBean();//总数据（叠加）
    private ClassifyVideoBean bean;//当前页数据（一页）
    private HomeListAdapter adapter;

    /**
     * Resetting nowPage makes the response take the page-1 branch, which replaces the old
     * category's items instead of appending; dismissing afterwards lets the dismiss listener show
     * the new selectName.
     */
    AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            selectName = beanList.get(position).getChapterName();
            classId = beanList.get(position).getChapterId();
            nowPage = 1;
            initData();
            pop.dismiss();
        }
    };

    @Override
    protected void initView() {
        setContentView(R.layout.activity_classify);
        StatusBarUtil.setTranslucent(this);

        tvRight = findViewById(R.id.tv_right);
        tvRight.setVisibility(View.VISIBLE);
        recyclerView = findViewById(R.id.recycler_classify);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(linearLayoutManager);
        headerView = findViewById(R.id.headerView);
        footerView = findViewById(R.id.footerView);
        line = findViewById(R.id.view_line);

        titleName = getIntent().getStringExtra("titleName");
        classId = getIntent().getStringExtra("id");
        selectName = getIntent().getStringExtra("selectName");
        // Unchecked cast: the caller must have put a serializable List of WeiKeListBean under
        // "beanList", or the popup and onItemClick fail on it.
        beanList = (List<HomeDataBean.WeiKeListBean>) getIntent().getSerializableExtra("beanList");

        initTitle2("微课类别");
        // ∧ marks the popup as closed and onClick switches it to ∨ while open; the dismiss
        // listener puts ∧ back with whatever selectName is current at that moment.
        tvRight.setText(selectName + "∧");
        pop = new ClassifyPop(context, beanList, onItemClickListener);
        pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                tvRight.setText(selectName + "∧");
            }
        });

    }

    @Override
    protected void initData() {
        // Sends the current classId and nowPage; a "result" of "0" counts as success, and any
        // other value, including a missing or null field that leaves the empty string, takes the
        // failure branch.
        Api.getClassifyVideo(context, uid, classId, nowPage, new MyCallBack() {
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
                    // An unparseable body only shows the generic network toast; nowPage and the
                    // loaded list stay as they were.
                    Toast.makeText(context, "网络连接失败，请稍后再试", Toast.LENGTH_SHORT).show();
                    return;
                }
                Gson gson = new Gson();
                if (result.equals("0")) {
                    // Only a successful page replaces bean, so after a failed one onLoad still reads
                    // the last page count.
                    bean = gson.fromJson(response, ClassifyVideoBean.class);
                    // Page 1 builds a fresh adapter over resultBean's new list, so refresh and
                    // category change drop everything loaded before; later pages append to that
                    // list and only notify.
                    if (nowPage == 1) {
                        headerView.stopRefresh();
                        resultBean.setChapterList(bean.getChapterList());
                        adapter = new HomeListAdapter(context);
                        adapter.setBeans(resultBean.getChapterList());
                        adapter.setType(1);
                        recyclerView.setAdapter(adapter);
                    } else {
                        footerView.stopLoad();
                        resultBean.getChapterList().addAll(bean.getChapterList());
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    if (nowPage == 1) {
                        headerView.stopRefresh();
                    } else {
                        footerView.stopLoad();
                        // Rolls back the page raised by onLoad, e.g. nowPage 2 raised to 3 and
                        // failing returns to 2, so the next pull-up asks for page 3 again.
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
        headerView.setOnRefreshListener(this);
        footerView.setOnLoadListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_right:
                tvRight.setText(selectName + "∨");
                pop.showAsDropDown(line);
                break;
        }
    }

    @Override
    public void onLoad(BaseFooterView baseFooterView) {
        // Posting with zero delay runs the check on the footer's message queue after the current
        // callback returns, not inside it.
        baseFooterView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // bean stays null until the first successful page, so an early pull-up only shows
                // the all-loaded toast; with 3 total pages, nowPage 2 becomes 3 and loads, while
                // at nowPage 3 loading stops.
                if(bean!=null&&bean.getToatalPage()>nowPage){
                    nowPage++;
                    initData();
                }else {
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
                // Refresh always restarts at page 1 of the currently selected classId, so initData
                // replaces the list.
                nowPage=1;
                initData();
            }
        },0);
    }


}
