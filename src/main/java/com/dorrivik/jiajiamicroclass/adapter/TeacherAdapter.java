/*
 * Lists the teachers of a video as RecyclerView rows with a circular avatar, a name and an
 * introduction text. onCreateViewHolder inflates a row and caches its three views in
 * TeacherViewHolder. onBindViewHolder loads the avatar through PicassoUtils and sets both texts
 * from the record at that position. The rows have no click handling.
 */
package com.dorrivik.jiajiamicroclass.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorrivik.jiajiamicroclass.R;
import com.dorrivik.jiajiamicroclass.bean.VideoDetailBean;
import com.dorrivik.jiajiamicroclass.utils.PicassoUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class TeacherAdapter extends RecyclerView.Adapter<TeacherAdapter.TeacherViewHolder> {
    private Context context;
    private List<VideoDetailBean.TeacherBean> beans;

    public TeacherAdapter(Context context, List<VideoDetailBean.TeacherBean> beans) {
        this.context = context;
        this.beans = beans;
    }

    @Override
    public TeacherViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(context, R.layout.item_teacher, null);
        return new TeacherViewHolder(view);
    }

    @Override
    public void onBindViewHolder(TeacherViewHolder holder, int position) {
        PicassoUtils.showPhoto(context, beans.get(position).getTeaIcon(), holder.ivHeader);
        // Appending "" shows a null name or introduction as the text "null" instead of passing
        // null to setText.
        holder.tvName.setText(beans.get(position).getTeaName() + "");
        holder.tvContent.setText(beans.get(position).getTeaAct() + "");

    }

    @Override
    public int getItemCount() {
        // The row count is read from the list on each call, so the host has to notify the adapter
        // after changing the list.
        return beans.size();
    }

    protected class TeacherViewHolder extends RecyclerView.ViewHolder {
        private CircleImageView ivHeader;
        private TextView tvName;
        private TextView tvContent;


        public TeacherViewHolder(View view) {
            super(view);
            ivHeader = view.findViewById(R.id.iv_header);
            tvName = view.findViewById(R.id.tv_name);
            tvContent = view.findViewById(R.id.tv_content);

        }
    }
}
