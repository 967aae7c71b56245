/*
 * Shows the refund details for one order. initView reads the order id, total price and parcelled
 * commodity list from the launching Intent. It wraps a ListView of those commodities between an
 * inflated header and footer: the header holds the progress timeline and the total, and the footer
 * holds the order number, times, reason and a grid of voucher pictures. initData writes the total
 * and loads the two result colours, and initEvent requests the refund record by uid and order id.
 * The response fills the header and footer, and its state code picks which timeline icons,
 * connector lines and failure block are shown.
 */
package com.dorrivik.jiajiamicroclass.activity;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.dorrivik.jiajiamicroclass.R;
import com.dorrivik.jiajiamicroclass.adapter.OrderListAdapter;
import com.dorrivik.jiajiamicroclass.adapter.RefundDecAdapter;
import com.dorrivik.jiajiamicroclass.bean.MineOrderBean;
import com.dorrivik.jiajiamicroclass.bean.RefundBean;
import com.dorrivik.jiajiamicroclass.http.Api;
import com.dorrivik.jiajiamicroclass.http.MyCallBack;
import com.dorrivik.jiajiamicroclass.utils.ToastUtils;
import com.dorrivik.jiajiamicroclass.view.MyGridView;

import java.util.ArrayList;
import java.util.List;

/**
 * 退单详情页面
 */
public class RefundDecActivity extends BaseActivity {

	/**
	 * Rows are the order's commodities; headView and footView are attached above and below them.
	 */
	private ListView refund_dec_list;// 显示页面的列表
	private View headView;// 列表头部
	private View footView;// 列表尾部

	// 头部列表的各个控件
	private TextView tvApplyTime;// 申请时间
	private ImageView ivAudit;// 一级退单图标
	/**
	 * Of this pair, state "5" shows the Yes line and hides the No line, "6" does the reverse, and
	 * "4" hides both.
	 */
	private View vAuditRightYes;// 一级退单右边的线
	private View vAuditRightNo;// 一级退单右边的线
	private RelativeLayout rl_refund_result;// 退单结果
	private TextView tvResult;// 退单结果文字
	private ImageView ivResult;// 退单结果图标
	private View vResultLeftYes;// 退单结果左边的线
	private View vResultLeftNo;// 退单结果左边的线
	private TextView tvResultTime;// 退单结果的审核时间
	private TextView tvTotalAmount;// 总金额

	// 尾部列表的各个控件
	private TextView tvOrderNum;
	private TextView tvCreateTime;// 申请时间
	private TextView tvAuditTime;// 审核时间
	private TextView tvReason;// 退款原因
	private MyGridView refund_grid;
	private LinearLayout llFailReason;// 退款失败原因布局
	private TextView tvFailReason;// 退款失败原因

	private OrderListAdapter mAdapter;
	private String orderId;
	private String totalPrice;
	private RefundDecAdapter adapter;
	/**
	 * Given to RefundDecAdapter in initView and later filled in place, so the grid adapter keeps
	 * reading the same list object.
	 */
	private List<String> picture = new ArrayList<>();
	/**
	 * Replaced in initView by the Intent's "OrderCommodity" extra before any adapter reads it.
	 */
	private List<? extends MineOrderBean.Orders.OrderCommodity> mList = new ArrayList<>();
	private ColorStateList failColor;
	private ColorStateList successColor;

	@Override
	protected void initView() {
		setContentView(R.layout.activity_refund_dec);
		initTitle("退款详情");

		orderId = getIntent().getStringExtra("orderId");
		totalPrice = getIntent().getStringExtra("totalPrice");
		mList = getIntent().getParcelableArrayListExtra("OrderCommodity");

		refund_dec_list = (ListView) findViewById(R.id.refund_dec_list);

		// Inflated with no parent, because addHeaderView attaches it to the list later.
		headView = LayoutInflater.from(context).inflate(R.layout.head_refund_dec, null);
		tvApplyTime = (TextView) headView.findViewById(R.id.text_refund_apply_time);
		ivAudit = (ImageView) headView.findViewById(R.id.iv_refund_audit);
		vAuditRightYes = headView.findViewById(R.id.v_refund_audit_right_yes);
		vAuditRightNo = headView.findViewById(R.id.v_refund_audit_right_no);

		rl_refund_result = (RelativeLayout) headView.findViewById(R.id.rl_refund_result);

		tvResult = (TextView) headView.findViewById(R.id.text_refund_result);
		ivResult = (ImageView) headView.findViewById(R.id.iv_refund_result);
		vResultLeftYes = headView.findViewById(R.id.v_refund_result_left_yes);
		vResultLeftNo = headView.findViewById(R.id.v_refund_result_left_no);
		tvResultTime = (TextView) headView.findViewById(R.id.text_refund_result_time);
		tvTotalAmount = (TextView) headView.findViewById(R.id.tv_refund_total_amount);

		footView = LayoutInflater.from(context).inflate(R.layout.foot_refund_dec, null);
		tvOrderNum = (TextView) footView.findViewById(R.id.tv_refund_order_num);
		tvCreateTime = (TextView) footView.findViewById(R.id.tv_refund_create_time);
		tvAuditTime = (TextView) footView.findViewById(R.id.tv_refund_audit_time);
		tvReason = (TextView) footView.findViewById(R.id.tv_refund_reason);
		refund_grid = (MyGridView) footView.findViewById(R.id.refund_grid);
		llFailReason = (LinearLayout) footView.findViewById(R.id.ll_refund_fail_reason);
		tvFailReason = (TextView) footView.findViewById(R.id.tv_refund_fail_reason);

		// Header and footer are added before setAdapter, which older ListView versions require.
		if (headView != null) {
			refund_dec_list.addHeaderView(headView);
		}
		if (footView != null) {
			refund_dec_list.addFooterView(footView);
		}

		adapter = new RefundDecAdapter(context, picture);
		refund_grid.setAdapter(adapter);
		mAdapter = new OrderListAdapter(mList, context);
		refund_dec_list.setAdapter(mAdapter);
	}

	@Override
	protected void initData() {
		tvTotalAmount.setText(totalPrice);

		// failColor colours the failure text and successColor the success text in the switch below.
		Resources resource = context.getResources();
		failColor = resource.getColorStateList(R.color.app_main_default);
		successColor = resource.getColorStateList(R.color.theme);

	}

	@Override
	protected void initEvent() {
		// The callback writes to the views bound in initView, so initView must have run before
		// this request is made.
		Api.getRefundDec(context, uid, orderId, new MyCallBack() {
			@Override
			public void onSuccess(String response) {
				Log.i("ssss", "getRefundDec: " + response);

				Gson gson = new Gson();
				RefundBean refundBean = gson.fromJson(response, RefundBean.class);
				// Only "1" is handled as an error, showing resultNote; any other result value is
				// treated as a returned refund record.
				if (refundBean.getResult().equals("1")) {
					ToastUtils.makeText(context, refundBean.getResultNote());
				} else {
					tvOrderNum.setText("订 单 号：" + orderId);
					// The review time is shown twice: as the footer's apply time and as the
					// header's apply time.
					tvCreateTime.setText("申请时间：" + refundBean.getReviewTime());
					tvApplyTime.setText(refundBean.getReviewTime());
					// A null or empty success time hides both time views. Otherwise only
					// tvAuditTime is made visible again, while tvResultTime just receives the
					// text.
					if (TextUtils.isEmpty(refundBean.getRefundSucessTime())) {
						tvAuditTime.setVisibility(View.GONE);
						tvResultTime.setVisibility(View.GONE);
					} else {
						tvAuditTime.setVisibility(View.VISIBLE);
						tvAuditTime.setText("审核时间：" + refundBean.getRefundSucessTime());
						tvResultTime.setText(refundBean.getRefundSucessTime());
					}
					// The failure reason is always written, but its layout is shown only in state
					// "6".
					tvFailReason.setText(refundBean.getRefundReason());
					tvReason.setText("退款原因：" + refundBean.getRefundDetail());

					// 设置凭证图片
					List<String> refundPicture = refundBean.getRefundPicture();
					// Pictures are appended, so a null or empty list leaves the grid as it is.
					if (refundPicture != null && !refundPicture.isEmpty()) {
						picture.addAll(refundPicture);
						adapter.notifyDataSetChanged();
					}
					// A null or empty state skips the switch, and so does any code other than "4",
					// "5" or "6"; the layout then keeps its inflated defaults.
					if (!TextUtils.isEmpty(refundBean.getRefundNewState())) {
						switch (refundBean.getRefundNewState()) {
						// Application only: the pending icon is shown, and both connectors, the
						// result block and the failure block are hidden.
						case "4":// 退款申请
							ivAudit.setImageResource(R.mipmap.tuikuan02);
							vAuditRightNo.setVisibility(View.GONE);
							vAuditRightYes.setVisibility(View.GONE);
							rl_refund_result.setVisibility(View.GONE);
							llFailReason.setVisibility(View.GONE);
							break;
						// Success: the result block keeps its layout visibility and gets the
						// success colour, and both steps show the completed icon.
						case "5":// 退款成功
							tvResult.setText("退款成功");
							tvResult.setTextColor(successColor);
							ivAudit.setImageResource(R.mipmap.tuikuan01);
							ivResult.setImageResource(R.mipmap.tuikuan01);
							vAuditRightNo.setVisibility(View.GONE);
							vAuditRightYes.setVisibility(View.VISIBLE);
							llFailReason.setVisibility(View.GONE);
							break;
						// Failure: the failure block becomes visible, and the result step gets the
						// failure icon with the No-style connectors on both sides.
						case "6":// 退款失败
							tvResult.setText("退款失败");
							tvResult.setTextColor(failColor);
							llFailReason.setVisibility(View.VISIBLE);
							ivAudit.setImageResource(R.mipmap.tuikuan01);
							ivResult.setImageResource(R.mipmap.tuikuan03);
							vAuditRightNo.setVisibility(View.VISIBLE);
							vAuditRightYes.setVisibility(View.GONE);
							vResultLeftNo.setVisibility(View.VISIBLE);
							vResultLeftYes.setVisibility(View.GONE);
							break;
						default:
							break;
						}
					}
				}
			}
		});
	}
}
