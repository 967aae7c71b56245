/*
 * Lists the goods of an order being confirmed as item_order_goods rows, using the row binding of
 * OrderListAdapter so both screens show goods the same way. getCount guards a null list, but
 * getItem and getView index the list directly, so they rely on the list view asking only for
 * positions below the count.
 */
package com.dorrivik.jiajiamicroclass.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.dorrivik.jiajiamicroclass.R;
import com.dorrivik.jiajiamicroclass.bean.GenerateOrderBean;

import java.util.List;

/**
 * The goods of the order being confirmed, one row each. A null list shows no rows.
 */
public class NowBuyAdapter extends BaseAdapter {

    private final Context context;
    private final List<? extends GenerateOrderBean.commoditys> list;

    public NowBuyAdapter(Context context, List<? extends GenerateOrderBean.commoditys> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is, because bind rewrites the picture, title, params,
        // price and count, so the row keeps nothing from its last item.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_order_goods, parent, false);
        }
        GenerateOrderBean.commoditys item = list.get(position);
        OrderListAdapter.bind(context, convertView, item.getCommodityIcon(), item.getCommodityTitle(),
                item.getCommodityFirstParam(), item.getCommoditySecondParam(), item.getCommodityNewPrice(),
                item.getCommodityBuyNum());
        return convertView;
    }
}
