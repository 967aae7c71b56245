/*
 * Shows the pictures attached to one comment, one image per entry of the list given at
 * construction. Each row reuses convertView through a holder kept in its tag. It loads the picture
 * URL through PicassoUtils and falls back to the launcher icon when the URL is empty.
 */
package com.dorrivik.jiajiamicroclass.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.dorrivik.jiajiamicroclass.R;
import com.dorrivik.jiajiamicroclass.bean.AllCommentBean;
import com.dorrivik.jiajiamicroclass.utils.PicassoUtils;

import java.util.List;

/**
 * 评论图片
 */

public class MyAllCommentPictureAdapter extends BaseAdapter {
    private  List<AllCommentBean.CommentList.CommentPictureList> commentPictureList;
    private Context context;

    public MyAllCommentPictureAdapter(Context context, List<AllCommentBean.CommentList.CommentPictureList> commentPictureList) {
        this.context = context;
        this.commentPictureList = commentPictureList;
    }

    @Override
    public int getCount() {
        // A null list gives zero rows, so getItem and getView are not called for it.
        return commentPictureList == null ? 0 : commentPictureList.size();
    }

    @Override
    public Object getItem(int position) {
        return commentPictureList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MyCommentPictureViewHolder viewHolder;
        if (convertView == null) {
            // Inflates the item_refund_dec layout, whose img view holds the picture. The holder
            // keeps that view so recycling skips the lookup.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_refund_dec, null);
            viewHolder = new MyCommentPictureViewHolder();
            viewHolder.picture = (ImageView) convertView.findViewById(R.id.img);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (MyCommentPictureViewHolder) convertView.getTag();
        }
        AllCommentBean.CommentList.CommentPictureList picture = commentPictureList.get(position);
        String img = picture.getPicture();
        // The placeholder is set explicitly when the URL is null or empty. Otherwise a recycled
        // view would keep showing the previous row's image.
        if (TextUtils.isEmpty(img)) {
            viewHolder.picture.setImageResource(R.mipmap.ic_launcher);
        } else {
            PicassoUtils.showPhoto(context, img, viewHolder.picture);
        }
        return convertView;
    }

    /**
     * Holds the single image view bound for each row.
     */
    class MyCommentPictureViewHolder {
        ImageView picture;
    }
}
