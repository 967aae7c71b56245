/*
 * Binds order cards in a RecyclerView and turns their buttons into actions. onBindViewHolder reads
 * the order's state digit, uses it as an index into STATES and ACTIONS for the labels, and on a
 * tap dispatches to open, pay or confirm. open and pay start other screens with the order's data
 * in a Bundle; confirm calls the server and, on success, broadcasts. The receiver fields set by
 * setMyOrderAdapter are used only by pay.
 */
package com.dorrivik.jiajiamicroclass.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrivik.jiajiamicroclass.R;
import com.dorrivik.jiajiamicroclass.activity.NowBuyActivity;
import com.dorrivik.jiajiamicroclass.activity.OrderDecActivity;
import com.dorrivik.jiajiamicroclass.activity.RefundDecActivity;
import com.dorrivik.jiajiamicroclass.activity.WantRefundActivity;
import com.dorrivik.jiajiamicroclass.bean.GenerateOrderBean;
import com.dorrivik.jiajiamicroclass.bean.MineOrderBean;
import com.dorrivik.jiajiamicroclass.bean.UserInfo;
import com.dorrivik.jiajiamicroclass.http.Api;
import com.dorrivik.jiajiamicroclass.http.MyCallBack;
import com.dorrivik.jiajiamicroclass.utils.SPUtils;
import com.dorrivik.jiajiamicroclass.utils.ToastUtils;
import com.google.gson.Gson;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Order cards: the goods, the state, the amount, and the actions the state allows (pay, refund,
 * confirm receipt, refund detail). A tap on a card opens its detail. After a confirmed receipt it
 * broadcasts myOrder.changed so the lists reload. Shows nothing until setMyOrderAdapter.
 */
public class MyOrderAdapter extends RecyclerView.Adapter<MyOrderAdapter.Holder> {

    /** By order state "1".."5": its name, and the right-hand action. */
    private static final String[] STATES = {"", "待付款", "待发货", "待收货", "退款/退货", "已完成"};
    /**
     * Index 0 is unused: a state parsed as 2 reads 待发货 and 申请退款. States must be the digits 1 to 5;
     * text that is not a number, or one past 5, throws when parsed or indexed.
     */
    private static final String[] ACTIONS = {"", "去付款", "申请退款", "确认收货", "退款详情", "申请售后"};

    private Context context;
    private List<MineOrderBean.Orders> list;
    private String uid;
    /**
     * Default receiver passed on to NowBuyActivity by pay; not shown on the cards.
     */
    private String receiverName;
    private String receiverAddressId;
    private String receiverAdress;
    private String receiverPhone;

    /**
     * Stores references only and does not call notifyDataSetChanged, so the owner refreshes after
     * calling it.
     */
    public void setMyOrderAdapter(Context context, List<MineOrderBean.Orders> list, String uid, String receiverName,
                                  String receiverAddressId, String receiverAdress, String receiverPhone) {
        this.context = context;
        this.list = list;
        this.uid = uid;
        this.receiverName = receiverName;
        this.receiverAddressId = receiverAddressId;
        this.receiverAdress = receiverAdress;
        this.receiverPhone = receiverPhone;
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_my_order, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        final MineOrderBean.Orders order = list.get(position);
        final String state = order.getOrderState();
        holder.tvNum.setText("订单号：" + order.getOrderId());
        holder.tvState.setText(STATES[Integer.parseInt(state)]);
        // The holder may be recycled from another order, so its goods rows are cleared before this
        // order's are added.
        holder.linGoods.removeAllViews();
        List<MineOrderBean.Orders.OrderCommodity> goods = order.getOrderCommodity();
        for (int i = 0; goods != null && i < goods.size(); i++) {
            // Each goods row is built by OrderListAdapter's getView with no view to reuse, so
            // every row is fresh.
            holder.linGoods.addView(new OrderListAdapter(goods, context).getView(i, null, holder.linGoods));
        }
        // The refund note shows only in state 4; its text is set in every state.
        holder.tvExplain.setVisibility(state.equals("4") ? View.VISIBLE : View.GONE);
        holder.tvExplain.setText("退款说明：" + order.getDrawbackExplain());
        holder.tvTotal.setText("合计：￥" + order.getOderTotalPrice());
        // The left button appears only in state 3, where it is the refund request next to 确认收货.
        holder.tvLeft.setVisibility(state.equals("3") ? View.VISIBLE : View.GONE);
        holder.tvLeft.setText("申请退款");
        holder.tvRight.setText(ACTIONS[Integer.parseInt(state)]);
        // Handlers are set on every bind so they capture this bind's order and state, not those of
        // a row the holder showed before.
        holder.tvLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                open(WantRefundActivity.class, order);
            }
        });
        holder.tvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // States 2 and 5 have no case of their own and fall to default: 申请退款 and 申请售后 both
                // open WantRefundActivity.
                switch (state) {
                    case "1":
                        pay(order);
                        break;
                    case "3":
                        confirm(order.getOrderId());
                        break;
                    case "4":
                        open(RefundDecActivity.class, order);
                        break;
                    default:
                        open(WantRefundActivity.class, order);
                        break;
                }
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                open(OrderDecActivity.class, order);
            }
        });
    }

    /** The detail, refund and refund-detail screens: the order, its amount and its goods. */
    private void open(Class<?> screen, MineOrderBean.Orders order) {
        Intent intent = new Intent(context, screen);
        Bundle bundle = new Bundle();
        // All values go in as strings, the total included, whereas pay passes totalPrice as a
        // double.
        bundle.putString("orderId", order.getOrderId());
        bundle.putString("orderState", order.getOrderState());
        bundle.putString("totalPrice", order.getOderTotalPrice());
        // The goods list is passed through the cast, so its list type has to be Serializable or
        // the cast fails.
        bundle.putSerializable("OrderCommodity", (Serializable) order.getOrderCommodity());
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /** An unpaid order goes back to the confirm screen, with the default receiver and the wallet balance. */
    private void pay(MineOrderBean.Orders order) {
        // Copies each ordered item's fields into a GenerateOrderBean.commoditys, the type sent
        // under OrderShop.
        ArrayList<GenerateOrderBean.commoditys> goods = new ArrayList<>();
        for (MineOrderBean.Orders.OrderCommodity c : order.getOrderCommodity()) {
            goods.add(new GenerateOrderBean.commoditys(c.getCommodityid(), c.getCommodityTitle(), c.getCommodityIcon(),
                    c.getCommodityFirstParam(), c.getCommoditySecondParam(), c.getCommodityNewPrice(),
                    c.getCommodityBuyNum()));
        }
        Intent intent = new Intent(context, NowBuyActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("orderId", order.getOrderId());
        bundle.putString("mMoney", (String) SPUtils.get(context, "mMoney", ""));
        bundle.putString("receiverName", receiverName);
        bundle.putString("receiverPhone", receiverPhone);
        bundle.putString("receiverAdress", receiverAdress);
        bundle.putString("receiverAddressId", receiverAddressId);
        // The total text is parsed to a number: "12.50" becomes 12.5; text that is not a number
        // throws NumberFormatException.
        bundle.putDouble("totalPrice", Double.parseDouble(order.getOderTotalPrice()));
        bundle.putSerializable("OrderShop", goods);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    private void confirm(String orderId) {
        // Asks the server to mark the order received; the reply is read as a UserInfo only for its
        // result and resultNote.
        Api.confirmShopOrder(context, uid, orderId, new MyCallBack() {
            @Override
            public void onSuccess(String response) {
                UserInfo userInfo = new Gson().fromJson(response, UserInfo.class);
                // Result "1" is the failure case and shows the server's note; any other result
                // counts as success.
                if (userInfo.getResult().equals("1")) {
                    ToastUtils.makeText(context, userInfo.getResultNote());
                } else {
                    ToastUtils.makeText(context, "订单确认成功！");
                    // Sent through the application context, which outlives the screen that holds
                    // the list.
                    context.getApplicationContext().sendBroadcast(
                            new Intent("com.dorrivik.jiajiamicroclass.myOrder.changed"));
                }
            }
        });
    }

    static class Holder extends RecyclerView.ViewHolder {
        /**
         * Looked up once per holder and reused on every bind.
         */
        final TextView tvNum, tvState, tvExplain, tvTotal, tvLeft, tvRight;
        final LinearLayout linGoods;

        Holder(View view) {
            super(view);
            tvNum = view.findViewById(R.id.tv_order_num);
            tvState = view.findViewById(R.id.tv_order_state);
            linGoods = view.findViewById(R.id.lin_order_goods);
            tvExplain = view.findViewById(R.id.tv_order_explain);
            tvTotal = view.findViewById(R.id.tv_order_total);
            tvLeft = view.findViewById(R.id.tv_order_left);
            tvRight = view.findViewById(R.id.tv_order_right);
        }
    }
}
