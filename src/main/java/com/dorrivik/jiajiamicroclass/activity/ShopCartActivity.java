/*
 * Shows the user's shopping cart as a paged, pull-to-refresh list in which items can be selected,
 * have their quantity changed, be deleted, or be turned into an order. The views built in initView
 * and the adapter all work on the single shared list mList. initData fetches page nowPage and
 * either replaces the list (page 1) or appends to it, and onRefresh and onLoad set nowPage before
 * calling it. The adapter callbacks change entries of mList in place, after which statistics
 * recomputes the total and the selected count from each entry's isChoosed flag. Checkout sends the
 * selected entries to getOrderData, which opens NowBuyActivity with the order id, the receiver
 * data and the total.
 */
package com.dorrivik.jiajiamicroclass.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.dorrivik.jiajiamicroclass.R;
import com.dorrivik.jiajiamicroclass.adapter.ShopCartAdapter;
import com.dorrivik.jiajiamicroclass.bean.DeleteCommodityBean;
import com.dorrivik.jiajiamicroclass.bean.GenerateOrderBean;
import com.dorrivik.jiajiamicroclass.bean.ShopCartBean;
import com.dorrivik.jiajiamicroclass.bean.UserInfo;
import com.dorrivik.jiajiamicroclass.http.Api;
import com.dorrivik.jiajiamicroclass.http.MyCallBack;
import com.dorrivik.jiajiamicroclass.utils.DoubleCalculationUtil;
import com.dorrivik.jiajiamicroclass.utils.ToastUtils;
import com.dorrivik.jiajiamicroclass.view.ExpandFooterView;
import com.dorrivik.jiajiamicroclass.view.ExpandHeaderView;
import com.ybao.pullrefreshview.layout.BaseFooterView;
import com.ybao.pullrefreshview.layout.BaseHeaderView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类功能：购物车
 */
public class ShopCartActivity extends BaseActivity implements View.OnClickListener, BaseHeaderView.OnRefreshListener, BaseFooterView.OnLoadListener, ShopCartAdapter.ModifyCountInterface {

    // 右侧文字（编辑、取消）
    private TextView tvRight;
    // 商品列表
    private ListView listView;
    // 立即支付栏、删除栏、全选
    private LinearLayout llNowPay, llDelete, llSelect;
    /**
     * Built over the same list instance as mList, so every change to mList must be followed by
     * notifyDataSetChanged for the rows to match.
     */
    private ShopCartAdapter mAdapter;
    // 一键选择
    private CheckBox mAllChoose;
    // 删除
    private TextView tvDelete;
    // 合计
    private TextView tvTotalPrice;
    // 立即支付
    private TextView tvNowPay;
    private ExpandHeaderView headerView;
    private ExpandFooterView footerView;
    /**
     * 1-based page that initData requests next; onLoad raises it before fetching, and a failed
     * later-page fetch lowers it again so the same page is retried.
     */
    private int nowPage = 1;
    /**
     * Taken from the last successful response; onLoad stops requesting once nowPage reaches it.
     */
    private int totalPage = 1;
    /**
     * Number of selected entries, not the sum of their quantities, as counted by statistics for
     * the delete label.
     */
    private int num = 0;
    // 总计
    private double totalPrice = 0.00;

    /**
     * Entries from every loaded page; the per-entry isChoosed flag decides what is totalled,
     * ordered and deleted.
     */
    private List<ShopCartBean.Commoditys> mList = new ArrayList<>();

    @Override
    protected void initView() {
        setContentView(R.layout.activity_shop_cart);
        initTitle("购物车");
        tvRight = (TextView) findViewById(R.id.tv_right);
        tvRight.setVisibility(View.VISIBLE);
        tvRight.setText("编辑");

        listView = (ListView) findViewById(R.id.list_shop_cart);
        // 立即支付
        llNowPay = (LinearLayout) findViewById(R.id.ll_shop_cart_now_pay);
        // 删除
        llDelete = (LinearLayout) findViewById(R.id.ll_shop_cart_delete);
        // 全选
        llSelect = (LinearLayout) findViewById(R.id.ll_shop_cart_select);
        // 一键全选
        mAllChoose = (CheckBox) findViewById(R.id.ck_shop_cart_select);
        // 删除
        tvDelete = (TextView) findViewById(R.id.tv_shop_cart_delete);
        // 合计
        tvTotalPrice = (TextView) findViewById(R.id.text_shop_cart_total_price);
        // 立即支付
        tvNowPay = (TextView) findViewById(R.id.tv_shop_cart_now_pay);
        // 下拉刷新
        headerView = (ExpandHeaderView) findViewById(R.id.shop_cart_headerView);
        // 上拉加载
        footerView = (ExpandFooterView) findViewById(R.id.shop_cart_footerView);

        // Starts in normal mode: pay bar shown, delete bar hidden, matching the "编辑" label set
        // above.
        llNowPay.setVisibility(View.VISIBLE);
        llDelete.setVisibility(View.GONE);

        // 全选
        mAllChoose.setOnClickListener(this);
        // 初始化全选为false
        mAllChoose.setChecked(false);

        // 初始化适配器
        mAdapter = new ShopCartAdapter(context, mList);
        // 初始化接口
        mAdapter.setModifyCountInterface(this);
        listView.setAdapter(mAdapter);
    }

    @Override
    protected void initData() {
        // 获取购物车商品数据
        Api.getShoppingCart(context, uid, nowPage, new MyCallBack() {
            @Override
            public void onSuccess(String response) {
                Log.i("ssss", "getShoppingCart: " + response);
                Gson gson = new Gson();
                ShopCartBean shopCartBean;
                try {
                    shopCartBean = gson.fromJson(response, ShopCartBean.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    Toast.makeText(context, "网络连接失败，请稍后再试", Toast.LENGTH_SHORT).show();
                    return;
                }
                // A result of "1" is handled as an error: the active indicator is stopped and the
                // server note is shown. Example: on a failed load of page 3, nowPage goes back to
                // 2, so the next pull-up asks for page 3 again.
                if (shopCartBean.getResult().equals("1")) {
                    if (nowPage == 1) {
                        headerView.stopRefresh();
                    } else {
                        footerView.stopLoad();
                        nowPage--;
                    }
                    ToastUtils.makeText(context, shopCartBean.getResultNote());
                } else {
                    // Page 1 empties mList before adding the new items, even when none arrive, and
                    // then unchecks select-all and recomputes totals so the footer matches the new
                    // list. Later pages only append and do not recompute totals.
                    totalPage = shopCartBean.getTotalPage();
                    List<ShopCartBean.Commoditys> commoditys = shopCartBean.getCommoditys();
                    if (nowPage == 1) {
                        mList.clear();
                        if (commoditys != null && !commoditys.isEmpty()) {
                            mList.addAll(commoditys);
                        }
                        mAdapter.notifyDataSetChanged();
                        mAllChoose.setChecked(false);
                        statistics();
                        headerView.stopRefresh();
                    } else {
                        if (commoditys != null && !commoditys.isEmpty()) {
                            mList.addAll(commoditys);
                            mAdapter.notifyDataSetChanged();
                        }
                        footerView.stopLoad();
                    }
                }

            }
        });
    }

    @Override
    protected void initEvent() {
        // 编辑
        tvRight.setOnClickListener(this);
        // 下拉刷新
        headerView.setOnRefreshListener(this);
        // 上来加载
        footerView.setOnLoadListener(this);
        // 立即支付
        tvNowPay.setOnClickListener(this);
        // 删除
        tvDelete.setOnClickListener(this);
        // 总计
        tvTotalPrice.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 编辑
            case R.id.tv_right:
                // The label text is the only record of edit mode; each click swaps it and swaps
                // the pay bar with the delete bar.
                if (tvRight.getText().toString().equals("编辑")) {
                    // 隐藏立即支付
                    llNowPay.setVisibility(View.GONE);
                    // 出现删除
                    llDelete.setVisibility(View.VISIBLE);
                    tvRight.setText("取消");
                } else {
                    tvRight.setText("编辑");
                    llNowPay.setVisibility(View.VISIBLE);
                    llDelete.setVisibility(View.GONE);
                }
                break;
            // 立即支付
            case R.id.tv_shop_cart_now_pay:
                // Copies id, title, icon, both params, current price and quantity of each selected
                // entry into the order request.
                List<GenerateOrderBean.commoditys> list = new ArrayList<>();

                for (int i = 0; i < mList.size(); i++) {
                    ShopCartBean.Commoditys shopList = mList.get(i);
                    if (shopList.isChoosed) {
                        GenerateOrderBean.commoditys comm = new GenerateOrderBean.commoditys(
                                shopList.getCommodityid(),
                                shopList.getCommodityTitle(),
                                shopList.getCommodityIcon(),
                                shopList.getCommodityFirstParam(),
                                shopList.getCommoditySecondParam(),
                                shopList.getCommodityNewPrice(),
                                shopList.getCommodityShooCarNum()
                        );
                        list.add(comm);
                    }
                }

                // With nothing selected only a toast appears and no request is sent.
                if (!list.isEmpty()) {
                    getOrderData(list);
                }else {
                    ToastUtils.makeText(context, "未选中任何商品!");
                }
                break;
            // The CheckBox has already toggled when the click arrives, so isChecked() is the new
            // state and every entry is set to match it. statistics runs even for an empty list,
            // which resets the footer to 0.
            case R.id.ck_shop_cart_select:
                if (mList.size() != 0) {
                    if (mAllChoose.isChecked()) {
                        for (int i = 0; i < mList.size(); i++) {
                            mList.get(i).setChoosed(true);
                        }
                        mAdapter.notifyDataSetChanged();
                    } else {
                        for (int i = 0; i < mList.size(); i++) {
                            mList.get(i).setChoosed(false);
                        }
                        mAdapter.notifyDataSetChanged();
                    }
                }
                statistics();
                break;
            // 删除
            case R.id.tv_shop_cart_delete:
                // The delete request names each selected entry by its id and its two params.
                List<DeleteCommodityBean.Commoditys> mDeleteList = new ArrayList<>();
                for (int i = 0; i < mList.size(); i++) {
                    ShopCartBean.Commoditys shopList = mList.get(i);
                    if (shopList.isChoosed) {
                        DeleteCommodityBean.Commoditys commoditys = new DeleteCommodityBean.Commoditys(
                                shopList.getCommodityid(),
                                shopList.getCommodityFirstParam(),
                                shopList.getCommoditySecondParam()
                        );
                        mDeleteList.add(commoditys);
                    }
                }

                if (!mDeleteList.isEmpty()) {
                    getDelete(mDeleteList);
                } else {
                    ToastUtils.makeText(context, "请选择要删除的商品");
                }
                break;
            default:
                break;
        }
    }

    // 删除
    private void getDelete(List<DeleteCommodityBean.Commoditys> mDeleteList) {
        // Any result other than "1" counts as a successful delete: edit mode is left and page 1 is
        // reloaded, which rebuilds mList and recomputes the totals.
        Api.deleteCommodity(context, uid, mDeleteList, new MyCallBack() {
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
                if (result.equals("1")) {
                    ToastUtils.makeText(context, resultNote);
                } else {
                    ToastUtils.makeText(context, "删除成功");
                    tvRight.setText("编辑");
                    llNowPay.setVisibility(View.VISIBLE);
                    llDelete.setVisibility(View.GONE);
                    nowPage = 1;
                    initData();
                }
            }
        });
    }

    @Override
    public void onLoad(BaseFooterView baseFooterView) {
        // A delay of 0 moves the work onto the view's message queue instead of running it inside
        // the footer callback.
        baseFooterView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Example: totalPage 2 and nowPage 1 makes nowPage 2 and fetches it; the next
                // pull-up finds 2 > 2 false, shows the toast and stops the footer.
                if (totalPage > nowPage) {
                    nowPage++;
                    initData();
                } else {
                    Toast.makeText(context, "数据全部加载", Toast.LENGTH_SHORT).show();
                    footerView.stopLoad();
                }
            }
        }, 0);
    }

    @Override
    public void onRefresh(BaseHeaderView baseHeaderView) {
        baseHeaderView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Going back to page 1 makes initData replace the list instead of appending to it.
                nowPage = 1;
                initData();
            }
        }, 0);
    }

    // 增加数量
    @Override
    public void doIncrease(final int position, View showCountView, boolean isChecked) {
        ShopCartBean.Commoditys commoditys = mList.get(position);
        int currentCount = Integer.parseInt(commoditys.getCommodityShooCarNum());
        // An empty max-buy value means no limit. Otherwise the count goes up only while it is
        // below the max. Example: max 5 and count 5 shows the toast, and 5 is written back
        // unchanged.
        if (TextUtils.isEmpty(commoditys.getCommodityMaxBuyNum())) {
            currentCount++;
        } else if (Integer.parseInt(commoditys.getCommodityMaxBuyNum()) > currentCount) {
            currentCount++;
        } else {
            ToastUtils.makeText(context, "您的可购买数量已达上限");
        }
        String countText = String.valueOf(currentCount);
        commoditys.setCommodityShooCarNum(countText);
        ((TextView) showCountView).setText(countText);
        mAdapter.notifyDataSetChanged();
        statistics();
    }

    // 减少数量
    @Override
    public void doDecrease(int position, View showCountView, boolean isChecked) {
        ShopCartBean.Commoditys shopBean = mList.get(position);
        int currentCount = Integer.parseInt(shopBean.getCommodityShooCarNum());
        // The quantity never drops below 1 here; at 1 the method returns before anything is
        // redrawn or recomputed.
        if (currentCount == 1) {
            return;
        }
        currentCount--;
        String countText = String.valueOf(currentCount);
        shopBean.setCommodityShooCarNum(countText);
        ((TextView) showCountView).setText(countText);
        mAdapter.notifyDataSetChanged();
        statistics();
    }

    // 商品选择框选择
    @Override
    public void checkGroup(int position, boolean isChecked) {
        mList.get(position).setChoosed(isChecked);
        // Keeps select-all checked exactly when every entry is chosen after this change.
        if (isAllCheck()) {
            mAllChoose.setChecked(true);
        } else {
            mAllChoose.setChecked(false);
        }
        mAdapter.notifyDataSetChanged();
        statistics();
    }

    /**
     * 判断是否全选
     */
    private boolean isAllCheck() {
        // Returns true for an empty list, because there is no entry to clear the flag.
        boolean flag = true;
        for (ShopCartBean.Commoditys group : mList) {
            if (!group.isChoosed()) {
                flag = false;
            }
        }
        return flag;
    }

    /**
     * 统计数量，总金额
     */
    private void statistics() {
        // Both sums are reset and rebuilt from the selected entries only. Example: selected items
        // priced 12.5 with quantity 2 and 3 with quantity 1 give totalPrice 28.0 and num 2.
        totalPrice = 0.00;
        num = 0;
        for (int i = 0; i < mList.size(); i++) {
            ShopCartBean.Commoditys shop = mList.get(i);
            if (shop.isChoosed()) {
                totalPrice = DoubleCalculationUtil.add(
                        totalPrice,
                        DoubleCalculationUtil.mul(mList.get(i).getCommodityNewPrice(),
                                mList.get(i).getCommodityShooCarNum()));
                num++;
            }
        }
        // String concatenation uses Double.toString, so a total of 28 shows as "28.0".
        tvTotalPrice.setText("" + totalPrice);
        tvDelete.setText("删除（" + num + "）");
    }

    // 获取订单ID、现金账户金额
    private void getOrderData(List<GenerateOrderBean.commoditys> list) {
        // A result of "1" shows the server note; any other result opens NowBuyActivity with
        // request code 463.
        Api.getOrderId(context, uid, list, new MyCallBack() {
            @Override
            public void onSuccess(String response) {
                Gson gson = new Gson();
                UserInfo mUserInfo;
                try {
                    mUserInfo = gson.fromJson(response, UserInfo.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    Toast.makeText(context, "网络连接失败，请稍后再试", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (mUserInfo.getResult().equals("1")) {
                    ToastUtils.makeText(context, mUserInfo.getResultNote());
                } else {
                    String orderId = mUserInfo.getOrderId();
                    String mMoney = mUserInfo.getWalletMoney();
                    String receiverAdress = mUserInfo.getReceiverAdress();
                    String receiverName = mUserInfo.getReceiverName();
                    String receiverPhone = mUserInfo.getReceiverPhone();
                    String receiverAddressId = mUserInfo.getReceiverAddressId();
                    Intent intent = new Intent(context, NowBuyActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("orderId", orderId);
                    bundle.putString("mMoney", mMoney);
                    bundle.putString("receiverAdress", receiverAdress);
                    bundle.putString("receiverName", receiverName);
                    bundle.putString("receiverPhone", receiverPhone);
                    bundle.putString("receiverAddressId", receiverAddressId);
                    // This is the total from the last statistics run, which runs on every
                    // selection or quantity change.
                    bundle.putDouble("totalPrice", totalPrice);
                    // The ArrayList built in onClick is passed as a serializable extra, so every
                    // element type must be serializable as well.
                    bundle.putSerializable("OrderShop", (Serializable) list);
                    intent.putExtras(bundle);
                    startActivityForResult(intent, 463);

                    // The cart-change broadcast carries no extras and goes out only when a
                    // non-empty order id came back.
                    if (!TextUtils.isEmpty(orderId)) {
                        Intent intentBroadcast = new Intent();
                        intentBroadcast.setAction("com.dorrivik.jiajiamicroclass.shop.change");
                        getApplicationContext().sendBroadcast(intentBroadcast);
                    }
                }
            }
        });
    }
}
