/*
 * Collects a hardship-verification form (name, sex, age, phone, address, a written explanation and
 * photos) and submits it through Api.authenPoor. Photos come from PictureConfig. The grid
 * adapter's add callback builds a FunctionConfig from this class's fields and opens the picker,
 * whose result callback replaces selectMedia and hands it to the adapter. The adapter's delete
 * callback removes a single entry. The submit button checks the fields in order and shows the
 * first problem as a toast. It then maps sex to "0" or "1" and sends the compressed image paths,
 * and a reply with result "0" closes the screen.
 */
package com.dorrivik.jiajiamicroclass.activity;

import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.luck.picture.lib.model.FunctionConfig;
import com.luck.picture.lib.model.PictureConfig;
import com.dorrivik.jiajiamicroclass.R;
import com.dorrivik.jiajiamicroclass.adapter.GridImageAdapter;
import com.dorrivik.jiajiamicroclass.http.Api;
import com.dorrivik.jiajiamicroclass.http.MyCallBack;
import com.dorrivik.jiajiamicroclass.utils.FullyGridLayoutManager;
import com.dorrivik.jiajiamicroclass.view.MyRecyclerView;
import com.yalantis.ucrop.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 证明困难用户
 */

public class AutherPoorActivity extends BaseActivity implements View.OnClickListener {

    private EditText etName;//姓名
    private EditText etSex;//性别
    private EditText etAge;//年龄
    private EditText etPhone;//电话
    private EditText etAddress;//居住地址
    private EditText etExplain;//家庭贫困情况
    private MyRecyclerView recyclerPoor;//贫困照片上传
    private Button btnSubmit;//提交
    private TextView tvRight;//说明
    private boolean isShow = true;
    private int selectType = 1;// 1、图片 2、视频 3、音频
    private int copyMode = 0;//1、单独拷贝相机目录下的图片或者视频  2、在设置目录下创建“图片” 目录，把拍照生成的图片拷贝存放到“图片”目录下
    private boolean enablePreview = true;
    private boolean isPreviewVideo = true;
    private boolean enableCrop = false;
    private boolean selectImageType = false;
    private int cropW = 0;
    private int cropH = 0;
    private int compressW = 0;
    private int compressH = 0;
    private boolean isCompress = true;
    private boolean isCheckNumMode = false;
    private int compressFlag = 1;
    /**
     * Holds the photos picked so far. It is given to the picker through setSelectMedia each time
     * the picker opens, and it is replaced wholesale by the picker's result.
     */
    private List<LocalMedia> selectMedia = new ArrayList<>();
    private GridImageAdapter adapter;
    /**
     * Passed both to the picker as its selection limit and to the grid adapter's constructor.
     */
    private int mMaxNum = 9;
    private GridImageAdapter.onAddPicClickListener onAddPicClickListener = new GridImageAdapter.onAddPicClickListener() {
        @Override
        public void onAddPicClick(int type, int position) {
            // The adapter reports 0 for the add cell and 1 for deleting the photo at position; any
            // other type does nothing.
            switch (type) {
                case 0:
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
                    config.setSelectMedia(selectMedia);
                    config.setCompressFlag(compressFlag);  // 1 为系统自带压缩  2为第三方luban压缩
                    config.setCompressW(compressW);
                    config.setCompressH(compressH);
                    PictureConfig.init(config);
                    // 先初始化参数配置，然后在调用拍照或相册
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

    @Override
    protected void initView() {
        setContentView(R.layout.activity_authen_poor);
        etName = (EditText) findViewById(R.id.et_name);
        etSex = (EditText) findViewById(R.id.et_sex);
        etAge = (EditText) findViewById(R.id.et_age);
        etPhone = (EditText) findViewById(R.id.et_phone);
        etAddress = (EditText) findViewById(R.id.et_address);
        etExplain = (EditText) findViewById(R.id.et_explain);
        recyclerPoor = (MyRecyclerView) findViewById(R.id.recycler_poor);
        btnSubmit = (Button) findViewById(R.id.btn_submit);
        tvRight = (TextView) findViewById(R.id.tv_right);
        // tvNumber is declared further down and shows the explanation's length out of 200.
        tvNumber = (TextView) findViewById(R.id.tv_number);

        tvRight.setVisibility(View.VISIBLE);
        tvRight.setText("说明");
    }

    @Override
    protected void initData() {
        initTitle2("认证贫困用户");
        // Three columns, with the grid's own vertical scrolling turned off.
        FullyGridLayoutManager manager = new FullyGridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        recyclerPoor.setLayoutManager(manager);
        adapter = new GridImageAdapter(context, mMaxNum, onAddPicClickListener);
        recyclerPoor.setAdapter(adapter);
    }

    @Override
    protected void initEvent() {
        tvRight.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);
        etExplain.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The counter shows the text's length. A single change of more than 200
                // characters leaves the counter unchanged.
                if (count <= 200) {
                    tvNumber.setText(s.length() + "/200");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_submit:
                String username = etName.getText().toString().trim();
                String sex = etSex.getText().toString().trim();
                String age = etAge.getText().toString().trim();
                String phone = etPhone.getText().toString().trim();
                String address = etAddress.getText().toString().trim();
                String situation = etExplain.getText().toString().trim();
                // The checks run in this order and only the first failing one is shown. Sex must
                // be exactly "男" or "女" after trimming.
                if (TextUtils.isEmpty(username)) {
                    Toast.makeText(context, "请输入用户名", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(sex)) {
                    Toast.makeText(context, "请输入性别", Toast.LENGTH_SHORT).show();
                } else if (!sex.equals("男") && !sex.equals("女")) {
                    Toast.makeText(context, "请输入正确的性别", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(age)) {
                    Toast.makeText(context, "请输入年龄", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(phone)) {
                    Toast.makeText(context, "请输入电话", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(address)) {
                    Toast.makeText(context, "请输入居住地", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(situation)) {
                    Toast.makeText(context, "请输入家庭贫困情况", Toast.LENGTH_SHORT).show();
                } else if (selectMedia.size() <= 0) {
                    Toast.makeText(context, "请添加图片说明", Toast.LENGTH_SHORT).show();
                } else {
                    String[] imgs = new String[selectMedia.size()];
                    for (int i = 0; i < imgs.length; i++) {
                        // Each pick is sent by its compressed path, not its original path.
                        imgs[i] = selectMedia.get(i).getCompressPath();
                    }
                    // The earlier check lets only the two accepted values reach this point, so "女"
                    // becomes "1" and "男" becomes "0".
                    if (sex.equals("男")) {
                        sex = "0";
                    } else {
                        sex = "1";
                    }
                    submit(username, sex, age, phone, address, situation, imgs);
                }

                break;
            case R.id.tv_right:
                Intent intent = new Intent(context, AgreementActivity.class);
                // Type 4 makes AgreementActivity show the 贫困说明 page.
                intent.putExtra("type", 4);
                startActivity(intent);
                break;
        }
    }

    /**
     * Updated by the explanation field's TextWatcher in initEvent.
     */
    private TextView tvNumber;

    /**
     * 提交认证贫困用户
     */
    private void submit(String username, String sex, String age, String phone, String address, String situation, String[] imgs) {
        Api.authenPoor(context, uid, username, sex, age, phone, address, situation, imgs, new MyCallBack() {
            @Override
            public void onSuccess(String response) {
                Log.i("ssss", "json=" + response);
                // Both start empty, so a reply without result counts as failure. A reply that
                // fails to parse shows the network toast instead.
                String result = "";
                String resultNote = "";
                try {
                    JSONObject json = new JSONObject(response);

                    // result
                    if (json.has("result") && !json.isNull("result")) {
                        result = json.getString("result");
                    }

                    // resultNote
                    if (json.has("resultNote") && !json.isNull("resultNote")) {
                        resultNote = json.getString("resultNote");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(context, "网络连接失败，请稍后再试", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Only "0" counts as accepted: the server's note is shown and the screen closes.
                // Any other value, including a missing result, keeps the form open so it can be
                // corrected.
                if (result.equals("0")) {
                    Toast.makeText(context, resultNote, Toast.LENGTH_SHORT).show();

                    finish();
                } else {
                    Toast.makeText(context, resultNote, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private PictureConfig.OnSelectResultCallback resultCallback = new PictureConfig.OnSelectResultCallback() {
        @Override
        public void onSelectSuccess(List<LocalMedia> resultList) {
            // The picker's result replaces the previous selection rather than being added to it.
            selectMedia = resultList;
            Log.i("callBack_result", selectMedia.size() + "");
            if (selectMedia != null) {
                adapter.setList(selectMedia);
                adapter.notifyDataSetChanged();
            }
        }
    };

}
