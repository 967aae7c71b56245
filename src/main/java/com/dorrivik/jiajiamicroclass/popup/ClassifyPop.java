/*
 * Shows the 微课 sub-category list in a focusable popup that fills the width and wraps its content
 * height. The adapter gets the beans and type 1, and item taps go straight to the caller's
 * listener, which dismisses the window itself if it wants to.
 */
package com.dorrivik.jiajiamicroclass.popup;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.dorrivik.jiajiamicroclass.R;
import com.dorrivik.jiajiamicroclass.adapter.HomeClassifyAdapter;
import com.dorrivik.jiajiamicroclass.bean.HomeDataBean;

import java.util.List;

/**
 * Drop-down list of the 微课 sub-categories; a pick goes to the caller's listener with its position.
 * A touch outside closes it.
 */
public class ClassifyPop extends PopupWindow {

    public ClassifyPop(Context context, List<HomeDataBean.WeiKeListBean> beanList,
                       AdapterView.OnItemClickListener onItemClickListener) {
        // The content view is handed to super, so getContentView() below already returns the
        // inflated layout, and the trailing true makes the window focusable.
        super(View.inflate(context, R.layout.pop_classify, null), ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        ListView listView = getContentView().findViewById(R.id.list_classify);
        HomeClassifyAdapter adapter = new HomeClassifyAdapter(context);
        adapter.setListBeans(beanList);
        adapter.setType(1);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(onItemClickListener);
        // Together with the white background set next, a touch outside the list dismisses the
        // window.
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(R.color.white)));
    }
}
