/*
 * Confirms a finished payment and offers a single link that opens the order's details for the
 * order id received in the launching intent. The link view is looked up in initData and wired in
 * initEvent, so initData must run first.
 */
package com.dorrivik.jiajiamicroclass.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dorrivik.jiajiamicroclass.R;

public class PaySuccessActivity extends BaseActivity implements View.OnClickListener {


    private TextView mSeeOredrDec;
    private String orderId;//订单ID

    @Override
    protected void initView() {
        setContentView(R.layout.activity_pay_success);
        initTitle("");
        orderId = getIntent().getStringExtra("orderId");
    }

    @Override
    protected void initData() {
        mSeeOredrDec = (TextView) findViewById(R.id.text_see_order_dec);
    }

    @Override
    protected void initEvent() {
        mSeeOredrDec.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.text_see_order_dec:
                //订单详情
                Bundle bundle = new Bundle();
                // Opens OrderDecActivity with the order id and orderState "2", then finishes this
                // screen so going back does not return here.
                bundle.putString("orderId", orderId);
                bundle.putString("orderState", "2");
                MyApplication.openActivity(context, OrderDecActivity.class, bundle);
                this.finish();
                break;
        }
    }
}
