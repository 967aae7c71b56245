/*
 * Changes the signed-in user's password after local checks on three input fields. The submit
 * button's handler checks the old password, then the new password, then its confirmation, in a
 * fixed order, and stops at the first failure with a toast. Input that passes goes to submit,
 * which sends both passwords through Md5Util.md5Encode to Api.updatePwd with the inherited uid. A
 * reply whose "result" is "0" stores the new password locally under "pwd" and closes the screen.
 * Otherwise the server's resultNote is shown.
 */
package com.dorrivik.jiajiamicroclass.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.dorrivik.jiajiamicroclass.R;
import com.dorrivik.jiajiamicroclass.http.Api;
import com.dorrivik.jiajiamicroclass.http.MyCallBack;
import com.dorrivik.jiajiamicroclass.utils.Md5Util;
import com.dorrivik.jiajiamicroclass.utils.SPUtils;
import com.dorrivik.jiajiamicroclass.utils.StatusBarUtil;

import org.json.JSONException;
import org.json.JSONObject;

/*
修改密码
 */
public class UpdatePwdActivity extends BaseActivity implements View.OnClickListener {

    private EditText etOldPwd;
    private EditText etNewPwd1;
    private EditText etNewPwd2;
    private Button btnSubmit;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_update_pwd);
        StatusBarUtil.setTranslucent(this);
        etOldPwd = (EditText) findViewById(R.id.et_old_pwd);
        etNewPwd1 = (EditText) findViewById(R.id.et_new_pwd1);
        etNewPwd2 = (EditText) findViewById(R.id.et_new_pwd2);
        btnSubmit = (Button) findViewById(R.id.btn_submit);

    }

    @Override
    protected void initData() {
        initTitle2("修改密码");
    }

    @Override
    protected void initEvent() {
        btnSubmit.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.btn_submit:
                // All three values are trimmed before checking, so surrounding spaces neither
                // count toward the six-character minimum nor affect the equality test. For
                // example, an old password of " 12345 " trims to five characters and is stopped at
                // the length check.
                String oldPwd = etOldPwd.getText().toString().trim();
                final String pwd = etNewPwd1.getText().toString().trim();
                String pwd2 = etNewPwd2.getText().toString().trim();
                if (TextUtils.isEmpty(oldPwd)){
                    Toast.makeText(context, "请输入原密码", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (oldPwd.length()<6){
                    Toast.makeText(context, "原密码至少六位", Toast.LENGTH_SHORT).show();
                    return;
                }

                if (TextUtils.isEmpty(pwd)){
                    Toast.makeText(context, "请输入新密码", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (pwd.length()<6){
                    Toast.makeText(context, "新密码至少六位", Toast.LENGTH_SHORT).show();
                    return;
                }

                if (TextUtils.isEmpty(pwd2)){
                    Toast.makeText(context, "请再次确认密码", Toast.LENGTH_SHORT).show();
                    return;
                }
                // This is reached only when both new fields are non-empty and the first is at
                // least six characters long. Because the two must be equal, the confirmation
                // inherits that length rule without its own check.
                if (!pwd.equals(pwd2)){
                    Toast.makeText(context, "两次密码输入不一致", Toast.LENGTH_SHORT).show();
                    return;
                }

                submit(oldPwd,pwd);
                break;

        }
    }

    private void submit(String oldPwd, final String pwd) {
        try {
            // Only the encoded forms of both passwords go into the request. The raw pwd is final
            // solely so the callback can save it after success.
            Api.updatePwd(context, uid, Md5Util.md5Encode(oldPwd), Md5Util.md5Encode(pwd), new MyCallBack() {
                @Override
                public void onSuccess(String response) {
                    String result = "", resultNote = "";
                    try {
                        JSONObject object = new JSONObject(response);
                        // A missing or JSON-null "result" stays "", which falls into the else
                        // branch and shows whatever resultNote was found, possibly empty.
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
                        // Stores the plain new password text, not its encoded form, and replaces
                        // the earlier "pwd" value.
                        SPUtils.put(context, "pwd", pwd);
                        Toast.makeText(context, resultNote, Toast.LENGTH_SHORT).show();
                        finish();
                    }else{
                        Toast.makeText(context, resultNote, Toast.LENGTH_SHORT).show();
                    }

                }
            });
        } catch (Exception e) {
            // Anything thrown while encoding or starting the request lands here and is only
            // logged, so the user sees no message.
            e.printStackTrace();
        }
    }
}
