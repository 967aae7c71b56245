/*
 * Binds coupon records to RecyclerView rows that show the reduction amount, the minimum-spend
 * threshold and the validity period. RecyclerView calls onCreateViewHolder to inflate a row and
 * look up its three text views once, then calls onBindViewHolder for each position to fill them
 * from that record. A listener set through setOnItemClickListener receives the bound position when
 * a row is tapped. Binding attaches a click handler only if a listener is already present, so the
 * listener should be set before rows are bound.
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

public class MyCouponAdapter extends RecyclerView.Adapter<MyCouponAdapter.MyCouponViewHolder> {
    private Context context;
    private List<RedPackageBean.SecuritiesList> mList;

    public MyCouponAdapter(Context context, List<RedPackageBean.SecuritiesList> mList) {
        this.context = context;
        this.mList = mList;
    }

    @Override
    public MyCouponViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_my_coupon, parent, false);
        return new MyCouponViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyCouponViewHolder viewHolder, final int position) {
        RedPackageBean.SecuritiesList securitiesList = mList.get(position);
        viewHolder.mReduction.setText(securitiesList.getSecuritiesReducePrice());
        // The threshold price is wrapped in fixed text, so a value of 100 is shown as 满100可用.
        viewHolder.mAllPrice.setText("满" + securitiesList.getSecuritiesAllPrice() + "可用");
        viewHolder.mTime.setText("有效期：" + securitiesList.getSecuritiesTimeZone());
        // A row bound while no listener is set gets no click handler, and a later
        // setOnItemClickListener does not reach it until the row is bound again.
        if (onItemClickListener != null) {
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reports the position captured when the row was bound; it is not looked up
                    // again at click time.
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

    public class MyCouponViewHolder extends RecyclerView.ViewHolder {
        TextView mReduction;
        TextView mAllPrice;
        TextView mTime;

        public MyCouponViewHolder(View itemView) {
            super(itemView);
            mReduction = itemView.findViewById(R.id.text_item_my_coupon_securities_reduce_price);
            mAllPrice = itemView.findViewById(R.id.text_item_my_coupon_securities_all_price);
            mTime = itemView.findViewById(R.id.text_item_my_coupon_securities_time);
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Stays null until setOnItemClickListener is called; onBindViewHolder checks it before
     * attaching click handlers.
     */
    private OnItemClickListener onItemClickListener;

    public interface OnItemClickListener {
        void onClick(int position);
    }
}
