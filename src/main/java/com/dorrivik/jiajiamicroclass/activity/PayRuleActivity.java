/*
 * Shows the user's membership status and four membership price tiers, lets the user pick one tier,
 * and passes the chosen price and balance on to PayActivity. initData fires two independent
 * requests. The user-info call fills the avatar, name, paid status and verification label, and the
 * price call fills the four price labels and stores the balance. Tapping one of the four tiles
 * records its number in index and highlights it, and the submit button reads index and the price
 * bean to build the payment intent. Both beans stay null until their replies arrive, and the click
 * handlers check for that.
 */
package com.dorrivik.jiajiamicroclass.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.dorrivik.jiajiamicroclass.R;
import com.dorrivik.jiajiamicroclass.bean.PersonBean;
import com.dorrivik.jiajiamicroclass.bean.PriceBean;
import com.dorrivik.jiajiamicroclass.http.Api;
import com.dorrivik.jiajiamicroclass.http.MyCallBack;
import com.dorrivik.jiajiamicroclass.utils.PicassoUtils;
import com.dorrivik.jiajiamicroclass.utils.SPUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import org.json.JSONException;
import org.json.JSONObject;

public class PayRuleActivity extends BaseActivity implements View.OnClickListener {

    private ImageView ivBack;
    private TextView tvRight;
    private TextView tvTitle;
    private CircleImageView ivHeader;
    private TextView tvName;
    private TextView tvPayType;
    private TextView tv2;
    private TextView tvMoney1;
    private TextView tvMoney2;
    private TextView tvMoney3;
    private TextView tvMoney4;
    private Button btnSubmit;
    /**
     * Parsed price reply from the member-price call. It is null until that call returns, and while
     * it is null the submit button reloads instead of paying.
     */
    private PriceBean bean;
    /**
     * Parsed user-info reply. The verification-label click reads it again to choose between a
     * toast and the verification screen.
     */
    private PersonBean personBean;
    private RelativeLayout rel1;
    private RelativeLayout rel2;
    private RelativeLayout rel3;
    private RelativeLayout rel4;
    /**
     * Selected tier, 1 to 4, matching rel1 to rel4. It starts at 1, so submitting without tapping
     * a tile uses the first price.
     */
    private int index = 1;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_pay_rule);
        ivBack = (ImageView) findViewById(R.id.iv_back);
        tvRight = (TextView) findViewById(R.id.tv_right);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        ivHeader = (CircleImageView) findViewById(R.id.iv_header);
        tvName = (TextView) findViewById(R.id.tv_name);
        tvPayType = (TextView) findViewById(R.id.tv_pay_type);
        tv2 = (TextView) findViewById(R.id.tv_2);
        tvMoney1 = (TextView) findViewById(R.id.tv_money1);
        tvMoney2 = (TextView) findViewById(R.id.tv_money2);
        tvMoney3 = (TextView) findViewById(R.id.tv_money3);
        tvMoney4 = (TextView) findViewById(R.id.tv_money4);
        btnSubmit = (Button) findViewById(R.id.btn_submit);
        rel1 = (RelativeLayout) findViewById(R.id.rel1);
        rel2 = (RelativeLayout) findViewById(R.id.rel2);
        rel3 = (RelativeLayout) findViewById(R.id.rel3);
        rel4 = (RelativeLayout) findViewById(R.id.rel4);
    }

    @Override
    protected void initData() {

        Api.getUserInfo(context, uid, new MyCallBack() {
            @Override
            public void onSuccess(String response) {
                Gson gson = new Gson();
                personBean = gson.fromJson(response, PersonBean.class);

                if (personBean != null) {
                    // The header is filled only when result is "0"; any other result leaves the
                    // views as laid out and shows no message.
                    if (personBean.getResult().equals("0")) {
                        // An isVip value of "0" selects the paid-until text with the end time, and
                        // any other value shows the not-paid text.
                        if (personBean.getIsVip().equals("0")) {
                            tvPayType.setText("您已付费，至" + personBean.getEndVideoTime() + "内所有微课均可点播");
                        } else {
                            tvPayType.setText("暂无付费");
                        }
                        PicassoUtils.showPhoto(context, personBean.getUserIcon(), ivHeader);
                        tvName.setText("" + personBean.getUserName());

                        // Maps the verification codes "1" to "4" onto the right-hand title label,
                        // and any other code leaves its text unchanged. The same label is
                        // clickable and handled in onClick.
                        if (personBean != null && personBean.getAuthationType().equals("1")) {
                            tvRight.setText("认证贫困用户");
                        } else if (personBean != null && personBean.getAuthationType().equals("2")) {
                            tvRight.setText("已认证");
                        } else if (personBean != null && personBean.getAuthationType().equals("3")) {
                            tvRight.setText("审核中");
                        } else if (personBean != null && personBean.getAuthationType().equals("4")) {
                            tvRight.setText("审核失败，请再次认证");
                        }
                    }
                }
            }
        });

        Api.memberPrice(context, uid, new MyCallBack() {
            @Override
            public void onSuccess(String response) {
                // result and resultNote are read with org.json first, so a missing or null field
                // stays "". A JSON error is only printed and leaves result "", which leads to the
                // toast branch.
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
                Gson gson = new Gson();
                // Gson parses the same body before the result check, so bean is assigned even when
                // result is not "0".
                bean = gson.fromJson(response, PriceBean.class);

                if (result.equals("0")) {

                    // The balance is saved in shared preferences under the key "balance", and each
                    // price label gets a yuan-sign prefix.
                    SPUtils.put(context, "balance", bean.getBalance());
                    tvMoney1.setText("¥" + bean.getMoneyOne());
                    tvMoney2.setText("¥" + bean.getMoneyTwo());
                    tvMoney3.setText("¥" + bean.getMoneyThree());
                    tvMoney4.setText("¥" + bean.getMoneyFour());
                } else {
                    Toast.makeText(context, resultNote, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    protected void initEvent() {
        // All seven clickable views route to onClick. This needs the views that initView assigns.
        ivBack.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);
        rel1.setOnClickListener(this);
        rel2.setOnClickListener(this);
        rel3.setOnClickListener(this);
        rel4.setOnClickListener(this);
        tvRight.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_submit:
                // If the price reply has not filled bean yet, this shows a toast and reruns
                // initData, which refetches both user info and prices. The user has to tap again
                // once they arrive.
                if (bean == null) {
                    Toast.makeText(context, "数据获取失败", Toast.LENGTH_SHORT).show();
                    initData();
                } else {
                    Intent intentGo = new Intent(context, PayActivity.class);
                    // index picks the price and a matching timeType string from "1" to "4". For
                    // example, after tapping rel3, index is 3, so the extras are the moneyThree
                    // value and "3". Both extras are passed as strings.
                    if (index == 1) {
                        intentGo.putExtra("price", "" + bean.getMoneyOne());
                        intentGo.putExtra("timeType", "1");
                    } else if (index == 2) {
                        intentGo.putExtra("price", "" + bean.getMoneyTwo());
                        intentGo.putExtra("timeType", "2");
                    } else if (index == 3) {
                        intentGo.putExtra("price", "" + bean.getMoneyThree());
                        intentGo.putExtra("timeType", "3");
                    } else if (index == 4) {
                        intentGo.putExtra("price", "" + bean.getMoneyFour());
                        intentGo.putExtra("timeType", "4");
                    }
                    intentGo.putExtra("balance", "" + bean.getBalance());
                    // PayActivity's RESULT_OK goes on to the screen that opened this one (GO_PAY).
                    intentGo.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
                    startActivity(intentGo);
                }
                break;
            case R.id.iv_back:
                finish();
                break;

            case R.id.tv_right:
                // Under review ("3") and verified ("2") only show a toast. Any other code, or a
                // personBean that is still null, opens AutherPoorActivity.
                if (personBean != null && personBean.getAuthationType().equals("3")) {
                    Toast.makeText(context, "审核中", Toast.LENGTH_SHORT).show();
                } else if (personBean != null && personBean.getAuthationType().equals("2")) {
                    Toast.makeText(context, "已认证通过", Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent(context, AutherPoorActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.rel1:
                // goRel clears all four backgrounds first, so only the tapped tile keeps the
                // selected image.
                goRel();
                index = 1;
                rel1.setBackgroundResource(R.mipmap.pay_rule_select);
                break;
            case R.id.rel2:
                goRel();
                index = 2;
                rel2.setBackgroundResource(R.mipmap.pay_rule_select);
                break;
            case R.id.rel3:
                goRel();
                index = 3;
                rel3.setBackgroundResource(R.mipmap.pay_rule_select);
                break;
            case R.id.rel4:
                goRel();
                index = 4;
                rel4.setBackgroundResource(R.mipmap.pay_rule_select);
                break;

            default:
                break;
        }
    }

    /**
     * Resets all four tiles to the unselected background, and each caller then highlights one
     * tile.
     */
    private void goRel() {
        rel1.setBackgroundResource(R.mipmap.pay_rule_noselect);
        rel2.setBackgroundResource(R.mipmap.pay_rule_noselect);
        rel3.setBackgroundResource(R.mipmap.pay_rule_noselect);
        rel4.setBackgroundResource(R.mipmap.pay_rule_noselect);
    }
}
