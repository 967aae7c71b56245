/*
 * Feedback form: the submit button trims the text, rejects an empty entry with a toast, and
 * otherwise posts the text with the user id. On a reply whose result is "0" the screen closes, and
 * any other reply keeps it open for another try. Both paths show the server's resultNote.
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
import com.dorrivik.jiajiamicroclass.utils.StatusBarUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class QuestionActivity extends BaseActivity implements View.OnClickListener {

    private EditText etQuestion;
    private Button btnSubmit;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_question);
        StatusBarUtil.setTranslucent(this);
        etQuestion = (EditText) findViewById(R.id.et_question);
        btnSubmit = (Button) findViewById(R.id.btn_submit);
    }

    @Override
    protected void initData() {
        initTitle2("意见反馈");
    }

    @Override
    protected void initEvent() {
        btnSubmit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_submit:
                // Trimming first means input made only of spaces counts as empty.
                String content = etQuestion.getText().toString().trim();
                if (TextUtils.isEmpty(content)) {
                    Toast.makeText(context, "请输入你的吐槽", Toast.LENGTH_SHORT).show();
                } else {
                    submit(content);
                }
                break;
        }
    }

    private void submit(String content) {
        Api.feedBack(context,uid, content, new MyCallBack() {
            @Override
            public void onSuccess(String response) {
                // Both values default to "", so a missing field or a JSON error falls into the
                // failure branch with an empty toast.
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
                    // Closes the screen on success, and the toast is still shown after finish is
                    // called.
                    finish();
                    Toast.makeText(context, resultNote, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(context, resultNote, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
