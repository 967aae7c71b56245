/*
 * Shows the user's bank cards in a paged list with pull-to-refresh and load-more, and hands a
 * tapped card's name and id back to the caller as a RESULT_OK result. initData requests page
 * nowPage. On page 1 its callback resets the merged list resultBean and builds a new adapter,
 * while later pages append to that list. onRefresh, onLoad and onActivityResult each adjust
 * nowPage before calling initData, and a failed later page steps nowPage back. When
 * AddBankActivity or EditorBankActivity returns RESULT_OK, the list reloads from page 1.
 */
package com.dorrivik.jiajiamicroclass.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.dorrivik.jiajiamicroclass.R;
import com.dorrivik.jiajiamicroclass.adapter.BankListAdapter;
import com.dorrivik.jiajiamicroclass.bean.BankListBean;
import com.dorrivik.jiajiamicroclass.constant.Constants;
import com.dorrivik.jiajiamicroclass.http.Api;
import com.dorrivik.jiajiamicroclass.http.MyCallBack;
import com.dorrivik.jiajiamicroclass.interfaces.EditorBankOnclick;
import com.dorrivik.jiajiamicroclass.utils.StatusBarUtil;
import com.dorrivik.jiajiamicroclass.view.ExpandFooterView;
import com.dorrivik.jiajiamicroclass.view.ExpandHeaderView;
import com.ybao.pullrefreshview.layout.BaseFooterView;
import com.ybao.pullrefreshview.layout.BaseHeaderView;

import org.json.JSONException;
import org.json.JSONObject;

//银行卡
public class BankListActivity extends BaseActivity implements View.OnClickListener, BaseHeaderView.OnRefreshListener, BaseFooterView.OnLoadListener, EditorBankOnclick {

    /**
     * Page that the next initData call requests; refresh and the return of a child activity reset
     * it to 1, and load-more raises it by one.
     */
    private int nowPage = 1;//第几页
    private ListView listBank;
    private BankListAdapter adapter;
    /**
     * Last page response that parsed with result "0"; onLoad reads its page count and treats null
     * (nothing loaded yet) as no further pages.
     */
    private BankListBean bean;
    /**
     * Accumulates the cards of every loaded page; the adapter, item clicks and setEditorOnclick
     * all index into its card list by position.
     */
    private BankListBean resultBean = new BankListBean();
    private TextView tvRight;
    private ExpandHeaderView headerView;//下拉刷新
    private ExpandFooterView footerView;//上拉加载更多

    @Override
    protected void initView() {
        setContentView(R.layout.activity_bank_list);
        StatusBarUtil.setTranslucent(this);
        listBank = (ListView) findViewById(R.id.list_bank);
        headerView = (ExpandHeaderView) findViewById(R.id.headerView);
        footerView = (ExpandFooterView) findViewById(R.id.footerView);
        tvRight = ((TextView) findViewById(R.id.tv_right));
        tvRight.setVisibility(View.VISIBLE);
        tvRight.setText("添加");
        initTitle2("银行卡");
    }

    @Override
    protected void initData() {
        // nowPage must already be set when this is called, because the callback branches on it to
        // choose between replacing the list and appending to it.
        Api.bankList(context, uid, nowPage, new MyCallBack() {
            @Override
            public void onSuccess(String response) {
                // Stays empty if the response has no usable "result", so only an explicit "0" is
                // treated as success. A body that is not JSON shows the network toast instead.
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
                    bean = gson.fromJson(response, BankListBean.class);
                    if (nowPage == 1) {
                        // Page 1 replaces the card list and builds a fresh adapter, so a refresh
                        // discards whatever earlier pages had appended.
                        resultBean.setCardList(bean.getCardList());
                        adapter = new BankListAdapter(context, resultBean);
                        // Registers this activity so the adapter's edit action arrives in
                        // setEditorOnclick with the row position.
                        adapter.setOnclick(BankListActivity.this);
                        listBank.setAdapter(adapter);
                        headerView.stopRefresh();
                    } else {
                        footerView.stopLoad();
                        // Appending relies on an earlier page-1 success having set the card list
                        // and created adapter.
                        resultBean.getCardList().addAll(bean.getCardList());
                        adapter.notifyDataSetChanged();
                    }

                } else {
                    if (nowPage == 1) {
                        headerView.stopRefresh();
                    } else {
                        footerView.stopLoad();
                        // Steps back so the next load-more asks for the same page again; e.g. if
                        // page 3 fails, nowPage returns to 2 and the next onLoad requests 3.
                        nowPage--;
                    }
                    Toast.makeText(context, resultNote, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    protected void initEvent() {
        tvRight.setOnClickListener(this);//添加银行卡
        headerView.setOnRefreshListener(this);
        footerView.setOnLoadListener(this);
        listBank.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //把选中的银行卡返回给上一页
                Intent intent = new Intent();
                // Concatenating with "" makes a string of the value, so a null name or id is sent
                // as "null" rather than throwing.
                intent.putExtra("bankName", "" + resultBean.getCardList().get(position).getBankCardName());
                intent.putExtra("bankId", "" + resultBean.getCardList().get(position).getCardId());
                // The caller that started this screen for a result reads bankName and bankId from
                // these extras.
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_right:
                Intent intent = new Intent(context, AddBankActivity.class);
                // The same request code is matched in onActivityResult to reload the list once the
                // added card is saved.
                startActivityForResult(intent, Constants.ADD_BANK);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A card was added or edited, so the list is requested again from page 1.
        if (requestCode == Constants.ADD_BANK && resultCode == RESULT_OK) {
            nowPage = 1;
            initData();
        }
        if (requestCode == Constants.EDITOR_BANK && resultCode == RESULT_OK) {
            nowPage = 1;
            initData();
        }
    }

    @Override
    public void onLoad(BaseFooterView baseFooterView) {
        // A zero delay still defers the check to a later pass of the view's message queue instead
        // of running it inside the footer callback.
        baseFooterView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // More pages exist only while the count exceeds nowPage; e.g. a count of 3 with
                // nowPage 3 stops the footer and shows the all-loaded toast.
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

    @Override
    public void onRefresh(BaseHeaderView baseHeaderView) {
        baseHeaderView.postDelayed(new Runnable() {
            @Override
            public void run() {
                nowPage = 1;
                initData();
            }
        }, 0);
    }

    @Override
    public void setEditorOnclick(int position) {
        Intent intent = new Intent(context, EditorBankActivity.class);
        // Hands the card at that row to the editor screen, which returns RESULT_OK through the
        // EDITOR_BANK branch to trigger a reload.
        intent.putExtra("bean", resultBean.getCardList().get(position));
        startActivityForResult(intent, Constants.EDITOR_BANK);
    }
}
