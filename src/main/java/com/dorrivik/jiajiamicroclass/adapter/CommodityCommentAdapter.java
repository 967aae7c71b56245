/*
 * Fills a list row for each product comment with the commenter's name, time, text, spec text, star
 * rating and avatar. It also places a nested grid of the comment's pictures in the row. Rows are
 * recycled through a holder stored in the view's tag. Each bind builds a new
 * CommodityCommentPictureAdapter over that comment's picture list and hands it to the row's
 * MyGridView, so the grid always shows the pictures of the comment being bound.
 */
package com.dorrivik.jiajiamicroclass.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import com.dorrivik.jiajiamicroclass.R;
import com.dorrivik.jiajiamicroclass.bean.CommodityDecBean;
import com.dorrivik.jiajiamicroclass.utils.PicassoUtils;
import com.dorrivik.jiajiamicroclass.view.MyGridView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class CommodityCommentAdapter extends BaseAdapter {
    private Context context;
    private List<CommodityDecBean.CommentList> mList;

    public CommodityCommentAdapter(Context context, List<CommodityDecBean.CommentList> mList) {
        this.context = context;
        this.mList = mList;
    }

    @Override
    public int getCount() {
        // A null list counts as zero comments.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public CommodityDecBean.CommentList getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the row id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CommodityCommentViewHolder viewHolder;
        // A new row is inflated once and its views are cached in a holder kept as the tag. A
        // recycled convertView reuses that holder without more lookups.
        if (convertView==null){
            // Inflating with a null root means the list view supplies the layout params.
            convertView= LayoutInflater.from(context).inflate(R.layout.item_commodity_comment,null);
            viewHolder=new CommodityCommentViewHolder();
            viewHolder.mIcon=(CircleImageView) convertView.findViewById(R.id.iv_comment_header);
            viewHolder.mName=(TextView)convertView.findViewById(R.id.tv_comment_name);
            viewHolder.mTime=(TextView)convertView.findViewById(R.id.tv_comment_time);
            viewHolder.mStar=(RatingBar)convertView.findViewById(R.id.rab_comment_opinion_star);
            viewHolder.myGridView=(MyGridView)convertView.findViewById(R.id.mg_comment_picture);
            viewHolder.mPraams=(TextView)convertView.findViewById(R.id.tv_comment_params);
            viewHolder.mContent=(TextView)convertView.findViewById(R.id.tv_comment_content);
            convertView.setTag(viewHolder);
        }else {
            viewHolder=(CommodityCommentViewHolder)convertView.getTag();
        }
        CommodityDecBean.CommentList commentList=mList.get(position);
        viewHolder.mName.setText(commentList.getCommentName());
        viewHolder.mTime.setText(commentList.getCommentTime());
        viewHolder.mContent.setText(commentList.getCommentContent());
        // The spec text comes from getShopGuiGe.
        viewHolder.mPraams.setText(commentList.getShopGuiGe());

        String img=commentList.getCommentIcon();
        String score=commentList.getCommentScore();
        // The score string is parsed as a float, so "4.5" sets 4.5 stars. An empty score shows no
        // stars, so a recycled row keeps none of the last comment's rating.
        if (!TextUtils.isEmpty(score)){
            viewHolder.mStar.setRating(Float.parseFloat(score));
        }else {
            viewHolder.mStar.setRating(0);
        }
        // A missing avatar URL falls back to the launcher icon, so a recycled row never keeps
        // another commenter's picture.
        if (TextUtils.isEmpty(img)){
            viewHolder.mIcon.setImageResource(R.mipmap.ic_launcher);
        }else {
            PicassoUtils.showPhoto(context,img,viewHolder.mIcon);
        }

        // A fresh adapter is set on each bind, so recycled rows drop the previous comment's
        // pictures. A null picture list gives an empty grid.
        CommodityCommentPictureAdapter commodityCommentPictureAdapter=new CommodityCommentPictureAdapter(context,commentList.getCommentPictureList());
        viewHolder.myGridView.setAdapter(commodityCommentPictureAdapter);
        return convertView;
    }

    class CommodityCommentViewHolder {
        CircleImageView mIcon;
        TextView mName;
        TextView mTime;
        RatingBar mStar;
        MyGridView myGridView;
        TextView mPraams;
        TextView mContent;
    }
}
