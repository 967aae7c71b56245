/*
 * Lists first-level shop categories by name, highlighting one row. The owner picks it with
 * setDefSelect and then refreshes the list, since getView compares each position with defSelect on
 * every bind.
 */
package com.dorrivik.jiajiamicroclass.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorrivik.jiajiamicroclass.R;
import com.dorrivik.jiajiamicroclass.bean.ShopClassifyBean;

import java.util.List;

/**
 * First-level shop categories; the row chosen with setDefSelect is highlighted.
 */
public class FirstAdapter extends BaseAdapter {
    private Context context;
    private List<ShopClassifyBean.FirstMenu> mList;
    /**
     * Starts at 0, so the first row is highlighted until setDefSelect is called; a value outside
     * the list highlights nothing.
     */
    private int defSelect;

    public FirstAdapter(Context context, List<ShopClassifyBean.FirstMenu> mList) {
        this.context = context;
        this.mList = mList;
    }

    public void setDefSelect(int defSelect) {
        this.defSelect = defSelect;
    }

    @Override
    public int getCount() {
        // A null list is shown as empty.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_first_type, parent, false);
        }
        TextView name = (TextView) convertView.findViewById(R.id.tv_first_type);
        name.setText(mList.get(position).getShopOnceName());
        // Both text color and background are set in either case, so a recycled row that was
        // highlighted loses it: the chosen row gets theme text on white, the rest default text on
        // color_f6.
        boolean chosen = position == defSelect;
        name.setTextColor(context.getResources().getColor(chosen ? R.color.theme : R.color.app_main_default));
        name.setBackgroundResource(chosen ? R.color.white : R.color.color_f6);
        return convertView;
    }
}
