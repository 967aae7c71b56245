/*
 * Pays for a goods order. The amount, coupon, wallet balance, order id, address id and total come
 * from the launching intent. Clicking a row sets channel to "wallet", "wx" or "alipay" and updates
 * the three selection icons, and the pay button calls getCharge. If the server returns result "0"
 * with charge "1", the order counts as paid and PaySuccessActivity opens. Any other charge string
 * goes to Pingpp.createPayment, whose outcome comes back in onActivityResult. The recharge button
 * saves the shown balance under "balance", opens RechargeActivity, and on return reads that key
 * back and redraws the amounts through initData.
 */
package com.dorrivik.jiajiamicroclass.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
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
import com.dorrivik.jiajiamicroclass.utils.ToastUtils;
import com.pingplusplus.android.Pingpp;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类功能：商品支付
 */
public class ShopPayActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout relTitle;
    private ImageView ivBack;
    private TextView tvTitle;
    private TextView tvMoney;
    private RelativeLayout relBalance;
    private ImageView ivSelect;
    private RelativeLayout relWxPay;
    private ImageView ivWxSelect;
    private RelativeLayout relAlipay;
    private ImageView ivAlipay;
    private ImageView ivGoPay;
    // 支付渠道
    private String channel = "wallet";
    private TextView tvYue, tvBalance, tvPurchase;
    // 商品订单
    private String orderPayAmount;
    // 用户钱包金额
    private String mMoney;
    // 订单ID
    private String orderId;
    // 优惠卷ID
    private String securitiesid = "";
    // 优惠卷金额
    private String couponMoney = "";
    // 地址
    private String receiverAddressId;
    /**
     * Read with a default of 0 when the extra is missing, and sent to the charge API next to
     * orderPayAmount.
     */
    private Double totalPrice;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_pay);
        StatusBarUtil.setTransparent(this);

        // getStringExtra returns null for a missing key, so any of these strings may be null.
        orderPayAmount = getIntent().getStringExtra("orderPayAmount");
        couponMoney = getIntent().getStringExtra("couponMoney");
        securitiesid = getIntent().getStringExtra("securitiesid");
        mMoney = getIntent().getStringExtra("mMoney");
        orderId = getIntent().getStringExtra("orderId");
        receiverAddressId = getIntent().getStringExtra("receiverAddressId");
        totalPrice = getIntent().getDoubleExtra("totalPrice", 0);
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
    }

    @Override
    protected void initData() {
        // 待支付金额
        tvMoney.setText(orderPayAmount);

        // A null or empty balance is shown as 0.0, so the wallet check then compares the amount
        // against zero.
        if (TextUtils.isEmpty(mMoney)) {
            tvBalance.setText("0.0");
        } else {
            tvBalance.setText(mMoney);
        }
    }

    @Override
    protected void initEvent() {
        // 钱包余额支付
        relBalance.setOnClickListener(this);
        // 支付宝支付
        relAlipay.setOnClickListener(this);
        // 微信支付
        relWxPay.setOnClickListener(this);
        // 充值
        tvPurchase.setOnClickListener(this);
        // 返回
        ivBack.setOnClickListener(this);
        // 立即支付
        ivGoPay.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.rel_balance:
                channel = "wallet";
                ivSelect.setImageResource(R.mipmap.recode_select);
                ivAlipay.setImageResource(R.mipmap.recode_noselect);
                ivWxSelect.setImageResource(R.mipmap.recode_noselect);
                break;
            case R.id.tv_purchase:
                // The top-up adds to the kept "balance", so that starts from the balance shown here.
                SPUtils.put(context, "balance", tvBalance.getText().toString().trim());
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
                // Only the wallet channel compares the amount with the shown balance. Example:
                // amount 30.00 and balance 25.5 show the toast and send nothing; "wx" and "alipay"
                // go straight to getCharge.
                if (channel.equals("wallet") && Double.parseDouble(orderPayAmount) > Double.parseDouble(tvBalance.getText().toString().trim())) {
                    ToastUtils.makeText(context, "钱包余额不足，请充值！");
                } else {
                    getCharge();
                }
                break;
            default:
                break;
        }
    }

    // 订单支付
    private void getCharge() {
        // TextUtils.isEmpty treats null as empty, so a missing coupon id becomes "" and its coupon
        // money is dropped.
        if (TextUtils.isEmpty(securitiesid)) {
            securitiesid = "";
            couponMoney = "";
        }

        Api.getCommodityCharge(context, orderPayAmount, orderId, channel, "商品订单", totalPrice, securitiesid, couponMoney, receiverAddressId, new MyCallBack() {
            @Override
            public void onSuccess(String response) {
                Log.i("ssss", "getCommodityCharge: " + response);
                String result = "";
                String resultNote = "";
                // Defaults to "1", so a response without a charge field is treated as already paid
                // when result is "0".
                String charge = "1";
                try {
                    JSONObject object = new JSONObject(response);
                    if (object.has("result") && !object.isNull("result")) {
                        result = object.getString("result");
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
                // "0" is the success result here; on any other result the server note is shown and
                // the pay button is enabled again.
                if (result.equals("0")) {
                    if (charge.equals("1")) {
                        Bundle bundle = new Bundle();
                        bundle.putString("orderId", orderId);
                        MyApplication.openActivity(context, PaySuccessActivity.class, bundle);
                        finish();
                    } else {
                        Pingpp.createPayment(ShopPayActivity.this, charge);
                    }
                } else {
                    ivGoPay.setEnabled(true);
                    ToastUtils.makeText(context, resultNote);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The pay_result extra decides the outcome: "success" closes this screen and opens
        // PaySuccessActivity, while "fail" and "cancel" only show a toast. Other result codes are
        // ignored.
        if (requestCode == Pingpp.REQUEST_CODE_PAYMENT) {
            if (resultCode == Activity.RESULT_OK) {
                String result = data.getExtras().getString("pay_result");
                data.getExtras().getString("error_msg");
                data.getExtras().getString("extra_msg");
                if (result.equals("success")) {
                    finish();
                    Bundle bundle = new Bundle();
                    bundle.putString("orderId", orderId);
                    MyApplication.openActivity(context, PaySuccessActivity.class, bundle);
                } else if (result.equals("fail")) {
                    Toast.makeText(context, "支付失败", Toast.LENGTH_SHORT).show();
                } else if (result.equals("cancel")) {
                    Toast.makeText(context, "支付取消", Toast.LENGTH_SHORT).show();
                }
                ivGoPay.setEnabled(true);
            }
        }
        // A resultCode of -1 equals Activity.RESULT_OK. After a recharge, initData() redraws the
        // amounts with the new balance.
        if (requestCode == Constants.GO_PURCHASE && resultCode == -1) {
            // Reads back the "balance" key that the recharge click wrote before RechargeActivity
            // opened.
            mMoney = (String) SPUtils.get(context, "balance", mMoney);
            initData();
        }
    }
}
