/*
 * Shows one balance entry that the caller passes as a serializable "bean" extra, together with the
 * balance after that entry, passed as a "balance" string. The entry's isJiaJian value chooses the
 * wording: "0" shows it as income, and any other value shows it as an expense with the amount in
 * the register colour. Both the amount and the remaining balance are shown with a "¥" prefix.
 */
package com.dorrivik.jiajiamicroclass.activity;

import android.widget.TextView;

import com.dorrivik.jiajiamicroclass.R;
import com.dorrivik.jiajiamicroclass.bean.BalanceBean;
import com.dorrivik.jiajiamicroclass.utils.StatusBarUtil;

/**
 * 余额详情
 */
public class BalanceDetailActivity extends BaseActivity {
    private TextView tvMoneyType;//类型。出账、入账
    private TextView tvMoney;//入/出账金额数
    private TextView tvStatue;//状态。收入、支出
    private TextView tvTime;//入帐/出帐日期
    private TextView tvSurplus;//出帐或入账后的余额
    private TextView tvRecharge;//明细内容
    private BalanceBean.ResultListBean bean;
    private String balance = "";

    @Override
    protected void initView() {
        setContentView(R.layout.activity_balance_detail);
        StatusBarUtil.setTranslucent(this);
        tvMoneyType = (TextView) findViewById(R.id.tv_money_type);
        tvMoney = (TextView) findViewById(R.id.tv_money);
        tvStatue = (TextView) findViewById(R.id.tv_statue);
        tvTime = (TextView) findViewById(R.id.tv_time);
        tvSurplus = (TextView) findViewById(R.id.tv_surplus);
        tvRecharge = (TextView) findViewById(R.id.tv_recharge);
    }

    @Override
    protected void initData() {
        // The caller must supply a BalanceBean.ResultListBean under "bean"; without it bean is
        // null and the calls below throw.
        bean = (BalanceBean.ResultListBean) getIntent().getSerializableExtra("bean");
        balance = getIntent().getStringExtra("balance");
        tvMoney.setText("¥" + bean.getMoney());
        // For example, "0" titles the screen 收入详情 with label 入账金额, while "1" gives 支出详情 and 出账金额.
        if (bean.getIsJiaJian().equals("0")) {
            initTitle2("收入详情");
            tvStatue.setText("收入");
            tvMoneyType.setText("入账金额");
        } else {
            initTitle2("支出详情");
            tvStatue.setText("支出");
            tvMoneyType.setText("出账金额");
            tvMoney.setTextColor(getResources().getColor(R.color.register));
        }
        // Joining with "" turns a null date or content into the text "null" instead of failing.
        tvTime.setText(bean.getDate() + "");
        tvRecharge.setText(bean.getContent() + "");
        tvSurplus.setText("¥" + balance);
    }

    @Override
    protected void initEvent() {

    }
}
