/*
 * Shows a list of comment records in RecyclerView rows inflated from item_my_comment. Each row
 * shows the commenter's name, text, time, a star rating and an avatar, plus a grid of the
 * comment's pictures. The ViewHolder looks up the row's child views once, and onBindViewHolder
 * fills them from the record at the bound position. The adapter keeps the list passed to the
 * constructor by reference, so a caller that changes that list must notify the adapter itself.
 */
package com.dorrivik.jiajiamicroclass.activity;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.dorrivik.jiajiamicroclass.R;
import com.dorrivik.jiajiamicroclass.adapter.MyAllCommentPictureAdapter;
import com.dorrivik.jiajiamicroclass.bean.AllCommentBean;
import com.dorrivik.jiajiamicroclass.utils.PicassoUtils;
import com.dorrivik.jiajiamicroclass.view.MyGridView;

import java.util.List;

public class MyAllCommentAdapter extends RecyclerView.Adapter<MyAllCommentAdapter.MyAllCommentViewHolder> {

    private Context context;
    /**
     * Rows to show. It may be null, in which case getItemCount reports zero rows.
     */
    private List<AllCommentBean.CommentList> mList;

    public MyAllCommentAdapter(Context context, List<AllCommentBean.CommentList> mList) {
        this.context = context;
        this.mList = mList;
    }

    @Override
    public MyAllCommentAdapter.MyAllCommentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false because RecyclerView attaches the row itself; passing
        // parent still lets the layout's root parameters apply.
        View view = LayoutInflater.from(context).inflate(R.layout.item_my_comment, parent, false);
        return new MyAllCommentViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyAllCommentAdapter.MyAllCommentViewHolder viewHolder, int position) {
        // RecyclerView supplies a position below getItemCount, so it indexes mList directly.
        AllCommentBean.CommentList commentList = mList.get(position);
        //姓名
        viewHolder.publisherName.setText(commentList.getCommentName());
        //文字内容
        viewHolder.publisherContent.setText(commentList.getCommentContent());
        //时间
        viewHolder.mTime.setText(commentList.getCommentTime());
        //星级评价
        String score = commentList.getCommentScore();
        // An empty or null score shows no stars, so a recycled row keeps none of the last
        // comment's rating; the text must parse as a float, such as "4.5".
        if (!TextUtils.isEmpty(score)) {
            viewHolder.mStar.setRating(Float.parseFloat(score));
        } else {
            viewHolder.mStar.setRating(0);
        }

        //头像
        String img  = commentList.getCommentIcon();
        // A missing icon string falls back to the launcher icon, which also replaces any image
        // left over from a recycled row.
        if (TextUtils.isEmpty(img)) {
            viewHolder.publisherIcon.setImageResource(R.mipmap.ic_launcher);
        }else{
            PicassoUtils.showPhoto(context, img, viewHolder.publisherIcon);
        }
        // A new picture adapter is built on every bind, so the grid reflects this comment's
        // picture list and not the one from a recycled row.
        MyAllCommentPictureAdapter mAdapter = new MyAllCommentPictureAdapter(context, commentList.getCommentPictureList());
        viewHolder.myGridView.setAdapter(mAdapter);
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0:mList.size();
    }

    /**
     * Holds the row's views so binding does not repeat the findViewById lookups.
     */
    class MyAllCommentViewHolder extends RecyclerView.ViewHolder {

        LinearLayout mRelease;
        TextView publisherName;
        RatingBar mStar;
        TextView publisherContent;
        ImageView publisherIcon;
        MyGridView myGridView;
        TextView mTime;

        public MyAllCommentViewHolder(View itemView) {
            super(itemView);
            mRelease = (LinearLayout) itemView.findViewById(R.id.linear_home_release);
            publisherName = (TextView) itemView.findViewById(R.id.text_home_name);
            mStar = (RatingBar) itemView.findViewById(R.id.rab_opinion_star);
            publisherContent = (TextView) itemView.findViewById(R.id.text_home_content);
            publisherIcon = (ImageView) itemView.findViewById(R.id.iv_home_icon);
            myGridView = (MyGridView) itemView.findViewById(R.id.text_home_picture);
            mTime = (TextView) itemView.findViewById(R.id.tv_comment_time);
        }
    }

}
