/*
 * Collects the registration fields and checks the SMS code against the last one sent before moving
 * on. sendCode makes a six-digit code, sends it with the phone, and stores both in sentPhone and
 * sentCode only on a success reply. Next passes only when the typed phone and code equal that
 * stored pair and a password is given. It then opens UpdateSchoolActivity with type 1, the phone
 * and the password.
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
import com.dorrivik.jiajiamicroclass.bean.VerificationCodemodel;
import com.dorrivik.jiajiamicroclass.http.Api;
import com.dorrivik.jiajiamicroclass.http.MyCallBack;
import com.google.gson.Gson;

import java.util.Random;

/**
 * 注册: phone, the SMS code sent to it, a password; then the school screen creates the account.
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener {

    private EditText etPhone;
    private EditText etCode;
    private EditText etPwd;
    private TextView tvGetCode;
    private Button btnNext;
    private TextView tvAgreement;
    /**
     * Both stay empty until a send succeeds, so Next reports a code error for any typed code
     * before then. A later successful send replaces the pair.
     */
    private String sentPhone = "";
    private String sentCode = "";

    @Override
    protected void initView() {
        setContentView(R.layout.activity_register);
        etPhone = (EditText) findViewById(R.id.et_phone);
        etCode = (EditText) findViewById(R.id.et_code);
        etPwd = (EditText) findViewById(R.id.et_pwd);
        tvGetCode = (TextView) findViewById(R.id.tv_get_code);
        btnNext = (Button) findViewById(R.id.btn_next);
        tvAgreement = (TextView) findViewById(R.id.tv_agreement);
    }

    @Override
    protected void initData() {
        initTitle("注册");
    }

    @Override
    protected void initEvent() {
        tvGetCode.setOnClickListener(this);
        btnNext.setOnClickListener(this);
        tvAgreement.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Read once for all branches; each branch applies its own check.
        String phone = etPhone.getText().toString().trim();
        switch (v.getId()) {
            case R.id.tv_get_code:
                // Sending needs exactly 11 characters. Next only checks for non-empty, but the
                // stored pair comes only from 11-character numbers, so the match check enforces
                // the length too.
                if (phone.length() != 11) {
                    Toast.makeText(context, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
                    return;
                }
                sendCode(phone);
                break;
            case R.id.btn_next:
                String code = etCode.getText().toString().trim();
                String pwd = etPwd.getText().toString().trim();
                if (TextUtils.isEmpty(phone)) {
                    Toast.makeText(context, "请输入手机号", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(code)) {
                    Toast.makeText(context, "请输入验证码", Toast.LENGTH_SHORT).show();
                    return;
                }
                // A code typed for a number other than the one it was sent to fails even if the
                // digits are right.
                if (!phone.equals(sentPhone) || !code.equals(sentCode)) {
                    Toast.makeText(context, "验证码错误", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(pwd)) {
                    Toast.makeText(context, "请输入密码", Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent intent = new Intent(context, UpdateSchoolActivity.class);
                intent.putExtra("type", 1);
                intent.putExtra("phone", phone);
                intent.putExtra("pwd", pwd);
                startActivity(intent);
                break;
            case R.id.tv_agreement:
                startActivity(new Intent(context, AgreementActivity.class).putExtra("type", 0));
                break;
        }
    }

    private void sendCode(final String phone) {
        // 100000 plus a value from 0 to 899999 gives 100000 to 999999, so the code is always six
        // digits; for example, nextInt returning 42 gives "100042".
        final String code = String.valueOf(100000 + new Random().nextInt(900000));
        Api.sendCode(context, phone, code, new MyCallBack() {
            @Override
            public void onSuccess(String response) {
                VerificationCodemodel model = null;
                try {
                    model = new Gson().fromJson(response, VerificationCodemodel.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Success needs error_code 0 and a non-null reason. Otherwise the toast shows a
                // fixed text when parsing failed, or the reason (which can read "null") when it
                // did not.
                if (model != null && model.error_code == 0 && model.reason != null) {
                    // The pair is stored only inside the callback, so pressing Next before the
                    // reply arrives fails the match.
                    sentPhone = phone;
                    sentCode = code;
                    Toast.makeText(context, "验证码已发送", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(context, model == null ? "验证码发送失败" : "" + model.reason, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
