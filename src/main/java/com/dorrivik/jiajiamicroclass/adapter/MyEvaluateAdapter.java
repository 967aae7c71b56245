/*
 * Shows a RecyclerView list of bought products with icon, title and price. One commentState,
 * passed to the constructor, decides for every row whether it offers the 去评价 button or a grid of
 * the comments written; no per-item value is consulted for that choice. The list is kept as given,
 * so the owner refreshes the adapter after changing it.
 */
package com.dorrivik.jiajiamicroclass.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorrivik.jiajiamicroclass.R;
import com.dorrivik.jiajiamicroclass.activity.GoEvaluateActivity;
import com.dorrivik.jiajiamicroclass.bean.MyEvaluateBean;
import com.dorrivik.jiajiamicroclass.utils.PicassoUtils;
import com.dorrivik.jiajiamicroclass.view.MyGridView;

import java.util.List;

/**
 * Bought products: state "0" rows have 去评价 (opens GoEvaluateActivity with the commentId),
 * state "1" rows show the review written.
 */
public class MyEvaluateAdapter extends RecyclerView.Adapter<MyEvaluateAdapter.ViewHolder> {

    private Context context;
    private List<MyEvaluateBean.OrderCommodity> list;
    private String uid;
    /**
     * A single state for the whole list; with no setter, changing it means building a new adapter.
     */
    private String commentState;

    public MyEvaluateAdapter(Context context, List<MyEvaluateBean.OrderCommodity> list, String uid, String commentState) {
        this.context = context;
        this.list = list;
        this.uid = uid;
        this.commentState = commentState;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_my_evaluate, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // final so the click handler below can capture this row's item.
        final MyEvaluateBean.OrderCommodity item = list.get(position);
        PicassoUtils.showPhoto(context, item.getCommodityIcon(), holder.ivCommodity);
        holder.tvTitle.setText(item.getCommodityTitle());
        // The price is shown as given after the ¥ sign, with no formatting.
        holder.tvPrice.setText("¥" + item.getCommodityPrice());
        // Both branches set the visibility of the button and the grid, so a recycled holder shows
        // only the part for the current state.
        if ("0".equals(commentState)) {
            holder.tvGoEvaluate.setVisibility(View.VISIBLE);
            holder.gridComment.setVisibility(View.GONE);
            holder.tvGoEvaluate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, GoEvaluateActivity.class);
                    // The comment id is the only extra the evaluate screen receives.
                    intent.putExtra("commentId", item.getCommentId());
                    context.startActivity(intent);
                }
            });
        } else {
            holder.tvGoEvaluate.setVisibility(View.GONE);
            holder.gridComment.setVisibility(View.VISIBLE);
            // A new MyCommentAdapter over this item's comment list is built on every bind.
            holder.gridComment.setAdapter(new MyCommentAdapter(context, item.getCommentList()));
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView ivCommodity;
        TextView tvTitle;
        TextView tvPrice;
        TextView tvGoEvaluate;
        MyGridView gridComment;

        ViewHolder(View view) {
            super(view);
            ivCommodity = (ImageView) view.findViewById(R.id.iv_commodity);
            tvTitle = (TextView) view.findViewById(R.id.tv_commodity_title);
            tvPrice = (TextView) view.findViewById(R.id.tv_commodity_price);
            tvGoEvaluate = (TextView) view.findViewById(R.id.tv_go_evaluate);
            gridComment = (MyGridView) view.findViewById(R.id.grid_comment);
        }
    }
}
