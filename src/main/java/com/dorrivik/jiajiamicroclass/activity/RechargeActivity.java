/*
 * Starts a wallet top-up and records it. The user picks a channel and enters an amount, and
 * recharge sends the uid, amount and channel. A result of "0" hands the returned charge to
 * Pingpp.createPayment, whose outcome arrives in onActivityResult. There, "success" adds the
 * amount to the stored balance and finishes with RESULT_OK, while cancel or failure only shows a
 * toast. The submit button stays disabled from the request until a failed request or a payment
 * result.
 */
package com.dorrivik.jiajiamicroclass.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.dorrivik.jiajiamicroclass.R;
import com.dorrivik.jiajiamicroclass.http.Api;
import com.dorrivik.jiajiamicroclass.http.MyCallBack;
import com.dorrivik.jiajiamicroclass.utils.SPUtils;
import com.pingplusplus.android.Pingpp;

import org.json.JSONException;
import org.json.JSONObject;

import java.math.BigDecimal;

/**
 * 充值: tops up the wallet by WeChat or Alipay through Ping++. After a paid top-up the new balance
 * is kept as "balance" and the caller (PayActivity, ShopPayActivity) gets RESULT_OK.
 */
public class RechargeActivity extends BaseActivity implements View.OnClickListener {

    private EditText etMoney;
    private ImageView ivWxSelect, ivAlipay;
    private Button btnSubmit;
    /**
     * Only "wx" and "alipay" are ever set, and the value is sent exactly as stored.
     */
    private String channel = "wx";
    /**
     * Kept in a field because onActivityResult adds this same amount after payment. It is set only
     * on submit, and submit is disabled until a result comes back.
     */
    private String money = "";

    @Override
    protected void initView() {
        setContentView(R.layout.activity_recharge);
        etMoney = (EditText) findViewById(R.id.et_money);
        ivWxSelect = (ImageView) findViewById(R.id.iv_wx_select);
        ivAlipay = (ImageView) findViewById(R.id.iv_alipay);
        btnSubmit = (Button) findViewById(R.id.btn_submit);
    }

    @Override
    protected void initData() {
        initTitle("充值");
    }

    @Override
    protected void initEvent() {
        findViewById(R.id.rel_wx_pay).setOnClickListener(this);
        findViewById(R.id.rel_alipay).setOnClickListener(this);
        btnSubmit.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rel_wx_pay:
                channel = "wx";
                ivWxSelect.setImageResource(R.mipmap.recode_select);
                ivAlipay.setImageResource(R.mipmap.recode_noselect);
                break;
            case R.id.rel_alipay:
                channel = "alipay";
                ivWxSelect.setImageResource(R.mipmap.recode_noselect);
                ivAlipay.setImageResource(R.mipmap.recode_select);
                break;
            case R.id.btn_submit:
                money = etMoney.getText().toString().trim();
                if (TextUtils.isEmpty(money)) {
                    Toast.makeText(context, "请输入充值金额", Toast.LENGTH_SHORT).show();
                } else {
                    recharge();
                }
                break;
        }
    }

    private void recharge() {
        // Disabled before sending to block repeat taps; re-enabled on a non-"0" result or when a
        // payment result arrives.
        btnSubmit.setEnabled(false);
        Api.recharge(context, uid, money, channel, new MyCallBack() {
            @Override
            public void onSuccess(String result) {
                // The defaults are empty, so an unparsable response takes the else branch,
                // re-enables the button and toasts an empty note.
                String result1 = "";
                String resultNote = "";
                String charge = "";
                try {
                    JSONObject object = new JSONObject(result);
                    result1 = object.optString("result");
                    resultNote = object.optString("resultNote");
                    charge = object.optString("charge");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (result1.equals("0")) {
                    // The charge string is passed on unchanged. Ping++ returns to onActivityResult
                    // with Pingpp.REQUEST_CODE_PAYMENT.
                    Pingpp.createPayment(RechargeActivity.this, charge);
                } else {
                    btnSubmit.setEnabled(true);
                    Toast.makeText(context, resultNote, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == Pingpp.REQUEST_CODE_PAYMENT && resultCode == RESULT_OK) {
            // "success" and "cancel" are told apart; any other value is reported as a failure.
            String result = data.getExtras().getString("pay_result");
            if ("success".equals(result)) {
                String balance = (String) SPUtils.get(context, "balance", "");
                // BigDecimal keeps the sum exact, and an empty stored balance counts as 0. For
                // example, stored "10.5" plus money "20" is saved as "30.5".
                SPUtils.put(context, "balance", new BigDecimal(TextUtils.isEmpty(balance) ? "0" : balance)
                        .add(new BigDecimal(money)).toPlainString());
                Toast.makeText(context, "充值成功", Toast.LENGTH_SHORT).show();
                // WalletActivity reloads the balance when it receives RESULT_OK.
                setResult(RESULT_OK);
                finish();
            } else {
                Toast.makeText(context, "cancel".equals(result) ? "支付取消" : "支付失败", Toast.LENGTH_SHORT).show();
            }
            // Re-enabling after cancel or failure allows another attempt with the same form.
            btnSubmit.setEnabled(true);
        }
    }
}
