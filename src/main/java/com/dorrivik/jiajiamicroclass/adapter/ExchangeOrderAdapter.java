/*
 * Lists exchange orders paid in points from an OrderBean. Each row's status, time line and action
 * button depend on the order's orderType string. Tapping a row opens ExchangeOrderDetailActivity.
 * The action button opens a shared confirm-receipt popup for type "2" or a shared delete popup for
 * type "3", and first records the row in index. When a popup's submit button is pressed, its
 * listener sends the matching Api call for the order at index. On result "0" the listener marks
 * the order "3" or removes it, then rebinds the list. A delivered order can therefore be confirmed
 * and then deleted.
 */
package com.dorrivik.jiajiamicroclass.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorrivik.jiajiamicroclass.R;
import com.dorrivik.jiajiamicroclass.activity.ExchangeOrderDetailActivity;
import com.dorrivik.jiajiamicroclass.bean.OrderBean;
import com.dorrivik.jiajiamicroclass.http.Api;
import com.dorrivik.jiajiamicroclass.http.MyCallBack;
import com.dorrivik.jiajiamicroclass.popup.DeletePop;
import com.dorrivik.jiajiamicroclass.popup.ShouParcelPop;
import com.dorrivik.jiajiamicroclass.utils.PicassoUtils;
import com.dorrivik.jiajiamicroclass.utils.SPUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ExchangeOrderAdapter extends RecyclerView.Adapter<ExchangeOrderAdapter.OrderViewHolder> {
    /**
     * Rows read straight from bean.getOrderList(), so the listeners' changes to it appear after
     * notifyDataSetChanged.
     */
    private OrderBean bean;
    private Context context;
    private String uid, type;
    private ShouParcelPop pop;
    private DeletePop deletePop;

    public void setType(String type) {
        this.type = type;
    }

    /**
     * uid is read from preferences once, defaulting to "". Both popups are created once and shared
     * by all rows, and their buttons are routed to confirmReceiptListener and deleteListener.
     */
    public ExchangeOrderAdapter(Context context, OrderBean bean) {
        this.context = context;
        this.bean = bean;
        // The constructor reads uid from preferences once, defaulting to "", and both server calls
        // send it.
        uid = (String) SPUtils.get(context, "uid", "");
        pop = new ShouParcelPop(context, confirmReceiptListener);
        deletePop = new DeletePop(context, "确定删除？", deleteListener);
    }

    @Override
    public OrderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with a null root leaves the RecyclerView to supply layout params.
        View view = View.inflate(context, R.layout.item_order, null);
        return new OrderViewHolder(view);
    }

    /**
     * Position of the row whose popup was opened last. Both popup listeners act on this order when
     * submit is pressed.
     */
    private int index = 1;

    @Override
    public void onBindViewHolder(final OrderViewHolder holder, final int position) {
        // A null shipping time is stored back as "", so the time line shows "发货时间：" with no value
        // instead of "null".
        if (bean.getOrderList().get(position).getFaHuoTime() == null) {
            bean.getOrderList().get(position).setFaHuoTime("");
        }
        // orderType is compared as a string. "1" hides the confirm area, "2" shows the shipping
        // time, and "3" relabels the button 删除 and shows the same field as the receipt time.
        // A recycled row first gets the confirm area and its label back.
        holder.relConfirm.setVisibility(View.VISIBLE);
        holder.tvConfirm.setText("确认收货");
        if (bean.getOrderList().get(position).getOrderType().equals("1")) {
            holder.tvStatue.setText("待发货");
            holder.relConfirm.setVisibility(View.GONE);
        } else if (bean.getOrderList().get(position).getOrderType().equals("2")) {
            holder.tvStatue.setText("进行中");
            holder.tvTime.setText("发货时间：" + bean.getOrderList().get(position).getFaHuoTime());
        } else if (bean.getOrderList().get(position).getOrderType().equals("3")) {
            holder.tvStatue.setText("已完成");
            holder.tvConfirm.setText("删除");
            holder.tvTime.setText("收货时间：" + bean.getOrderList().get(position).getFaHuoTime());
        }
        // Concatenating with "" turns a null name into the text "null" instead of failing.
        holder.tvName.setText( "" + bean.getOrderList().get(position).getName());
        // The amount is shown as points, so 100 reads "100积分".
        holder.tvMoney.setText(bean.getOrderList().get(position).getMoney() + "积分");
        holder.tvOrderNum.setText("订单号：" + bean.getOrderList().get(position).getOrderNum());
        PicassoUtils.showPhoto(context, bean.getOrderList().get(position).getIconUrl(), holder.ivImg);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, ExchangeOrderDetailActivity.class);
                // Every extra is sent as a String, so the detail screen reads them all as strings.
                intent.putExtra("orderNum", "" + bean.getOrderList().get(position).getOrderNum());
                intent.putExtra("orderType", "" + bean.getOrderList().get(position).getOrderType());
                intent.putExtra("goodsName", "" + bean.getOrderList().get(position).getName());
                context.startActivity(intent);
            }
        });
        holder.tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only types "2" and "3" respond to the button. Type "1" hides the button area
                // anyway.
                if (bean.getOrderList().get(position).getOrderType().equals("2")) {
                    pop.showAtLocation(holder.tvConfirm, Gravity.CENTER, 0, 0);
                    index = position;
                } else if (bean.getOrderList().get(position).getOrderType().equals("3")) {
                    deletePop.showAtLocation(holder.tvConfirm, Gravity.CENTER, 0, 0);
                    index = position;
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // The order list must be non-null, because its size is read directly.
        return bean.getOrderList().size();
    }

    protected class OrderViewHolder extends RecyclerView.ViewHolder {
        private TextView tvStatue;
        private TextView tvOrderNum;
        private ImageView ivImg;
        private TextView tvName;
        private TextView tvMoney;
        private TextView tvConfirm;
        private RelativeLayout relConfirm;
        private TextView tvTime;

        public OrderViewHolder(View view) {
            super(view);
            tvStatue = (TextView) view.findViewById(R.id.tv_statue);
            tvOrderNum = (TextView) view.findViewById(R.id.tv_order_num);
            ivImg = (ImageView) view.findViewById(R.id.iv_img);
            tvName = (TextView) view.findViewById(R.id.tv_name);
            tvMoney = (TextView) view.findViewById(R.id.tv_money);
            tvConfirm = (TextView) view.findViewById(R.id.tv_confirm);
            relConfirm = (RelativeLayout) view.findViewById(R.id.rel_confirm);
            tvTime = (TextView) view.findViewById(R.id.tv_time);
        }
    }

    View.OnClickListener confirmReceiptListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The popup's two buttons share this listener. btn_submit sends the confirmation and
            // btn_cancel only closes the popup.
            switch (view.getId()) {
                case R.id.btn_submit:
                    Api.confirmOrder(context, uid, bean.getOrderList().get(index).getOrderNum(), new MyCallBack() {
                        @Override
                        public void onSuccess(String response) {
                            // Both values start as "", so a missing field or an unparsable
                            // response falls to the failure branch and shows an empty toast.
                            String result = "";
                            String resultNote = "";
                            try {
                                JSONObject object = new JSONObject(response);
                                if (object.has("result") && !object.isNull("result")) {
                                    result = object.getString("result");
                                }
                                if (object.has("resultNote") && !object.isNull("resultNote")) {
                                    resultNote = object.getString("resultNote");
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // On "0" the order becomes type "3" and the rebind relabels its button
                            // 删除. The popup closes only on success and stays open on failure.
                            if (result.equals("0")) {
                                bean.getOrderList().get(index).setOrderType("3");
                                notifyDataSetChanged();
                                pop.dismiss();
                                Toast.makeText(context, resultNote, Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(context, resultNote, Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                    break;
                case R.id.btn_cancel:
                    pop.dismiss();
                    break;
            }
        }
    };
    View.OnClickListener deleteListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Same button routing as confirmReceiptListener, but for the delete popup.
            switch (view.getId()) {
                case R.id.btn_submit:
                    Api.deleteOrder(context, uid, bean.getOrderList().get(index).getOrderNum(), new MyCallBack() {
                        @Override
                        public void onSuccess(String response) {
                            String result = "";
                            String resultNote = "";
                            try {
                                JSONObject object = new JSONObject(response);
                                if (object.has("result") && !object.isNull("result")) {
                                    result = object.getString("result");
                                }
                                if (object.has("resultNote") && !object.isNull("resultNote")) {
                                    resultNote = object.getString("resultNote");
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            if (result.equals("0")) {
                                // The order at index is removed, and the rebind shifts the rows
                                // after it up by one.
                                bean.getOrderList().remove(index);
                                notifyDataSetChanged();
                                deletePop.dismiss();
                                Toast.makeText(context, resultNote, Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(context, resultNote, Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                    break;
                case R.id.btn_cancel:
                    deletePop.dismiss();
                    break;
            }
        }
    };

}
