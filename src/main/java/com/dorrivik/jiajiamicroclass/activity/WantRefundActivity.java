/*
 * Builds a refund request for one order. The ordered items arrive as a parcelable list extra,
 * along with the order id and the total price. The items fill a ListView whose footer holds the
 * refund amount, an explanation box, a three-column image grid and the submit button. Picked
 * images live in selectMedia, which the grid adapter displays, the picker callback replaces, and
 * submit reads for compressed file paths. A reply with "result" "0" broadcasts an order-list
 * change, shows a success toast and closes the screen.
 */
package com.dorrivik.jiajiamicroclass.activity;

import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.luck.picture.lib.model.FunctionConfig;
import com.luck.picture.lib.model.PictureConfig;
import com.dorrivik.jiajiamicroclass.R;
import com.dorrivik.jiajiamicroclass.adapter.GridImageAdapter;
import com.dorrivik.jiajiamicroclass.adapter.OrderListAdapter;
import com.dorrivik.jiajiamicroclass.bean.MineOrderBean;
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

public class WantRefundActivity extends BaseActivity {
    private List<? extends MineOrderBean.Orders.OrderCommodity> mList = new ArrayList<>();
    private ListView refund_list;
    private EditText mRefundExplain;
    private Button mSubmit;
    private OrderListAdapter mAdapter;
    private TextView mRefundAmount;
    private View footView;
    private MyRecyclerView recycler_explain;
    private String orderId;
    private String totalPrice;
    private boolean isShow = true;
    /**
     * These options, down to compressFlag, are copied into the picker's FunctionConfig each time
     * the album opens, so changing them here changes how the picker behaves.
     */
    private int selectType = 1;
    private int copyMode = 0;
    private boolean enablePreview = true;
    private boolean isPreviewVideo = true;
    private boolean enableCrop = false;
    private boolean selectImageType = false;
    private int cropW = 0;
    private int cropH = 0;
    private int compressW = 0;
    private int compressH = 0;
    private boolean isCompress = true;
    private GridImageAdapter adapter;
    private boolean isCheckNumMode = false;
    private int compressFlag = 1;
    /**
     * Caps both the grid adapter and the picker at three images.
     */
    private int mMaxNum = 3;
    /**
     * Shared by the grid, the picker and submit. The picker callback swaps in a new list rather
     * than editing this one.
     */
    private List<LocalMedia> selectMedia = new ArrayList<>();

    @Override
    protected void initView() {
        setContentView(R.layout.activity_want_refund);
        initTitle("申请退款");
        // The commodity list, order id and total price must come from the caller. The adapter and
        // the amount text use them exactly as given.
        mList = getIntent().getParcelableArrayListExtra("OrderCommodity");
        orderId = getIntent().getStringExtra("orderId");
        totalPrice = getIntent().getStringExtra("totalPrice");

        refund_list = (ListView) findViewById(R.id.refund_list);
        // The footer is inflated without a parent and added here, before initData sets the
        // adapter. Older Android releases reject footers added after setAdapter.
        footView = LayoutInflater.from(context).inflate(R.layout.foot_refund, null);
        mRefundAmount = (TextView) footView.findViewById(R.id.text_refund_amount);
        mRefundExplain = (EditText) footView.findViewById(R.id.et_refund_explain);
        recycler_explain = (MyRecyclerView) footView.findViewById(R.id.recycler_explain);
        mSubmit = (Button) footView.findViewById(R.id.btn_refund_submit);
        if (footView != null)
            refund_list.addFooterView(footView);
    }

    @Override
    protected void initData() {
        mRefundAmount.setText(totalPrice);
        mAdapter = new OrderListAdapter(mList, context);
        refund_list.setAdapter(mAdapter);

        // Vertical scrolling is turned off so the grid sits inside the list footer without a
        // scroll area of its own. With three columns, three images fill exactly one row.
        FullyGridLayoutManager layoutManager = new FullyGridLayoutManager(WantRefundActivity.this, 3, GridLayoutManager.VERTICAL, false) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };

        recycler_explain.setLayoutManager(layoutManager);
        adapter = new GridImageAdapter(context, mMaxNum, onAddPicClickListener);
        recycler_explain.setAdapter(adapter);
    }

    @Override
    protected void initEvent() {
        mSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String drawbackContent = mRefundExplain.getText().toString().trim();
                // An empty or all-space explanation stops submission with a toast. Images are
                // optional.
                if(TextUtils.isEmpty(drawbackContent)){
                    ToastUtils.makeText(context,"退款说明不能为空");
                }else {
                    // Holds one path per selected image, taken from the compressed file. With two
                    // images picked, imgs has length 2; with none, an empty array is sent.
                    String[] imgs = new String[selectMedia.size()];
                    for (int i = 0; i < imgs.length; i++) {
                        imgs[i] = selectMedia.get(i).getCompressPath();
                    }
                    Api.submitRefund(context, uid, orderId, drawbackContent,imgs,  new MyCallBack(){
                        @Override
                        public void onSuccess(String response) {
                            String result = "", resultNote = "";
                            try {
                                JSONObject object = new JSONObject(response);
                                if (object.has("result") && !object.isNull("result")) {
                                    result = object.getString("result"); }
                                if (object.has("resultNote") && !object.isNull("resultNote")) {
                                    resultNote = object.getString("resultNote");
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                Toast.makeText(context, "网络连接失败，请稍后再试", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            if (result.equals("0")){
                                Intent intent = new Intent();
                                intent.setAction("com.dorrivik.jiajiamicroclass.myOrder.changed");
                                // Sent on the application context so that order-list screens
                                // listening for this action can reload.
                                getApplicationContext().sendBroadcast(intent);//刷新订单列表

                                ToastUtils.makeText(context,"退款成功");
                                finish();
                            }else{
                               ToastUtils.makeText(context,resultNote);
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * 选择回调
     */
    private GridImageAdapter.onAddPicClickListener onAddPicClickListener = new GridImageAdapter.onAddPicClickListener() {
        @Override
        public void onAddPicClick(int type, int position) {//[0,1]
            switch (type) {
                case 0:
                    // 进入相册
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
                    config.setCropH(cropH);
                    config.setCheckNumMode(isCheckNumMode);
                    config.setCompressQuality(100);
                    config.setImageSpanCount(4);
                    // Hands the current selection to the picker, together with the limit set
                    // above.
                    config.setSelectMedia(selectMedia);
                    config.setCompressFlag(compressFlag);
                    config.setCompressW(compressW);
                    config.setCompressH(compressH);

                    PictureConfig.init(config);
                    PictureConfig.getPictureConfig().openPhoto(context, resultCallback);
                    break;
                case 1:
                    // 删除图片
                    selectMedia.remove(position);
                    adapter.notifyItemRemoved(position);
                    break;
            }
        }
    };

    /**
     * 选择成功的回调
     */
    private PictureConfig.OnSelectResultCallback resultCallback = new PictureConfig.OnSelectResultCallback() {
        @Override
        public void onSelectSuccess(List<LocalMedia> resultList) {
            // The returned list replaces selectMedia outright, so submit and later deletions work
            // on what the picker returned. The adapter is given that same list.
            selectMedia = resultList;
            Log.i("callBack_result", selectMedia.size() + "");
            if (selectMedia != null) {
                adapter.setList(selectMedia);
                adapter.notifyDataSetChanged();
            }
        }
    };

}
