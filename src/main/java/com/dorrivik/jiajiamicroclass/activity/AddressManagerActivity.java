/*
 * Shows the user's addresses as a paged list with pull-to-refresh and pull-up loading, and also
 * serves as a picker that hands one address back to its caller. initData fetches page nowPage and
 * either rebuilds the list for page 1 or appends to it. nowPage is shared by the load, refresh and
 * activity-result paths. The edit action and the title-bar add action open AddAddressActivity, and
 * its RESULT_OK triggers a reload from page 1.
 */
package com.dorrivik.jiajiamicroclass.activity;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.dorrivik.jiajiamicroclass.R;
import com.dorrivik.jiajiamicroclass.adapter.AddressAdapter;
import com.dorrivik.jiajiamicroclass.bean.AddressBean;
import com.dorrivik.jiajiamicroclass.constant.Constants;
import com.dorrivik.jiajiamicroclass.http.Api;
import com.dorrivik.jiajiamicroclass.http.MyCallBack;
import com.dorrivik.jiajiamicroclass.interfaces.AddressOnclick;
import com.dorrivik.jiajiamicroclass.interfaces.EditorAddressOnclick;
import com.dorrivik.jiajiamicroclass.utils.StatusBarUtil;
import com.dorrivik.jiajiamicroclass.view.ExpandFooterView;
import com.dorrivik.jiajiamicroclass.view.ExpandHeaderView;
import com.ybao.pullrefreshview.layout.BaseFooterView;
import com.ybao.pullrefreshview.layout.BaseHeaderView;

import org.json.JSONException;
import org.json.JSONObject;

public class AddressManagerActivity extends BaseActivity implements View.OnClickListener, AddressOnclick, BaseHeaderView.OnRefreshListener, BaseFooterView.OnLoadListener, EditorAddressOnclick {

    private TextView tvRight;
    private RecyclerView recyclerView;
    private AddressAdapter adapter;
    private ExpandHeaderView headerView;
    private ExpandFooterView footerView;
    /**
     * 1-based page to request. onLoad raises it; refresh and a successful add or edit reset it to
     * 1; a failed later page lowers it again.
     */
    private int nowPage = 1;
    private AddressBean bean;
    /**
     * Accumulates every loaded page. bean holds only the latest page that loaded and its toalPage.
     */
    private AddressBean resultBean = new AddressBean();


    @Override
    protected void initView() {
        setContentView(R.layout.activity_address_manager);
        StatusBarUtil.setTranslucent(this);
        tvRight = (TextView) findViewById(R.id.tv_right);
        tvRight.setVisibility(View.VISIBLE);
        tvRight.setText("添加");
        recyclerView = (RecyclerView) findViewById(R.id.recycler_address);
        LinearLayoutManager manager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(manager);
        headerView = (ExpandHeaderView) findViewById(R.id.headerView);
        footerView = (ExpandFooterView) findViewById(R.id.footerView);
    }

    @Override
    protected void initData() {
        initTitle2("地址管理");
        // Serves both the first load and paging; the request always uses the current nowPage, so
        // callers set nowPage before calling.
        Api.addressList(context, uid, nowPage, new MyCallBack() {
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
                if (result.equals("0")) {
                    // Only a successful page replaces bean, so after a failed one onLoad still reads
                    // the last page count.
                    bean = gson.fromJson(response, AddressBean.class);
                    // Page 1 replaces the accumulated list and builds a fresh adapter over
                    // resultBean, so adapter positions index resultBean directly.
                    if (nowPage == 1) {
                        resultBean.setAddressList(bean.getAddressList());
                        adapter = new AddressAdapter(context, resultBean);
                        adapter.setEditorAddressOnclick(AddressManagerActivity.this);
                        adapter.setOnclick(AddressManagerActivity.this);
                        recyclerView.setAdapter(adapter);
                        headerView.stopRefresh();
                    } else {
                        footerView.stopLoad();
                        // Later pages append to the list and adapter made on page 1; onLoad only
                        // advances once bean is set, and that first happens on a page-1 success.
                        resultBean.getAddressList().addAll(bean.getAddressList());
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    if (nowPage == 1) {
                        headerView.stopRefresh();
                    } else {
                        footerView.stopLoad();
                        // A failed later page rolls nowPage back: if page 3 fails, nowPage returns
                        // to 2, so the next pull-up asks for page 3 again.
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
                Intent intent = new Intent(context, AddAddressActivity.class);
                intent.putExtra("type", 0);
                startActivityForResult(intent, Constants.ADD_ADDRESS);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both an added and an edited address reload from page 1, dropping the pages already
        // appended.
        if (requestCode == Constants.ADD_ADDRESS && resultCode == RESULT_OK) {
            nowPage = 1;
            initData();
        }
        if (requestCode == Constants.EDITOR_ADDRESS && resultCode == RESULT_OK) {
            nowPage = 1;
            initData();
        }
    }

    //选择地址
    @Override
    public void setOnclick(int position) {
        // Hands the tapped address back to the caller as four String extras, read from resultBean
        // at the adapter's position.
        Intent intent = new Intent();
        intent.putExtra("name", "" + resultBean.getAddressList().get(position).getName());
        intent.putExtra("phone", "" + resultBean.getAddressList().get(position).getPhoneNum());
        intent.putExtra("address", "" + resultBean.getAddressList().get(position).getDateilsAdd());
        intent.putExtra("addId", "" + resultBean.getAddressList().get(position).getAddId());
        setResult(RESULT_OK, intent);
        finish();
    }

    //上拉加载
    @Override
    public void onLoad(BaseFooterView baseFooterView) {
        // postDelayed with 0 queues the work to run after the current listener call returns
        // instead of inside it.
        baseFooterView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Advances only when a page has loaded and its toalPage exceeds nowPage. With
                // toalPage 3 and nowPage 3, the footer stops and the all-loaded message shows. The
                // same message shows while bean is still null.
                if (bean != null && bean.getToalPage() > nowPage) {
                    nowPage++;
                    initData();
                } else {
                    footerView.stopLoad();
                    Toast.makeText(context, "数据全部加载", Toast.LENGTH_SHORT).show();
                }
            }
        }, 0);
    }

    //下拉刷新
    @Override
    public void onRefresh(BaseHeaderView baseHeaderView) {
        baseHeaderView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Refresh always restarts at page 1, which makes initData build a new adapter.
                nowPage = 1;
                initData();
            }
        }, 0);
    }

    //编辑地址
    @Override
    public void setEditorOnclick(int position) {
        // Type 1 selects edit mode in AddAddressActivity, which reads this item from the "bean"
        // extra to fill its form and to address the update.
        Intent intent = new Intent(context, AddAddressActivity.class);
        intent.putExtra("type", 1);
        intent.putExtra("bean", resultBean.getAddressList().get(position));
        startActivityForResult(intent, Constants.EDITOR_ADDRESS);
    }
}
