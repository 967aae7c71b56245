/*
 * Shows a two-level shop category browser with a keyword search box and a cart-count badge.
 * initData fetches the category tree and fills the left list. Tapping a left entry refills the
 * right list's backing list from that entry's second-level menus. The keyboard search action and
 * the search icon both open the search screen with the trimmed keyword in a "searchKey" extra.
 * While the fragment is attached, a shop-change broadcast re-queries the cart count and rewrites
 * the badge, which initData also sets from its own response.
 */
package com.dorrivik.jiajiamicroclass.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.dorrivik.jiajiamicroclass.R;
import com.dorrivik.jiajiamicroclass.activity.MyApplication;
import com.dorrivik.jiajiamicroclass.activity.RedPackageActivity;
import com.dorrivik.jiajiamicroclass.activity.SearchShopActivity;
import com.dorrivik.jiajiamicroclass.activity.ShopCartActivity;
import com.dorrivik.jiajiamicroclass.adapter.FirstAdapter;
import com.dorrivik.jiajiamicroclass.adapter.SecondAdapter;
import com.dorrivik.jiajiamicroclass.bean.ShopClassifyBean;
import com.dorrivik.jiajiamicroclass.bean.UserInfo;
import com.dorrivik.jiajiamicroclass.http.Api;
import com.dorrivik.jiajiamicroclass.http.MyCallBack;
import com.dorrivik.jiajiamicroclass.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class ShopFragment extends BaseFragment implements View.OnClickListener {

    private EditText keySearch;
    private ImageView mSearch;
    private ListView firstList, secondList;
    private FirstAdapter firstAdapter;
    private SecondAdapter secondAdapter;
    /**
     * Both adapters are built over these exact list instances, so the code only changes them in
     * place with clear and addAll, never by reassigning them, and then notifies the matching
     * adapter.
     */
    private List<ShopClassifyBean.FirstMenu> mFirstList = new ArrayList<>();
    private List<ShopClassifyBean.FirstMenu.SecondMenu> mSecondList = new ArrayList<>();
    /**
     * Badge text for the cart count, written by both initData and getShopCartNum; an empty or
     * missing count from either one shows "0".
     */
    private TextView mShopNum;

    /**
     * The receiver is registered here and removed in onDetach, so it lives for the whole attached
     * period rather than only while the view exists. Both calls go through the hosting activity.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.dorrivik.jiajiamicroclass.shop.change");
        getActivity().registerReceiver(mAllBroad, intentFilter);

    }

    @Override
    public void onDetach() {
        super.onDetach();
        getActivity().unregisterReceiver(mAllBroad);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        bindView = inflater.inflate(R.layout.fragment_shop, null);
        return bindView;
    }

    @Override
    protected void initView(View view) {
        keySearch = (EditText) view.findViewById(R.id.class_a_key_edt_search);
        mShopNum = (TextView) view.findViewById(R.id.tv_shopping_cart_num);
        keySearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                String searchKey = keySearch.getText().toString().trim();
                // Only EditorInfo.IME_ACTION_SEARCH is consumed (returns true). Every other action
                // returns false so the default key handling still runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (TextUtils.isEmpty(searchKey)) {
                        ToastUtils.makeText(getActivity(), "请输入关键词");
                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putString("searchKey", searchKey);
                        MyApplication.openActivity(context, SearchShopActivity.class, bundle);
                    }
                    return true;
                }
                return false;
            }
        });
        mSearch = (ImageView) view.findViewById(R.id.im_class_search);
        firstList = (ListView) view.findViewById(R.id.first_list);
        view.findViewById(R.id.rl_shop_cart).setOnClickListener(this);
        view.findViewById(R.id.iv_shop_red_package).setOnClickListener(this);
        firstList.setVerticalScrollBarEnabled(false);
        firstAdapter = new FirstAdapter(context, mFirstList);
        // Index 0 is marked as selected before any data arrives, so when initData fills mFirstList
        // the first category shows as chosen and its second menus are the ones loaded.
        firstAdapter.setDefSelect(0);
        firstAdapter.notifyDataSetChanged();
        firstList.setAdapter(firstAdapter);
        firstList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tap moves the highlight and then swaps the right list. For position 2,
                // mSecondList is cleared and refilled with the second menus of mFirstList.get(2).
                firstAdapter.setDefSelect(position);
                firstAdapter.notifyDataSetChanged();
                mSecondList.clear();
                mSecondList.addAll(mFirstList.get(position).getSecondMenu());
                secondAdapter.notifyDataSetChanged();
            }
        });
        // secondAdapter is created after the click listener above is set. That is enough, because
        // the listener only reads it when a tap happens.
        secondList = (ListView) view.findViewById(R.id.second_list);
        secondAdapter = new SecondAdapter(context, mSecondList);
        secondList.setAdapter(secondAdapter);
    }

    @Override
    protected void initData() {
        // A result of "1" is treated as failure and its note is shown as a toast. Any other result
        // loads the tree. The first category's second menus seed the right list to match the
        // default selection at index 0. Items are appended without clearing first, so each call
        // adds to what the lists already hold.
        Api.shoppingFirst(context, uid, new MyCallBack() {
            @Override
            public void onSuccess(String response) {
                Log.i("ag", "onSuccess: " + response);
                Gson gson = new Gson();
                ShopClassifyBean shopClassifyBean;
                try {
                    shopClassifyBean = gson.fromJson(response, ShopClassifyBean.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    ToastUtils.makeText(context, "网络连接失败，请稍后再试");
                    return;
                }
                if (shopClassifyBean.getResult().equals("1")) {
                    ToastUtils.makeText(context, shopClassifyBean.getResultNote());
                } else {
                    List<ShopClassifyBean.FirstMenu> firstMenus = shopClassifyBean.getFirstMenu();
                    if (firstMenus != null && !firstMenus.isEmpty()) {
                        mFirstList.addAll(firstMenus);
                        firstAdapter.notifyDataSetChanged();
                        mSecondList.addAll(mFirstList.get(0).getSecondMenu());
                        secondAdapter.notifyDataSetChanged();
                    }
                    if (TextUtils.isEmpty(shopClassifyBean.getShopNum())) {
                        mShopNum.setText("0");
                    } else {
                        mShopNum.setText(shopClassifyBean.getShopNum());
                    }
                }
            }
        });
    }

    @Override
    protected void initEvent() {
        mSearch.setOnClickListener(this);
    }

    /**
     * The search icon (wired in initEvent) and the cart and red-package views (wired in initView)
     * all come here. The icon repeats the keyboard search path and shows a toast when the trimmed
     * keyword is empty.
     */
    @Override
    public void onClick(View v) {
        Bundle bundle;
        switch (v.getId()) {
            case R.id.im_class_search:
                String searchKey = keySearch.getText().toString().trim();
                if (TextUtils.isEmpty(searchKey)) {
                    ToastUtils.makeText(getActivity(), "请输入关键词");
                } else {
                    bundle = new Bundle();
                    bundle.putString("searchKey", searchKey);
                    MyApplication.openActivity(context, SearchShopActivity.class, bundle);
                }
                break;
            case R.id.rl_shop_cart://打开购物车
                MyApplication.openActivity(context, ShopCartActivity.class);
                break;
            case R.id.iv_shop_red_package:
                MyApplication.openActivity(context, RedPackageActivity.class);
                break;
        }
    }

    /**
     * Fires for the shop-change action registered in onAttach. It ignores the intent's contents
     * and just fetches the count again.
     */
    private BroadcastReceiver mAllBroad = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            getShopCartNum();
        }
    };

    /**
     * Uses the cart-count endpoint and parses the reply as UserInfo. A result of "1" shows the
     * note as a toast. Otherwise the badge takes the shop count, or "0" when it is empty.
     */
    private void getShopCartNum() {
        Api.getShoppingCartNum(context, uid, new MyCallBack() {
            @Override
            public void onSuccess(String response) {
                Gson gson = new Gson();
                UserInfo userInfo;
                try {
                    userInfo = gson.fromJson(response, UserInfo.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    ToastUtils.makeText(context, "网络连接失败，请稍后再试");
                    return;
                }
                if (userInfo.getResult().equals("1")) {
                    ToastUtils.makeText(context, userInfo.getResultNote());
                } else {
                    if (TextUtils.isEmpty(userInfo.getShopNum())) {
                        mShopNum.setText("0");
                    } else {
                        mShopNum.setText(userInfo.getShopNum());
                    }
                }
            }
        });
    }
}
