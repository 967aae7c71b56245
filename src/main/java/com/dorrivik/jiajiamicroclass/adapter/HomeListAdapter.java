/*
 * Feeds a RecyclerView of video cards from one of three sources, picked by an integer mode: home
 * data (0), a classify chapter list (1) or a search chapter list (2). Callers set the mode with
 * setType and supply the matching source through its setter before the list binds. getItemCount,
 * onBindViewHolder and the click handler each switch on that same mode and read only that source.
 * Binding fills the teacher name, cover, like, comment and play counts, a badge, the title and a
 * star rating. A tap opens VideoDetailActivity with the row's video id as a string extra.
 */
package com.dorrivik.jiajiamicroclass.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.dorrivik.jiajiamicroclass.R;
import com.dorrivik.jiajiamicroclass.activity.VideoDetailActivity;
import com.dorrivik.jiajiamicroclass.bean.ClassifyVideoBean;
import com.dorrivik.jiajiamicroclass.bean.HomeDataBean;
import com.dorrivik.jiajiamicroclass.bean.SearchBean;
import com.dorrivik.jiajiamicroclass.utils.PicassoUtils;
import com.dorrivik.jiajiamicroclass.view.MyImageView2;

import java.util.List;

/**
 *首页
 */
public class HomeListAdapter extends RecyclerView.Adapter<HomeListAdapter.HomeViewHolder> {
    /**
     * Used to inflate rows, to load covers through PicassoUtils and to start VideoDetailActivity
     * on a tap.
     */
    private Context context;

    public HomeListAdapter(Context context) {
        this.context = context;
    }

    /**
     * Row source for mode 1. It is read by index in counting, binding and click handling, so it
     * must be non-null while the mode is 1.
     */
    private List<ClassifyVideoBean.ChapterListBean> beans;
    /**
     * Row source for mode 2, with the same non-null rule while that mode is active.
     */
    private List<SearchBean.ChapterListBean> sBeans;

    /**
     * Until it is set, the mode stays -1. getItemCount then reports 10 rows, and binding gives
     * them only a click listener that starts the detail page with no id.
     */
    private int type = -1; //0：首页，1：分类，2：搜索

    /**
     * Only stores the mode and does not refresh the list. An attached RecyclerView sees the change
     * only after a notify call on the adapter.
     */
    public void setType(int type) {
        this.type = type;
    }

    /**
     * Row source for mode 0. Rows come from its chapter list, so both the bean and that list must
     * be non-null while the mode is 0.
     */
    private HomeDataBean homeDataBean;

    public void setHomeDataBean(HomeDataBean homeDataBean) {
        this.homeDataBean = homeDataBean;
    }

    /**
     * Like the other setters, this stores the reference without notifying the RecyclerView.
     */
    public void setBeans(List<ClassifyVideoBean.ChapterListBean> beans) {
        this.beans = beans;
    }

    public void setsBeans(List<SearchBean.ChapterListBean> sBeans) {
        this.sBeans = sBeans;
    }

    @Override
    public HomeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against the parent, not attached, keeps the item root's XML layout params.
        View view = LayoutInflater.from(context).inflate(R.layout.item_home_list, parent, false);
        return new HomeViewHolder(view);
    }


    /**
     * Binds the row at this position from the source for the current mode. Stars come from
     * Float.parseFloat of xingNum, so "3.5" gives three and a half stars, and a non-numeric value
     * throws NumberFormatException.
     */
    @Override
    public void onBindViewHolder(HomeViewHolder holder, final int position) {
        // A new listener is set on every bind and replaces the one left from the view's earlier
        // position. It captures the position of this bind.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //视频详情
                Intent intent = new Intent(context, VideoDetailActivity.class);
                // The id is made into a string by concatenation. In any other mode the intent is
                // started with no id extra.
                if(type == 0) {
                    intent.putExtra("id", "" + homeDataBean.getChapterList().get(position).getVideoId());
                }else if (type == 1) {
                    intent.putExtra("id", "" + beans.get(position).getVideoId());
                }else if (type == 2){
                    intent.putExtra("id", "" + sBeans.get(position).getVideoId());
                }
                context.startActivity(intent);
            }
        });
        // Modes 0, 1 and 2 run the same steps against different bean types. An unknown mode leaves
        // the recycled views as they were.
        if (type == 0) {
            holder.tvName.setText("" +homeDataBean.getChapterList().get(position).getTeacherName());
            //视频封面
            PicassoUtils.showPhoto(context, homeDataBean.getChapterList().get(position).getVideoIcon(), holder.ivVideoBg);
            //点赞次数
            if (homeDataBean.getChapterList().get(position).getZanNum().length() < 5) {
                // The counts are numeric strings, and the cutoff is checked on string length.
                // Under five characters the value is shown as is with 次. Otherwise the last four
                // characters are dropped and 万次 is added: "9999" shows 9999次, "123456" shows 12万次
                // and "54321" shows 5万次, with the rest cut off, not rounded.
                holder.tvZan.setText("" + homeDataBean.getChapterList().get(position).getZanNum() + "次");
            } else {
                holder.tvZan.setText("" + homeDataBean.getChapterList().get(position).getZanNum().substring(0, homeDataBean.getChapterList().get(position).getZanNum().length() - 4) + "万次");
            }
            if (homeDataBean.getChapterList().get(position).getAskNum().length() < 5) {
                holder.tvComment.setText("" + homeDataBean.getChapterList().get(position).getAskNum() + "次");
            } else {
                //视频评论次数
                holder.tvComment.setText("" + homeDataBean.getChapterList().get(position).getAskNum().substring(0, homeDataBean.getChapterList().get(position).getAskNum().length() - 4) + "万次");
            }
            if (homeDataBean.getChapterList().get(position).getLookNum().length() < 5) {
                holder.tvPlay.setText("" + homeDataBean.getChapterList().get(position).getLookNum() + "次");
            } else {
                //视频播放次数
                holder.tvPlay.setText("" + homeDataBean.getChapterList().get(position).getLookNum().substring(0, homeDataBean.getChapterList().get(position).getLookNum().length() - 4) + "万次");
            }
            //视频是否免费
            if(homeDataBean.getChapterList().get(position).getIsPay().equals("0")) {
                // The badge shows only when isPay is exactly "0". Any other value hides it with
                // GONE, so it takes no space in the card.
                holder.ivVip.setVisibility(View.VISIBLE);
            }else {
                holder.ivVip.setVisibility(View.GONE);
            }
            //视频标题
            holder.tvTitle.setText("" + homeDataBean.getChapterList().get(position).getVideoName());
            //视频评星
            holder.ratingBar.setRating(Float.parseFloat(homeDataBean.getChapterList().get(position).getXingNum()));
        }else if (type == 1) {
            // Same binding as mode 0, reading from the classify list.
            holder.tvName.setText("" +beans.get(position).getTeacherName());
            //视频封面
            PicassoUtils.showPhoto(context, beans.get(position).getVideoIcon(), holder.ivVideoBg);
            //点赞次数
            if (beans.get(position).getZanNum().length() < 5) {
                holder.tvZan.setText("" + beans.get(position).getZanNum() + "次");
            } else {
                holder.tvZan.setText("" + beans.get(position).getZanNum().substring(0, beans.get(position).getZanNum().length() - 4) + "万次");
            }
            if (beans.get(position).getAskNum().length() < 5) {
                holder.tvComment.setText("" + beans.get(position).getAskNum() + "次");
            } else {
                //视频评论次数
                holder.tvComment.setText("" + beans.get(position).getAskNum().substring(0, beans.get(position).getAskNum().length() - 4) + "万次");
            }
            if (beans.get(position).getLookNum().length() < 5) {
                holder.tvPlay.setText("" + beans.get(position).getLookNum() + "次");
            } else {
                //视频播放次数
                holder.tvPlay.setText("" + beans.get(position).getLookNum().substring(0, beans.get(position).getLookNum().length() - 4) + "万次");
            }
            //视频是否免费
            if(beans.get(position).getIsPay().equals("0")) {
                holder.ivVip.setVisibility(View.VISIBLE);
            }else {
                holder.ivVip.setVisibility(View.GONE);
            }
            //视频标题
            holder.tvTitle.setText("" + beans.get(position).getVideoName());
            //视频评星
            holder.ratingBar.setRating(Float.parseFloat(beans.get(position).getXingNum()));
        }else if (type == 2) {
            // Same binding again, reading from the search list.
            holder.tvName.setText("" +sBeans.get(position).getTeacherName());
            //视频封面
            PicassoUtils.showPhoto(context, sBeans.get(position).getVideoIcon(), holder.ivVideoBg);
            //点赞次数
            if (sBeans.get(position).getZanNum().length() < 5) {
                holder.tvZan.setText("" + sBeans.get(position).getZanNum() + "次");
            } else {
                holder.tvZan.setText("" + sBeans.get(position).getZanNum().substring(0, sBeans.get(position).getZanNum().length() - 4) + "万次");
            }
            if (sBeans.get(position).getAskNum().length() < 5) {
                holder.tvComment.setText("" + sBeans.get(position).getAskNum() + "次");
            } else {
                //视频评论次数
                holder.tvComment.setText("" + sBeans.get(position).getAskNum().substring(0, sBeans.get(position).getAskNum().length() - 4) + "万次");
            }
            if (sBeans.get(position).getLookNum().length() < 5) {
                holder.tvPlay.setText("" + sBeans.get(position).getLookNum() + "次");
            } else {
                //视频播放次数
                holder.tvPlay.setText("" + sBeans.get(position).getLookNum().substring(0, sBeans.get(position).getLookNum().length() - 4) + "万次");
            }
            //视频是否免费
            if (sBeans.get(position).getIsPay().equals("0")) {
                holder.ivVip.setVisibility(View.VISIBLE);
            } else {
                holder.ivVip.setVisibility(View.GONE);
            }
            //视频标题
            holder.tvTitle.setText("" + sBeans.get(position).getVideoName());
            //视频评星
            holder.ratingBar.setRating(Float.parseFloat(sBeans.get(position).getXingNum()));
        }
    }

    @Override
    public int getItemCount() {
        // Counts the source for the current mode. If that source is null, this throws before any
        // row is bound.
        if (type == 0) {
            return homeDataBean.getChapterList().size();
        }else if (type == 1) {
            return beans.size();
        }else if (type == 2) {
            return sBeans.size();
        } else {
            // Fallback count for an unset mode. These rows get no data, only the click listener.
            return 10;
        }
    }

    /**
     * Caches the card's child views once per inflated row, so binding does not repeat
     * findViewById.
     */
    public class HomeViewHolder extends RecyclerView.ViewHolder {

        private MyImageView2 ivVideoBg;
        private ImageView ivVip;
        private RatingBar ratingBar;
        private TextView tvTitle, tvComment, tvPlay, tvZan, tvName;



        public HomeViewHolder(View itemView) {
            super(itemView);

            // The cast assumes iv_video_bg in item_home_list is a MyImageView2. Any other view
            // type there throws ClassCastException.
            ivVideoBg = (MyImageView2) itemView.findViewById(R.id.iv_video_bg);//视频封面
            ivVip = (ImageView) itemView.findViewById(R.id.iv_vip);//是否免费
            ratingBar = (RatingBar) itemView.findViewById(R.id.ratingBar);
            tvTitle = (TextView) itemView.findViewById(R.id.tv_title);//视频标题
            tvComment = (TextView) itemView.findViewById(R.id.tv_comment);//评论次数
            tvPlay = (TextView) itemView.findViewById(R.id.tv_play);//播放次数
            tvZan = (TextView) itemView.findViewById(R.id.tv_zan);//点赞次数
            tvName = (TextView) itemView.findViewById(R.id.tv_name);//老师姓名
        }
    }
}
