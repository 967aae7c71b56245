/*
 * Lists the user's coupons, fetched once through Api.getCouponInfo, and can return the tapped
 * coupon to the screen that opened it. The fetched items are appended to mList, which the adapter
 * shares, and a data-set notification redraws them. A tap returns a result only when the intent's
 * flag is 1 and the order total reaches the coupon's threshold; otherwise the screen just lists
 * coupons or shows a toast.
 */
package com.dorrivik.jiajiamicroclass.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;

import com.google.gson.Gson;
import com.dorrivik.jiajiamicroclass.R;
import com.dorrivik.jiajiamicroclass.adapter.MyCouponAdapter;
import com.dorrivik.jiajiamicroclass.bean.RedPackageBean;
import com.dorrivik.jiajiamicroclass.http.Api;
import com.dorrivik.jiajiamicroclass.http.MyCallBack;
import com.dorrivik.jiajiamicroclass.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的优惠券
 */

public class MyCouponActivity extends BaseActivity {
    private RecyclerView recyclerView;
    private MyCouponAdapter mAdapter;
    /**
     * Shared with mAdapter by reference; the fetch appends to this list and then notifies the
     * adapter.
     */
    private List<RedPackageBean.SecuritiesList> mList = new ArrayList<>();
    /**
     * A value of 1 means the caller wants a chosen coupon back. Any other value, including the
     * default 0, makes taps do nothing.
     */
    private int flag = 0;
    private String reducePrice;
    private Double allPrice = 0.0;
    /**
     * Order total from the caller's mTotalPrice extra, or 0.0 if the extra is absent. Each
     * coupon's threshold is compared against it.
     */
    private Double totalPrice = 0.0;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_my_coupon);
        initTitle("优惠券");
        flag = getIntent().getIntExtra("flag", 0);
        totalPrice = getIntent().getDoubleExtra("mTotalPrice", 0.0);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_my_coupon);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(linearLayoutManager);
        mAdapter = new MyCouponAdapter(context, mList);
        recyclerView.setAdapter(mAdapter);
    }

    @Override
    protected void initData() {
        Api.getCouponInfo(context, uid, 0, new MyCallBack() {
            @Override
            public void onSuccess(String json) {
                Log.i("ssss","getCouponInfo: "+json);
                Gson gson = new Gson();
                RedPackageBean mBean = gson.fromJson(json,RedPackageBean.class);
                // A result of "1" marks a failed request, and its note is shown as a toast. Any
                // other result is treated as success.
                if (mBean.getResult().equals("1")) {
                    ToastUtils.makeText(context,mBean.getResultNote());
                } else {
                    List<RedPackageBean.SecuritiesList> list = mBean.getSecuritiesList();
                    // A null or empty list leaves the display unchanged.
                    if (list != null && !list.isEmpty()) {
                        mList.addAll(list);
                        mAdapter.notifyDataSetChanged();
                    }
                }
            }
        });
    }

    @Override
    protected void initEvent() {
        mAdapter.setOnItemClickListener(new MyCouponAdapter.OnItemClickListener() {
            @Override
            public void onClick(int position) {
                // The threshold arrives as text and is parsed here; for example, "100" gives
                // 100.0.
                allPrice = Double.parseDouble(mList.get(position).getSecuritiesAllPrice());
                reducePrice = mList.get(position).getSecuritiesReducePrice();
                if (flag == 1) {
                    // With a totalPrice of 120.0, a coupon whose allPrice is 100.0 is returned,
                    // while one at 150.0 shows the toast 只有满150.0才可以使用！
                    if (totalPrice >= allPrice) {
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        bundle.putDouble("allPrice",allPrice);
                        bundle.putString("reducePrice",reducePrice);
                        bundle.putString("couponId",mList.get(position).getSecuritiesid());
                        intent.putExtras(bundle);
                        // Result code 2001 is what NowBuyActivity checks to tell a coupon choice
                        // apart from an address result.
                        MyCouponActivity.this.setResult(2001, intent);
                        finish();
                    } else {
                        ToastUtils.makeText(context,"只有满" + allPrice + "才可以使用！");
                    }
                }
            }
        });
    }
}
