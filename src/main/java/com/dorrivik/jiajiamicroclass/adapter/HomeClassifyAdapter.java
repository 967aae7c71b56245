/*
 * Lists 微课 sub-categories by chapter name, in either of two layouts chosen by type. The owner sets
 * the list with setListBeans and refreshes; until then the list counts as empty.
 */
package com.dorrivik.jiajiamicroclass.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorrivik.jiajiamicroclass.R;
import com.dorrivik.jiajiamicroclass.bean.HomeDataBean;

import java.util.List;

/**
 * The 微课 sub-categories by name. Taps are handled by the caller, by position in the same list.
 */
public class HomeClassifyAdapter extends BaseAdapter {
    private Context context;
    private List<HomeDataBean.WeiKeListBean> listBeans;
    private int type = 0;//0：首页格子，1：分类弹窗的一行

    public HomeClassifyAdapter(Context context) {
        this.context = context;
    }

    public void setListBeans(List<HomeDataBean.WeiKeListBean> listBeans) {
        this.listBeans = listBeans;
    }

    /**
     * type is read only when a row is inflated, so set it before the list is first shown; rows
     * already built keep their old layout when it changes.
     */
    public void setType(int type) {
        this.type = type;
    }

    @Override
    public int getCount() {
        return listBeans == null ? 0 : listBeans.size();
    }

    @Override
    public Object getItem(int position) {
        return listBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, type == 0 ? R.layout.item_home_classify : R.layout.item_classify_pop, null);
        }
        ((TextView) convertView.findViewById(R.id.tv_name)).setText(listBeans.get(position).getChapterName() + "");
        return convertView;
    }
}
