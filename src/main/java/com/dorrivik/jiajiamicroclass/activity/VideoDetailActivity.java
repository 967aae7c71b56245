/*
 * Shows one course video: it plays the video in an embedded player, fills the page from a single
 * detail request, and lets the user share, collect, like, open teachers, comments and related
 * videos. initView binds views and reads the video id, initData requests the detail, and initEvent
 * wires listeners; the parsed detail is kept in bean, and every click that needs it checks bean
 * for null first. For a paying account on an unpaid video, a one-second polling loop between
 * background threads and handler pauses playback once the trial length is passed and shows a pay
 * overlay. Playback progress is reported to the server on pause, trial end and completion, and
 * completion also requests points.
 */
package com.dorrivik.jiajiamicroclass.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.dorrivik.jiajiamicroclass.R;
import com.dorrivik.jiajiamicroclass.adapter.CommentAdapter;
import com.dorrivik.jiajiamicroclass.adapter.HomeVideoAdapter;
import com.dorrivik.jiajiamicroclass.bean.VideoDetailBean;
import com.dorrivik.jiajiamicroclass.constant.Constants;
import com.dorrivik.jiajiamicroclass.http.Api;
import com.dorrivik.jiajiamicroclass.http.MyCallBack;
import com.dorrivik.jiajiamicroclass.utils.PicassoUtils;
import com.dorrivik.jiajiamicroclass.utils.SPUtils;
import com.dorrivik.jiajiamicroclass.view.MyGridView;
import com.dorrivik.jiajiamicroclass.view.MyRecyclerView;
import com.superplayer.library.SuperPlayer;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoDetailActivity extends BaseActivity implements SuperPlayer.OnNetChangeListener, View.OnClickListener {

    /**
     * Id of the video shown, taken from the launching intent's "id" extra and sent with every
     * request this page makes.
     */
    private String videoId = "";
    /**
     * Read from SPUtils in initData with "1" as the default, so an account with no stored value is
     * treated as paying.
     */
    private String vip = "";//vip==1收费 vip==0免费
    /**
     * Holds the launching intent's "time" extra, or -1 when the extra is absent.
     */
    private int time = 0;
    /**
     * Gates onResume: set false when the trial limit pauses playback so returning to the page does
     * not restart the video, and set true again by replay or a successful payment.
     */
    private boolean isResume = true;//回到页面时是否继续播放

    private ImageView ivVideoBg;
    private SuperPlayer player;
    private ImageView ivVideoShare;
    private ImageView ivVideoCollection;
    private ImageView ivVideoLogo;
    private ImageView ivCollection;
    private ImageView ivShare;
    private TextView tvTitle;
    private TextView tvName;
    private RatingBar ratingBar;
    private TextView tvZan;
    private TextView tvPlay;
    private TextView tvComment;
    private TextView tvIntroduce;
    private CircleImageView ivHeader1;
    private TextView tvTeacher1;
    private CircleImageView ivHeader2;
    private TextView tvTeacher2;
    private TextView tvMoreTeacher;
    private TextView tvVideoCount;
    private TextView tvMoreVideo;
    private RelativeLayout relPause;
    private ImageView ivReplay;
    private ImageView ivGoPay;
    private TextView tvWatchEnd;
    private MyGridView gridVideo;
    private TextView tvCommentCount;
    private TextView tvWriteComment;
    private MyRecyclerView recyclerComment;
    private TextView tvMoreComment;

    /**
     * Null until the detail request succeeds; click handlers that read it show a "data failed"
     * toast while it is still null.
     */
    private VideoDetailBean bean;

    private HomeVideoAdapter videoAdapter;
    private CommentAdapter commentAdapter;

    @Override
    protected void initView() {
        // Views must be bound here before initEvent registers listeners on them, since those
        // listeners assume non-null fields.
        setContentView(R.layout.activity_video_detail);

        ivVideoBg = findViewById(R.id.iv_video_bg);

        ivCollection = findViewById(R.id.iv_collection);
        ivShare = findViewById(R.id.iv_share);
        tvTitle = findViewById(R.id.tv_title);
        tvName = findViewById(R.id.tv_name);
        ratingBar = findViewById(R.id.ratingBar);
        tvZan = findViewById(R.id.tv_zan);
        tvPlay = findViewById(R.id.tv_play);
        tvComment = findViewById(R.id.tv_comment);
        tvIntroduce = findViewById(R.id.tv_introduce);
        ivHeader1 = findViewById(R.id.iv_header1);
        tvTeacher1 = findViewById(R.id.tv_teacher1);
        ivHeader2 = findViewById(R.id.iv_header2);
        tvTeacher2 = findViewById(R.id.tv_teacher2);
        tvMoreTeacher = findViewById(R.id.tv_more_teacher);
        tvVideoCount = findViewById(R.id.tv_video_count);
        tvMoreVideo = findViewById(R.id.tv_more_video);
        relPause = findViewById(R.id.lin_pause);
        ivReplay = findViewById(R.id.iv_replay);
        ivGoPay = findViewById(R.id.iv_go_pay);
        tvWatchEnd = findViewById(R.id.tv_watch_end);
        gridVideo = findViewById(R.id.grid_video);
        // Neither the grid nor the comment list takes focus, so filling their adapters does not
        // pull focus to them.
        gridVideo.setFocusable(false);
        tvCommentCount = findViewById(R.id.tv_comment_count);
        tvWriteComment = findViewById(R.id.tv_write_comment);
        recyclerComment = findViewById(R.id.recycler_comment);
        recyclerComment.setFocusable(false);
        // Vertical scrolling is turned off so the comment list lays out its rows and leaves
        // scrolling to the page around it.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        recyclerComment.setLayoutManager(linearLayoutManager);
        player = findViewById(R.id.super_player);

        tvMoreComment = findViewById(R.id.tv_more_comment);

        // These two ids belong to views inside the player's own overlay; they are given the share
        // and collection icons so the same actions are available over the video.
        ivVideoShare = findViewById(R.id.view_jky_play_iv_setting);
        ivVideoCollection = findViewById(R.id.view_jky_player_iv_share);
        ivVideoShare.setImageResource(R.mipmap.video_share_write);
        ivVideoCollection.setImageResource(R.mipmap.video_collection_no);
        ivVideoLogo = findViewById(R.id.iv_video_logo);

        // Player and placeholder image get the same size: full screen width and 0.6 of it as
        // height, e.g. 1080 px wide gives 648 px high.
        ViewGroup.LayoutParams playerParams = player.getLayoutParams();
        playerParams.width = MyApplication.getWidth();
        playerParams.height = (int) (MyApplication.getWidth() * 0.6);
        player.setLayoutParams(playerParams);
        ViewGroup.LayoutParams bgParams = ivVideoBg.getLayoutParams();
        bgParams.width = MyApplication.getWidth();
        bgParams.height = (int) (MyApplication.getWidth() * 0.6);
        ivVideoBg.setLayoutParams(bgParams);

        // A missing "id" extra leaves videoId null, which is then sent as is in the requests
        // below.
        videoId = getIntent().getStringExtra("id");
        time = getIntent().getIntExtra("time", -1);

    }

    @Override
    protected void initData() {
        // Runs after initView, so videoId is already set when the request is made.
        vip = (String) SPUtils.get(context, "vip", "1");

        Api.videoDetail(context, uid, videoId, new MyCallBack() {
            @Override
            public void onSuccess(String response) {
                // Both default to empty strings, so a response without a usable "result" key, or
                // one that is not JSON at all, falls to the failure branch below.
                String result = "";
                String resultNote = "";
                try {
                    JSONObject object = new JSONObject(response);
                    if (object.has("result") && !object.isNull("result")) {
                        result = object.getString("result");
                    }
                    if (object.has("resultNote") && !object.isNull("resultNote")) {
                        resultNote = object.getString("resultNote");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (result.equals("0")) {
                    Gson gson = new Gson();
                    // The whole response body is mapped onto the detail bean, not just a nested
                    // field.
                    bean = gson.fromJson(response, VideoDetailBean.class);

                    // Cleared on success so onPause will report playback progress; set true in the
                    // failure branch to skip that report.
                    isDelete = false;
                    // Trial limit only applies when the account is paying ("1") and this video is
                    // not paid for ("0"); the first check is sent one second later, which starts
                    // the handler's polling loop.
                    if (vip.equals("1") && bean.getIsPay().equals("0")) {//收费
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    Thread.sleep(1000);
                                    handler.sendEmptyMessage(1);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                        }).start();
                    }

                    tvTitle.setText("" + bean.getVideoName());
                    tvName.setText("" + bean.getTeacherName());
                    // Counts longer than five digits drop their last four digits and gain the
                    // ten-thousand unit, e.g. "123456" becomes "12万次"; "99999" has five digits and
                    // stays "99999次". The same rule is applied to plays and comments below.
                    if (bean.getZanNum().length() > 5) {
                        tvZan.setText(bean.getZanNum().substring(0, bean.getZanNum().length() - 4) + "万次");
                    } else {
                        tvZan.setText(bean.getZanNum() + "次");
                    }
                    if (bean.getLookNum().length() > 5) {
                        tvPlay.setText(bean.getLookNum().substring(0, bean.getLookNum().length() - 4) + "万次");
                    } else {
                        tvPlay.setText(bean.getLookNum() + "次");
                    }
                    if (bean.getAskNum().length() > 5) {
                        tvComment.setText(bean.getAskNum().substring(0, bean.getAskNum().length() - 4) + "万次");
                    } else {
                        tvComment.setText(bean.getAskNum() + "次");
                    }
                    // The header shows the raw comment count, without the ten-thousand shortening
                    // used above.
                    tvCommentCount.setText("评论（" + bean.getAskNum() + "）");
                    tvIntroduce.setText("" + bean.getActionStr());
                    // The star value arrives as a string and is parsed here; a non-numeric value
                    // throws inside this callback.
                    ratingBar.setRating(Float.parseFloat(bean.getXingNum()));

                    if (bean.getVideoPlayTime() != null) {
                        // A stored last position is given in seconds and converted to
                        // milliseconds, so playback resumes there; with no stored position
                        // playback starts from the beginning.
                        player.play(bean.getVideoUrl(), Integer.parseInt(bean.getVideoPlayTime()) * 1000);//获取上一次播放的时间
                    } else {
                        player.play(bean.getVideoUrl());//播放地址
                    }
                    player.setTitle("发布时间：" + bean.getFaBuTime());
                    tvWatchEnd.setText("试看结束，充值支付后即可观看");

                    // The logo over the player is shown only when the flag is exactly "1"; any
                    // other value hides it.
                    if (bean.getIsTuBiao().equals("1")) {
                        ivVideoLogo.setVisibility(View.VISIBLE);
                    } else {
                        ivVideoLogo.setVisibility(View.GONE);
                    }

                    // "0" shows the collected icon and "1" the not-collected icon, on both the
                    // page button and the player overlay; setCollection keeps to the same meaning.
                    if (bean.getIsShouCang().equals("0")) {
                        ivCollection.setImageResource(R.mipmap.video_collection);
                        ivVideoCollection.setImageResource(R.mipmap.video_collection);
                    } else if (bean.getIsShouCang().equals("1")) {
                        ivCollection.setImageResource(R.mipmap.video_collection_no);
                        ivVideoCollection.setImageResource(R.mipmap.video_collection_no);
                    }

                    // Two or more teachers fill both slots; the "more teachers" link is hidden
                    // only when there are exactly two, so it stays for three or more.
                    if (bean.getTeacher().size() >= 2) {
                        PicassoUtils.showPhoto(context, bean.getTeacher().get(0).getTeaIcon(), ivHeader1);
                        tvTeacher1.setText("" + bean.getTeacher().get(0).getTeaName());
                        PicassoUtils.showPhoto(context, bean.getTeacher().get(1).getTeaIcon(), ivHeader2);
                        tvTeacher2.setText("" + bean.getTeacher().get(1).getTeaName());
                        if (bean.getTeacher().size() == 2) {
                            tvMoreTeacher.setVisibility(View.INVISIBLE);
                        }
                    } else if (bean.getTeacher().size() == 1) {
                        PicassoUtils.showPhoto(context, bean.getTeacher().get(0).getTeaIcon(), ivHeader1);
                        tvTeacher1.setText("" + bean.getTeacher().get(0).getTeaName());
                        // With one teacher the second slot and the link are made INVISIBLE, which
                        // keeps their space in the layout, while the no-teacher case below uses
                        // GONE and removes the space.
                        ivHeader2.setVisibility(View.INVISIBLE);
                        tvTeacher2.setVisibility(View.INVISIBLE);
                        tvMoreTeacher.setVisibility(View.INVISIBLE);

                    } else {
                        ivHeader1.setVisibility(View.GONE);
                        tvTeacher1.setVisibility(View.GONE);
                        ivHeader2.setVisibility(View.GONE);
                        tvTeacher2.setVisibility(View.GONE);
                        tvMoreTeacher.setVisibility(View.GONE);
                    }

                    // Adapters are created fresh on each successful response and given type 1,
                    // which selects how these shared adapters render on this page.
                    commentAdapter = new CommentAdapter(context);
                    commentAdapter.setpBeans(bean.getPingLunList());
                    commentAdapter.setType(1);
                    recyclerComment.setAdapter(commentAdapter);

                    videoAdapter = new HomeVideoAdapter(context);
                    videoAdapter.setBeans(bean.getReBoList());
                    videoAdapter.setType(1);
                    gridVideo.setAdapter(videoAdapter);

                    tvVideoCount.setText("本段微课（" + bean.getReBoNum() + "个）");
                    // The "more videos" link is hidden for four or fewer related videos, e.g. "4"
                    // hides it and "5" keeps it; a non-numeric count throws here.
                    if (Integer.valueOf(bean.getReBoNum()) <= 4) {
                        tvMoreVideo.setVisibility(View.INVISIBLE);
                    }

                    // "0" means the user has already liked the video, matching the check in
                    // onClick; the drawable needs explicit bounds because setCompoundDrawables
                    // does not size it.
                    if (bean.getIsDianZan().equals("0")) {
                        Drawable drawable = getResources().getDrawable(R.mipmap.video_red_zan);
                        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                        tvZan.setCompoundDrawables(drawable, null, null, null);
                    }

                } else {
                    isDelete = true;
                    // Shows the server's note, which is empty when the response had none.
                    Toast.makeText(context, resultNote, Toast.LENGTH_SHORT).show();
                }


            }
        });
    }

    @Override
    protected void initEvent() {
        // The player listeners are registered before the click listeners; every click below is
        // routed to onClick.
        initPlayer();//为player注册播放状态的监听
        tvMoreComment.setOnClickListener(this);
        ivHeader1.setOnClickListener(this);
        tvTeacher1.setOnClickListener(this);
        ivHeader2.setOnClickListener(this);
        tvTeacher2.setOnClickListener(this);
        tvMoreTeacher.setOnClickListener(this);
        tvMoreVideo.setOnClickListener(this);
        tvWriteComment.setOnClickListener(this);
        ivShare.setOnClickListener(this);
        ivCollection.setOnClickListener(this);
        ivVideoShare.setOnClickListener(this);
        ivVideoCollection.setOnClickListener(this);
        tvZan.setOnClickListener(this);
        ivGoPay.setOnClickListener(this);
        ivReplay.setOnClickListener(this);
        relPause.setOnClickListener(this);
        gridVideo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes straight into the related list that was given to the grid's
                // adapter, so both always refer to the same entries.
                if (bean == null) {
                    Toast.makeText(context, "数据获取失败", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Opens another instance of this page for the tapped related video, passing only
                // "id" and no "time" extra.
                Intent intent = new Intent(context, VideoDetailActivity.class);
                intent.putExtra("id", "" + bean.getReBoList().get(position).getVideoId());
                startActivity(intent);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Cases that open a page only set intent; it is started once after the switch, while
        // share, collection, like, pay and replay act directly and leave it null.
        Intent intent = null;
        switch (v.getId()) {
            case R.id.iv_share://分享
            case R.id.view_jky_play_iv_setting:
                // The page share button and the player overlay button open the same board with the
                // four listed platforms; the chosen platform is handled by shareBoardlistener.
                SHARE_MEDIA[] displaylist = new SHARE_MEDIA[]{
                        SHARE_MEDIA.QQ,
                        SHARE_MEDIA.QZONE,
                        SHARE_MEDIA.WEIXIN,
                        SHARE_MEDIA.WEIXIN_CIRCLE};

                new ShareAction(this).setDisplayList(displaylist)
                        .setShareboardclickCallback(shareBoardlistener)
                        .open();
                break;
            case R.id.iv_collection://收藏
            case R.id.view_jky_player_iv_share:
                if (bean == null) {
                    Toast.makeText(context, "数据获取失败", Toast.LENGTH_SHORT).show();
                    return;
                }
                setCollection();
                break;
            case R.id.tv_zan://点赞
                if (bean == null) {
                    Toast.makeText(context, "数据获取失败", Toast.LENGTH_SHORT).show();
                    return;
                }
                // A like cannot be taken back here, so an already liked video only gets a toast
                // and no request.
                if (bean.getIsDianZan().equals("0")) {
                    Toast.makeText(context, "您已点赞", Toast.LENGTH_SHORT).show();
                    return;
                }
                setZan();
                break;
            case R.id.iv_header1://老师主页头像
            case R.id.tv_teacher1:
                if (bean == null) {
                    Toast.makeText(context, "数据获取失败", Toast.LENGTH_SHORT).show();
                    return;
                }
                // A single teacher is wrapped in a one-item list so TeacherActivity receives the
                // same list type as for the "more teachers" case.
                List<VideoDetailBean.TeacherBean> teacherBeans1 = new ArrayList<>();
                teacherBeans1.add(bean.getTeacher().get(0));
                intent = new Intent(context, TeacherActivity.class);
                intent.putExtra("bean", (Serializable) teacherBeans1);
                break;
            case R.id.iv_header2:
            case R.id.tv_teacher2:
                if (bean == null) {
                    Toast.makeText(context, "数据获取失败", Toast.LENGTH_SHORT).show();
                    return;
                }
                List<VideoDetailBean.TeacherBean> teacherBeans2 = new ArrayList<>();
                teacherBeans2.add(bean.getTeacher().get(1));
                intent = new Intent(context, TeacherActivity.class);
                intent.putExtra("bean", (Serializable) teacherBeans2);
                break;
            case R.id.tv_more_teacher://更多老师
                if (bean == null) {
                    Toast.makeText(context, "数据获取失败", Toast.LENGTH_SHORT).show();
                    return;
                }
                intent = new Intent(context, TeacherActivity.class);
                // Passes the full teacher list; the cast only satisfies putExtra's signature, so
                // the list object itself has to implement Serializable at run time.
                intent.putExtra("bean", (Serializable) bean.getTeacher());
                break;
            case R.id.tv_more_video://更多微课
                if (bean == null) {
                    Toast.makeText(context, "数据获取失败", Toast.LENGTH_SHORT).show();
                    return;
                }
                intent = new Intent(context, MoreVideoActivity.class);
                intent.putExtra("id", "" + videoId);
                break;
            case R.id.tv_write_comment://写评论
                if (bean == null) {
                    Toast.makeText(context, "数据获取失败", Toast.LENGTH_SHORT).show();
                    return;
                }
                intent = new Intent(context, WriteActivity.class);
                intent.putExtra("id", "" + videoId);
                break;
            case R.id.tv_more_comment://更多评论
                if (bean == null) {
                    Toast.makeText(context, "数据获取失败", Toast.LENGTH_SHORT).show();
                    return;
                }
                intent = new Intent(context, CommentListActivity.class);
                intent.putExtra("id", "" + videoId);
                break;
            case R.id.iv_go_pay://前往充值页面
                // Started for a result with Constants.GO_PAY; onActivityResult hides the pay
                // overlay and resumes playback when the pay page returns RESULT_OK.
                Intent intent1 = new Intent(context, PayRuleActivity.class);
                startActivityForResult(intent1, Constants.GO_PAY);
                break;
            case R.id.iv_replay://重新播放
                // Replay restarts from the beginning, hides the overlay, allows onResume to resume
                // again, and restarts the one-second trial polling.
                player.play(bean.getVideoUrl());
                relPause.setVisibility(View.GONE);
                isResume = true;
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(1000);
                            handler.sendEmptyMessage(1);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }).start();
                break;
        }
        if (intent != null) {
            startActivity(intent);
        }
    }


    /**
     * Sends the opposite of the current state and updates icons and bean only after the server
     * confirms, so a failed request leaves the page unchanged.
     */
    private void setCollection() {
        // Declared final because the callback below reads it to decide which way the state
        // changed.
        final String type;
        // Current "0" (collected) sends type "1", anything else sends type "0"; e.g. state "1"
        // sends "0", and on success the state becomes "0" with the collected icon and the "收藏成功"
        // toast.
        if (bean.getIsShouCang().equals("0")) {
            type = "1";
        } else {
            type = "0";
        }

        Api.addCollection(context, uid, videoId, type, new MyCallBack() {
            @Override
            public void onSuccess(String response) {
                String result = "";
                String resultNote = "";
                try {
                    JSONObject object = new JSONObject(response);
                    if (object.has("result") && !object.isNull("result")) {
                        result = object.getString("result");
                    }
                    if (object.has("resultNote") && !object.isNull("resultNote")) {
                        resultNote = object.getString("resultNote");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (result.equals("0")) {
                    if (type.equals("0")) {
                        ivCollection.setImageResource(R.mipmap.video_collection);
                        ivVideoCollection.setImageResource(R.mipmap.video_collection);
                        bean.setIsShouCang("0");
                        Toast.makeText(context, "收藏成功", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(context, "取消收藏成功", Toast.LENGTH_SHORT).show();
                        bean.setIsShouCang("1");
                        ivCollection.setImageResource(R.mipmap.video_collection_no);
                        ivVideoCollection.setImageResource(R.mipmap.video_collection_no);
                    }
                } else {
                    Toast.makeText(context, resultNote, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void setZan() {
        // On success the bean is marked as liked so a second tap is stopped in onClick; the
        // server's note is shown in both outcomes.
        Api.addZan(context, uid, videoId, new MyCallBack() {
            @Override
            public void onSuccess(String response) {
                String result = "";
                String resultNote = "";
                try {
                    JSONObject object = new JSONObject(response);
                    if (object.has("result") && !object.isNull("result")) {
                        result = object.getString("result");
                    }
                    if (object.has("resultNote") && !object.isNull("resultNote")) {
                        resultNote = object.getString("resultNote");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (result.equals("0")) {
                    bean.setIsDianZan("0");
                    // Same icon update as in initData, so a fresh like looks the same as one
                    // loaded from the server.
                    Drawable drawable = getResources().getDrawable(R.mipmap.video_red_zan);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    tvZan.setCompoundDrawables(drawable, null, null, null);
                    Toast.makeText(context, resultNote, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(context, resultNote, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    //添加积分
    private void addIntegral() {
        // Called from the player's completion callback; only a failure is shown to the user, and a
        // success is silent.
        Api.addPoint(context, uid, videoId, new MyCallBack() {
            @Override
            public void onSuccess(String response) {
                String result = "";
                String resultNote = "";
                try {
                    JSONObject object = new JSONObject(response);
                    if (object.has("result") && !object.isNull("result")) {
                        result = object.getString("result");
                    }
                    if (object.has("resultNote") && !object.isNull("resultNote")) {
                        resultNote = object.getString("resultNote");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (!result.equals("0")) {
                    Toast.makeText(context, resultNote, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    //添加播放记录流量 complete==1没有播放完 complete==0播放完成
    private void addPlay(String complete) {
        // Position is sent in whole seconds, e.g. 95400 ms becomes "95"; if the player is null an
        // empty string is sent.
        String realTime = "";//视频播放的真实时长
        if (player != null) {
            int time = player.getCurrentPosition() / 1000;
            realTime = String.valueOf(time);
        }
        // The response is parsed but not acted on, so a failed record shows nothing to the user.
        Api.addPlayRecord(context, uid, videoId, realTime, complete, new MyCallBack() {
            @Override
            public void onSuccess(String response) {
                String result = "";
                String resultNote = "";
                try {
                    JSONObject object = new JSONObject(response);
                    if (object.has("result") && !object.isNull("result")) {
                        result = object.getString("result");
                    }
                    if (object.has("resultNote") && !object.isNull("resultNote")) {
                        resultNote = object.getString("resultNote");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (result.equals("0")) {

                }
            }
        });
    }

    private void initPlayer() {
        // Each listener setter returns the player, which lets the calls be chained; only the
        // completion callback and the network listener do work.
        player.setNetChangeListener(true)//设置监听手机网络
                .setOnNetChangeListener(this)//实现网络变化的回调
                .onPrepared(new SuperPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared() {
                    }
                })
                .onComplete(new Runnable() {
                    @Override
                    public void run() {
                        addIntegral();
                        addPlay("0");
                    }
                })
                .onInfo(new SuperPlayer.OnInfoListener() {
                    @Override
                    public void onInfo(int what, int extra) {
                    }
                })
                .onError(new SuperPlayer.OnErrorListener() {
                    @Override
                    public void onError(int what, int extra) {
                    }
                });
        // Fixes the video to the same width and 0.6 height ratio used for the player's layout size
        // in initView.
        player.setScaleType("fitXY");
        player.setPlayerWH(MyApplication.getWidth(), (int) (MyApplication.getWidth() * 0.6));
    }

    /**
     * 当前网络环境
     */
    @Override
    public void onWifi() {
    }

    @Override
    public void onMobile() {
        // Each of these callbacks only shows a toast; playback is left to the player.
        Toast.makeText(this, "当前网络环境是手机网络", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onDisConnect() {
        Toast.makeText(this, "网络链接断开", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onNoAvailable() {
        Toast.makeText(this, "无网络链接", Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Progress is reported as not completed on every pause unless the detail request failed,
        // then the player is paused; isDelete starts false, so a pause before the response arrives
        // also sends a record.
        if (player != null) {
            if (!isDelete) {
                addPlay("1");
            }

            player.onPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // After the trial limit has paused playback, isResume is false and coming back does not
        // resume the video.
        if (player != null && isResume) {
            player.onResume();
            isResume = true;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The share SDK is given every activity result so it can finish share flows started from
        // this page.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        // A successful return from the pay page hides the overlay and resumes from the paused
        // position; the polling loop ended at message 2 and is not restarted here.
        if (resultCode == RESULT_OK && requestCode == Constants.GO_PAY) {
            relPause.setVisibility(View.GONE);
            player.onResume();
            isResume = true;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Set before the player is destroyed so the next handler message stops the polling loop
        // instead of starting another thread.
        isDestroy = true;
        if (player != null) {
            player.onDestroy();
        }
        // Releases the share SDK objects tied to this activity.
        UMShareAPI.get(this).release();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (player != null) {
            player.onConfigurationChanged(newConfig);
            // The title is cleared in landscape and restored with the publish time in portrait;
            // with no detail loaded yet the time part is empty.
            int ori = getResources().getConfiguration().orientation;
            if (ori == Configuration.ORIENTATION_LANDSCAPE) {
                player.setTitle("");
            } else if (ori == Configuration.ORIENTATION_PORTRAIT) {
                player.setTitle("发布时间：" + (bean == null ? "" : bean.getFaBuTime()));
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The player gets the back press first; the activity only handles it when there is no
        // player or the player's onBackPressed returns false.
        if (player == null || !player.onBackPressed()) {
            super.onBackPressed();
        }
    }

    /**
     * Created with the no-argument constructor while the activity is built, so messages run on the
     * main thread, where the player and views may be touched.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (isDestroy) {//页面已销毁，不再计时
                return;
            }
            switch (msg.what) {
                // Message 1 starts a thread that waits one second and compares the position with
                // the trial limit, then posts 2 or posts 1 again, which gives a check every
                // second.
                case 1:
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Thread.sleep(1000);
                                Log.i("TAG", "player.getCurrentPosition()=" + player.getCurrentPosition() / 1000);
                                // The limit is in minutes, so it is multiplied by 60 to compare
                                // with seconds; e.g. a limit of "3" allows 180 s and the check at
                                // 181 s triggers the pause. With no detail or no limit the loop
                                // just keeps posting 1.
                                if (bean != null && bean.getPlayTime() != null && (player.getCurrentPosition() / 1000) > Integer.valueOf(bean.getPlayTime()) * 60) {
                                    handler.sendEmptyMessage(2);
                                } else {
                                    handler.sendEmptyMessage(1);
                                }
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }

                        }
                    }).start();
                    break;
                // Message 2 sends no further message, so it ends the loop; replay or a new detail
                // load starts it again.
                case 2:
                    // Playback is recorded as not completed before pausing, and the overlay with
                    // the pay and replay buttons is shown.
                    isResume = false;
                    addPlay("1");//暂停播放 记录播放流量
                    player.pause();
                    relPause.setVisibility(View.VISIBLE);
                    break;
            }
        }
    };

    /**
     * Declared down here but read by onPause and set by initData; starting at false means pauses
     * before any response still report progress.
     */
    private boolean isDelete = false;//数据获取失败
    /**
     * Only set in onDestroy; read by the handler to stop the polling loop.
     */
    private boolean isDestroy = false;//页面已销毁

    private ShareBoardlistener shareBoardlistener = new ShareBoardlistener() {

        @Override
        public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
            // The share always uses the shared page address, the launcher icon and the app name,
            // not anything from the current video.
            if (share_media != null) {
                UMImage image = new UMImage(context, R.mipmap.ic_launcher);
                UMWeb web = new UMWeb(Constants.SHARE_URL);
                web.setDescription("嘉笳微课");
                web.setThumb(image);
                web.setTitle("嘉笳微课");
                new ShareAction(VideoDetailActivity.this).setPlatform(share_media).setCallback(umShareListener).withMedia(web)
                        .share();
            }

        }
    };

    /**
     * Reports the share outcome back to the user with a toast for success, failure and cancel; the
     * start callback does nothing.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        /**
         * @descrption 分享开始的回调
         * @param platform 平台类型
         */
        @Override
        public void onStart(SHARE_MEDIA platform) {
        }

        /**
         * @descrption 分享成功的回调
         * @param platform 平台类型
         */
        @Override
        public void onResult(SHARE_MEDIA platform) {
            Log.d("plat", "platform" + platform);
            Toast.makeText(context, "分享成功", Toast.LENGTH_SHORT).show();
        }

        /**
         * @descrption 分享失败的回调
         * @param platform 平台类型
         * @param t 错误原因
         */
        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(context, "分享失败", Toast.LENGTH_SHORT).show();
        }

        /**
         * @descrption 分享取消的回调
         * @param platform 平台类型
         */
        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(context, "取消分享", Toast.LENGTH_SHORT).show();
        }
    };
}
