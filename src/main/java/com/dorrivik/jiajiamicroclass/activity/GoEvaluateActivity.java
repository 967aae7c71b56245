/*
 * Lets the user write a text review, set a star score and attach up to nine images, then posts
 * them with Api.goEvaluate for the id passed in the "commentId" intent extra. initView binds the
 * views and keeps commentScore in step with the rating bar. initData sets up the image grid and
 * its adapter, and initEvent wires the submit button; both use views bound in initView, so it has
 * to run first. The grid's add/delete callback either opens the picture picker or removes an entry
 * from selectMedia. The picker's result callback replaces selectMedia, and the submit handler
 * reads it to collect compressed image paths.
 */
package com.dorrivik.jiajiamicroclass.activity;

import android.support.v7.widget.GridLayoutManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.luck.picture.lib.model.FunctionConfig;
import com.luck.picture.lib.model.PictureConfig;
import com.dorrivik.jiajiamicroclass.R;
import com.dorrivik.jiajiamicroclass.adapter.GridImageAdapter;
import com.dorrivik.jiajiamicroclass.http.Api;
import com.dorrivik.jiajiamicroclass.http.MyCallBack;
import com.dorrivik.jiajiamicroclass.utils.FullyGridLayoutManager;
import com.dorrivik.jiajiamicroclass.utils.ToastUtils;
import com.dorrivik.jiajiamicroclass.view.MyRecyclerView;
import com.yalantis.ucrop.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 评价
 */
public class GoEvaluateActivity extends BaseActivity {

    private EditText edit_evaluate_dec;
    private MyRecyclerView recycler_evaluate;
    private TextView tv_right;
    private RatingBar rc_rate;//评分
    /**
     * isShow and the fields below only feed the FunctionConfig built each time the picker opens;
     * mMaxNum also goes to the adapter, so the grid and the picker share the limit of nine.
     */
    private boolean isShow = true;
    private int selectType = 1;
    private int copyMode = 0;
    private boolean enablePreview = true;      // 是否预览图片
    private boolean isPreviewVideo = true;  //视频是否可预览
    private boolean enableCrop = false;       // 是否裁剪
    private boolean selectImageType = false;
    private int cropW = 0;  //宽
    private int cropH = 0;  //高
    private int compressW = 0;
    private int compressH = 0;
    private boolean isCompress = true;      // 是否压缩
    private boolean isCheckNumMode = false;
    private int compressFlag = 1;     // 压缩方式 1 or 2
    private int mMaxNum = 9; //最多选择数量

    private GridImageAdapter adapter;
    private List<LocalMedia> selectMedia = new ArrayList<>();
    private String commentId;
    /**
     * Sent as the score; it stays "4" until the rating bar fires, after which it holds the float's
     * text, e.g. 3.5 stars gives "3.5" and 4 stars gives "4.0".
     */
    private String commentScore="4";

    @Override
    protected void initView() {
        setContentView(R.layout.activity_go_evaluate);
        initTitle("评价");
        tv_right = (TextView) findViewById(R.id.tv_right);
        tv_right.setVisibility(View.VISIBLE);
        tv_right.setText("提交");

        commentId = getIntent().getStringExtra("commentId");

        edit_evaluate_dec = (EditText) findViewById(R.id.edit_evaluate_dec);
        recycler_evaluate = (MyRecyclerView) findViewById(R.id.recycler_evaluate);
        rc_rate = (RatingBar) findViewById(R.id.rc_rate);
        // fromUser is ignored, so rating changes made in code also overwrite commentScore.
        rc_rate.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                commentScore=""+rating;
            }
        });
    }

    @Override
    protected void initData() {
        // Three columns, with vertical scrolling turned off so the grid lays out at full height
        // inside the page's own scroller.
        FullyGridLayoutManager manager = new FullyGridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false) {

            @Override
            public boolean canScrollVertically() {
                return false;  //解决GridLayoutManager与scrollView滑动冲突问题
            }
        };

        recycler_evaluate.setLayoutManager(manager);

        adapter = new GridImageAdapter(context, mMaxNum, onAddPicClickListener);
        recycler_evaluate.setAdapter(adapter);
    }

    @Override
    protected void initEvent() {
        tv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String commentContent = edit_evaluate_dec.getText().toString().trim();
                // The text is trimmed first, so input of only spaces counts as empty and nothing
                // is sent.
                if (TextUtils.isEmpty(commentContent)) {
                    ToastUtils.makeText(context, "评价不能为空");
                } else {
                    // One compressed path per selected item, in list order; with no images an
                    // empty array is sent.
                    String[] imgs = new String[selectMedia.size()];
                    for (int i = 0; i < imgs.length; i++) {
                        imgs[i] = selectMedia.get(i).getCompressPath();
                    }
                    Api.goEvaluate(context, uid, commentId, commentContent, imgs, commentScore, new MyCallBack() {
                        @Override
                        public void onSuccess(String response) {
                            Log.i("ssss", "onSuccess: "+response);
                            String result = "";
                            String resultNote = "";
                            // A response that is not valid JSON, or lacks the keys, leaves result
                            // empty, so it falls into the failure branch and the toast shows
                            // resultNote, which may be empty.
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
                            // Only result "0" counts as success; the screen closes after the
                            // toast.
                            if (result.equals("0")) {
                                ToastUtils.makeText(context, "评价成功");
                                finish();
                            } else {
                                ToastUtils.makeText(context, resultNote);
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * 添加或删除图片
     */
    private GridImageAdapter.onAddPicClickListener onAddPicClickListener = new GridImageAdapter.onAddPicClickListener() {
        @Override
        public void onAddPicClick(int type, int position) {
            switch (type) {
                case 0://进入图片选择
                    // A fresh config is built from the fields on every open, and the current
                    // selectMedia is passed in with it.
                    FunctionConfig config = new FunctionConfig();
                    config.setType(selectType);
                    config.setCopyMode(copyMode);
                    config.setCompress(isCompress);
                    config.setEnablePixelCompress(true);
                    config.setEnableQualityCompress(true);
                    config.setMaxSelectNum(mMaxNum);
                    config.setSelectMode(FunctionConfig.MODE_MULTIPLE);
                    config.setShowCamera(isShow);
                    config.setEnablePreview(enablePreview);
                    config.setEnableCrop(enableCrop);
                    config.setPreviewVideo(isPreviewVideo);
                    config.setRecordVideoDefinition(1);
                    config.setRecordVideoSecond(60);
                    config.setCropW(cropW);
                    //裁剪高度
                    config.setCropH(cropH);
                    config.setCheckNumMode(isCheckNumMode);
                    //压缩质量
                    config.setCompressQuality(100);
                    config.setImageSpanCount(4);
                    config.setSelectMedia(selectMedia);
                    config.setCompressFlag(compressFlag);
                    //压缩宽度
                    config.setCompressW(compressW);
                    //压缩高度
                    config.setCompressH(compressH);
                    // init runs before getPictureConfig so that openPhoto uses the config just
                    // built; the picked items come back through resultCallback.
                    PictureConfig.init(config);
                    PictureConfig.getPictureConfig().openPhoto(context, resultCallback);
                    break;
                case 1://删除图片
                    // position is the index the adapter reported; removing it from selectMedia
                    // keeps that image out of the next submit.
                    selectMedia.remove(position);
                    adapter.notifyItemRemoved(position);
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * 返回选择结果
     */
    private PictureConfig.OnSelectResultCallback resultCallback = new PictureConfig.OnSelectResultCallback() {
        @Override
        public void onSelectSuccess(List<LocalMedia> resultList) {
            // The picker's list replaces selectMedia outright instead of being merged, so it
            // becomes the whole set that submit reads.
            selectMedia = resultList;
            Log.i("callBack_result", selectMedia.size() + "");
            if (selectMedia != null) {
                adapter.setList(selectMedia);
                adapter.notifyDataSetChanged();
            }
        }
    };
}
