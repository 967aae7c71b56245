/*
 * Logs the user in and stores the session. onClick checks that both trimmed fields are non-empty,
 * then login sends the phone with Md5Util's hash of the password. On result "0" the uid, phone and
 * plain password are saved through SPUtils, Constants.setUrl gets the uid, MainActivity opens and
 * this screen finishes. onResume reads the saved phone and password back to prefill the form, and
 * BaseActivity reads the saved "uid" whenever a later screen is created.
 */
package com.dorrivik.jiajiamicroclass.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dorrivik.jiajiamicroclass.R;
import com.dorrivik.jiajiamicroclass.constant.Constants;
import com.dorrivik.jiajiamicroclass.http.Api;
import com.dorrivik.jiajiamicroclass.http.MyCallBack;
import com.dorrivik.jiajiamicroclass.utils.Md5Util;
import com.dorrivik.jiajiamicroclass.utils.SPUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录: phone and password; a link opens the register screen.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

    private EditText etPhone;
    private EditText etPwd;
    private Button btnLogin;
    private TextView tvRegister;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_login);
        etPhone = (EditText) findViewById(R.id.et_phone);
        etPwd = (EditText) findViewById(R.id.et_pwd);
        btnLogin = (Button) findViewById(R.id.btn_login);
        tvRegister = (TextView) findViewById(R.id.tv_register);
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initEvent() {
        btnLogin.setOnClickListener(this);
        tvRegister.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The account that was just registered is filled in.
        if (TextUtils.isEmpty(etPhone.getText())) {
            // Only an empty phone field is filled, so text typed before going to the register
            // screen survives the return. The password is always restored together with the phone.
            etPhone.setText((String) SPUtils.get(context, "phone", ""));
            etPwd.setText((String) SPUtils.get(context, "pwd", ""));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_register:
                startActivity(new Intent(context, RegisterActivity.class));
                break;
            case R.id.btn_login:
                // Both values are trimmed, so whitespace-only input counts as empty, and outer
                // spaces are dropped from the password before it is hashed and saved.
                String phone = etPhone.getText().toString().trim();
                String pwd = etPwd.getText().toString().trim();
                if (TextUtils.isEmpty(phone)) {
                    Toast.makeText(context, "请输入手机号", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(pwd)) {
                    Toast.makeText(context, "请输入密码", Toast.LENGTH_SHORT).show();
                    return;
                }
                login(phone, pwd);
                break;
        }
    }

    private void login(final String phone, final String pwd) {
        try {
            // Any exception from hashing or sending is only printed; the user sees nothing and can
            // tap again.
            Api.login(context, phone, Md5Util.md5Encode(pwd), new MyCallBack() {
                @Override
                public void onSuccess(String response) {
                    // The defaults are empty, so a response that fails to parse falls through to
                    // the else branch and toasts an empty message.
                    String result = "", resultNote = "", userId = "";
                    try {
                        JSONObject object = new JSONObject(response);
                        result = object.optString("result");
                        resultNote = object.optString("resultNote");
                        userId = object.optString("uid");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (result.equals("0")) {
                        // The uid is saved before MainActivity starts because its
                        // BaseActivity.onCreate reads "uid" from SPUtils.
                        SPUtils.put(context, "uid", userId);
                        SPUtils.put(context, "phone", phone);
                        SPUtils.put(context, "pwd", pwd);
                        Constants.setUrl(userId);
                        startActivity(new Intent(context, MainActivity.class));
                        // Finishing removes login from the back stack, so back from the main
                        // screen does not return here.
                        finish();
                    } else {
                        Toast.makeText(context, resultNote, Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
