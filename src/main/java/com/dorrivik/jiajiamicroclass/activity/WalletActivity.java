/*
 * Shows the wallet and starts withdrawals and top-ups. initData shows the balance passed in, binds
 * an inline ArrayAdapter over mList and calls getBalance. On result "0", getBalance replaces the
 * shown balance, the stored "balance" preference and the ledger rows. A withdrawal needs an amount
 * and a bankId, which only BankListActivity's result sets. A successful cashApply opens
 * CashApplyActivity with the response's figures, clears the amount and reloads, and a RESULT_OK
 * from RechargeActivity also reloads.
 */
package com.dorrivik.jiajiamicroclass.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.dorrivik.jiajiamicroclass.R;
import com.dorrivik.jiajiamicroclass.bean.BalanceBean;
import com.dorrivik.jiajiamicroclass.constant.Constants;
import com.dorrivik.jiajiamicroclass.http.Api;
import com.dorrivik.jiajiamicroclass.http.MyCallBack;
import com.dorrivik.jiajiamicroclass.utils.SPUtils;
import com.dorrivik.jiajiamicroclass.utils.StatusBarUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的钱包: the balance (extra "balance") and its ledger, a row opens its detail; withdraw to a card
 * picked in the card list; top up.
 */
public class WalletActivity extends BaseActivity implements View.OnClickListener {

    private TextView tvMoney, tvBank;
    private EditText etMoney;
    private ListView listBalance;
    private String balance = "";
    /**
     * Empty until a card comes back from the card list, and while empty the withdrawal is refused.
     */
    private String bankId = "";
    /**
     * Shared by the adapter, its getView and the item clicks. The list has no header, so a click
     * position indexes it directly.
     */
    private List<BalanceBean.ResultListBean> mList = new ArrayList<>();
    private ArrayAdapter<BalanceBean.ResultListBean> adapter;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_wallet);
        // The status bar goes translucent after setContentView; initTitle2 in initData then keeps
        // the title bar out from under it.
        StatusBarUtil.setTranslucent(this);
        tvMoney = (TextView) findViewById(R.id.tv_money);
        tvBank = (TextView) findViewById(R.id.tv_bank);
        etMoney = (EditText) findViewById(R.id.et_money);
        listBalance = (ListView) findViewById(R.id.list_balance);
    }

    @Override
    protected void initData() {
        initTitle2("我的钱包");
        balance = getIntent().getStringExtra("balance");
        // The passed-in figure is shown only until getBalance replaces it; a missing extra shows
        // as "null".
        tvMoney.setText("" + balance);
        // The resource id 0 is never used because getView inflates item_balance itself and reuses
        // recycled rows.
        adapter = new ArrayAdapter<BalanceBean.ResultListBean>(context, 0, mList) {
            @Override
            public View getView(int position, View view, ViewGroup parent) {
                if (view == null) {
                    view = View.inflate(context, R.layout.item_balance, null);
                }
                // A flag of "0" prefixes "+"; any other value prefixes "-". For example, flag "1"
                // with money "50" shows "-50".
                BalanceBean.ResultListBean item = mList.get(position);
                ((TextView) view.findViewById(R.id.tv_content)).setText(item.getContent());
                ((TextView) view.findViewById(R.id.tv_time)).setText(item.getDate());
                ((TextView) view.findViewById(R.id.tv_money)).setText((item.getIsJiaJian().equals("0") ? "+" : "-") + item.getMoney());
                return view;
            }
        };
        listBalance.setAdapter(adapter);
        getBalance();
    }

    @Override
    protected void initEvent() {
        tvBank.setOnClickListener(this);
        findViewById(R.id.btn_cash).setOnClickListener(this);
        findViewById(R.id.btn_recharge).setOnClickListener(this);
        listBalance.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(context, BalanceDetailActivity.class);
                // The row's own balance goes along as a separate extra next to the whole item.
                intent.putExtra("bean", mList.get(position));
                intent.putExtra("balance", mList.get(position).getBalance());
                startActivity(intent);
            }
        });
    }

    /** The balance and the ledger from the server. */
    private void getBalance() {
        Api.balanceDetail(context, uid, new MyCallBack() {
            @Override
            public void onSuccess(String response) {
                BalanceBean bean = new Gson().fromJson(response, BalanceBean.class);
                // Only "0" updates anything; otherwise the old balance and rows stay and the note
                // is toasted.
                if (bean.getResult().equals("0")) {
                    balance = bean.getBalance();
                    tvMoney.setText(balance);
                    // Saving the fetched balance keeps the stored figure current, and
                    // RechargeActivity adds top-ups to that stored figure.
                    SPUtils.put(context, "balance", balance);
                    mList.clear();
                    mList.addAll(bean.getResultList());
                    adapter.notifyDataSetChanged();
                } else {
                    Toast.makeText(context, bean.getResultNote(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_bank:
                // The two request codes tell the card result apart from the top-up result in
                // onActivityResult.
                startActivityForResult(new Intent(context, BankListActivity.class), Constants.CASH_BANK);
                break;
            case R.id.btn_recharge:
                startActivityForResult(new Intent(context, RechargeActivity.class), Constants.GO_PURCHASE);
                break;
            case R.id.btn_cash:
                String money = etMoney.getText().toString().trim();
                if (TextUtils.isEmpty(money)) {
                    Toast.makeText(context, "请输入提现金额", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(bankId)) {
                    Toast.makeText(context, "请选择银行卡", Toast.LENGTH_SHORT).show();
                } else {
                    cash(money);
                }
                break;
        }
    }

    private void cash(String money) {
        Api.cashApply(context, uid, money, bankId, new MyCallBack() {
            @Override
            public void onSuccess(String response) {
                // A response that cannot be parsed is dropped with no message.
                JSONObject object;
                try {
                    object = new JSONObject(response);
                } catch (JSONException e) {
                    e.printStackTrace();
                    return;
                }
                if (object.optString("result").equals("0")) {
                    Intent intent = new Intent(context, CashApplyActivity.class);
                    intent.putExtra("money", object.optString("money"));
                    intent.putExtra("shouXuMoney", object.optString("shouXuMoney"));
                    intent.putExtra("date", object.optString("date"));
                    intent.putExtra("resultMoney", object.optString("resultMoney"));
                    startActivity(intent);
                    // The amount is cleared and the balance and ledger reloaded, so the withdrawal
                    // shows here after returning from the detail screen.
                    etMoney.setText("");
                    getBalance();
                } else {
                    Toast.makeText(context, object.optString("resultNote"), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null data is ignored, so backing out of the card list keeps the earlier choice.
        if (requestCode == Constants.CASH_BANK && resultCode == RESULT_OK && data != null) {
            bankId = data.getStringExtra("bankId");
            tvBank.setText(data.getStringExtra("bankName"));
        }
        // getBalance overwrites the balance that RechargeActivity just stored with the figure from
        // the response.
        if (requestCode == Constants.GO_PURCHASE && resultCode == RESULT_OK) {
            getBalance();
        }
    }
}
