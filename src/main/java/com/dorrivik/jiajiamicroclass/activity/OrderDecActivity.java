/*
 * Shows one shop order's details: receiver info in a list header, item rows through
 * OrderDecAdapter, and amounts and timestamps in a list footer. initView reads orderId and
 * orderState from the launching Intent and builds the views. initData fetches the details with
 * Api.getOrderDec and fills those views, and initEvent wires the buttons. The item list mList is
 * shared between the adapter and the server callback, which appends to it. The buttons either open
 * WantRefundActivity with the order's id, price and items, or confirm receipt through
 * Api.confirmShopOrder.
 */
package com.dorrivik.jiajiamicroclass.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.dorrivik.jiajiamicroclass.R;
import com.dorrivik.jiajiamicroclass.adapter.OrderDecAdapter;
import com.dorrivik.jiajiamicroclass.bean.MineOrderBean;
import com.dorrivik.jiajiamicroclass.bean.OrderDecBean;
import com.dorrivik.jiajiamicroclass.bean.UserInfo;
import com.dorrivik.jiajiamicroclass.http.Api;
import com.dorrivik.jiajiamicroclass.http.MyCallBack;
import com.dorrivik.jiajiamicroclass.utils.ToastUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class OrderDecActivity extends BaseActivity implements View.OnClickListener {

    private ListView order_dec_list;

    private OrderDecAdapter mAdapter;

    /**
     * Backing list held by the adapter. It starts empty and is filled only by the detail response,
     * so the list shows just the header and footer until then.
     */
    private List<OrderDecBean.Commoditys> mList = new ArrayList<>();

    /**
     * orderId and orderState come from the Intent. totalPrice stays null until the detail response
     * sets it, so a refund screen opened earlier receives null.
     */
    private String orderState,orderId,totalPrice;

    private View headView,footView;

    private TextView mLeft,mRight,mCenter;

    private TextView mPayment,mCommodityAmount,mDiscountAmount,mOrderAmount;

    private TextView mOrderNum,mCreateTime,mPayTime,mSendTime,mWulNum,mBargainTime;

    private TextView mReceiverName,mReceiverPhone,mReceiverAddress;

    /**
     * Items forwarded to the refund screen. They are taken from the launching Intent, or aliased
     * to mList when that extra is absent.
     */
    private List<? extends MineOrderBean.Orders.OrderCommodity> orderCommodities = new ArrayList<>();

    private LinearLayout mBoth;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_order_dec);
        initTitle("订单详情");
        orderId = getIntent().getStringExtra("orderId");
        orderState = getIntent().getStringExtra("orderState");
        order_dec_list = (ListView) findViewById(R.id.order_dec_list);

        // When the extra is missing, this points at mList itself rather than a copy, so the refund
        // screen later receives whatever items the detail response has added by then.
        orderCommodities = getIntent().getParcelableArrayListExtra("OrderCommodity");
        if (orderCommodities == null) {
            orderCommodities = mList;
        }

        mBoth = (LinearLayout) findViewById(R.id.ll_both);
        mLeft = (TextView) findViewById(R.id.text_left);
        mRight = (TextView) findViewById(R.id.text_right);

        mCenter = (TextView) findViewById(R.id.tv_center);

        headView =  LayoutInflater.from(context).inflate(R.layout.head_now_buy,null);
        mReceiverName = (TextView) headView.findViewById(R.id.text_now_buy_buy_receiver_name);
        mReceiverPhone = (TextView) headView.findViewById(R.id.text_now_buy_receiver_phone);
        mReceiverAddress = (TextView) headView.findViewById(R.id.text_now_buy_receiver_address);


        footView = LayoutInflater.from(context).inflate(R.layout.foot_order_dec,null);
        mPayment = (TextView) footView.findViewById(R.id.text_dec_payment);               //支付方式
        mCommodityAmount = (TextView) footView.findViewById(R.id.tv_now_buy_commodity_amount);  // 商品金额
        mDiscountAmount = (TextView) footView.findViewById(R.id.tv_now_buy_discount_amount);  // 优惠券抵扣
        mOrderAmount = (TextView) footView.findViewById(R.id.tv_now_buy_order_amount);      // 订单金额

        mOrderNum = (TextView) footView.findViewById(R.id.tv_dec_order_num);               //订单号
        mCreateTime = (TextView) footView.findViewById(R.id.tv_dec_create_time);           // 创建时间
        mPayTime = (TextView) footView.findViewById(R.id.tv_dec_pay_time);                 // 支付时间
        mSendTime = (TextView) footView.findViewById(R.id.tv_dec_send_time);               // 发货时间
        mWulNum = (TextView) footView.findViewById(R.id.tv_dec_wul_num);                   // 物流单号
        mBargainTime = (TextView) footView.findViewById(R.id.tv_dec_bargain_time);         // 成交时间

        // Header and footer are attached before setAdapter, because older Android versions reject
        // addHeaderView and addFooterView once an adapter is set.
        if (headView !=null){
            order_dec_list.addHeaderView(headView);
        }

        if (footView != null){
            order_dec_list.addFooterView(footView);
        }

        // Order state "2" shows only the center after-sale button, and every other state shows the
        // left and right pair of refund and confirm-receipt buttons. orderState must be present in
        // the Intent, since equals is called on it.
        if (orderState.equals("2")){
            mBoth.setVisibility(View.GONE);
            mCenter.setVisibility(View.VISIBLE);
        }else {
            mBoth.setVisibility(View.VISIBLE);
            mCenter.setVisibility(View.GONE);
        }

        // The adapter keeps a reference to mList, which lets initData append items and call
        // notifyDataSetChanged without rebuilding the adapter.
        mAdapter = new OrderDecAdapter(context,mList);
        order_dec_list.setAdapter(mAdapter);

    }

    @Override
    protected void initData() {
        // Requests the details asynchronously, and all view updates happen in the callback. A
        // result of "1" is treated as an error and only its resultNote is toasted; any other value
        // fills the header, footer and items.
        Api.getOrderDec(context, uid, orderId, new MyCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("ssss", "onSuccess: "+result);
                Gson gson = new Gson();
                OrderDecBean orderDecBean = gson.fromJson(result,OrderDecBean.class);
                if (orderDecBean.getResult().equals("1")){
                    ToastUtils.makeText(context,orderDecBean.getResultNote());
                }else {
                    mReceiverName.setText(orderDecBean.getReceiverName());
                    mReceiverPhone.setText(orderDecBean.getReceiverPhone());
                    mReceiverAddress.setText(orderDecBean.getReceiverAddress());

                    // The order number shown comes from the Intent's orderId rather than from the
                    // response.
                    mOrderNum.setText("订 单 号：" + orderId );

                    // Each timestamp and the tracking number is hidden instead of being shown with
                    // an empty label when the response leaves it empty. For example, an order with
                    // no deliverTime has its delivery row removed.
                    if (!TextUtils.isEmpty(orderDecBean.getCreateTime())){
                        mCreateTime.setText("创建时间：" + orderDecBean.getCreateTime());
                    }else {
                        mCreateTime.setVisibility(View.GONE);
                    }

                    if (!TextUtils.isEmpty(orderDecBean.getPayTime())){
                        mPayTime.setText("付款时间："+orderDecBean.getPayTime());
                    }else {
                        mPayTime.setVisibility(View.GONE);
                    }

                    if (!TextUtils.isEmpty(orderDecBean.getDeliverTime())){
                        mSendTime.setText("发货时间："+orderDecBean.getDeliverTime());
                    }else {
                        mSendTime.setVisibility(View.GONE);
                    }

                    if (!TextUtils.isEmpty(orderDecBean.getLogisticsNum())){
                        mWulNum.setText("物流单号："+orderDecBean.getLogisticsNum());
                    }else {
                        mWulNum.setVisibility(View.GONE);
                    }

                    if (!TextUtils.isEmpty(orderDecBean.getBargainTime())){
                        mBargainTime.setText("成交时间："+orderDecBean.getBargainTime());
                    }else {
                        mBargainTime.setVisibility(View.GONE);
                    }

                    // Known payment codes map to a display label. An empty or unrecognised code
                    // leaves the footer's layout text unchanged.
                    if (!TextUtils.isEmpty(orderDecBean.getPaymentMethod())){
                        switch (orderDecBean.getPaymentMethod()){
                            case "1":
                                mPayment.setText("钱包");
                                break;
                            case "2":
                                mPayment.setText("支付宝 ");
                                break;
                            case "3":
                                mPayment.setText("微信");
                                break;
                        }
                    }

                    // Amounts are shown as the raw strings from the response. amountPaid is also
                    // kept in totalPrice for the refund screens.
                    mCommodityAmount.setText(orderDecBean.getOderPayPrice());
                    mDiscountAmount.setText(orderDecBean.getCoupon());
                    totalPrice = orderDecBean.getAmountPaid();
                    mOrderAmount.setText(orderDecBean.getAmountPaid());

                    List <OrderDecBean.Commoditys> commoditys = orderDecBean.getCommoditys();
                    // Items are appended rather than replaced, so a repeated successful call would
                    // list them twice.
                    if (commoditys!=null && !commoditys.isEmpty() && commoditys.size()>0){
                        mList.addAll(commoditys);
                        mAdapter.notifyDataSetChanged();
                    }
                }
            }
        });
    }

    @Override
    protected void initEvent() {
        mLeft.setOnClickListener(this);
        mRight.setOnClickListener(this);
        mCenter.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The left and center buttons both open WantRefundActivity with the same extras. The cast
        // to Serializable works because the list is an ArrayList, whether it came from
        // getParcelableArrayListExtra or is mList.
        switch (v.getId()){
            case R.id.text_left:           //退款申请
                Intent intentLeft = new Intent(context,WantRefundActivity.class);
                Bundle bundleLeft = new Bundle();
                bundleLeft.putString("orderId",orderId);
                bundleLeft.putString("totalPrice",totalPrice);
                bundleLeft.putSerializable("OrderCommodity", (Serializable) orderCommodities);
                intentLeft.putExtras(bundleLeft);
                context.startActivity(intentLeft);
                break;

            case R.id.text_right:         //确认收货
                confirmOrder(orderId);
                break;

            case R.id.tv_center:         //申请售后
                Intent intentRight = new Intent(context,WantRefundActivity.class);
                Bundle bundleRight = new Bundle();
                bundleRight.putString("orderId",orderId);
                bundleRight.putString("totalPrice",totalPrice);
                bundleRight.putSerializable("OrderCommodity", (Serializable) orderCommodities);
                intentRight.putExtras(bundleRight);
                context.startActivity(intentRight);
                break;

        }
    }

    //确认商城订单
    private void confirmOrder(String orderId) {
        // Confirms receipt for the order. Result "1" shows the server's note and keeps the screen
        // open; otherwise a success toast is shown and the activity finishes.
        Api.confirmShopOrder(context, uid, orderId, new MyCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("ssss", "onResponse: " + result);
                Gson gson = new Gson();
                UserInfo userInfo = gson.fromJson(result, UserInfo.class);
                if (userInfo.getResult().equals("1")) {
                    ToastUtils.makeText(context, userInfo.getResultNote());
                } else {
                    ToastUtils.makeText(context, "订单确认成功！");
                    finish();
                }
            }
        });
    }

}
