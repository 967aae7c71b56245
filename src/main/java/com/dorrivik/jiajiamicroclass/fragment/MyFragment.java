/*
 * Shows the signed-in user's profile page and sends each tappable row to its screen. The page
 * holds the header, name, school, verification label, VIP expiry, balance, points and order-count
 * badges. Every onResume calls getData, which fetches the user info through Api.getUserInfo and
 * parses it with Gson into a PersonBean. Only when its result is "0" does getData store it in bean
 * and refresh the views and SPUtils entries. onClick reads that shared bean for the rows that need
 * user data. While bean is still null those rows show a toast, call getData again and open
 * nothing, so the user has to tap again once the data has arrived.
 */
package com.dorrivik.jiajiamicroclass.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.dorrivik.jiajiamicroclass.R;
import com.dorrivik.jiajiamicroclass.activity.AutherPoorActivity;
import com.dorrivik.jiajiamicroclass.activity.BrowseRecordsActivity;
import com.dorrivik.jiajiamicroclass.activity.CustomerActivity;
import com.dorrivik.jiajiamicroclass.activity.IntegralActivity;
import com.dorrivik.jiajiamicroclass.activity.MyApplication;
import com.dorrivik.jiajiamicroclass.activity.MyCollectionActivity;
import com.dorrivik.jiajiamicroclass.activity.MyCouponActivity;
import com.dorrivik.jiajiamicroclass.activity.MyEvaluateActivity;
import com.dorrivik.jiajiamicroclass.activity.MyOrderActivity;
import com.dorrivik.jiajiamicroclass.activity.PayRuleActivity;
import com.dorrivik.jiajiamicroclass.activity.PersonActivity;
import com.dorrivik.jiajiamicroclass.activity.RecodeActivity;
import com.dorrivik.jiajiamicroclass.activity.SettingActivity;
import com.dorrivik.jiajiamicroclass.activity.WalletActivity;
import com.dorrivik.jiajiamicroclass.bean.PersonBean;
import com.dorrivik.jiajiamicroclass.http.Api;
import com.dorrivik.jiajiamicroclass.http.MyCallBack;
import com.dorrivik.jiajiamicroclass.utils.PicassoUtils;
import com.dorrivik.jiajiamicroclass.utils.SPUtils;

import de.hdodenhof.circleimageview.CircleImageView;

public class MyFragment extends BaseFragment implements View.OnClickListener {

    private CircleImageView ivHeader;
    private TextView tvName, tvSchool;
    /**
     * Filled from the last accepted response; tvPoor is also a click target that starts the
     * verification flow, and tvTime holds the VIP expiry line.
     */
    private TextView tvPoor, tvTime, tvMoney, tvIntegral;
    /**
     * Null until the first getUserInfo response with result "0". Click handlers that read it check
     * for null first.
     */
    private PersonBean bean;
    /**
     * Order-count badges bound to the waitPay, waitSend, waitReceipt and waitEvaluate counts; each
     * is hidden whenever its count is null or empty.
     */
    private TextView tvPayNumber, tvSendNumber, tvShouNumber, tvEvalutateNumber;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent, so the layout_ attributes on the XML root are not applied;
        // the view is kept in the inherited bindView field.
        bindView = inflater.inflate(R.layout.fragment_my, null);
        return bindView;
    }

    @Override
    protected void initView(View view) {
        // Each view is looked up once; every clickable row shares this fragment as its listener,
        // so onClick tells them apart only by view id.
        ivHeader = (CircleImageView) view.findViewById(R.id.iv_header);
        view.findViewById(R.id.lin_name).setOnClickListener(this);
        tvName = (TextView) view.findViewById(R.id.tv_name);
        tvSchool = (TextView) view.findViewById(R.id.tv_school);
        view.findViewById(R.id.rel_name).setOnClickListener(this);
        view.findViewById(R.id.lin_watch).setOnClickListener(this);
        tvPoor = (TextView) view.findViewById(R.id.tv_poor);
        tvTime = (TextView) view.findViewById(R.id.tv_time);
        view.findViewById(R.id.lin_wallet).setOnClickListener(this);
        tvMoney = (TextView) view.findViewById(R.id.tv_money);
        view.findViewById(R.id.lin_integral).setOnClickListener(this);
        tvIntegral = (TextView) view.findViewById(R.id.tv_integral);
        view.findViewById(R.id.tv_mine_all_order).setOnClickListener(this);
        view.findViewById(R.id.ll_mine_wait_pay).setOnClickListener(this);
        tvPayNumber = (TextView) view.findViewById(R.id.tv_wait_pay_number);
        view.findViewById(R.id.ll_mine_wait_send).setOnClickListener(this);
        tvSendNumber = (TextView) view.findViewById(R.id.tv_wait_send_number);
        view.findViewById(R.id.ll_mine_wait_shou).setOnClickListener(this);
        tvShouNumber = (TextView) view.findViewById(R.id.tv_wait_shou_number);
        view.findViewById(R.id.ll_mine_wait_evaluate).setOnClickListener(this);
        tvEvalutateNumber = (TextView) view.findViewById(R.id.tv_wait_evaluate_number);
        view.findViewById(R.id.ll_mine_wait_refund).setOnClickListener(this);
        view.findViewById(R.id.tv_coupon).setOnClickListener(this);
        view.findViewById(R.id.tv_record).setOnClickListener(this);
        view.findViewById(R.id.tv_collection).setOnClickListener(this);
        view.findViewById(R.id.tv_customer).setOnClickListener(this);
        view.findViewById(R.id.tv_browse_records).setOnClickListener(this);
        view.findViewById(R.id.tv_setting).setOnClickListener(this);
    }

    /**
     * Left empty: user data is loaded from onResume instead, so it is fetched again every time the
     * fragment returns to the front.
     */
    @Override
    protected void initData() {

    }

    @Override
    protected void initEvent() {
        // The header image and the verification label get their listener here rather than in
        // initView, and they share onClick with the other rows.
        ivHeader.setOnClickListener(this);
        tvPoor.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Stays null for rows that open their screen themselves (coupons, browse records) and for
        // rows that return early, so the startActivity at the end is skipped for them.
        Intent intent = null;
        switch (view.getId()) {
            case R.id.iv_header:
            case R.id.lin_name:
            case R.id.rel_name:
                // The intent is built before the null check; when bean is null it is dropped and
                // the tap only triggers a refetch, otherwise the whole PersonBean goes along as
                // the "bean" extra.
                intent = new Intent(context, PersonActivity.class);
                if (bean == null) {
                    Toast.makeText(context, "数据获取失败", Toast.LENGTH_SHORT).show();
                    getData();
                    return;
                }
                intent.putExtra("bean", bean);
                break;
            // Verification codes "3" and "2" only show a toast; any other value, including "1" and
            // "4", opens the verification screen.
            case R.id.tv_poor:
                if (bean == null) {
                    Toast.makeText(context, "数据获取失败", Toast.LENGTH_SHORT).show();
                    getData();
                    return;
                }
                if (bean != null && bean.getAuthationType().equals("3")) {
                    Toast.makeText(context, "审核中", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (bean != null && bean.getAuthationType().equals("2")) {
                    Toast.makeText(context, "已认证通过", Toast.LENGTH_SHORT).show();
                    return;
                }
                intent = new Intent(context, AutherPoorActivity.class);
                break;
            case R.id.lin_watch:
                // A loaded bean is only a gate here; nothing from it is passed on to the screen.
                intent = new Intent(context, PayRuleActivity.class);
                if (bean == null) {
                    Toast.makeText(context, "数据获取失败", Toast.LENGTH_SHORT).show();
                    getData();
                    return;
                }
                break;
            case R.id.lin_wallet:
                if (bean == null) {
                    Toast.makeText(context, "数据获取失败", Toast.LENGTH_SHORT).show();
                    getData();
                    return;
                }
                intent = new Intent(context, WalletActivity.class);
                // Appending "" turns the value into a String whatever type getMoney returns, so
                // the screen receives a string extra.
                intent.putExtra("balance", bean.getMoney() + "");
                break;
            case R.id.lin_integral:
                if (bean == null) {
                    Toast.makeText(context, "数据获取失败", Toast.LENGTH_SHORT).show();
                    getData();
                    return;
                }
                intent = new Intent(context, IntegralActivity.class);
                intent.putExtra("integral", bean.getIntegral() + "");
                break;
            case R.id.tv_mine_all_order:
                // The "index" extra picks the order tab: 0 for all orders, 1 for wait_pay, 2 for
                // wait_send, 3 for wait_shou and 4 for wait_refund; the wait_evaluate row opens a
                // different screen.
                intent = new Intent(context, MyOrderActivity.class);
                intent.putExtra("index", 0);
                break;
            case R.id.ll_mine_wait_pay:
                intent = new Intent(context, MyOrderActivity.class);
                intent.putExtra("index", 1);
                break;
            case R.id.ll_mine_wait_send:
                intent = new Intent(context, MyOrderActivity.class);
                intent.putExtra("index", 2);
                break;
            case R.id.ll_mine_wait_shou:
                intent = new Intent(context, MyOrderActivity.class);
                intent.putExtra("index", 3);
                break;
            case R.id.ll_mine_wait_evaluate:
                intent = new Intent(context, MyEvaluateActivity.class);
                break;
            case R.id.ll_mine_wait_refund:
                intent = new Intent(context, MyOrderActivity.class);
                intent.putExtra("index", 4);
                break;
            case R.id.tv_coupon:
                // Opened through MyApplication.openActivity, so intent stays null and nothing is
                // started a second time below.
                MyApplication.openActivity(context, MyCouponActivity.class);
                break;
            case R.id.tv_record:
                intent = new Intent(context, RecodeActivity.class);
                break;
            case R.id.tv_collection:
                intent = new Intent(context, MyCollectionActivity.class);
                break;
            case R.id.tv_customer:
                if (bean == null) {
                    Toast.makeText(context, "数据获取失败", Toast.LENGTH_SHORT).show();
                    getData();
                    return;
                }
                intent = new Intent(context, CustomerActivity.class);
                // The loaded user's phone and email go along as string extras.
                intent.putExtra("phone", bean.getPhoneNum() + "");
                intent.putExtra("email", bean.getEmailAdress() + "");
                break;
            case R.id.tv_browse_records:
                MyApplication.openActivity(context, BrowseRecordsActivity.class);
                break;
            case R.id.tv_setting:
                intent = new Intent(context, SettingActivity.class);
                break;
        }
        if (intent != null) {
            startActivity(intent);
        }
    }

    /**
     * Asynchronous: the result lands later in onSuccess, so a tap that triggered this call has
     * already returned without opening anything. Called from onResume and from every row that
     * found bean null.
     */
    private void getData() {
        Api.getUserInfo(context, uid, new MyCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.i("ssss", "onSuccess: " + result);
                Gson gson = new Gson();
                // bean is replaced only by a response whose result is "0"; any other keeps the
                // bean from before, which is null until one has loaded.
                PersonBean person;
                try {
                    person = gson.fromJson(result, PersonBean.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    // A body that is not valid JSON leaves bean and every view as they were.
                    Toast.makeText(context, "网络连接失败，请稍后再试", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (person.getResult().equals("0")) {
                    bean = person;
                    tvName.setText(bean.getUserName() + "");
                    tvSchool.setText(bean.getSchoolName() + "");
                    PicassoUtils.showPhoto(context, bean.getUserIcon(), ivHeader);
                    // Maps verification codes "1" to "4" onto the label text; any other value
                    // leaves the label showing its previous text.
                    if (bean != null && bean.getAuthationType().equals("1")) {
                        tvPoor.setText("认证贫困用户");
                    } else if (bean != null && bean.getAuthationType().equals("2")) {
                        tvPoor.setText("已认证");
                    } else if (bean != null && bean.getAuthationType().equals("3")) {
                        tvPoor.setText("审核中");
                    } else if (bean != null && bean.getAuthationType().equals("4")) {
                        tvPoor.setText("审核失败，请再次认证");
                    }
                    // Each badge shows its count only when the string is non-empty; null or ""
                    // hides it with GONE, so it takes no space.
                    if (bean != null && !TextUtils.isEmpty(bean.getWaitPayNum())) {
                        tvPayNumber.setText(bean.getWaitPayNum() + "");
                        tvPayNumber.setVisibility(View.VISIBLE);
                    } else {
                        tvPayNumber.setVisibility(View.GONE);
                    }
                    if (bean != null && !TextUtils.isEmpty(bean.getWaitSendNum())) {
                        tvSendNumber.setText(bean.getWaitSendNum() + "");
                        tvSendNumber.setVisibility(View.VISIBLE);
                    } else {
                        tvSendNumber.setVisibility(View.GONE);
                    }
                    if (bean != null && !TextUtils.isEmpty(bean.getWaitReceipt())) {
                        tvShouNumber.setText(bean.getWaitReceipt() + "");
                        tvShouNumber.setVisibility(View.VISIBLE);
                    } else {
                        tvShouNumber.setVisibility(View.GONE);
                    }
                    if (bean != null && !TextUtils.isEmpty(bean.getWaitEvaluate())) {
                        tvEvalutateNumber.setText(bean.getWaitEvaluate() + "");
                        tvEvalutateNumber.setVisibility(View.VISIBLE);
                    } else {
                        tvEvalutateNumber.setVisibility(View.GONE);
                    }
                    tvMoney.setText(bean.getMoney() + "");
                    // The balance is cached twice, under "mMoney" here and under "balance" further
                    // down.
                    SPUtils.put(context,"mMoney",bean.getMoney());
                    tvIntegral.setText(bean.getIntegral() + "");
                    // An IsVip value of "0" shows the expiry date with the suffix; any other value
                    // makes tvTime visible but leaves its text unchanged.
                    if (bean.getIsVip().equals("0")) {
                        tvTime.setText(bean.getEndVideoTime() + "到期");
                        tvTime.setVisibility(View.VISIBLE);
                    } else {
                        tvTime.setVisibility(View.VISIBLE);
                    }
                    SPUtils.put(context, "balance", bean.getMoney());
                    SPUtils.put(context, "vip", bean.getIsVip());
                }
            }
        });
    }

    @Override
    public void onResume() {
        // Refetching on every resume keeps balance, points, badges and the verification label
        // current after returning from any screen this fragment opened.
        super.onResume();
        getData();
    }
}
