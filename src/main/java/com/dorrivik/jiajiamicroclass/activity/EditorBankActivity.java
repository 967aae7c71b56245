/*
 * Edits a saved bank card. The "bean" extra prefills bank name, card number and holder name, and
 * the submit button validates them before calling Api.updateBank with the card's id. A reply whose
 * result is "0" toasts the server note, sets RESULT_OK and finishes so the caller can react. Any
 * other reply only shows the note and keeps the screen open. submit reads the card id from bean,
 * so it relies on the extra having been passed.
 */
package com.dorrivik.jiajiamicroclass.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.dorrivik.jiajiamicroclass.R;
import com.dorrivik.jiajiamicroclass.bean.BankListBean;
import com.dorrivik.jiajiamicroclass.http.Api;
import com.dorrivik.jiajiamicroclass.http.MyCallBack;
import com.dorrivik.jiajiamicroclass.utils.BankCheck;
import com.dorrivik.jiajiamicroclass.utils.StatusBarUtil;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * 编辑银行卡
 * */

public class EditorBankActivity extends BaseActivity implements View.OnClickListener{
    private EditText etName,etBankName,etBankNum;
    private Button btnSubmit;
    private BankListBean.CardListBean bean;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_editor_bank);
        StatusBarUtil.setTranslucent(EditorBankActivity.this);
        etName = (EditText) findViewById(R.id.et_name);
        etBankName = (EditText) findViewById(R.id.et_bank_name);
        etBankNum = (EditText) findViewById(R.id.et_bank_num);
        btnSubmit = (Button) findViewById(R.id.btn_submit);
    }

    @Override
    protected void initData() {
        initTitle2("编辑银行卡");

        // Fields are prefilled only when the extra is present; otherwise they start empty.
        bean= (BankListBean.CardListBean) getIntent().getSerializableExtra("bean");
        if (bean!=null){
            etBankName.setText(""+bean.getBankCardName());
            etBankNum.setText(""+bean.getBankCardNum());
            etName.setText(""+bean.getName());
        }

    }

    @Override
    protected void initEvent() {
        btnSubmit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_submit:
                // trim removes only the outer spaces, so "6222 1234" keeps its inner space until
                // the replace calls below.
                String bankName = etBankName.getText().toString().trim();
                String bankNum = etBankNum.getText().toString().trim();
                String name = etName.getText().toString().trim();
                // Checks run in the order bank name, card number, card format, holder name. The
                // first failure toasts and returns, so each tap shows at most one message and
                // sends nothing.
                if (TextUtils.isEmpty(bankName)){
                    Toast.makeText(context, "请输入银行名称", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(bankNum)){
                    Toast.makeText(context, "请输入银行卡号", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Spaces are removed for the format check and from what submit sends.
                if(!BankCheck.checkBankCard(bankNum.replace(" ",""))){
                    Toast.makeText(context, "请输入正确的银行卡号", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(name)){
                    Toast.makeText(context, "请输入开户人姓名", Toast.LENGTH_SHORT).show();
                    return;
                }
                submit(bankName,bankNum.replace(" ",""),name);
                break;
        }
    }

    /**
     * 提交信息到服务器
     *
     * @param bankName
     * @param bankNum
     * @param name
     */
    private void submit(String bankName,String bankNum,String name) {
        // The card id from the passed-in bean tells the server which card to overwrite.
        Api.updateBank(context, uid, bankName, bankNum, name,bean.getCardId(),new MyCallBack() {
            @Override
            public void onSuccess(String response) {
                // Both values stay "" when the reply lacks them or is not JSON. That case takes
                // the else branch and shows an empty toast.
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
                    // RESULT_OK is set only on success, so a caller waiting for a result can
                    // refresh its card list just then.
                    setResult(RESULT_OK);
                    finish();
                } else {
                    Toast.makeText(context, resultNote, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }


}
