/*
 * Shows the pictures attached to one comment as image cells in the grid built by the comment
 * adapter. Each cell loads its URL through Picasso, or shows the launcher icon when the URL is
 * empty. Cells are recycled through a holder kept in the view's tag.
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
import com.dorrivik.jiajiamicroclass.bean.CommodityDecBean;
import com.dorrivik.jiajiamicroclass.utils.PicassoUtils;

import java.util.List;

//商品评论图片列表解析
public class CommodityCommentPictureAdapter extends BaseAdapter {
    private Context context;
    private List<CommodityDecBean.CommentList.CommentPictureList> commentPictureList;
    public CommodityCommentPictureAdapter(Context context, List<CommodityDecBean.CommentList.CommentPictureList> commentPictureList) {
        this.context = context;
        this.commentPictureList = commentPictureList;
    }

    @Override
    public int getCount() {
        // A null picture list yields zero cells, so comments without pictures show an empty grid.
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
        // The image view is looked up only when a cell is first inflated, and later binds reuse it
        // from the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_refund_dec, null);
            viewHolder = new MyCommentPictureViewHolder();
            viewHolder.picture = (ImageView) convertView.findViewById(R.id.img);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (MyCommentPictureViewHolder) convertView.getTag();
        }

        CommodityDecBean.CommentList.CommentPictureList picture = commentPictureList.get(position);
        String img = picture.getPicture();
        // An empty URL sets the launcher icon, which also clears an image left in a recycled cell.
        if (TextUtils.isEmpty(img)) {
            viewHolder.picture.setImageResource(R.mipmap.ic_launcher);
        } else {
            PicassoUtils.showPhoto(context, img, viewHolder.picture);
        }
        return convertView;
    }

    class MyCommentPictureViewHolder {
        ImageView picture;
    }
}
