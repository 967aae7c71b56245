/*
 * Lets the user create a new address or edit an existing one, with the mode taken from the
 * intent's "type" extra. In edit mode, initData fills the form from the passed bean. onClick
 * validates the four fields in the same order for both save controls. The chosen action sends the
 * form plus the isDefult flag to the server through Api. A "result" of "0" sets RESULT_OK and
 * closes the screen so the launching screen can reload; any other reply only shows resultNote.
 */
package com.dorrivik.jiajiamicroclass.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.qqtheme.framework.entity.City;
import cn.qqtheme.framework.entity.County;
import cn.qqtheme.framework.entity.Province;

import com.dorrivik.jiajiamicroclass.R;
import com.dorrivik.jiajiamicroclass.bean.AddressBean;
import com.dorrivik.jiajiamicroclass.http.Api;
import com.dorrivik.jiajiamicroclass.http.MyCallBack;
import com.dorrivik.jiajiamicroclass.utils.AddressPickTask;
import com.dorrivik.jiajiamicroclass.utils.StatusBarUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class AddAddressActivity extends BaseActivity implements View.OnClickListener {

    /**
     * 0 means add mode and any other value means edit mode; it is read once, in initData.
     */
    private int type = 0;
    private TextView tvRight;
    private EditText etName;
    private EditText etPhone;
    private TextView tvArea;
    private EditText etAddress;
    private ImageView ivSwitch;
    private RelativeLayout relArea;
    private Button btnSubmit;

    /**
     * The address being edited, set only when the intent carries a "bean" extra; submit reads its
     * addId.
     */
    private AddressBean.AddressListBean bean;
    /**
     * Flag sent with both the add and the update request; "0" pairs with the switch_on image and
     * "1" with switch_off, and each tap on the switch flips the flag and the image together.
     */
    private String isDefult = "0";

    @Override
    protected void initView() {
        setContentView(R.layout.activity_add_address);
        StatusBarUtil.setTranslucent(this);
        tvRight = (TextView) findViewById(R.id.tv_right);
        tvRight.setVisibility(View.VISIBLE);
        tvRight.setText("保存");

        etName = (EditText) findViewById(R.id.et_name);
        etPhone = (EditText) findViewById(R.id.et_phone);
        tvArea = (TextView) findViewById(R.id.tv_area);
        etAddress = (EditText) findViewById(R.id.et_address);
        ivSwitch = (ImageView) findViewById(R.id.iv_switch);
        relArea = (RelativeLayout) findViewById(R.id.rel_area);
        btnSubmit = (Button) findViewById(R.id.btn_submit);
    }

    @Override
    protected void initData() {
        type = getIntent().getIntExtra("type", 0);
        bean = (AddressBean.AddressListBean) getIntent().getSerializableExtra("bean");

        // Add mode hides the bottom button and edit mode hides the title-bar action, so add mode
        // can only reach addAddress and edit mode only submit.
        if (type == 0) {
            initTitle2("添加新地址");
            btnSubmit.setVisibility(View.GONE);
        } else {
            initTitle2("编辑地址");
            tvRight.setVisibility(View.GONE);
            if (bean != null) {
                etAddress.setText("" + bean.getDateilsAdd());
                etName.setText("" + bean.getName());
                etPhone.setText("" + bean.getPhoneNum());
                tvArea.setText("" + bean.getRegion());
                // The stored flag is carried over, so an edit keeps it unless the switch is
                // tapped.
                isDefult = bean.getIsDefult();
                if (isDefult.equals("0")) {
                    ivSwitch.setImageResource(R.mipmap.switch_on);
                } else {
                    ivSwitch.setImageResource(R.mipmap.switch_off);

                }
            }

        }
    }

    @Override
    protected void initEvent() {
        tvRight.setOnClickListener(this);
        relArea.setOnClickListener(this);
        ivSwitch.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // All four fields are read on every click, even for the area picker and the switch, where
        // they go unused.
        String name = etName.getText().toString().trim();
        String phone = etPhone.getText().toString().trim();
        String address = etAddress.getText().toString().trim();
        String region = tvArea.getText().toString();
        switch (view.getId()) {
            case R.id.tv_right:
                // Checks run name, phone, region, then detailed address, and only the first
                // failing one is reported; the region check tests the picker's text for empty
                // without trimming it.
                if (TextUtils.isEmpty(name)) {
                    Toast.makeText(context, "请输入收货人名字", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(phone)) {
                    Toast.makeText(context, "请输入电话", Toast.LENGTH_SHORT).show();
                } else if (region.equals("")) {
                    Toast.makeText(context, "请选择区域", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(address)) {
                    Toast.makeText(context, "请输入详细地址", Toast.LENGTH_SHORT).show();
                } else {
                    addAddress(name, phone, region, address);
                }
                break;
            case R.id.rel_area:
                // A new picker task is built on each tap; its callback writes the joined names
                // straight into tvArea, and that text is the region later sent to the server.
                AddressPickTask task = new AddressPickTask(this);
                task.setHideCounty(false);
                task.setCallback(new AddressPickTask.Callback() {
                    @Override
                    public void onAddressPicked(Province province, City city, County county) {
                        // With no county, the text is the province area name plus the city name;
                        // otherwise the city's area name is used and the county name is appended.
                        if (county == null) {
                            tvArea.setText(province.getAreaName() + city.getName());
                        } else {
                            tvArea.setText(province.getAreaName() + city.getAreaName() + county.getName());
                        }
                    }

                    @Override
                    public void onAddressInitFailed() {
                        Toast.makeText(AddAddressActivity.this, "数据初始化失败", Toast.LENGTH_SHORT).show();
                    }
                });
                task.execute("河南", "郑州", "二七");
                break;
            case R.id.iv_switch:
                // Tapping only changes the local flag and image; nothing is sent until a save.
                if (isDefult.equals("0")) {
                    isDefult = "1";
                    ivSwitch.setImageResource(R.mipmap.switch_off);
                } else {
                    isDefult = "0";
                    ivSwitch.setImageResource(R.mipmap.switch_on);
                }
                break;
            case R.id.btn_submit:
                // Same validation chain as the add path, but a pass calls submit to update the
                // existing record.
                if (TextUtils.isEmpty(name)) {
                    Toast.makeText(context, "请输入收货人名字", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(phone)) {
                    Toast.makeText(context, "请输入电话", Toast.LENGTH_SHORT).show();
                } else if (region.equals("")) {
                    Toast.makeText(context, "请选择区域", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(address)) {
                    Toast.makeText(context, "请输入详细地址", Toast.LENGTH_SHORT).show();
                } else {
                    submit(name, phone, region, address);
                }
                break;
        }
    }

    //添加地址
    private void addAddress(String name, String phone, String region, String addressDetali) {
        // The new address is stored under the current uid, with isDefult as it stands at the
        // moment save is tapped.
        Api.addAddress(context, uid, name, phone, region, addressDetali, isDefult, new MyCallBack() {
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
                // Only result "0" counts as success; setResult(RESULT_OK) before finish is what
                // lets the address list reload page 1.
                if (result.equals("0")) {
                    Toast.makeText(context, resultNote, Toast.LENGTH_SHORT).show();
                    setResult(RESULT_OK);
                    finish();
                } else {
                    Toast.makeText(context, resultNote, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    //修改地址
    private void submit(String name, String phone, String region, String addressDetali) {
        // The record is addressed by bean's addId, so this path depends on the bean extra passed
        // in edit mode.
        Api.updateAddress(context, uid, bean.getAddId(), name, phone, region, addressDetali, isDefult, new MyCallBack() {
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
                    Toast.makeText(context, resultNote, Toast.LENGTH_SHORT).show();
                    setResult(RESULT_OK);
                    finish();
                } else {
                    Toast.makeText(context, resultNote, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

}
