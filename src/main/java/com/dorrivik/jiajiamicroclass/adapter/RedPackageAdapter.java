/*
 * Binds red-package coupon records to RecyclerView rows that show the reduction amount, the
 * minimum-spend threshold and the validity period as received. onCreateViewHolder inflates a row
 * and caches its three text views; onBindViewHolder fills them for one position. A listener set
 * through setOnItemClickListener gets the tapped row's position. Only rows bound after the
 * listener was set are clickable.
 */
package com.dorrivik.jiajiamicroclass.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorrivik.jiajiamicroclass.R;
import com.dorrivik.jiajiamicroclass.bean.RedPackageBean;

import java.util.List;

public class RedPackageAdapter extends RecyclerView.Adapter<RedPackageAdapter.RedPackageViewHolder> {
    private Context context;
    private List<RedPackageBean.SecuritiesList> mList;

    public RedPackageAdapter(Context context, List<RedPackageBean.SecuritiesList> mList) {
        this.context = context;
        this.mList = mList;
    }

    @Override
    public RedPackageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_red_package, parent, false);
        return new RedPackageViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RedPackageViewHolder viewHolder, final int position) {
        RedPackageBean.SecuritiesList securitiesList = mList.get(position);
        viewHolder.mReduction.setText(securitiesList.getSecuritiesReducePrice());
        // The threshold is wrapped in fixed text, so 50 is shown as 满50使用.
        viewHolder.mAllPrice.setText("满" + securitiesList.getSecuritiesAllPrice() + "使用");
        // The validity period is shown exactly as stored, with no prefix added.
        viewHolder.mTime.setText(securitiesList.getSecuritiesTimeZone());
        // With no listener set, the row gets no click handler, and it stays without one until it
        // is bound again after a listener is set.
        if (onItemClickListener != null) {
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClickListener.onClick(position);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows.
        return mList == null ? 0 : mList.size();
    }

    public class RedPackageViewHolder extends RecyclerView.ViewHolder {
        TextView mReduction;
        TextView mAllPrice;
        TextView mTime;

        public RedPackageViewHolder(View itemView) {
            super(itemView);
            mReduction = itemView.findViewById(R.id.text_item_red_package_securities_reduce_price);
            mAllPrice = itemView.findViewById(R.id.text_item_red_package_securities_all_price);
            mTime = itemView.findViewById(R.id.text_item_red_package_securities_time);
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Null until setOnItemClickListener is called; onBindViewHolder reads it on every bind.
     */
    private OnItemClickListener onItemClickListener;

    public interface OnItemClickListener {
        void onClick(int position);
    }
}
