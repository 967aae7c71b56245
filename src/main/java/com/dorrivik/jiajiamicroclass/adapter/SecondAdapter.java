/*
 * Builds a two-level category list in which each row shows a second-level category name above a
 * grid of its third-level categories. getView binds the name and gives the row's MyGridView a new
 * SecondShopActDictAdapter over that category's third-level list. It also sets a grid click
 * listener that passes the tapped item's menuId and menuName in a Bundle to
 * MyApplication.openActivity, which opens CommodityTypeActivity.
 */
package com.dorrivik.jiajiamicroclass.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorrivik.jiajiamicroclass.R;
import com.dorrivik.jiajiamicroclass.activity.CommodityTypeActivity;
import com.dorrivik.jiajiamicroclass.activity.MyApplication;
import com.dorrivik.jiajiamicroclass.bean.ShopClassifyBean;
import com.dorrivik.jiajiamicroclass.view.MyGridView;

import java.util.List;

public class SecondAdapter extends BaseAdapter {
    private Context context;
    private List<ShopClassifyBean.FirstMenu.SecondMenu> mSecondList;

    public SecondAdapter(Context context, List<ShopClassifyBean.FirstMenu.SecondMenu> mSecondList) {
        this.context = context;
        this.mSecondList = mSecondList;
    }

    @Override
    public int getCount() {
        // A null list gives zero rows.
        return mSecondList == null ? 0 : mSecondList.size();
    }

    @Override
    public Object getItem(int position) {
        return mSecondList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SecondViewHolder viewHolder;
        // A fresh row is inflated and its views are looked up once; a recycled row gets them back
        // from the holder in its tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_second_type, null);
            viewHolder = new SecondViewHolder();
            viewHolder.mSecondType = (TextView) convertView.findViewById(R.id.text_second_type);
            viewHolder.myGridView = convertView.findViewById(R.id.grid_view_second_type);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (SecondViewHolder) convertView.getTag();
        }
        final ShopClassifyBean.FirstMenu.SecondMenu secondMenu = mSecondList.get(position);
        viewHolder.mSecondType.setText(secondMenu.getTypeName());
        // A new inner adapter is built on every bind, so a recycled row's grid always shows the
        // children of the category now at this position.
        SecondShopActDictAdapter secondShopActDictAdapter = new SecondShopActDictAdapter(context, secondMenu.getThreeMenu());
        viewHolder.myGridView.setAdapter(secondShopActDictAdapter);
        // The listener is replaced on every bind and captures secondMenu, so a recycled row opens
        // items from the category it now shows.
        viewHolder.myGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // This position belongs to the inner grid and shadows the outer one; it indexes
                // the captured category's third-level list. Tapping the third cell, for example,
                // reads getThreeMenu().get(2).
                Bundle bundle=new Bundle();
                bundle.putString("menuId",secondMenu.getThreeMenu().get(position).getMenuId());
                bundle.putString("menuName",secondMenu.getThreeMenu().get(position).getMenuName());
                MyApplication.openActivity(context, CommodityTypeActivity.class,bundle);
            }
        });
        return convertView;
    }

    /**
     * Caches the row's title view and inner grid for reuse when the row is recycled.
     */
    class SecondViewHolder {
        TextView mSecondType;
        MyGridView myGridView;
    }
}
