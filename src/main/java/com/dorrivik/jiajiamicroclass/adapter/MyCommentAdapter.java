/*
 * Lists the user's comments, one row per entry of the list given at construction. Each row shows
 * the name, content, time, star score, avatar and a grid of attached pictures. Rows reuse
 * convertView through a holder kept in its tag. On every bind a new MyCommentPicture adapter is
 * built over that comment's picture list and set on the row's MyGridView, so the nested grid
 * matches the comment now at that position.
 */
package com.dorrivik.jiajiamicroclass.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.dorrivik.jiajiamicroclass.R;
import com.dorrivik.jiajiamicroclass.bean.MyEvaluateBean;
import com.dorrivik.jiajiamicroclass.utils.PicassoUtils;
import com.dorrivik.jiajiamicroclass.view.MyGridView;

import java.util.List;

/**
 * 我的评论
 */

public class MyCommentAdapter extends BaseAdapter{
    private List<MyEvaluateBean.OrderCommodity.CommentList> commentList;
    private Context context;

    public MyCommentAdapter(Context context, List<MyEvaluateBean.OrderCommodity.CommentList> commentList) {
        this.context = context;
        this.commentList = commentList;
    }

    @Override
    public int getCount() {
        // A null list gives zero rows, so getItem and getView are not called for it.
        return commentList == null ? 0 : commentList.size();
    }

    @Override
    public Object getItem(int position) {
        return commentList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MyCommentViewHolder viewHolder;
        if (convertView == null) {
            // All child views are looked up once, when the row is first inflated, and kept in the
            // tag for later binds.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_my_comment, null);
            viewHolder = new MyCommentViewHolder();
            viewHolder.mRelease = (LinearLayout) convertView.findViewById(R.id.linear_home_release);
            viewHolder.publisherName = (TextView) convertView.findViewById(R.id.text_home_name);
            viewHolder.mStar = (RatingBar) convertView.findViewById(R.id.rab_opinion_star);
            viewHolder.mTime = (TextView) convertView.findViewById(R.id.tv_comment_time);
            viewHolder.publisherContent = (TextView) convertView.findViewById(R.id.text_home_content);
            viewHolder.publisherIcon = (ImageView) convertView.findViewById(R.id.iv_home_icon);
            viewHolder.myGridView = (MyGridView) convertView.findViewById(R.id.text_home_picture);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (MyCommentViewHolder) convertView.getTag();
        }
        MyEvaluateBean.OrderCommodity.CommentList comment = commentList.get(position);
        // Name, content and time are set on every bind, so recycled rows never keep text from
        // another comment.
        viewHolder.publisherName.setText(comment.getCommentName());
        viewHolder.publisherContent.setText(comment.getCommentContent());
        viewHolder.mTime.setText(comment.getCommentTime());
        String score = comment.getCommentScore();
        // An empty score shows no stars, so a recycled row drops the previous row's. A
        // non-numeric score throws NumberFormatException.
        if (!TextUtils.isEmpty(score)) {
            viewHolder.mStar.setRating(Float.parseFloat(score));
        } else {
            viewHolder.mStar.setRating(0);
        }
        // An empty avatar URL falls back to the launcher icon rather than leaving the recycled
        // image in place.
        String img = comment.getCommentIcon();
        if (TextUtils.isEmpty(img)) {
            viewHolder.publisherIcon.setImageResource(R.mipmap.ic_launcher);
        } else {
            PicassoUtils.showPhoto(context, img, viewHolder.publisherIcon);
        }
        // A new adapter is built on each bind and replaces the grid's previous one, so the
        // pictures follow the comment now at this position.
        MyCommentPicture pictureAdapter = new MyCommentPicture(context, comment.getCommentPictureList());
        viewHolder.myGridView.setAdapter(pictureAdapter);
        return convertView;
    }

    /**
     * Holds the row's child views between binds. The picture grid is found under the
     * text_home_picture id.
     */
    class MyCommentViewHolder {
        MyGridView myGridView;
        LinearLayout mRelease;
        TextView publisherName;
        TextView mTime;
        RatingBar mStar;
        TextView publisherContent;
        ImageView publisherIcon;
    }
}
