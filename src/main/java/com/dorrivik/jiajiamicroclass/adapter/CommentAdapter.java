/*
 * Binds comment rows from one of two lists of different bean types, chosen by type: 0 uses the
 * CommentListBean list from setBeans, and 1 uses the VideoDetailBean list from setpBeans. The
 * caller must set the type and the matching list before the RecyclerView asks for the item count,
 * because getItemCount reads that list's size directly. Each row shows the commenter's photo,
 * name, time and text, plus a reply block when the item's IsHuiFu flag is "0".
 */
package com.dorrivik.jiajiamicroclass.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrivik.jiajiamicroclass.R;
import com.dorrivik.jiajiamicroclass.bean.CommentListBean;
import com.dorrivik.jiajiamicroclass.bean.VideoDetailBean;
import com.dorrivik.jiajiamicroclass.utils.PicassoUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class CommentAdapter extends RecyclerView.Adapter<CommentAdapter.CommentViewHolder> {

    private Context context;
    /**
     * Defaults to 0, so calling setBeans alone is enough for the CommentListBean case.
     */
    private int type = 0;
    private List<CommentListBean.PingLunListBean> beans;
    private List<VideoDetailBean.PingLunListBean> pBeans;

    public CommentAdapter(Context context) {
        this.context = context;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setBeans(List<CommentListBean.PingLunListBean> beans) {
        this.beans = beans;
    }

    public void setpBeans(List<VideoDetailBean.PingLunListBean> pBeans) {
        this.pBeans = pBeans;
    }

    @Override
    public CommentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(context, R.layout.item_commet, null);
        return new CommentViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CommentViewHolder holder, int position) {
        // Both branches fill the same views in the same way and differ only in which bean type the
        // getters come from.
        if (type == 0) {
            PicassoUtils.showPhoto(context, beans.get(position).getHeadIcon(), holder.ivHeader);
            holder.tvName.setText("" + beans.get(position).getName());
            holder.tvTime.setText("" + beans.get(position).getTime());
            holder.tvContent.setText("" + beans.get(position).getAction());
            // "0" shows the reply block with the getXiaoBianAct text; any other value removes it
            // with GONE so it takes no space. The else branch also undoes a VISIBLE block left on
            // a recycled holder.
            if (beans.get(position).getIsHuiFu().equals("0")) {
                holder.linResponse.setVisibility(View.VISIBLE);
                holder.tvResponseContent.setText("" + beans.get(position).getXiaoBianAct());
            } else {
                holder.linResponse.setVisibility(View.GONE);
            }

        } else if (type == 1) {
            PicassoUtils.showPhoto(context, pBeans.get(position).getHeadIcon(), holder.ivHeader);
            holder.tvName.setText("" + pBeans.get(position).getName());
            holder.tvTime.setText("" + pBeans.get(position).getTime());
            holder.tvContent.setText("" + pBeans.get(position).getAction());
            if (pBeans.get(position).getIsHuiFu().equals("0")) {
                holder.linResponse.setVisibility(View.VISIBLE);
                holder.tvResponseContent.setText("" + pBeans.get(position).getXiaoBianAct());
            } else {
                holder.linResponse.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int getItemCount() {
        // The value 10 is returned only for a type other than 0 or 1, and for such a type
        // onBindViewHolder fills no views.
        int count = 10;
        if (type == 1) {
            count = pBeans.size();
        } else if (type == 0) {
            count = beans.size();
        }
        return count;
    }

    /**
     * Holds the row's child views, looked up once when the view holder is created.
     */
    protected class CommentViewHolder extends RecyclerView.ViewHolder {
        private CircleImageView ivHeader;
        private TextView tvTime;
        private TextView tvName;
        private TextView tvContent;
        private LinearLayout linResponse;
        private TextView tvResponseContent;

        public CommentViewHolder(View view) {
            super(view);
            ivHeader = view.findViewById(R.id.iv_header);
            tvTime = view.findViewById(R.id.tv_time);
            tvName = view.findViewById(R.id.tv_name);
            tvContent = view.findViewById(R.id.tv_content);
            linResponse = view.findViewById(R.id.lin_response);
            tvResponseContent = view.findViewById(R.id.tv_response_content);
        }
    }
}
