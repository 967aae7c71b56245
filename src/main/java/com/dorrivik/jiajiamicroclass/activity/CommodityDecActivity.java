/*
 * Shows one product and lets the user act on it. initView builds a list whose header holds the
 * banner, title, price, sales, the two spec spinners and the review count, and fills the title,
 * price and a one-picture banner from the intent. initData then requests the detail and replaces
 * all of these, plus the spinner options and the review rows. The loaded bean is the state the
 * three action buttons share: onClick refuses those actions while it is null. The current spinner
 * selections are the specs that addToCart and buyNow send.
 */
package com.dorrivik.jiajiamicroclass.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;
import com.dorrivik.jiajiamicroclass.R;
import com.dorrivik.jiajiamicroclass.adapter.CommodityCommentAdapter;
import com.dorrivik.jiajiamicroclass.bean.CommodityDecBean;
import com.dorrivik.jiajiamicroclass.bean.GenerateOrderBean;
import com.dorrivik.jiajiamicroclass.bean.UserInfo;
import com.dorrivik.jiajiamicroclass.http.Api;
import com.dorrivik.jiajiamicroclass.http.MyCallBack;
import com.dorrivik.jiajiamicroclass.utils.PicassoUtils;
import com.dorrivik.jiajiamicroclass.utils.ToastUtils;
import com.stx.xhb.xbanner.XBanner;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品详情: pictures, price, specs and the first reviews (all reviews on MyAllCommentActivity);
 * collect, add to the cart, buy now. Opened with commodityId, commodityIcon, commodityTitle and
 * commodityPrice, shown until the server's detail arrives.
 */
public class CommodityDecActivity extends BaseActivity implements View.OnClickListener, XBanner.XBannerAdapter {

    /**
     * Read from the intent in initView; sent with every request here and handed to the all-reviews
     * screen.
     */
    private String commodityId;
    private XBanner xbanner;
    private TextView tvTitle;
    private TextView tvPrice;
    private TextView tvSales;
    private TextView tvCommentNum;
    private TextView tvCollection;
    private Spinner spFirst;
    private Spinner spSecond;
    private CommodityCommentAdapter mAdapter;
    /**
     * Backs the review adapter and is refilled in place with clear then addAll, so the adapter
     * keeps seeing the same list object.
     */
    private List<CommodityDecBean.CommentList> mList = new ArrayList<>();
    /**
     * Shared by the banner's data and loadBanner. It starts with the single icon from the intent
     * and is replaced by the detail's picture list; buyNow uses element 0 as the order item's
     * picture.
     */
    private List<String> pictures = new ArrayList<>();
    /** Null until the detail has loaded. */
    private CommodityDecBean bean;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_commodity_dec);
        initTitle("商品详情");
        commodityId = getIntent().getStringExtra("commodityId");
        ListView listView = (ListView) findViewById(R.id.list_commodity_dec);
        tvCollection = (TextView) findViewById(R.id.tv_dec_collection);
        // The header is inflated against the list with attachToRoot false, so it gets list layout
        // params without being attached twice. addHeaderView runs before setAdapter, which older
        // platform versions require.
        View head = LayoutInflater.from(context).inflate(R.layout.head_commodity_dec, listView, false);
        xbanner = (XBanner) head.findViewById(R.id.xbanner_commodity);
        tvTitle = (TextView) head.findViewById(R.id.tv_dec_title);
        tvPrice = (TextView) head.findViewById(R.id.tv_dec_price);
        tvSales = (TextView) head.findViewById(R.id.tv_dec_sales);
        tvCommentNum = (TextView) head.findViewById(R.id.tv_dec_comment_num);
        spFirst = (Spinner) head.findViewById(R.id.sp_dec_first);
        spSecond = (Spinner) head.findViewById(R.id.sp_dec_second);
        head.findViewById(R.id.tv_dec_all_comment).setOnClickListener(this);
        listView.addHeaderView(head);
        mAdapter = new CommodityCommentAdapter(context, mList);
        listView.setAdapter(mAdapter);

        tvTitle.setText(getIntent().getStringExtra("commodityTitle"));
        // Java string concatenation turns a missing extra into the text "￥null" until the detail
        // replaces it.
        tvPrice.setText("￥" + getIntent().getStringExtra("commodityPrice"));
        pictures.add(getIntent().getStringExtra("commodityIcon"));
        // The adapter is set before the data so that loadBanner is in place when the banner draws
        // its first page.
        xbanner.setmAdapter(this);
        xbanner.setData(pictures, null);
    }

    @Override
    protected void initData() {
        Api.commodityDetail(context, uid, commodityId, new MyCallBack() {
            @Override
            public void onSuccess(String response) {
                CommodityDecBean decBean = new Gson().fromJson(response, CommodityDecBean.class);
                // Only "1" counts as failure; any other result loads the detail. On failure bean
                // stays null, so the action buttons keep asking for a reload.
                if (decBean.getResult().equals("1")) {
                    ToastUtils.makeText(context, decBean.getResultNote());
                    return;
                }
                // bean is assigned only after the failure check, so a null bean in onClick means
                // "not loaded yet".
                bean = decBean;
                tvTitle.setText(bean.getCommodityTitle());
                tvPrice.setText("￥" + bean.getCommodityNewPrice());
                tvSales.setText("已售" + bean.getCommoditySales() + "件");
                // The list is cleared and refilled rather than replaced, because loadBanner reads
                // the same pictures object by position.
                pictures.clear();
                pictures.addAll(bean.getCommodityPictureList());
                xbanner.setData(pictures, null);
                // New spinner adapters reset each selection to the first option. addToCart and
                // buyNow cast the selected items to String, so the options must be strings.
                spFirst.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_spinner_item, bean.getFirstParams()));
                spSecond.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_spinner_item, bean.getSecondParams()));
                tvCommentNum.setText("商品评价（" + bean.getCommentNum() + "）");
                // A flag of "0" means already collected and shows "已收藏"; any other value shows
                // "收藏". collect reads the same flag.
                tvCollection.setText(bean.getIsShouCang().equals("0") ? "已收藏" : "收藏");
                mList.clear();
                mList.addAll(bean.getCommentList());
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    protected void initEvent() {
        tvCollection.setOnClickListener(this);
        findViewById(R.id.tv_dec_add_cart).setOnClickListener(this);
        findViewById(R.id.tv_dec_buy).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The all-reviews link only needs commodityId, so it is handled before the loaded check
        // and works even before the detail arrives.
        if (v.getId() == R.id.tv_dec_all_comment) {
            Bundle bundle = new Bundle();
            bundle.putString("commodityId", commodityId);
            MyApplication.openActivity(context, MyAllCommentActivity.class, bundle);
            return;
        }
        // Each tap while the detail is missing shows a toast and fires another detail request. The
        // user has to tap the button again once the detail loads.
        if (bean == null) {
            ToastUtils.makeText(context, "数据获取失败");
            initData();
            return;
        }
        switch (v.getId()) {
            case R.id.tv_dec_collection:
                collect();
                break;
            case R.id.tv_dec_add_cart:
                addToCart();
                break;
            case R.id.tv_dec_buy:
                buyNow();
                break;
            default:
                break;
        }
    }

    private void collect() {
        // The request's fourth argument is 1 when the item is collected and 0 when it is not. For
        // example, flag "0" sends 1; on result "0" the flag becomes "1" and the label "收藏".
        final boolean collected = bean.getIsShouCang().equals("0");
        Api.cancelCollection(context, uid, commodityId, collected ? 1 : 0, new MyCallBack() {
            @Override
            public void onSuccess(String response) {
                UserInfo userInfo = new Gson().fromJson(response, UserInfo.class);
                ToastUtils.makeText(context, userInfo.getResultNote());
                // The toast shows either way, but the local flag and label flip only on "0", so
                // the next tap sends the opposite value.
                if (userInfo.getResult().equals("0")) {
                    bean.setIsShouCang(collected ? "1" : "0");
                    tvCollection.setText(collected ? "收藏" : "已收藏");
                }
            }
        });
    }

    private void addToCart() {
        // The spinner selections go out as the two specs. A spinner with no options yields null
        // here.
        Api.addShoppingCart(context, uid, commodityId, (String) spFirst.getSelectedItem(),
                (String) spSecond.getSelectedItem(), new MyCallBack() {
                    @Override
                    public void onSuccess(String response) {
                        UserInfo userInfo = new Gson().fromJson(response, UserInfo.class);
                        ToastUtils.makeText(context, userInfo.getResultNote());
                        if (userInfo.getResult().equals("0")) {
                            // The shop tab's badge reloads the count on this broadcast.
                            sendBroadcast(new Intent("com.dorrivik.jiajiamicroclass.shop.change"));
                        }
                    }
                });
    }

    /** One piece in the chosen specs: the unpaid order is made, then the checkout screen opens. */
    private void buyNow() {
        final ArrayList<GenerateOrderBean.commoditys> list = new ArrayList<>();
        // The quantity is fixed at "1" and the price is the new price. The icon is the first
        // banner picture, which is the detail's first picture once it has loaded.
        list.add(new GenerateOrderBean.commoditys(commodityId, bean.getCommodityTitle(), pictures.get(0),
                (String) spFirst.getSelectedItem(), (String) spSecond.getSelectedItem(), bean.getCommodityNewPrice(), "1"));
        Api.getOrderId(context, uid, list, new MyCallBack() {
            @Override
            public void onSuccess(String response) {
                UserInfo userInfo = new Gson().fromJson(response, UserInfo.class);
                // As with the detail, only "1" is treated as failure; any other result opens
                // checkout.
                if (userInfo.getResult().equals("1")) {
                    ToastUtils.makeText(context, userInfo.getResultNote());
                    return;
                }
                Intent intent = new Intent(context, NowBuyActivity.class);
                intent.putExtra("orderId", userInfo.getOrderId());
                // The wallet balance and the default receiver from the order response go to
                // checkout together with the new orderId.
                intent.putExtra("mMoney", userInfo.getWalletMoney());
                intent.putExtra("receiverAdress", userInfo.getReceiverAdress());
                intent.putExtra("receiverName", userInfo.getReceiverName());
                intent.putExtra("receiverPhone", userInfo.getReceiverPhone());
                intent.putExtra("receiverAddressId", userInfo.getReceiverAddressId());
                // For quantity one the total is the unit price parsed to double; for example
                // "12.50" becomes 12.5.
                intent.putExtra("totalPrice", Double.parseDouble(bean.getCommodityNewPrice()));
                // The same one-item list sent to getOrderId goes to checkout as the order's items.
                intent.putExtra("OrderShop", list);
                startActivity(intent);
            }
        });
    }

    @Override
    public void loadBanner(XBanner banner, Object model, View view, int position) {
        // The banner position indexes pictures directly, so pictures must hold exactly the list
        // last passed to setData.
        PicassoUtils.showPhoto(context, pictures.get(position), (ImageView) view);
    }
}
