/*
 * Shows the user's integral balance and a paged grid of goods to exchange, with pull-to-refresh
 * and load-more. The balance arrives as the "integral" extra and is passed on to the goods and
 * detail screens. Goods come from Api.integralList one page at a time, tracked by nowPage.
 * onRefresh resets nowPage to 1 and onLoad advances it, and both then re-run initData, whose
 * callback either replaces or appends to resultBean's shop list. A successful exchange reported
 * back through onActivityResult lowers the shown balance.
 */
package com.dorrivik.jiajiamicroclass.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.dorrivik.jiajiamicroclass.R;
import com.dorrivik.jiajiamicroclass.adapter.IntegralAdapter;
import com.dorrivik.jiajiamicroclass.bean.IntegralBean;
import com.dorrivik.jiajiamicroclass.constant.Constants;
import com.dorrivik.jiajiamicroclass.http.Api;
import com.dorrivik.jiajiamicroclass.http.MyCallBack;
import com.dorrivik.jiajiamicroclass.utils.StatusBarUtil;
import com.dorrivik.jiajiamicroclass.view.ExpandFooterView;
import com.dorrivik.jiajiamicroclass.view.ExpandHeaderView;
import com.dorrivik.jiajiamicroclass.view.MyGridView;
import com.ybao.pullrefreshview.layout.BaseFooterView;
import com.ybao.pullrefreshview.layout.BaseHeaderView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类描述：我的积分页
 */
public class IntegralActivity extends BaseActivity implements View.OnClickListener, BaseHeaderView.OnRefreshListener, BaseFooterView.OnLoadListener {

    private TextView tvIntegral;
    private TextView tvRight;
    private MyGridView gridIntegral;
    private TextView tvWatchIntegral;
    private ExpandHeaderView headerView;
    private ExpandFooterView footerView;
    /**
     * Page that initData requests, starting at 1; onLoad raises it, onRefresh resets it, and a
     * failed later page steps it back.
     */
    private int nowPage = 1;
    private IntegralAdapter adapter;
    /**
     * Gathers the shop lists of all loaded pages and backs the grid; item clicks index into it by
     * grid position, so it must match what the grid shows.
     */
    private IntegralBean resultBean = new IntegralBean();
    /**
     * Last successful page response; onLoad reads its page count from it and the rule link reads
     * its URL.
     */
    private IntegralBean bean;
    /**
     * Balance text as received; onActivityResult parses it with Double.valueOf, so it has to hold
     * a number by the time an exchange returns.
     */
    private String integral = "";

    @Override
    protected void initView() {
        setContentView(R.layout.activity_integral);
        StatusBarUtil.setTranslucent(this);
        tvRight = (TextView) findViewById(R.id.tv_right);
        tvRight.setVisibility(View.VISIBLE);
        tvRight.setText("我的兑换");
        tvIntegral = (TextView) findViewById(R.id.tv_integral);
        findViewById(R.id.tv_integral_rule).setOnClickListener(this);
        gridIntegral = (MyGridView) findViewById(R.id.grid_integral);
        gridIntegral.setFocusable(false);
        tvWatchIntegral = (TextView) findViewById(R.id.tv_watch_integral);
        headerView = (ExpandHeaderView) findViewById(R.id.headerView);
        footerView = (ExpandFooterView) findViewById(R.id.footerView);
        integral = getIntent().getStringExtra("integral");
        tvIntegral.setText(integral+"");
    }

    @Override
    protected void initData() {
        initTitle2("我的积分");

        // Called on first load and again from onRefresh and onLoad; the callback uses nowPage to
        // decide between replacing and appending.
        Api.integralList(context, uid, nowPage, new MyCallBack() {
            @Override
            public void onSuccess(String response) {
                // Both default to "". A missing or null result field therefore takes the failure
                // branch; a body that is not JSON gets the network failure toast.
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
                // Only a successful page replaces bean, so a failed one keeps the last page count.
                if (result.equals("0")) {
                    bean = gson.fromJson(response, IntegralBean.class);
                    // Page 1, from first load or refresh, replaces the list and builds a fresh
                    // adapter. Later pages append and only notify the adapter, which already
                    // exists because onLoad needs a non-null bean, and bean is only set by a
                    // successful load.
                    if (nowPage == 1) {
                        headerView.stopRefresh();
                        resultBean.setShopList(bean.getShopList());
                        adapter = new IntegralAdapter(context, resultBean);
                        gridIntegral.setAdapter(adapter);
                    } else {
                        footerView.stopLoad();
                        resultBean.getShopList().addAll(bean.getShopList());
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    if (nowPage == 1) {
                        headerView.stopRefresh();
                    } else {
                        footerView.stopLoad();
                        // Undo the increment made in onLoad so the next pull asks for the same
                        // page again; a failed page 3 leaves nowPage at 2.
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
        tvIntegral.setOnClickListener(this);
        tvWatchIntegral.setOnClickListener(this);
        headerView.setOnRefreshListener(this);
        footerView.setOnLoadListener(this);
        gridIntegral.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(context, GoodsActivity.class);
                // Values go out as strings. The current balance is sent as "money", and the
                // request code lets onActivityResult pick up the cost when the goods screen
                // returns.
                intent.putExtra("goodsId", resultBean.getShopList().get(position).getComId() + "");
                intent.putExtra("sellOut", resultBean.getShopList().get(position).getIsSoldout() + "");
                intent.putExtra("money",integral+"");
                startActivityForResult(intent, Constants.EXCHANGE_GOODS);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the branches that set intent start an activity; a click on any other id, such as
        // the balance text, does nothing.
        Intent intent = null;
        switch (v.getId()) {
            case R.id.tv_right:

                intent = new Intent(context, ExchangeOrderActivity.class);
                break;
            case R.id.tv_integral_rule:
                // bean is null until the first page loads, and the rule URL comes from it.
                if (bean == null) {
                    Toast.makeText(context, "数据获取失败", Toast.LENGTH_SHORT).show();
                    return;
                }

                intent = new Intent(context, AgreementActivity.class);
                intent.putExtra("type", 2);
                intent.putExtra("url", bean.getJfActionUrl());
                break;
            case R.id.tv_watch_integral:
                intent = new Intent(context, IntegralDetailActivity.class);
                intent.putExtra("integral",integral+"");
                break;
        }
        if (intent != null) {
            startActivity(intent);
        }
    }

    @Override
    public void onLoad(BaseFooterView baseFooterView) {
        // Posting with zero delay runs the page check on a later pass of the main thread's queue
        // rather than inside the footer's own callback.
        baseFooterView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Loads another page only while the last successful response reports more pages
                // than nowPage; with 3 pages, nowPage 3 stops here and the load spinner is ended.
                if (bean != null && bean.getToalPage() > nowPage) {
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
                // Refresh always restarts at page 1, which makes initData's callback replace the
                // gathered list instead of adding to it.
                nowPage = 1;
                initData();
            }
        }, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful exchange changes the balance, and the returned data must carry the
        // cost under "money".
        if(requestCode==Constants.EXCHANGE_GOODS&&resultCode==RESULT_OK){
            String costMoney = data.getStringExtra("money");
            // The balance becomes the current integral minus the cost, truncated to int. For
            // example, "120" minus "35.5" is 84.5, which shows as 84.
            integral = ""+ (int)(Double.valueOf(integral)-Double.valueOf(costMoney));
            tvIntegral.setText(integral);
        }
    }
}
