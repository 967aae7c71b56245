/*
 * Shows one item that can be bought with points, loaded through Api.goodsDetail, and lets the user
 * choose a quantity. Unless the "sellOut" extra is "1", initView locks the quantity controls and
 * the buy button. initData sets up the detail WebView, fetches the item, fills the text, banner
 * and page, stores the default address and builds the ChargePop confirmation dialog. The buy
 * button shows that dialog; its submit checks the address and the total against the points balance
 * before submit calls Api.exchange. Picking another address through AddressManagerActivity
 * rebuilds the dialog, and dismissing the success popup returns the spent points to the caller and
 * finishes.
 */
package com.dorrivik.jiajiamicroclass.activity;

import android.content.Intent;
import android.os.Build;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.dorrivik.jiajiamicroclass.R;
import com.dorrivik.jiajiamicroclass.bean.GoodsBean;
import com.dorrivik.jiajiamicroclass.constant.Constants;
import com.dorrivik.jiajiamicroclass.http.Api;
import com.dorrivik.jiajiamicroclass.http.MyCallBack;
import com.dorrivik.jiajiamicroclass.popup.ChargePop;
import com.dorrivik.jiajiamicroclass.popup.SuccessChargePop;
import com.dorrivik.jiajiamicroclass.utils.PicassoUtils;
import com.dorrivik.jiajiamicroclass.view.MyWebView;
import com.stx.xhb.xbanner.XBanner;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 兑换商品
 */
public class GoodsActivity extends BaseActivity implements View.OnClickListener, XBanner.XBannerAdapter {

    private ImageView ivBack;
    private XBanner xbanner;
    private TextView tvBannerNumber;
    private TextView tvStock;
    private TextView tvKucun;
    private TextView tvName;
    private TextView tvIntegral;
    private TextView tvContent;
    private TextView tvExplain;
    private WebView webView;
    private ImageView ivJian;
    private TextView tvNumber;
    private ImageView ivAdd;
    private TextView tvGoCharge;

    private String goodsId = "";
    private String sellOut = "";
    /**
     * Points balance handed in as the "money" extra; it is compared as a double against the order
     * total.
     */
    private String integral = "0";
    /**
     * Banner image URLs. The field is created as an ArrayList, which the cast in the banner click
     * handler relies on; loadBanner and the page counter both index into it.
     */
    private List<String> stringList = new ArrayList<>();
    private GoodsBean bean;
    private ChargePop pop;
    private SuccessChargePop successPop;

    /**
     * Address in use: filled from the item's default address and replaced after one is picked.
     * addId is sent with the exchange, and the other three are shown in the success popup.
     */
    private String addId = "";
    private String name = "";
    private String phone = "";
    private String address = "";

    @Override
    protected void initView() {
        // 隐藏标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        showKitKat();
        setContentView(R.layout.activity_goods);
        xbanner = (XBanner) findViewById(R.id.xbanner);
        ivBack = (ImageView) findViewById(R.id.iv_back);
        tvBannerNumber = (TextView) findViewById(R.id.tv_banner_number);
        tvStock = (TextView) findViewById(R.id.tv_stock);
        tvKucun = (TextView) findViewById(R.id.tv_kucun);
        tvName = (TextView) findViewById(R.id.tv_name);
        tvIntegral = (TextView) findViewById(R.id.tv_integral);
        tvContent = (TextView) findViewById(R.id.tv_content);
        tvExplain = (TextView) findViewById(R.id.tv_explain);
        ivJian = (ImageView) findViewById(R.id.iv_jian);
        tvNumber = (TextView) findViewById(R.id.tv_number);
        ivAdd = (ImageView) findViewById(R.id.iv_add);
        tvGoCharge = (TextView) findViewById(R.id.tv_go_charge);

        MyWebView myWebView = (MyWebView) findViewById(R.id.webView);
        webView = myWebView.getWebView();

        goodsId = getIntent().getStringExtra("goodsId");
        sellOut = getIntent().getStringExtra("sellOut");
        integral = getIntent().getStringExtra("money");

        // For a sold-out item the count shows 0 and the plus, minus and buy controls are disabled,
        // so the dialog can't be opened.
        if (!sellOut.equals("1")) {

            tvNumber.setText("0");
            ivAdd.setEnabled(false);
            ivJian.setEnabled(false);

            tvGoCharge.setEnabled(false);
            tvGoCharge.setText("已售罄");
            tvGoCharge.setBackgroundResource(R.color.tv_153);
        }
    }

    private void showKitKat() {
        // Translucent status bars need API 19; older versions keep the default bar.
        if (Build.VERSION.SDK_INT >= 19) {
            Window window = getWindow();
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    @Override
    protected void initData() {
        WebSettings webSettings = webView.getSettings();
        webSettings.setSupportZoom(true); //设置可以支持缩放
        webSettings.setJavaScriptEnabled(true);//设置使用够执行JS脚本
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);//设置不用缓存
        webSettings.setLoadsImagesAutomatically(true); //支持自动加载图片
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);  //设置缩放
        webSettings.setDisplayZoomControls(false);  //隐藏原生的缩放控件
        // Wide viewport together with overview mode loads the detail page zoomed out to fit the
        // screen width.
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);

        // The banner calls back into loadBanner for each page.
        xbanner.setmAdapter(this);
        Api.goodsDetail(context, uid, goodsId, new MyCallBack() {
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
                }

                // bean is filled before result is checked, so it is non-null after any response
                // Gson can parse, even one the server marks as failed.
                Gson gson = new Gson();
                bean = gson.fromJson(response, GoodsBean.class);
                if (result.equals("0")) {
                    tvName.setText("" + bean.getName());
                    tvStock.setText("" + bean.getNum());
                    tvIntegral.setText(bean.getMoney() + "积分");
                    tvContent.setText("" + bean.getShopDescribe());
                    tvExplain.setText("" + bean.getShopAction());

                    webView.loadUrl(bean.getShopUrl());

                    // Cleared first so a repeated fetch (the plus button calls initData while bean
                    // is null) does not append duplicate URLs.
                    stringList.clear();

                    for (int i = 0; i < bean.getShopHeadList().size(); i++) {
                        stringList.add(bean.getShopHeadList().get(i).getIconUrl());
                    }

                    xbanner.setData(stringList, null);
                    // The counter starts on the first page, e.g. "1/4" for four images.
                    tvBannerNumber.setText("1/" + stringList.size());

                    name = bean.getMoRenName();
                    phone = bean.getMoRenPhone();
                    address = bean.getMoRenAdress();
                    addId = bean.getAddId();

                    // pop is only set after a successful fetch, so until then the buy button shows
                    // an error toast.
                    pop = new ChargePop(context, onClickListener, bean.getMoRenName(), bean.getMoRenPhone(), bean.getMoRenAdress());
                } else {
                    Toast.makeText(context, resultNote, Toast.LENGTH_SHORT).show();
                }
            }
        });

        xbanner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // position is zero-based, so the third of five pages shows "3/5".
                tvBannerNumber.setText((position + 1) + "/" + stringList.size());
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * 提交订单
     */
    private void submit(String money) {
        // The quantity is read straight from the counter text, and money is the precomputed total,
        // not the unit price.
        Api.exchange(context, uid, goodsId, tvNumber.getText().toString(), addId, money, new MyCallBack() {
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
                }

                if (result.equals("0")) {
                    successPop = new SuccessChargePop(context, successPopClickListener, name, phone, address, money);
                    // Every dismissal of the success popup, including from its own two buttons,
                    // returns RESULT_OK with the spent total under "money" and closes this screen.
                    successPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            Intent intent = new Intent();
                            intent.putExtra("money",""+money);
                            setResult(RESULT_OK,intent);
                            finish();
                        }
                    });
                    successPop.showAtLocation(xbanner, Gravity.CENTER, 0, 0);
                    pop.dismiss();
                } else {
                    Toast.makeText(context, resultNote, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    protected void initEvent() {
        ivBack.setOnClickListener(this);
        ivAdd.setOnClickListener(this);
        ivJian.setOnClickListener(this);
        tvGoCharge.setOnClickListener(this);

        xbanner.setOnItemClickListener(new XBanner.OnItemClickListener() {
            @Override
            public void onItemClick(XBanner banner, int position) {
                Intent intent = new Intent(context, EnlargeActivity.class);
                intent.putStringArrayListExtra("imgUrl", (ArrayList<String>) stringList);
                intent.putExtra("index", position);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_jian:
                // The counter text holds the quantity; "1" is the floor, so "3" becomes "2" but
                // "1" stays.
                String count = tvNumber.getText().toString();

                if (count.equals("1")) {
                    Toast.makeText(context, "至少兑换一件", Toast.LENGTH_SHORT).show();
                } else {
                    tvNumber.setText((Integer.valueOf(count) - 1) + "");
                }
                break;
            case R.id.iv_add:
                if (bean == null) {
                    Toast.makeText(context, "数据获取失败", Toast.LENGTH_SHORT).show();

                    // No detail has been parsed yet, so the fetch is retried and the count is left
                    // unchanged on this tap.
                    initData();
                } else {
                    if (bean.getNum().equals("")) {
                        Toast.makeText(context, "数据获取失败", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (bean.getMoney().equals("")) {
                        Toast.makeText(context, "数据获取失败", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // Stock and count are compared as strings; when they match, e.g. stock "5" and
                    // count "5", the count is not increased.
                    if (bean != null && bean.getNum().equals(tvNumber.getText().toString())) {
                        Toast.makeText(context, "已经是全部库存", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    String number = tvNumber.getText().toString();
                    tvNumber.setText((Integer.valueOf(number) + 1) + "");
                }
                break;
            case R.id.tv_go_charge:
                if (pop != null) {
                    pop.showAtLocation(xbanner, Gravity.CENTER, 0, 0);
                } else {
                    Toast.makeText(context, "数据获取失败", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void loadBanner(XBanner banner, Object model, View view, int position) {
        // position indexes the same stringList that was passed to setData.
        PicassoUtils.showPhoto(context, stringList.get(position), (ImageView) view);
    }

    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_submit:
                    // A missing or empty address id blocks the order before any points check.
                    if (addId == null || addId.equals("")) {
                        Toast.makeText(context, "请选择地址", Toast.LENGTH_SHORT).show();
                    } else {
                        int number = Integer.valueOf(tvNumber.getText().toString());
                        // Total = unit price × quantity, e.g. price "50" and count 3 give "150". A
                        // balance of "120" then fails the points check, while "200" goes on to
                        // submit.
                        String allMoney = String.valueOf(Integer.valueOf(bean.getMoney()) * number);
                        if (Double.valueOf(integral) < Double.valueOf(allMoney)) {
                            Toast.makeText(context, "积分不足", Toast.LENGTH_SHORT).show();
                        } else {
                            submit(allMoney);
                        }
                    }
                    break;
                case R.id.btn_cancel:
                    pop.dismiss();
                    break;
                case R.id.rel_address:
                    Intent intent = new Intent(context, AddressManagerActivity.class);
                    // The chosen address comes back in onActivityResult, which replaces this
                    // dialog.
                    startActivityForResult(intent, Constants.GET_ADDRESS);
                    break;
                default:
                    break;
            }
        }
    };
    View.OnClickListener successPopClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_submit:
                    // Both buttons only dismiss; the dismiss listener set in submit does the rest.
                    successPop.dismiss();
                    break;
                case R.id.btn_cancel:
                    successPop.dismiss();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == Constants.GET_ADDRESS && resultCode == RESULT_OK && data != null) {

            // The old dialog is closed and a new one is built with the picked name, phone and
            // address, then shown.
            pop.dismiss();

            pop = new ChargePop(context, onClickListener, data.getStringExtra("name"), data.getStringExtra("phone"), data.getStringExtra("address"));
            pop.showAtLocation(xbanner, Gravity.CENTER, 0, 0);

            // Stored so the next submit sends the new addId and the success popup shows the new
            // contact details.
            addId = data.getStringExtra("addId");
            name = data.getStringExtra("name");
            phone = data.getStringExtra("phone");
            address = data.getStringExtra("address");
        }
    }
}
