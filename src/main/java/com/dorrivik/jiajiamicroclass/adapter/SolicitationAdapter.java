/*
 * Shows collected info items as RecyclerView cards with a title, content, release time and banner
 * image. Tapping a card opens SolicitationDetailActivity with the item's URL and name as the
 * extras "url" and "name". onCreateViewHolder inflates a card and looks up its views once;
 * onBindViewHolder fills them and attaches the click handler for that position.
 */
package com.dorrivik.jiajiamicroclass.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorrivik.jiajiamicroclass.R;
import com.dorrivik.jiajiamicroclass.activity.SolicitationDetailActivity;
import com.dorrivik.jiajiamicroclass.bean.SolicationBean;
import com.dorrivik.jiajiamicroclass.utils.PicassoUtils;
import com.dorrivik.jiajiamicroclass.view.MyImageView2;

import java.util.List;

public class SolicitationAdapter extends RecyclerView.Adapter<SolicitationAdapter.ViewHolder> {
    private Context context;
    private List<SolicationBean.InfoListBean> beans;

    public SolicitationAdapter(Context context, List<SolicationBean.InfoListBean> beans) {
        this.context = context;
        this.beans = beans;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(context, R.layout.item_solicitation, null);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // The handler is attached on every bind with no condition, so each card opens the detail
        // of the item at the position it was bound to.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, SolicitationDetailActivity.class);
                // Appending "" means a null value arrives as the text "null" instead of as a null
                // extra.
                intent.putExtra("url", beans.get(position).getZhengJiUrl() + "");
                intent.putExtra("name", beans.get(position).getInfoName() + "");
                context.startActivity(intent);
            }
        });
        holder.tvTitle.setText(beans.get(position).getInfoName() + "");
        holder.tvContent.setText(beans.get(position).getInfoContent() + "");
        // Shows the release time followed by a fixed suffix marking it as released.
        holder.tvTime.setText(beans.get(position).getReleaseTime() + "发布");

        PicassoUtils.showPhoto(context, beans.get(position).getBannerIcon(), holder.ivImg);
    }

    @Override
    public int getItemCount() {
        // The card count is read from the list on each call, so the host has to notify the adapter
        // after changing the list.
        return beans.size();
    }

    protected class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tvTitle;
        private TextView tvContent;
        private MyImageView2 ivImg;
        private TextView tvTime;


        public ViewHolder(View view) {
            super(view);

            tvTitle = view.findViewById(R.id.tv_title);
            tvContent = view.findViewById(R.id.tv_content);
            ivImg = view.findViewById(R.id.iv_img);
            tvTime = view.findViewById(R.id.tv_time);

        }
    }
}
