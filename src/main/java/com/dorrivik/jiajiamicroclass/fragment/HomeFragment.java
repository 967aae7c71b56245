/*
 * Home screen: a scrolling headline, a tab strip and a ViewPager with one HomeListFragment per
 * course category, plus three icons that open other screens. The categories are fetched from
 * onResume instead of initData, and only while bean is null. A reply with result "0" and a
 * non-empty list builds the tabs: for each entry it creates a list fragment whose arguments carry
 * that category's type, id and name, and stores the name as the tab title at the same index. The
 * pager adapter receives the titles and fragments together, and the TabLayout is then bound to the
 * pager.
 */
package com.dorrivik.jiajiamicroclass.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.dorrivik.jiajiamicroclass.R;
import com.dorrivik.jiajiamicroclass.activity.AgreementActivity;
import com.dorrivik.jiajiamicroclass.activity.RecodeActivity;
import com.dorrivik.jiajiamicroclass.activity.SearchActivity;
import com.dorrivik.jiajiamicroclass.adapter.HomePagerAdapter;
import com.dorrivik.jiajiamicroclass.bean.HomeTitleBean;
import com.dorrivik.jiajiamicroclass.http.Api;
import com.dorrivik.jiajiamicroclass.http.MyCallBack;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeFragment extends BaseFragment implements View.OnClickListener {

    private TabLayout tabHome;
    private ImageView ivRecord;
    private ViewPager viewPager;
    private ImageView ivSearch;
    private HomePagerAdapter adapter;
    private ImageView ivIcon;
    private TextView tvLamp;
    /**
     * Latest parsed reply; while it is non-null onResume does not fetch again.
     */
    private HomeTitleBean bean;
    /**
     * Only the last tab fragment created stays here; every tab is also held in fragments.
     */
    private HomeListFragment homeListFragment;//首页tab内fragment
    private String[] tabNames;//tab标题数组
    /**
     * Never cleared, so each successful build appends to it; only the null check on bean in
     * onResume limits how often that happens.
     */
    private List<Fragment> fragments = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        bindView = inflater.inflate(R.layout.fragment_home, null);

        return bindView;
    }

    @Override
    protected void initView(View view) {
        tvLamp = view.findViewById(R.id.tv_lamp);
        // A TextView must be selected for marquee ellipsizing to scroll, so this keeps the
        // headline moving without focus.
        tvLamp.setSelected(true);
        tabHome = view.findViewById(R.id.tab_home);
        viewPager = view.findViewById(R.id.view_pager);
        ivIcon = view.findViewById(R.id.iv_icon);
        ivSearch = view.findViewById(R.id.iv_search);
        ivRecord = view.findViewById(R.id.iv_record);
    }

    /**
     * Left empty; loading happens from onResume.
     */
    @Override
    protected void initData() {
    }

    @Override
    protected void initEvent() {
        ivRecord.setOnClickListener(this);
        ivSearch.setOnClickListener(this);
        ivIcon.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Stays null for any other view id, which then starts nothing.
        Intent intent = null;
        switch (v.getId()) {
            case R.id.iv_icon:
                intent = new Intent(context, AgreementActivity.class);
                // AgreementActivity receives type 1 as an int extra.
                intent.putExtra("type", 1);
                break;
            case R.id.iv_record:
                intent = new Intent(context, RecodeActivity.class);
                break;
            case R.id.iv_search:
                intent = new Intent(context, SearchActivity.class);
                break;
            default:
                break;
        }
        if (intent != null) {
            startActivity(intent);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // bean stays null until a successful reply, so every resume refetches until then. After
        // that there is no refetch.
        if (bean == null) {
            getData();
        }
    }

    private void getData() {
        Api.getHomeDate(context, uid, new MyCallBack() {
            @Override
            public void onSuccess(String response) {
                // The reply can come after the user has left: nothing is left to show it in.
                if (!isAdded()) {
                    return;
                }
                // Both default to "". If the JSON has no result, the toast branch runs.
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
                Gson gson = new Gson();
                // Kept only for a reply whose result is "0"; after that, onResume stops refetching.
                bean = gson.fromJson(response, HomeTitleBean.class);
                if (result.equals("0")) {
                    // A "0" reply with an empty list builds no tabs, and since bean stays set, no
                    // later resume of this instance builds them either.
                    if (bean.getCurrList().size() <= 0) {
                        Toast.makeText(context, "暂无课程", Toast.LENGTH_SHORT).show();
                    } else {
                        // Sized to the category count so index i of tabNames matches the fragment
                        // appended in the same pass; with three categories, titles 0 to 2 pair
                        // with the three new fragments.
                        tabNames = new String[bean.getCurrList().size()];
                        for (int i = 0; i < bean.getCurrList().size(); i++) {
                            Bundle bundle = new Bundle();
                            // Appending "" turns each value into a String, so a null value becomes
                            // the text "null".
                            bundle.putString("index", bean.getCurrList().get(i).getCurrType() + "");
                            bundle.putString("id", bean.getCurrList().get(i).getCurrId() + "");
                            bundle.putString("name", bean.getCurrList().get(i).getCurrClass() + "");
                            homeListFragment = new HomeListFragment();
                            homeListFragment.setArguments(bundle);
                            fragments.add(homeListFragment);
                            tabNames[i] = bean.getCurrList().get(i).getCurrClass();
                        }
                        tvLamp.setText(bean.getCurrHeadStr() + "");
                        // Hosts the tab pages with the activity's fragment manager rather than
                        // this fragment's child manager.
                        adapter = new HomePagerAdapter(getActivity().getSupportFragmentManager(), tabNames, fragments);
                        viewPager.setAdapter(adapter);
                        tabHome.setupWithViewPager(viewPager);
                        // Resources.getColor(int) resolves the theme color resource to a color int
                        // for the tab indicator.
                        tabHome.setSelectedTabIndicatorColor(getResources().getColor(R.color.theme));
                    }
                } else {
                    // Cleared so that the next onResume tries again.
                    bean = null;
                    Toast.makeText(context, resultNote, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
