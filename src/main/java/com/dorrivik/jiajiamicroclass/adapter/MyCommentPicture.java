/*
 * Shows the pictures attached to one evaluation comment, one image per row. The host view asks
 * getCount for the number of rows and then calls getView for each position. getView reuses a
 * recycled row through the holder stored in its tag, then either loads the picture URL with
 * PicassoUtils or falls back to the launcher icon.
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
import com.dorrivik.jiajiamicroclass.bean.MyEvaluateBean;
import com.dorrivik.jiajiamicroclass.utils.PicassoUtils;

import java.util.List;

public class MyCommentPicture extends BaseAdapter {
    private Context context;
    private List<MyEvaluateBean.OrderCommodity.CommentList.CommentPictureList> commentPictureList;

    public MyCommentPicture(Context context, List<MyEvaluateBean.OrderCommodity.CommentList.CommentPictureList> commentPictureList) {
        this.context = context;
        this.commentPictureList = commentPictureList;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so the host view draws nothing instead of reading from
        // the list.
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
        // Only a fresh row is inflated and has its ImageView looked up. A recycled row carries its
        // holder in the tag, so findViewById runs once per row view.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_refund_dec, null);
            viewHolder = new MyCommentPictureViewHolder();
            viewHolder.picture = (ImageView) convertView.findViewById(R.id.img);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (MyCommentPictureViewHolder) convertView.getTag();
        }
        MyEvaluateBean.OrderCommodity.CommentList.CommentPictureList picture = commentPictureList.get(position);
        String img = picture.getPicture();
        // A null or empty URL shows the launcher icon. The image is set on every bind, so in that
        // case a recycled row does not keep the picture from its earlier position.
        if (TextUtils.isEmpty(img)) {
            viewHolder.picture.setImageResource(R.mipmap.ic_launcher);
        } else {
            PicassoUtils.showPhoto(context, img, viewHolder.picture);
        }
        return convertView;
    }

    /**
     * Caches the row's ImageView so rebinding a recycled row skips the view lookup.
     */
    class MyCommentPictureViewHolder {
        ImageView picture;
    }
}
