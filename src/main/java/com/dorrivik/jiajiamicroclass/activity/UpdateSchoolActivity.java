/*
 * Edits a user's school and region, or, during sign-up, collects them to finish registration. The
 * "type" intent extra picks the mode. With type 0, the screen prefills province, city, area and
 * school from a PersonBean extra, and the title's right-hand text saves through update and
 * Api.updateSchool. Any other type hides that text, shows the bottom button, reads the "phone" and
 * "pwd" extras and calls submit, which sends Api.register. Both paths share the same input checks
 * and the same address picker, which fills the three region text views that are later read back as
 * request values.
 */
package com.dorrivik.jiajiamicroclass.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.qqtheme.framework.entity.City;
import cn.qqtheme.framework.entity.County;
import cn.qqtheme.framework.entity.Province;

import com.dorrivik.jiajiamicroclass.R;
import com.dorrivik.jiajiamicroclass.bean.PersonBean;
import com.dorrivik.jiajiamicroclass.http.Api;
import com.dorrivik.jiajiamicroclass.http.MyCallBack;
import com.dorrivik.jiajiamicroclass.utils.AddressPickTask;
import com.dorrivik.jiajiamicroclass.utils.AppManager;
import com.dorrivik.jiajiamicroclass.utils.Md5Util;
import com.dorrivik.jiajiamicroclass.utils.SPUtils;
import com.dorrivik.jiajiamicroclass.utils.StatusBarUtil;

import org.json.JSONException;
import org.json.JSONObject;

/*
修改学校
 */
public class UpdateSchoolActivity extends BaseActivity implements View.OnClickListener {

    private ImageView ivBack;
    private TextView tvRight;
    private LinearLayout linProvince;
    private TextView tvProvince;
    private LinearLayout linCity;
    private TextView tvCity;
    private LinearLayout linArea;
    private TextView tvArea;
    private LinearLayout linSchool;
    private EditText etSchool;
    private Button btnSubmit;
    /**
     * Assigned only in edit mode. The registration path never reads it.
     */
    private PersonBean bean;
    /**
     * 0 means editing an existing profile; any other value means registration. It decides which
     * save control is visible and which request is sent.
     */
    private int type = 0;//type =1 注册
    /**
     * Filled only when type is not 0. The edit path does not read it.
     */
    private String phone = "";//type = 1
    private String pwd = "";//type =1

    @Override
    protected void initView() {
        setContentView(R.layout.activity_update_school);
        StatusBarUtil.setTranslucent(this);
        ivBack = (ImageView) findViewById(R.id.iv_back);
        tvRight = (TextView) findViewById(R.id.tv_right);
        linProvince = (LinearLayout) findViewById(R.id.lin_province);
        tvProvince = (TextView) findViewById(R.id.tv_province);
        linCity = (LinearLayout) findViewById(R.id.lin_city);
        tvCity = (TextView) findViewById(R.id.tv_city);
        linArea = (LinearLayout) findViewById(R.id.lin_area);
        tvArea = (TextView) findViewById(R.id.tv_area);
        linSchool = (LinearLayout) findViewById(R.id.lin_school);
        etSchool = (EditText) findViewById(R.id.et_school);
        btnSubmit = (Button) findViewById(R.id.btn_submit);
    }

    @Override
    protected void initData() {
        type = getIntent().getIntExtra("type", 0);
        // In edit mode the bean extra must be present, because its getters are called on it
        // directly.
        if (type == 0){
            ivBack.setImageResource(R.mipmap.back_x);
            tvRight.setVisibility(View.VISIBLE);
            tvRight.setText("保存");
            initTitle2("修改学校");
            btnSubmit.setVisibility(View.GONE);
            bean = (PersonBean) getIntent().getSerializableExtra("bean");
            tvProvince.setText(""+bean.getSheng());
            tvCity.setText(""+bean.getShi());
            tvArea.setText(""+bean.getQu());
            etSchool.setText(""+bean.getSchoolName());
        }else{
            tvRight.setVisibility(View.GONE);
            initTitle2("选择学校");
            btnSubmit.setVisibility(View.VISIBLE);
            phone = getIntent().getStringExtra("phone");
            pwd = getIntent().getStringExtra("pwd");
        }
    }

    @Override
    protected void initEvent() {
        ivBack.setOnClickListener(this);
        tvRight.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);
        linProvince.setOnClickListener(this);
        linCity.setOnClickListener(this);
        linArea.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.btn_submit:
                String school1 = etSchool.getText().toString().trim();
                // If the province view still shows the literal text "省份", no region is taken to
                // have been picked. City and area are not checked separately.
                if (tvProvince.getText().toString().equals("省份")){
                    Toast.makeText(context, "请选择省市县", Toast.LENGTH_SHORT).show();
                    return;
                }

                if (TextUtils.isEmpty(school1)){
                    Toast.makeText(context, "请输入学校名", Toast.LENGTH_SHORT).show();
                    return;
                }
                submit(school1);
                break;
            case R.id.iv_back:
                finish();
                break;
            // Runs the same checks as the registration button, but a valid school goes to update
            // instead of submit.
            case R.id.tv_right:
                String school = etSchool.getText().toString().trim();
                if (tvProvince.getText().toString().equals("省份")){
                    Toast.makeText(context, "请选择省市县", Toast.LENGTH_SHORT).show();
                    return;
                }

                if (TextUtils.isEmpty(school)){
                    Toast.makeText(context, "请输入学校名", Toast.LENGTH_SHORT).show();
                    return;
                }
                update(school);
                break;
            // All three region rows open the same picker. A pick always overwrites all three text
            // views together, so they stay consistent with one another.
            case R.id.lin_province:
            case R.id.lin_city:
            case R.id.lin_area:
                AddressPickTask task = new AddressPickTask(this);
                // setHideCounty(false) keeps the county level in the picker. If a pick still comes
                // back without a county, the area text is cleared rather than left over from an
                // earlier pick.
                task.setHideCounty(false);
                task.setCallback(new AddressPickTask.Callback() {
                    @Override
                    public void onAddressPicked(Province province, City city, County county) {
                        if (county == null) {
                            tvProvince.setText(""+province.getAreaName());
                            tvCity.setText(""+city.getName());
                            tvArea.setText("");
                        } else {
                            tvProvince.setText(""+province.getAreaName());
                            tvCity.setText(""+city.getName());
                            tvArea.setText(""+county.getName());
                        }
                    }

                    @Override
                    public void onAddressInitFailed() {
                        Toast.makeText(UpdateSchoolActivity.this, "数据初始化失败", Toast.LENGTH_SHORT).show();
                    }
                });
                // The same three fixed place names are passed each time the picker opens, whatever
                // the text views currently show.
                task.execute("河南", "郑州", "二七");
                break;
        }
    }

    private void submit(String school) {
        // Region values are read from the text views at submit time, so area can be "" when the
        // picked place had no county.
        String province = tvProvince.getText().toString();
        String city = tvCity.getText().toString();
        String area = tvArea.getText().toString();
        try {
            // The password from the previous sign-up screen is encoded here. Phone, region and
            // school are sent as plain strings.
            Api.register(context, phone, Md5Util.md5Encode(pwd), province, city, area, school, new MyCallBack() {
                @Override
                public void onSuccess(String response) {
                    String result = "", resultNote = "";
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
                        Toast.makeText(context, "网络连接失败，请稍后再试", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    if (result.equals("0")) {
                        // On success, the phone and the raw password are saved locally. The
                        // registration screen is then closed through AppManager and this screen
                        // closes too, so the user does not land back on the sign-up form.
                        SPUtils.put(context, "phone", phone);
                        SPUtils.put(context, "pwd", pwd);
                        AppManager.finishActivity(RegisterActivity.class);
                        finish();
                        Toast.makeText(context, resultNote, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(context, resultNote, Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void update(final String school) {
        String province = tvProvince.getText().toString();
        String city = tvCity.getText().toString();
        String area = tvArea.getText().toString();
        // Uses the inherited uid to name the profile being changed. Unlike submit, nothing is
        // encoded here, and no exception guard surrounds the call.
        Api.updateSchool(context, uid, province, city, area, school, new MyCallBack() {
            @Override
            public void onSuccess(String response) {
                String result = "", resultNote = "";
                try {
                    JSONObject object = new JSONObject(response);
                    if (object.has("result")&&!object.isNull("result")){
                        result = object.getString("result");
                    }
                    if (object.has("resultNote")&&!object.isNull("resultNote")){
                        resultNote = object.getString("resultNote");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(context, "网络连接失败，请稍后再试", Toast.LENGTH_SHORT).show();
                    return;
                }

                if (result.equals("0")){
                    // Only the school name goes back in the result intent. The caller receives no
                    // province, city or area, even though they were sent to the server.
                    Intent intent = new Intent();
                    intent.putExtra("school", ""+school);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                    Toast.makeText(context, resultNote, Toast.LENGTH_SHORT).show();
                }else{
                    Toast.makeText(context, resultNote, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
