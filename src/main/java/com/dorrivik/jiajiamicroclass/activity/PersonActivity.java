/*
 * Profile editing: shows the PersonBean passed in the intent plus the phone number kept in shared
 * preferences, and routes each row to its editor. Name and school are edited in child screens
 * started for a result, and onActivityResult copies the returned text into the labels. The avatar
 * row opens a single-image picker, whose callback previews the image, re-encodes it as Base64 JPEG
 * and uploads it through submit. The phone row only shows a toast.
 */
package com.dorrivik.jiajiamicroclass.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.luck.picture.lib.model.FunctionConfig;
import com.luck.picture.lib.model.PictureConfig;
import com.dorrivik.jiajiamicroclass.R;
import com.dorrivik.jiajiamicroclass.bean.PersonBean;
import com.dorrivik.jiajiamicroclass.http.Api;
import com.dorrivik.jiajiamicroclass.http.MyCallBack;
import com.dorrivik.jiajiamicroclass.utils.PicassoUtils;
import com.dorrivik.jiajiamicroclass.utils.SPUtils;
import com.dorrivik.jiajiamicroclass.utils.StatusBarUtil;
import com.yalantis.ucrop.entity.LocalMedia;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PersonActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout relIcon;
    private ImageView ivIconRight;
    private CircleImageView ivHeader;
    private LinearLayout linName;
    private TextView tvName;
    private LinearLayout linSchool;
    private TextView tvSchool;
    private LinearLayout linPwd;
    private TextView tvUpdatePwd;
    private RelativeLayout relPhone;
    private ImageView ivPhoneRight;
    private TextView tvPhone;
    /**
     * Picker options from here down to compressFlag are copied into a new FunctionConfig on each
     * avatar tap.
     */
    private boolean isShow = true;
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
    private boolean isCheckNumMode = false;
    private int compressFlag = 1;
    private String cameraPath;
    /**
     * Last list returned by the picker. It is handed to the picker config again on the next open.
     */
    private List<LocalMedia> selectMedia = new ArrayList<>();
    /**
     * Most recent Base64 avatar string sent to the server.
     */
    private String userIcon = "";
    /**
     * Profile taken from the launching intent. If the extra is missing it stays null and initData
     * fills nothing.
     */
    private PersonBean bean;
    /**
     * Request codes that let onActivityResult tell the name editor's reply from the school
     * editor's.
     */
    private int updateName = 100;
    private int updateSchool = 101;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_person);
        StatusBarUtil.setTranslucent(this);
        relIcon = (RelativeLayout) findViewById(R.id.rel_icon);
        ivIconRight = (ImageView) findViewById(R.id.iv_icon_right);
        ivHeader = (CircleImageView) findViewById(R.id.iv_header);
        linName = (LinearLayout) findViewById(R.id.lin_name);
        tvName = (TextView) findViewById(R.id.tv_name);
        linSchool = (LinearLayout) findViewById(R.id.lin_school);
        tvSchool = (TextView) findViewById(R.id.tv_school);
        linPwd = (LinearLayout) findViewById(R.id.lin_pwd);
        tvUpdatePwd = (TextView) findViewById(R.id.tv_update_pwd);
        relPhone = (RelativeLayout) findViewById(R.id.rel_phone);
        ivPhoneRight = (ImageView) findViewById(R.id.iv_phone_right);
        tvPhone = (TextView) findViewById(R.id.tv_phone);
    }

    @Override
    protected void initData() {
        initTitle2("编辑资料");

        bean = (PersonBean) getIntent().getSerializableExtra("bean");

        if (bean != null){
            PicassoUtils.showPhoto(context, bean.getUserIcon(), ivHeader);
            tvName.setText(""+bean.getUserName());
            tvSchool.setText(""+bean.getSchoolName());
            // The phone comes from shared preferences under the key "phone", default "", not from
            // the bean.
            String phone = (String) SPUtils.get(context, "phone", "");
            tvPhone.setText(""+phone);
        }

    }

    @Override
    protected void initEvent() {
        relIcon.setOnClickListener(this);
        linName.setOnClickListener(this);
        linSchool.setOnClickListener(this);
        linPwd.setOnClickListener(this);
        relPhone.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        Intent intent = null;
        switch (view.getId()) {
            case R.id.rel_icon:
                // Builds the picker config with single selection, a camera tile, compression on at
                // quality 100 and four columns. PictureConfig.init must come before openPhoto,
                // which reports back through resultCallback.
                FunctionConfig config = new FunctionConfig();
                config.setType(selectType);
                config.setCopyMode(copyMode);
                config.setCompress(isCompress);
                config.setEnablePixelCompress(true);
                config.setEnableQualityCompress(true);
                config.setSelectMode(FunctionConfig.MODE_SINGLE);
                config.setShowCamera(isShow);
                config.setEnablePreview(enablePreview);
                config.setEnableCrop(enableCrop);
                config.setPreviewVideo(isPreviewVideo);
                config.setCheckNumMode(isCheckNumMode);
                config.setCompressQuality(100);
                config.setImageSpanCount(4);
                config.setSelectMedia(selectMedia);
                config.setCompressFlag(compressFlag);
                config.setCompressW(compressW);
                config.setCompressH(compressH);
                PictureConfig.init(config);
                PictureConfig.getPictureConfig().openPhoto(context, resultCallback);
                break;
            case R.id.lin_name:
                Intent nameIntent = new Intent(context,UpdateNameActivity.class);
                // Sends the current name, and the edited name comes back in onActivityResult under
                // updateName (100).
                nameIntent.putExtra("name",""+bean.getUserName());
                startActivityForResult(nameIntent,updateName);
                break;
            case R.id.lin_school:
                Intent schoolIntent = new Intent(context,UpdateSchoolActivity.class);
                // Sends type 0 and the whole bean to the school editor, and the reply arrives
                // under updateSchool (101).
                schoolIntent.putExtra("type",0);
                schoolIntent.putExtra("bean",bean);
                startActivityForResult(schoolIntent,updateSchool);
                break;
            case R.id.lin_pwd:
                // Only the password row uses the shared intent variable, which is started after
                // the switch. The other rows start their own screen or do nothing.
                intent = new Intent(context,UpdatePwdActivity.class);
                break;
            case R.id.rel_phone:
                Toast.makeText(context, "手机号不可更改", Toast.LENGTH_SHORT).show();
                break;
        }
        if (intent != null) {
            startActivity(intent);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A label changes only on RESULT_OK with non-null data.
        if (requestCode == updateName && resultCode == RESULT_OK){
            if (data != null){
                tvName.setText(""+data.getStringExtra("name"));
            }
        }
        if (requestCode == updateSchool && resultCode == RESULT_OK){
            if (data != null){
                tvSchool.setText(""+data.getStringExtra("school"));
            }
        }
    }

    private PictureConfig.OnSelectResultCallback resultCallback = new PictureConfig.OnSelectResultCallback() {
        @Override
        public void onSelectSuccess(List<LocalMedia> resultList) {
            selectMedia = resultList;
            Log.i("callBack_result", selectMedia.size() + "");
            // Only the first picked item is used. Its compressed file path feeds both the Glide
            // preview (centre-cropped, colour placeholder, full disk caching) and the bitmap
            // decoded for upload.
            if (selectMedia != null) {
                Glide.with(context)
                        .load(selectMedia.get(0).getCompressPath()).asBitmap().centerCrop().placeholder(R.color.color_f6).diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(ivHeader);

                Bitmap bitmap = BitmapFactory.decodeFile(selectMedia.get(0).getCompressPath());

                // Base64.DEFAULT inserts line breaks, so they are stripped to send one unbroken
                // string.
                userIcon = Bitmap2StrByBase64(bitmap).replaceAll("\r|\n", "").trim();

                submit(userIcon);
            }

        }
    };

    /**
     * 图片提交
     */
    private void submit(String userIcon) {

        // Sends uid and the Base64 avatar. Whatever the result, the server's resultNote is shown
        // as a toast, and it is "" after a JSON error.
        Api.updateHead(context, uid, userIcon, new MyCallBack() {
            @Override
            public void onSuccess(String response) {
                String result = "";
                String resultNote = "";
                try {
                    JSONObject object = new JSONObject(response);
                    if (object.has("result") && !object.isNull("result"))
                        result = object.getString("result");
                    if (object.has("resultNote") && !object.isNull("resultNote"))
                        resultNote = object.getString("resultNote");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (result.equals("0")) {
                    Toast.makeText(context, resultNote, Toast.LENGTH_SHORT).show();

                } else {

                    Toast.makeText(context, resultNote, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    //将Bitmap转换成base64字符串
    public String Bitmap2StrByBase64(Bitmap bit) {
        // Re-encodes the bitmap as JPEG at quality 40, so the upload is a recompressed copy of the
        // picked image. The Base64 text it returns still carries the default line wrapping.
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        bit.compress(Bitmap.CompressFormat.JPEG, 40, bos);
        byte[] bytes = bos.toByteArray();
        return Base64.encodeToString(bytes, Base64.DEFAULT);
    }
}
