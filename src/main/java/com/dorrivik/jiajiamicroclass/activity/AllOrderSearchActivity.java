/*
 * Searches the user's orders by keyword and shows the results page by page in a RecyclerView with
 * pull-to-refresh and load-more. A search from the keyboard's search action or from the right-hand
 * button resets to page 1 and calls searchOrder. searchOrder requests the current nowPage for
 * searchKey and parses the reply with Gson. Page 1 replaces mList and later pages append to it,
 * with the shared list and the reply's receiver details handed to the adapter each time. nowPage,
 * totalPage and searchKey are shared by the listeners and the callback: refresh reuses the last
 * keyword, and load-more only asks while pages remain.
 */
package com.dorrivik.jiajiamicroclass.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.dorrivik.jiajiamicroclass.R;
import com.dorrivik.jiajiamicroclass.adapter.MyOrderAdapter;
import com.dorrivik.jiajiamicroclass.bean.MineOrderBean;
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
 * 搜索全部订单
 */

public class AllOrderSearchActivity extends BaseActivity implements View.OnClickListener, BaseHeaderView.OnRefreshListener, BaseFooterView.OnLoadListener {

    private ImageView ivBack;//返回
    private EditText etSearch;//搜索输入框
    private TextView tvRight;//搜索
    private RecyclerView recyclerView;//订单列表
    private ExpandHeaderView headerView;
    private ExpandFooterView footerView;
    /**
     * One-based page last requested; load-more raises it before asking, and a refused load-more
     * lowers it again.
     */
    private int nowPage = 1;
    /**
     * Sent unchanged with every request; nothing in this class changes it.
     */
    private String orderState = "0";
    private MyOrderAdapter mAdapter;
    /**
     * The same list is handed to the adapter through setMyOrderAdapter, so clearing or appending
     * here changes what the adapter shows after a notify.
     */
    private List<MineOrderBean.Orders> mList = new ArrayList<>();
    /**
     * Stays null until a non-blank search, so a pull-to-refresh before any search sends null as
     * the keyword.
     */
    private String searchKey;
    /**
     * Set only from a successful reply. Starting at 1 means a load-more before any reply just
     * shows the all-loaded toast.
     */
    private int totalPage = 1;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_all_order_search);
        mList = new ArrayList<>();
        ivBack = (ImageView) findViewById(R.id.iv_back_search_all_order);
        etSearch = (EditText) findViewById(R.id.et_search_search_all_order);
        tvRight = (TextView) findViewById(R.id.tv_right_search_all_order);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_all_order);
        headerView = (ExpandHeaderView) findViewById(R.id.headerView_all_order);
        footerView = (ExpandFooterView) findViewById(R.id.footerView_all_order);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(linearLayoutManager);
        // Starts empty and receives data only through setMyOrderAdapter when a page with orders
        // arrives.
        mAdapter = new MyOrderAdapter();
        recyclerView.setAdapter(mAdapter);
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returning true only for the search action consumes it; other editor actions fall
                // through to default handling.
                boolean isClick = false;
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    isClick = true;
                    // Blank or whitespace-only input only shows a toast, and the previous results
                    // stay on screen.
                    if (TextUtils.isEmpty(etSearch.getText().toString().trim())) {
                        ToastUtils.makeText(AllOrderSearchActivity.this,"请输入商品名称");
                    } else {
                        searchKey = etSearch.getText().toString().trim();
                        nowPage = 1;
                        mList.clear();
                        searchOrder();
                    }
                }
                return isClick;
            }
        });
    }

    /**
     * 搜索全部订单
     */
    private void searchOrder() {
        Api.searchOrderList(context, uid, this.orderState, this.nowPage, this.searchKey, new MyCallBack() {
            @Override
            public void onSuccess(String response) {
                Log.i("ssss", "onSuccess: " + response);
                Gson gson = new Gson();
                MineOrderBean mineOrderBean;
                try {
                    // A reply that fails to parse is reported as a network failure, and the list
                    // is left as it was.
                    mineOrderBean = gson.fromJson(response, MineOrderBean.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    ToastUtils.makeText(context, "网络连接失败，请稍后再试");
                    return;
                }
                // A result of "1" means the server refused. The pull that asked stops, a load-more
                // gives its page step back, its note is shown and the current list stays as it was.
                if (mineOrderBean.getResult().equals("1")) {
                    if (nowPage == 1) {
                        headerView.stopRefresh();
                    } else {
                        footerView.stopLoad();
                        nowPage--;
                    }
                    ToastUtils.makeText(context, mineOrderBean.getResultNote());
                } else {
                    // Bounds later load-more requests: with totalPage 3, pages 2 and 3 may still
                    // be fetched after page 1.
                    totalPage = mineOrderBean.getTotalPage();
                    final String receiverName = mineOrderBean.getReceiverName();
                    final String receiverAddressId = mineOrderBean.getReceiverAddressId();
                    final String receiverAdress = mineOrderBean.getReceiverAdress();
                    final String receiverPhone = mineOrderBean.getReceiverPhone();

                    List<MineOrderBean.Orders> ordersList = mineOrderBean.getOrders();
                    if (nowPage == 1) {
                        // Clearing and notifying before checking the new orders makes an empty
                        // first page show an empty list instead of the previous results.
                        mList.clear();
                        mAdapter.notifyDataSetChanged();
                        // With a null or empty order list on page 1, the list stays empty and the
                        // adapter gets no new receiver details.
                        if (ordersList != null && !ordersList.isEmpty()) {
                            mList.addAll(ordersList);
                            // The receiver details from this reply are passed again with every
                            // page that has orders.
                            mAdapter.setMyOrderAdapter(context, mList, uid, receiverName, receiverAddressId, receiverAdress, receiverPhone);
                            mAdapter.notifyDataSetChanged();
                        }
                        headerView.stopRefresh();
                    } else {
                        // An empty later page leaves the list unchanged but keeps nowPage
                        // advanced.
                        if (ordersList != null && !ordersList.isEmpty()) {
                            mList.addAll(ordersList);
                            mAdapter.setMyOrderAdapter(context, mList, uid, receiverName, receiverAddressId, receiverAdress, receiverPhone);
                            mAdapter.notifyDataSetChanged();
                        }
                        footerView.stopLoad();
                    }
                }
            }
        });
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initEvent() {
        ivBack.setOnClickListener(this);
        tvRight.setOnClickListener(this);
        headerView.setOnRefreshListener(this);
        footerView.setOnLoadListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back_search_all_order:
                finish();
                break;
            case R.id.tv_right_search_all_order:
                if (TextUtils.isEmpty(etSearch.getText().toString().trim())) {
                    ToastUtils.makeText(context, "请输入商品名称");
                } else {
                    searchKey = etSearch.getText().toString().trim();
                    nowPage = 1;
                    mList.clear();
                    searchOrder();
                }
                break;
        }
    }

    @Override
    public void onRefresh(BaseHeaderView headerView) {
        // A zero delay runs the reload on a later pass of the main thread, after the header's
        // callback has returned.
        headerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Refresh keeps the last keyword and asks for page 1, whose branch in searchOrder
                // replaces the whole list.
                nowPage = 1;
                searchOrder();
            }
        }, 0);
    }

    @Override
    public void onLoad(BaseFooterView footerView) {
        footerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // With totalPage 3: nowPage 2 becomes 3 and page 3 is requested, while nowPage 3
                // only shows the toast.
                if (totalPage > nowPage) {
                    nowPage++;
                    searchOrder();
                } else {
                    Toast.makeText(context, "数据全部加载", Toast.LENGTH_SHORT).show();
                    // No request is made here, so the footer has to be stopped directly.
                    AllOrderSearchActivity.this.footerView.stopLoad();
                }
            }
        }, 0);
    }
}
