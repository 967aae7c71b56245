/*
 * Pays for a video purchase through a balance, WeChat or Alipay channel chosen on screen. The
 * price and timeType arrive in the Intent, and the balance is read from SPUtils. Tapping pay first
 * creates an order with Api.getOrder, then requests a charge for that order with Api.getCharge. A
 * charge value of "1" completes the purchase directly, while any other value is handed to
 * Pingpp.createPayment, whose outcome returns in onActivityResult. The pay button is disabled from
 * the first request until a failure branch or a payment result, and a completed purchase finishes
 * with RESULT_OK.
 */
package com.dorrivik.jiajiamicroclass.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorrivik.jiajiamicroclass.R;
import com.dorrivik.jiajiamicroclass.constant.Constants;
import com.dorrivik.jiajiamicroclass.http.Api;
import com.dorrivik.jiajiamicroclass.http.MyCallBack;
import com.dorrivik.jiajiamicroclass.utils.SPUtils;
import com.dorrivik.jiajiamicroclass.utils.StatusBarUtil;
import com.pingplusplus.android.Pingpp;

import org.json.JSONException;
import org.json.JSONObject;

public class PayActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout relTitle, relBalance, relWxPay, relAlipay;
    private ImageView ivBack, ivSelect, ivWxSelect, ivAlipay, ivGoPay;
    private TextView tvTitle, tvMoney, tvYue, tvBalance, tvPurchase;

    private String balance = "0";
    private String price = "0";
    /**
     * Selected payment channel, sent to getCharge as-is. It starts as balance, so paying without
     * tapping a channel uses the balance route.
     */
    private String channel = "balance";
    private String timeType = "3";

    @Override
    protected void initView() {
        setContentView(R.layout.activity_pay);
        StatusBarUtil.setTransparent(this);

        relTitle = (RelativeLayout) findViewById(R.id.rel_title);
        ivBack = (ImageView) findViewById(R.id.iv_back);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvMoney = (TextView) findViewById(R.id.tv_money);
        relBalance = (RelativeLayout) findViewById(R.id.rel_balance);
        ivSelect = (ImageView) findViewById(R.id.iv_select);
        tvYue = (TextView) findViewById(R.id.tv_yue);
        tvBalance = (TextView) findViewById(R.id.tv_balance);
        tvPurchase = (TextView) findViewById(R.id.tv_purchase);
        relWxPay = (RelativeLayout) findViewById(R.id.rel_wx_pay);
        ivWxSelect = (ImageView) findViewById(R.id.iv_wx_select);
        relAlipay = (RelativeLayout) findViewById(R.id.rel_alipay);
        ivAlipay = (ImageView) findViewById(R.id.iv_alipay);
        ivGoPay = (ImageView) findViewById(R.id.iv_go_pay);

        price = getIntent().getStringExtra("price");
        timeType = getIntent().getStringExtra("timeType");
    }

    @Override
    protected void initData() {
        // The balance comes from SPUtils with an empty default, so an unset value shows just the 元
        // suffix. This also runs again after a top-up returns.
        balance = (String) SPUtils.get(context, "balance", "");
        tvMoney.setText("" + price);
        tvBalance.setText(balance + "元");
    }

    @Override
    protected void initEvent() {
        relBalance.setOnClickListener(this);
        relAlipay.setOnClickListener(this);
        relWxPay.setOnClickListener(this);
        tvPurchase.setOnClickListener(this);
        ivBack.setOnClickListener(this);
        ivGoPay.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.rel_balance:
                channel = "balance";
                ivSelect.setImageResource(R.mipmap.recode_select);
                ivAlipay.setImageResource(R.mipmap.recode_noselect);
                ivWxSelect.setImageResource(R.mipmap.recode_noselect);
                break;
            case R.id.tv_purchase:
                // The top-up screen is started for a result, so a successful recharge refreshes
                // the displayed balance in onActivityResult.
                Intent intent = new Intent(context, RechargeActivity.class);
                startActivityForResult(intent, Constants.GO_PURCHASE);
                break;
            case R.id.rel_wx_pay:
                channel = "wx";
                ivSelect.setImageResource(R.mipmap.recode_noselect);
                ivAlipay.setImageResource(R.mipmap.recode_noselect);
                ivWxSelect.setImageResource(R.mipmap.recode_select);
                break;
            case R.id.rel_alipay:
                channel = "alipay";
                ivSelect.setImageResource(R.mipmap.recode_noselect);
                ivAlipay.setImageResource(R.mipmap.recode_select);
                ivWxSelect.setImageResource(R.mipmap.recode_noselect);
                break;
            case R.id.iv_go_pay:
                // Maps the channel to the order's payType: balance to "2", wx to "1", alipay to
                // "0".
                if (channel.equals("balance")) {
                    getOrder("2");
                } else if (channel.equals("wx")) {
                    getOrder("1");
                } else if (channel.equals("alipay")) {
                    getOrder("0");
                }
                break;
        }
    }

    private void getOrder(String payType) {
        // Disabled to block a second order while requests are pending. The failure branches below
        // and onActivityResult re-enable it.
        ivGoPay.setEnabled(false);
        Api.getOrder(context, uid, "0", timeType, payType, price, new MyCallBack() {
            @Override
            public void onSuccess(String result) {
                // Fields that are missing or null, or a body that fails to parse, keep their empty
                // defaults. In that case result1 stays "" and the call is treated as a failure.
                String result1 = "";
                String resultNote = "";
                String orderId = "";
                try {
                    JSONObject object = new JSONObject(result);
                    if (object.has("result") && !object.isNull("result")) {
                        result1 = object.getString("result");
                    }
                    if (object.has("resultNote") && !object.isNull("resultNote")) {
                        resultNote = object.getString("resultNote");
                    }
                    if (object.has("orderId") && !object.isNull("orderId")) {
                        orderId = object.getString("orderId");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (result1.equals("0")) {
                    getCharge(orderId);
                } else {
                    ivGoPay.setEnabled(true);
                    Toast.makeText(context, resultNote, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void getCharge(String orderNum) {
        // Balance payments send the price unchanged, and the other channels send it multiplied by
        // 100. For example, price "30" becomes "3000", so price must be an integer string on those
        // channels.
        String payPrice = price;
        if (!channel.equals("balance")) {
            payPrice = String.valueOf(Integer.valueOf(price) * 100);
        }

        Api.getCharge(context, uid, payPrice, orderNum, channel, "购买视频", new MyCallBack() {
            @Override
            public void onSuccess(String result) {
                String result1 = "";
                String resultNote = "";
                // Defaults to "1", so a successful response without a charge field is handled as
                // already paid.
                String charge = "1";
                try {
                    JSONObject object = new JSONObject(result);
                    if (object.has("result") && !object.isNull("result")) {
                        result1 = object.getString("result");
                    }
                    if (object.has("resultNote") && !object.isNull("resultNote")) {
                        resultNote = object.getString("resultNote");
                    }
                    if (object.has("charge") && !object.isNull("charge")) {
                        charge = object.getString("charge");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                if (result1.equals("0")) {
                    // A charge of "1" skips external payment: the purchase is treated as done,
                    // "vip" is stored as "0" and the caller gets RESULT_OK. Any other charge
                    // string is passed to Pingpp to open the payment.
                    if (charge.equals("1")) {
                        Toast.makeText(context, resultNote, Toast.LENGTH_SHORT).show();
                        SPUtils.put(context, "vip", "0");
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        Pingpp.createPayment(PayActivity.this, charge);
                    }
                } else {
                    ivGoPay.setEnabled(true);
                    Toast.makeText(context, resultNote, Toast.LENGTH_SHORT).show();
                }

            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Pingpp's outcome arrives here with pay_result set to success, fail or cancel. Only
        // success stores "vip" and finishes with RESULT_OK, and the pay button is re-enabled
        // whatever the result.
        if (requestCode == Pingpp.REQUEST_CODE_PAYMENT && resultCode == RESULT_OK) {
            String result = data.getExtras().getString("pay_result");
            String errorMsg = data.getExtras().getString("error_msg"); // 错误信息
            String extraMsg = data.getExtras().getString("extra_msg"); // 额外信息
            //支付页面返回处理
            if (result.equals("success")) {
                SPUtils.put(context, "vip", "0");
                setResult(RESULT_OK);
                finish();
                Toast.makeText(context, "支付成功", Toast.LENGTH_SHORT).show();
            } else if (result.equals("fail")) {
                Toast.makeText(context, "支付失败", Toast.LENGTH_SHORT).show();
            } else if (result.equals("cancel")) {
                Toast.makeText(context, "支付取消", Toast.LENGTH_SHORT).show();
            }
            ivGoPay.setEnabled(true);
        }
        // A successful top-up rereads the stored balance and redraws the price and balance.
        if (requestCode == Constants.GO_PURCHASE && resultCode == RESULT_OK) {
            initData();
        }
    }

}
