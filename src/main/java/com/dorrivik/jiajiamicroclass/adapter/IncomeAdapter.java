/*
 * Lists the source entries of one IntegralDetailBean, one row each; the bean and its source list
 * must be non-null, since getCount reads them directly.
 */
package com.dorrivik.jiajiamicroclass.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorrivik.jiajiamicroclass.R;
import com.dorrivik.jiajiamicroclass.bean.IntegralDetailBean;

/**
 * Points ledger rows: what, when, and the points (+ income, - expense).
 */
public class IncomeAdapter extends BaseAdapter {
    private Context context;
    private IntegralDetailBean bean;

    public IncomeAdapter(Context context, IntegralDetailBean bean) {
        this.context = context;
        this.bean = bean;
    }

    @Override
    public int getCount() {
        return bean.getSourceList().size();
    }

    @Override
    public Object getItem(int position) {
        return bean.getSourceList().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // The ViewHolder stored in the row's tag lets recycled rows skip the three findViewById
        // lookups.
        ViewHolder holder;
        if (view == null) {
            view = View.inflate(context, R.layout.item_income, null);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        IntegralDetailBean.SourceListBean item = bean.getSourceList().get(position);
        holder.tvContent.setText(item.getContent());
        holder.tvTime.setText(item.getTime());
        // The constant goes first so a null flag is simply not income. Only "0" counts as income;
        // any other value, null included, is shown as an expense.
        boolean income = "0".equals(item.getIsJiaJian());
        // For example a flag of "1" with 20 points shows "-20" in the register color, and "0" with
        // 20 shows "+20" in the theme color.
        holder.tvIntegral.setText((income ? "+" : "-") + item.getIntegral());
        holder.tvIntegral.setTextColor(context.getResources().getColor(income ? R.color.theme : R.color.register));
        return view;
    }

    protected class ViewHolder {
        private TextView tvContent, tvTime, tvIntegral;

        public ViewHolder(View itemView) {
            tvContent = (TextView) itemView.findViewById(R.id.tv_content);
            tvTime = (TextView) itemView.findViewById(R.id.tv_time);
            tvIntegral = (TextView) itemView.findViewById(R.id.tv_integral);
        }
    }
}
