/*
 * Displays a withdrawal summary that the caller supplies as string extras on the starting Intent:
 * arrival time, requested amount, fee and actual amount. Nothing is computed or sent from here;
 * the amounts are shown exactly as passed, each with a "¥" prefix, and the submit button just
 * closes the screen.
 */
package com.dorrivik.jiajiamicroclass.activity;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dorrivik.jiajiamicroclass.R;
import com.dorrivik.jiajiamicroclass.utils.StatusBarUtil;

//提现申请
public class CashApplyActivity extends BaseActivity implements View.OnClickListener {

    private Button btnSubmit;//确认
    private TextView tvType, tvTime, tvMoney, tvPrice, tvRealMoney;
    private String money = "";
    private String shouXuMoney = "";
    private String date = "";
    private String resultMoney="";

    @Override
    protected void initView() {
        setContentView(R.layout.activity_cash_apply);
        StatusBarUtil.setTranslucent(this);
        btnSubmit = (Button) findViewById(R.id.btn_submit);
        tvType = (TextView) findViewById(R.id.tv_type);
        tvTime = (TextView) findViewById(R.id.tv_time);
        tvMoney = (TextView) findViewById(R.id.tv_money);
        tvPrice = (TextView) findViewById(R.id.tv_price);
        tvRealMoney = (TextView) findViewById(R.id.tv_real_money);
    }

    @Override
    protected void initData() {
        initTitle2("提现申请");
        // An extra the caller leaves out reads as null, and the concatenations below then display
        // "null" rather than throwing.
        money = getIntent().getStringExtra("money");//提现金额
        shouXuMoney = getIntent().getStringExtra("shouXuMoney");//手续费
        date = getIntent().getStringExtra("date");//到账时间
        resultMoney = getIntent().getStringExtra("resultMoney");//实际金额
        tvTime.setText("" + date);
        tvMoney.setText("¥" + money);
        tvPrice.setText("¥"+shouXuMoney);
        tvRealMoney.setText("¥"+resultMoney);
    }

    @Override
    protected void initEvent() {
        btnSubmit.setOnClickListener(this);//确定
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_submit:
                // Closing sets no result, so a caller that started this screen for a result
                // receives the default canceled code.
                finish();
                break;
        }
    }
}
