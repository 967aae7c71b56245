/*
 * Backs an AdapterView of video tiles whose rows come from one of three lists, picked by an
 * integer mode: home list (0), detail-page list (1) or more-videos list (2). setType and the
 * matching list setter must both be called before the view asks for rows. getCount and getView
 * read only the list for the current mode. Each row shows a title, a parsed star rating, a cover
 * image and a badge, and reuses convertView through a holder kept in its tag.
 */
package com.dorrivik.jiajiamicroclass.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.dorrivik.jiajiamicroclass.R;
import com.dorrivik.jiajiamicroclass.bean.HomeDataBean;
import com.dorrivik.jiajiamicroclass.bean.MoreVideoBean;
import com.dorrivik.jiajiamicroclass.bean.VideoDetailBean;
import com.dorrivik.jiajiamicroclass.utils.PicassoUtils;
import com.dorrivik.jiajiamicroclass.view.MyImageView3;

import java.util.List;

/**
 * 首页
 */
public class HomeVideoAdapter extends BaseAdapter {
    private Context context;
    /**
     * Until it is set, -1 makes getCount return 0, so the view shows nothing.
     */
    private int type = -1;//0:首页，1：推荐视频，2：更多视频

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Sources for modes 0, 1 and 2 in order. Each must be non-null while its mode is active, since
     * getCount and getView index into it.
     */
    private List<HomeDataBean.ReBoListBean> reBoListBeans;
    private List<VideoDetailBean.ReBoListBean> beans;
    private List<MoreVideoBean.ChapterListBean> moreBean;

    public void setReBoListBeans(List<HomeDataBean.ReBoListBean> reBoListBeans) {
        this.reBoListBeans = reBoListBeans;
    }

    public void setBeans(List<VideoDetailBean.ReBoListBean> beans) {
        this.beans = beans;
    }

    /**
     * Shared by all calls and overwritten by each getView, so it points only at the holder of the
     * row being bound.
     */
    private ViewHolder holder = null;

    public HomeVideoAdapter(Context context) {
        this.context = context;
    }

    public void setMoreBean(List<MoreVideoBean.ChapterListBean> moreBean) {
        this.moreBean = moreBean;
    }

    @Override
    public int getCount() {
        // Setters do not notify, so after a mode or list change notifyDataSetChanged is needed for
        // the view to ask for a new count.
        if (type == 1) {
            return beans.size();
        } else if (type == 0) {
            return reBoListBeans.size();
        } else if (type == 2) {
            return moreBean.size();
        } else {
            return 0;
        }

    }

    @Override
    public Object getItem(int position) {
        // Returns null for every position, so getItemAtPosition on the view yields no bean.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // A fresh row is inflated and its holder stored as the tag. A recycled row hands its
        // holder back, so findViewById runs once per view.
        if (view == null) {
            view = View.inflate(context, R.layout.item_home_video, null);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // All three modes bind the same four views. An unknown mode returns the row without
        // binding it.
        if (type == 0) {
            //视频标题
            holder.tvName.setText(reBoListBeans.get(position).getVideoName());
            //视频评星
            holder.ratingBar.setRating(Float.parseFloat(reBoListBeans.get(position).getXingNum()));
            //视频封面
            PicassoUtils.showPhoto(context, reBoListBeans.get(position).getVideoIcon(), holder.ivVideoBg);
            //是否是vip
            if (reBoListBeans.get(position).getIsPay() != null) {
                // A null isPay hides the badge without calling equals on null, and only "0" shows
                // it. INVISIBLE keeps the badge's space, so every tile keeps the same layout.
                if (reBoListBeans.get(position).getIsPay().equals("0")) {
                    holder.ivVip.setVisibility(View.VISIBLE);
                } else {
                    holder.ivVip.setVisibility(View.INVISIBLE);
                }
            } else {
                holder.ivVip.setVisibility(View.INVISIBLE);
            }
        } else if (type == 1) {
            //视频标题
            holder.tvName.setText(beans.get(position).getVideoName());
            //视频评星
            holder.ratingBar.setRating(Float.parseFloat(beans.get(position).getXingNum()));
            //视频封面
            PicassoUtils.showPhoto(context, beans.get(position).getVideoIcon(), holder.ivVideoBg);
            //是否是vip
            if (beans.get(position).getIsPay() != null) {
                if (beans.get(position).getIsPay().equals("0")) {
                    holder.ivVip.setVisibility(View.VISIBLE);
                } else {
                    holder.ivVip.setVisibility(View.INVISIBLE);
                }
            } else {
                holder.ivVip.setVisibility(View.INVISIBLE);
            }
        } else if (type == 2) {
            //视频标题
            holder.tvName.setText(moreBean.get(position).getVideoName());
            //视频评星
            holder.ratingBar.setRating(Float.parseFloat(moreBean.get(position).getXingNum()));
            //视频封面
            PicassoUtils.showPhoto(context, moreBean.get(position).getVideoIcon(), holder.ivVideoBg);
            //是否是vip
            if (moreBean.get(position).getIsPay() != null) {
                if (moreBean.get(position).getIsPay().equals("0")) {
                    holder.ivVip.setVisibility(View.VISIBLE);
                } else {
                    holder.ivVip.setVisibility(View.INVISIBLE);
                }
            } else {
                holder.ivVip.setVisibility(View.INVISIBLE);
            }
        }
        return view;
    }

    protected class ViewHolder {
        private MyImageView3 ivVideoBg;
        private RatingBar ratingBar;
        private TextView tvName;
        private ImageView ivVip;

        public ViewHolder(View itemView) {
            ivVideoBg = (MyImageView3) itemView.findViewById(R.id.iv_video_bg);//视频封面
            ratingBar = (RatingBar) itemView.findViewById(R.id.ratingBar);//视频评星
            tvName = (TextView) itemView.findViewById(R.id.tv_name);//视频标题
            ivVip = (ImageView) itemView.findViewById(R.id.iv_vip);
        }
    }
}
