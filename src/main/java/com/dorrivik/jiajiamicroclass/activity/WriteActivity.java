/*
 * Lets the user write a comment on one video and post it: initView builds the screen and reads the
 * video id, initEvent wires the 发布 button, and onClick checks the text and sends it through
 * Api.addComment. The server's answer decides whether the screen closes.
 */
package com.dorrivik.jiajiamicroclass.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dorrivik.jiajiamicroclass.R;
import com.dorrivik.jiajiamicroclass.http.Api;
import com.dorrivik.jiajiamicroclass.http.MyCallBack;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 写评论: the comment on the video of the "id" extra; RESULT_OK once it is posted.
 */
public class WriteActivity extends BaseActivity implements View.OnClickListener {

    private String videoId = "";
    private EditText etContent;
    private TextView tvRight;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_write);
        etContent = findViewById(R.id.et_content);
        tvRight = findViewById(R.id.tv_right);
        // The shared title bar's right-hand text becomes the post button; initEvent makes this
        // activity its click handler.
        tvRight.setVisibility(View.VISIBLE);
        tvRight.setText("发布");
        initTitle("写评论");
        videoId = getIntent().getStringExtra("id");
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initEvent() {
        tvRight.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Trimmed, so input of only spaces counts as empty and no request is sent.
        String content = etContent.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            Toast.makeText(context, "请输入评论内容", Toast.LENGTH_SHORT).show();
            return;
        }
        Api.addComment(context, uid, videoId, content, new MyCallBack() {
            @Override
            public void onSuccess(String response) {
                String result = "";
                String resultNote = "";
                // If the reply is not valid JSON, both values stay empty: the toast shows empty
                // text and the screen stays open. Missing keys also give empty strings from
                // optString.
                try {
                    JSONObject object = new JSONObject(response);
                    result = object.optString("result");
                    resultNote = object.optString("resultNote");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Toast.makeText(context, resultNote, Toast.LENGTH_SHORT).show();
                // Only result "0" closes the screen with RESULT_OK; for example result "1" shows
                // its resultNote and leaves the text in place for another try.
                if (result.equals("0")) {
                    setResult(RESULT_OK);
                    finish();
                }
            }
        });
    }
}
