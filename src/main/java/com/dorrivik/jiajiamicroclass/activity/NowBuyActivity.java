/*
 * Shows the order confirmation screen for goods passed in as the OrderShop parcelable list, with a
 * header for the delivery address and a footer for the coupon and amount lines. The order id,
 * freight, total and address details arrive as intent extras, and initData copies them into the
 * views. The coupon row, the address button and the confirm button each start another screen with
 * request code 1002, and onActivityResult tells coupon and address results apart by result code.
 * The confirm button passes the displayed pay amount, the coupon and the address on to
 * ShopPayActivity.
 */
package com.dorrivik.jiajiamicroclass.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dorrivik.jiajiamicroclass.R;
import com.dorrivik.jiajiamicroclass.adapter.NowBuyAdapter;
import com.dorrivik.jiajiamicroclass.bean.GenerateOrderBean;
import com.dorrivik.jiajiamicroclass.utils.DoubleCalculationUtil;
import com.dorrivik.jiajiamicroclass.utils.ToastUtils;

import java.util.ArrayList;

/**
 * 立即购买
 */

public class NowBuyActivity extends BaseActivity implements View.OnClickListener{

    private ListView now_buy_list;
    private TextView mTotalPrice;
    /**
     * Goods rows, taken straight from the intent and handed to NowBuyAdapter.
     */
    private ArrayList<? extends GenerateOrderBean.commoditys> mList;
    private NowBuyAdapter mAdapter;
    private View headView;
    private View footView;
    private TextView mReceiverName;
    private TextView mReceiverPhone;
    private TextView mReceiverAddress;
    private String orderId;
    /**
     * Freight text from the caller, passed unchanged to the payment screen.
     */
    private String mMoney;
    private String receiverName;        //收货人姓名
    private String receiverPhone;       //收货人手机号
    private String receiverAdress;      //收货人收货地址
    private String receiverAddressId;   //收货人收货地址id
    private TextView mCouponPrice;
    private Double allPrice;
    /**
     * Coupon discount and coupon id. Both stay null until a coupon is chosen and are sent to the
     * payment screen as they are.
     */
    private String couponMoney;
    private String securitiesid;
    private Double totalPrice;
    private TextView mCommodityAmount;
    private TextView mDiscountAmount;
    private TextView mOrderAmount;
    @Override
    protected void initView() {
        setContentView(R.layout.activity_now_buy);
        initTitle("订单详情");
        mList = this.getIntent().getParcelableArrayListExtra("OrderShop");
        orderId = getIntent().getStringExtra("orderId");
        mMoney = getIntent().getStringExtra("mMoney");
        // Goods total, which falls back to 1.00 when the extra is absent.
        totalPrice = getIntent().getDoubleExtra("totalPrice",1.00);
        receiverName = getIntent().getStringExtra("receiverName");
        receiverPhone = getIntent().getStringExtra("receiverPhone");
        receiverAdress = getIntent().getStringExtra("receiverAdress");
        receiverAddressId = getIntent().getStringExtra("receiverAddressId");
        now_buy_list = (ListView) findViewById(R.id.now_buy_list);
        mTotalPrice = (TextView) findViewById(R.id.text_now_buy_total_price);
        // The confirm button is in the activity layout, while the address and coupon buttons are
        // inside the header and footer. All three clicks go to onClick.
        findViewById(R.id.text_now_buy_sure).setOnClickListener(this);

        // Inflated without a parent because the ListView attaches its header and footer itself.
        headView = LayoutInflater.from(context).inflate(R.layout.head_now_buy, null);
        headView.findViewById(R.id.iv_now_buy_add_information).setOnClickListener(this);
        mReceiverName = (TextView) headView.findViewById(R.id.text_now_buy_buy_receiver_name);
        mReceiverPhone = (TextView) headView.findViewById(R.id.text_now_buy_receiver_phone);
        mReceiverAddress = (TextView) headView.findViewById(R.id.text_now_buy_receiver_address);

        footView = LayoutInflater.from(context).inflate(R.layout.foot_now_buy, null);
        footView.findViewById(R.id.ll_now_buy_use_coupon).setOnClickListener(this);
        mCouponPrice = (TextView) footView.findViewById(R.id.text_now_buy_coupon_price);
        mCommodityAmount = (TextView) footView.findViewById(R.id.tv_now_buy_commodity_amount);
        mDiscountAmount = (TextView) footView.findViewById(R.id.tv_now_buy_discount_amount);
        mOrderAmount = (TextView) footView.findViewById(R.id.tv_now_buy_order_amount);

        if (headView != null) {
            // Header and footer are added before setAdapter, which older ListView versions
            // require.
            now_buy_list.addHeaderView(headView);
        }
        if (footView != null) {
            now_buy_list.addFooterView(footView);
        }
        mAdapter = new NowBuyAdapter(context, mList);
        now_buy_list.setAdapter(mAdapter);
    }

    @Override
    protected void initData() {
        // Before any coupon is chosen, the pay amount, order amount and goods amount all show the
        // same totalPrice, for example 99.0.
        mTotalPrice.setText(totalPrice + "");
        mOrderAmount.setText(totalPrice + "");
        mReceiverName.setText(receiverName);
        mReceiverPhone.setText(receiverPhone);
        mReceiverAddress.setText(receiverAdress);
        mCommodityAmount.setText(totalPrice+"");
    }

    @Override
    protected void initEvent() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.text_now_buy_sure:
                // The amount sent on is read back from the view, so it includes any coupon
                // discount applied in onActivityResult.
                String orderPayAmount = mTotalPrice.getText().toString().trim();
                // Payment needs an address id, which comes either from a caller extra or from an
                // address chosen in AddressManagerActivity.
                if (TextUtils.isEmpty(receiverAddressId)) {
                    ToastUtils.makeText(context,"请添加配送信息！");
                } else {
                    Bundle bundlePay = new Bundle();
                    bundlePay.putString("orderPayAmount", orderPayAmount);                  //订单总金额
                    bundlePay.putString("couponMoney",couponMoney);                         //优惠券金额
                    bundlePay.putString("securitiesid",securitiesid);                       //优惠券id
                    bundlePay.putString("mMoney",mMoney);                                   //运费
                    bundlePay.putString("orderId",orderId);                                 //订单ID
                    bundlePay.putDouble("totalPrice",totalPrice);                           //商品总价
                    bundlePay.putString("receiverAddressId",receiverAddressId);
                    MyApplication.openActivityForResult(this, ShopPayActivity.class, bundlePay, 1002);
                }
                break;
            case R.id.ll_now_buy_use_coupon:
                Bundle bundle = new Bundle();
                // flag 1 puts MyCouponActivity into selection mode, and mTotalPrice is the total
                // its threshold check compares against.
                bundle.putDouble("mTotalPrice",totalPrice);
                bundle.putInt("flag",1);
                MyApplication.openActivityForResult(this, MyCouponActivity.class, bundle, 1002);
                break;
            case R.id.iv_now_buy_add_information:
                MyApplication.openActivityForResult(this,AddressManagerActivity.class, 1002);
                break;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // All three screens started here use request code 1002, so the result code separates them:
        // 2001 means a coupon and RESULT_OK means an address.
        if (requestCode == 1002) {
            if (resultCode == 2001) { //优惠券选择
                Bundle bundle = data.getExtras();
                allPrice = bundle.getDouble("allPrice");
                couponMoney = bundle.getString("reducePrice");
                securitiesid = bundle.getString("couponId");
                mCouponPrice.setText("满"+allPrice + "元减" + couponMoney);
                mDiscountAmount.setText("-" + couponMoney);
                // The pay amount is computed from the goods total and the discount, not from the
                // value on screen, so choosing a second coupon replaces the first instead of
                // stacking on it.
                Double payAmount = DoubleCalculationUtil.sub(totalPrice,Double.parseDouble(couponMoney));
                mTotalPrice.setText(payAmount + "");
                mOrderAmount.setText(payAmount + "");
            } else if (resultCode == RESULT_OK) {         //地址管理
                // The address screen's addId, name, phone and address extras replace the caller's
                // values and are shown in the header.
                receiverAddressId = data.getStringExtra("addId");
                receiverName = data.getStringExtra("name");
                receiverPhone = data.getStringExtra("phone");
                receiverAdress = data.getStringExtra("address");
                mReceiverName.setText(receiverName);
                mReceiverPhone.setText(receiverPhone);
                mReceiverAddress.setText(receiverAdress);
            }
        }
    }
}
