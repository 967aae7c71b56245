/*
 * Searches videos by keyword, one page at a time. Tapping the right text starts page 1 with the
 * trimmed box text, pull-down refresh reloads page 1, and pull-up load asks for the next page
 * while the last good response's total page count is greater than nowPage. searchData first reads
 * result and resultNote with JSONObject and parses the full SearchBean only when result is "0".
 * Page 1 builds a fresh HomeListAdapter over resultBean's chapter list, and later pages append to
 * that same list. content and nowPage are shared by every request.
 */
package com.dorrivik.jiajiamicroclass.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.dorrivik.jiajiamicroclass.R;
import com.dorrivik.jiajiamicroclass.adapter.HomeListAdapter;
import com.dorrivik.jiajiamicroclass.bean.SearchBean;
import com.dorrivik.jiajiamicroclass.http.Api;
import com.dorrivik.jiajiamicroclass.http.MyCallBack;
import com.dorrivik.jiajiamicroclass.view.ExpandFooterView;
import com.dorrivik.jiajiamicroclass.view.ExpandHeaderView;
import com.ybao.pullrefreshview.layout.BaseFooterView;
import com.ybao.pullrefreshview.layout.BaseHeaderView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 搜索页面
 */
public class SearchActivity extends BaseActivity implements View.OnClickListener, BaseHeaderView.OnRefreshListener, BaseFooterView.OnLoadListener {

	private ImageView ivBack;
	private EditText etSearch;
	private TextView tvRight;
	private ExpandHeaderView headerView;
	private ExpandFooterView footerView;
	private TextView tvNumber;
	private LinearLayout linData;
	private RecyclerView recyclerView;

	private HomeListAdapter adapter;
	private SearchBean bean;
	/**
	 * Refresh and load reuse this keyword, so they repeat the last submitted search, not whatever
	 * text is now in the box.
	 */
	private String content = "";
	/**
	 * A 1-based page number: onLoad raises it before a request, and a failed later page lowers it
	 * again.
	 */
	private int nowPage = 1;
	/**
	 * Collects chapters across pages; page 1 replaces its list and later pages add to it.
	 */
	private SearchBean resultBean = new SearchBean();

	@Override
	protected void initView() {
		setContentView(R.layout.activity_search);

		ivBack = (ImageView) findViewById(R.id.iv_back);
		etSearch = (EditText) findViewById(R.id.et_search);
		tvRight = (TextView) findViewById(R.id.tv_right);
		headerView = (ExpandHeaderView) findViewById(R.id.headerView);
		footerView = (ExpandFooterView) findViewById(R.id.footerView);
		tvNumber = (TextView) findViewById(R.id.tv_number);
		linData = (LinearLayout) findViewById(R.id.lin_data);
		recyclerView = (RecyclerView) findViewById(R.id.recycler_search);

		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
		recyclerView.setLayoutManager(linearLayoutManager);

	}

	@Override
	protected void initData() {

	}

	@Override
	protected void initEvent() {
		ivBack.setOnClickListener(this);
		tvRight.setOnClickListener(this);
		headerView.setOnRefreshListener(this);
		footerView.setOnLoadListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.tv_right:
			// Whitespace-only input trims to empty, so it shows a toast and sends no request.
			if (TextUtils.isEmpty(etSearch.getText().toString().trim())) {
				Toast.makeText(context, "请输入视频关键词", Toast.LENGTH_SHORT).show();
			} else {
				content = etSearch.getText().toString().trim();
				// 新的搜索从第一页开始
				nowPage = 1;
				searchData();
			}
			break;
		}
	}

	private void searchData() {
		Api.search(context, uid, content, nowPage, new MyCallBack() {
			@Override
			public void onSuccess(String response) {
				// Both default to "", so a missing or null result field falls into the failure
				// branch, because "" is not "0".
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
					// On unparseable JSON the method shows a toast and returns before touching the
					// list.
					Toast.makeText(context, "网络连接失败，请稍后再试", Toast.LENGTH_SHORT).show();
					return;
				}
				Gson gson = new Gson();
				if (result.equals("0")) {
					// Only a successful page replaces bean, so after a failed one onLoad still reads
					// the last page count.
					bean = gson.fromJson(response, SearchBean.class);
					linData.setVisibility(View.VISIBLE);
					recyclerView.setVisibility(View.VISIBLE);

					if (nowPage == 1) {
						tvNumber.setText("" + bean.getSearchNum());
						headerView.stopRefresh();
						// A first page swaps in the new chapter list, and the new adapter is given
						// that same list.
						resultBean.setChapterList(bean.getChapterList());
						adapter = new HomeListAdapter(context);
						adapter.setsBeans(resultBean.getChapterList());
						//获取HomeListAdapter之后，得到要传入的类型2
						adapter.setType(2);
						recyclerView.setAdapter(adapter);
					} else {
						// The adapter already holds this list, so appending and calling
						// notifyDataSetChanged is enough to show the new rows.
						resultBean.getChapterList().addAll(bean.getChapterList());
						adapter.notifyDataSetChanged();
						footerView.stopLoad();
					}
				} else {
					if (nowPage == 1) {
						headerView.stopRefresh();
					} else {
						footerView.stopLoad();
						// Rolls back the page that onLoad advanced, so the next pull-up asks for
						// it again. For example, nowPage 3 fails, drops back to 2, and the next
						// load requests 3 again.
						nowPage--;
					}
					Toast.makeText(context, resultNote, Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	@Override
	public void onLoad(BaseFooterView baseFooterView) {
		baseFooterView.postDelayed(new Runnable() {
			@Override
			public void run() {
				// bean is null until a page succeeds. With 3 total pages and nowPage 3, the check
				// fails, so loading stops with the all-loaded toast.
				if (bean != null && bean.getToatalPage() > nowPage) {
					nowPage++;
					searchData();
				} else {
					Toast.makeText(context, "数据全部加载", Toast.LENGTH_SHORT).show();
					footerView.stopLoad();
				}
			}
		}, 0);
	}

	@Override
	public void onRefresh(BaseHeaderView baseHeaderView) {
		// Posting with zero delay runs the reload on a later pass of the message loop, after the
		// header callback has returned.
		baseHeaderView.postDelayed(new Runnable() {
			@Override
			public void run() {
				nowPage = 1;
				searchData();
			}
		}, 0);
	}

}
