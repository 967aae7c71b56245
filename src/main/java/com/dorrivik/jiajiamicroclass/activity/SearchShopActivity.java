/*
 * Searches commodities by name and shows them in a two-column grid. The first keyword comes from
 * the "searchKey" Intent extra and is loaded by initData. Later searches, from the keyboard's
 * search action or the right text, trim the box text, clear mList and call initData again.
 * initData appends the server's commodity list to mList, which CommodityAdapter shares. Tapping an
 * item passes that position's id, icon, title and new price to CommodityDecActivity.
 */
package com.dorrivik.jiajiamicroclass.activity;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.dorrivik.jiajiamicroclass.R;
import com.dorrivik.jiajiamicroclass.adapter.CommodityAdapter;
import com.dorrivik.jiajiamicroclass.bean.CommodityBean;
import com.dorrivik.jiajiamicroclass.http.Api;
import com.dorrivik.jiajiamicroclass.http.MyCallBack;
import com.dorrivik.jiajiamicroclass.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索商品页面
 */
public class SearchShopActivity extends BaseActivity implements View.OnClickListener {

	private ImageView ivBack;
	private EditText etSearch;
	private TextView tvRight;
	private RecyclerView recyclerView;

	private CommodityAdapter mAdapter;
	/**
	 * Shared with CommodityAdapter; every update changes this list in place and then notifies the
	 * adapter.
	 */
	private List<CommodityBean.Commoditys> mList;
	private String searchKey;

	@Override
	protected void initView() {
		setContentView(R.layout.activity_search_shop);
		mList = new ArrayList<>();
		searchKey = getIntent().getStringExtra("searchKey");
		ivBack = (ImageView) findViewById(R.id.iv_back_search_shop);
		etSearch = (EditText) findViewById(R.id.et_search_search_shop);
		tvRight = (TextView) findViewById(R.id.tv_right_search_shop);
		recyclerView = (RecyclerView) findViewById(R.id.recycler_search_shop);

		GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 2);
		recyclerView.setLayoutManager(gridLayoutManager);
		mAdapter = new CommodityAdapter(context, mList, uid, 0);
		mAdapter.setDefSelect(true);
		recyclerView.setAdapter(mAdapter);

		etSearch.setText(searchKey);
		etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Returning true only for the search action consumes it; any other action returns
				// false and is left to default handling.
				boolean flag = false;
				switch (actionId) {
				case EditorInfo.IME_ACTION_SEARCH:
					if (TextUtils.isEmpty(etSearch.getText().toString().trim())) {
						ToastUtils.makeText(SearchShopActivity.this, "请输入商品名称");
					} else {
						searchKey = etSearch.getText().toString().trim();
						// The list and grid are cleared first because initData only appends results.
						mList.clear();
						mAdapter.notifyDataSetChanged();
						initData();
					}
					// The search action is consumed even when the input is empty, so the keyboard
					// does nothing further with it.
					flag = true;
					break;
				}
				return flag;
			}
		});
	}

	@Override
	protected void initData() {
		// Each keyword gets a single request with no paging, and the results are appended to
		// whatever mList holds.
		Api.SearchShop(context, uid, searchKey, new MyCallBack() {
			@Override
			public void onSuccess(String response) {
				Log.i("ssss", "onSuccess: " + response);

				Gson gson = new Gson();
				CommodityBean commodityBean;
				try {
					commodityBean = gson.fromJson(response, CommodityBean.class);
				} catch (JsonSyntaxException e) {
					e.printStackTrace();
					ToastUtils.makeText(context, "网络连接失败，请稍后再试");
					return;
				}
				// Only "1" counts as an error; any other result value is read as a commodity list.
				if (commodityBean.getResult().equals("1")) {
					ToastUtils.makeText(context, commodityBean.getResultNote());
				} else {
					List<CommodityBean.Commoditys> commoditysList = commodityBean.getCommoditys();
					// A null or empty list adds nothing, but the notify below still redraws the
					// grid.
					if (commoditysList != null && !commoditysList.isEmpty()) {
						mList.addAll(commoditysList);
					}
					mAdapter.notifyDataSetChanged();
				}

			}
		});
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.iv_back_search_shop:// 返回
			finish();
			break;
		case R.id.tv_right_search_shop:// 搜索
			if (TextUtils.isEmpty(etSearch.getText().toString().trim())) {
				ToastUtils.makeText(this, "请输入商品名称");
			} else {
				// Follows the same path as the keyboard search: trim, clear, redraw, then request.
				searchKey = etSearch.getText().toString().trim();
				mList.clear();
				mAdapter.notifyDataSetChanged();
				initData();
			}
			break;
		}
	}

	@Override
	protected void initEvent() {
		ivBack.setOnClickListener(this);
		tvRight.setOnClickListener(this);

		mAdapter.setOnItemClickListener(new CommodityAdapter.OnItemClickListener() {
			@Override
			public void onClick(int position) {
				Bundle bundle = new Bundle();
				// position indexes mList directly, which lines up with the grid because the
				// adapter shares this list.
				bundle.putString("commodityId", mList.get(position).getCommodityid());
				bundle.putString("commodityIcon", mList.get(position).getCommodityIcon());
				bundle.putString("commodityTitle", mList.get(position).getCommodityTitle());
				bundle.putString("commodityPrice", mList.get(position).getCommodityNewPrice());
				MyApplication.openActivity(context, CommodityDecActivity.class, bundle);
			}
		});
	}
}
