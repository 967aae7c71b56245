/*
 * Collects a bank card number, bank name and holder name and sends them to the server through
 * Api.addBank. While the number is typed, a TextWatcher regroups the digits in blocks of four.
 * Once exactly six digits are present, it looks up a bank name with BankCheck to prefill the name
 * field. Tapping the add image validates the fields and checks the digits with BankCheck. On a "0"
 * result it sets RESULT_OK and closes the screen.
 */
package com.dorrivik.jiajiamicroclass.activity;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.dorrivik.jiajiamicroclass.R;
import com.dorrivik.jiajiamicroclass.http.Api;
import com.dorrivik.jiajiamicroclass.http.MyCallBack;
import com.dorrivik.jiajiamicroclass.utils.BankCheck;
import com.dorrivik.jiajiamicroclass.utils.StatusBarUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class AddBankActivity extends BaseActivity implements View.OnClickListener {

    private EditText etBankName;
    private EditText etBankNum;
    private EditText etName;
    private ImageView ivAddBank;


    @Override
    protected void initView() {
        setContentView(R.layout.activity_add_bank);
        StatusBarUtil.setTranslucent(this);
        etBankName = (EditText) findViewById(R.id.et_bank_name);
        etBankNum = (EditText) findViewById(R.id.et_bank_num);
        etName = (EditText) findViewById(R.id.et_name);
        ivAddBank = (ImageView) findViewById(R.id.iv_add_bank);
    }

    @Override
    protected void initData() {
        initTitle2("添加银行卡");
    }

    @Override
    protected void initEvent() {
        ivAddBank.setOnClickListener(this);

        // Only the number field is watched; the watcher rewrites that same field, so it has to
        // detach itself while writing.
        etBankNum.addTextChangedListener(watcher);
    }

    @Override
    public void onClick(View v) {
        String bankName;
        String bankNum;
        String name;
        switch (v.getId()) {
            case R.id.iv_add_bank:
                bankName = etBankName.getText().toString().trim();
                bankNum = etBankNum.getText().toString().trim();
                name = etName.getText().toString().trim();
                // Checks run in this order: number present, number passes BankCheck on its digits
                // alone, bank name, holder name; only the first failure is shown.
                if (TextUtils.isEmpty(bankNum)) {
                    Toast.makeText(context, "请输入银行卡号", Toast.LENGTH_SHORT).show();
                } else if (!BankCheck.checkBankCard(bankNum.replace(" ", ""))) {
                    Toast.makeText(context, "请输入正确的银行卡号", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(bankName)) {
                    Toast.makeText(context, "请输入银行名称", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(name)) {
                    Toast.makeText(context, "请输入开户人姓名", Toast.LENGTH_SHORT).show();
                } else {
                    // The grouping spaces are taken out, so the server gets the digits alone.
                    submit(bankName, bankNum.replace(" ", ""), name);
                }
                break;
        }
    }

    //添加银行卡
    private void submit(String bankName, String bankNum, String name) {
        Api.addBank(context, uid, bankName, bankNum, name, new MyCallBack() {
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
                    Toast.makeText(context, "网络连接失败，请稍后再试", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Result "0" is success; any other value, including a missing one, just shows
                // resultNote and keeps the form open.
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

    //输入银行卡号自动加空格
    private TextWatcher watcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // temp is the text with every space removed, and it drives the regrouping below.
            String temp = s.toString().trim().replace(" ", "");
            //识别银行卡
            String bankName = "";
            // The lookup runs whenever the space-free text is exactly six characters, shown as
            // "1234 56". That includes deleting back down to six, so the same card prefix can be
            // looked up several times.
            if (s.toString().replaceAll(" ", "").trim().length() == 6) {
                bankName = BankCheck.getNameOfBank(s.toString().replaceAll(" ", "").trim());
                if (bankName.equals("")) {
                    Toast.makeText(context, "不识别卡,请确认卡号", Toast.LENGTH_SHORT).show();
                } else {
                    // On a match, the bank name field is overwritten with the looked-up name;
                    // getNameOfBank is called a second time for this.
                    etBankName.setText(BankCheck.getNameOfBank(s.toString().replaceAll(" ", "").trim()));
                }
            }
            // Below four digits the text is left as typed. Otherwise the listener is removed
            // first, because setText would call afterTextChanged again and re-enter this method.
            if (temp.length() >= 4) {
                etBankNum.removeTextChangedListener(watcher);
                String newStr = "";
                // A space goes after every fourth digit: 1234567890 becomes "1234 5678 90", while
                // 12345678 builds "1234 5678 " and the trailing space is cut below.
                for (int i = 0; i < temp.length(); i++) {
                    char c = temp.charAt(i);
                    newStr += c;
                    if ((i + 1) % 4 == 0) {
                        newStr += " ";
                    }
                }
                if (newStr.endsWith(" ")) {
                    newStr = newStr.substring(0, newStr.length() - 1);
                }
                etBankNum.setText(newStr);
                etBankNum.addTextChangedListener(watcher);
                // The cursor is moved to the end after each rewrite, so an edit made in the middle
                // of the number jumps the cursor to the end.
                etBankNum.setSelection(etBankNum.getText().toString().length());
            }
        }
    };

}
