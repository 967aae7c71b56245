/*
 * Lets the signed-in user change their nickname: the current name arrives as the "name" intent
 * extra and fills the edit box, and the right-hand title text acts as the save button. A non-empty
 * trimmed entry is sent through Api.updateName with the inherited uid, and the JSON reply decides
 * the outcome. When "result" is "0", the new name goes back to the caller as the "name" extra with
 * RESULT_OK and the screen closes. Any other result only shows the server's resultNote.
 */
package com.dorrivik.jiajiamicroclass.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dorrivik.jiajiamicroclass.R;
import com.dorrivik.jiajiamicroclass.http.Api;
import com.dorrivik.jiajiamicroclass.http.MyCallBack;
import com.dorrivik.jiajiamicroclass.utils.StatusBarUtil;

import org.json.JSONException;
import org.json.JSONObject;

/*
修改昵称
 */
public class UpdateNameActivity extends BaseActivity implements View.OnClickListener {

    private ImageView ivBack;
    private TextView tvRight;
    private EditText etName;
    /**
     * Holds the name received from the caller. onClick declares its own local name, so the value
     * that gets submitted is read from etName, not from this field.
     */
    private String name = "";

    @Override
    protected void initView() {
        setContentView(R.layout.activity_update_name);
        StatusBarUtil.setTranslucent(this);
        ivBack = (ImageView) findViewById(R.id.iv_back);
        ivBack.setImageResource(R.mipmap.back_x);
        tvRight = (TextView) findViewById(R.id.tv_right);
        tvRight.setVisibility(View.VISIBLE);
        tvRight.setText("保存");
        etName = (EditText) findViewById(R.id.et_name);
    }

    @Override
    protected void initData() {
        initTitle2("修改昵称");
        name = getIntent().getStringExtra("name");

        // Relies on initView having already bound etName, because this writes straight into it.
        etName.setText("" + name);
    }

    @Override
    protected void initEvent() {
        ivBack.setOnClickListener(this);
        tvRight.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_right:
                // Trimming first means an entry of only spaces counts as empty, so it is rejected
                // below without any request being sent.
                String name = etName.getText().toString().trim();
                if (TextUtils.isEmpty(name)){
                    Toast.makeText(context, "请输入用户名", Toast.LENGTH_SHORT).show();
                    return;
                }

                submit(name);
                break;
        }
    }

    private void submit(final String name) {
        // The typed name is final so the callback can put the same value into the result intent
        // once the server accepts it.
        Api.updateName(context, uid, name, new MyCallBack() {
            @Override
            public void onSuccess(String response) {
                String result = "", resultNote = "";
                try {
                    JSONObject object = new JSONObject(response);
                    // A missing or JSON-null field leaves its variable at "". That makes
                    // result.equals("0") false, so the failure branch runs and shows an empty
                    // resultNote.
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
                    Intent intent = new Intent();
                    intent.putExtra("name", ""+name);
                    // The caller receives RESULT_OK plus the new name only on success. Leaving
                    // with the back icon returns no result.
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
