/*
 * Shows an order's goods one row each from item_order_goods, and holds the static bind that fills
 * such a row, which NowBuyAdapter also calls with its own fields. getView takes a recycled or new
 * row, reads the item's getters and hands the values to bind. The list has a wildcard type, so
 * lists of subclasses can be passed, as OrderDecAdapter does.
 */
package com.dorrivik.jiajiamicroclass.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorrivik.jiajiamicroclass.R;
import com.dorrivik.jiajiamicroclass.bean.MineOrderBean;
import com.dorrivik.jiajiamicroclass.utils.PicassoUtils;

import java.util.List;

/**
 * The goods of an order, one row each: picture, title, parameters, price and count. A null list
 * shows no rows.
 */
public class OrderListAdapter extends BaseAdapter {

    private final List<? extends MineOrderBean.Orders.OrderCommodity> list;
    private final Context context;

    /**
     * The list is kept, not copied, so changes the caller makes to it show after the adapter is
     * notified.
     */
    public OrderListAdapter(List<? extends MineOrderBean.Orders.OrderCommodity> list, Context context) {
        this.list = list;
        this.context = context;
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
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_order_goods, parent, false);
        }
        MineOrderBean.Orders.OrderCommodity item = list.get(position);
        bind(context, convertView, item.getCommodityIcon(), item.getCommodityTitle(), item.getCommodityFirstParam(),
                item.getCommoditySecondParam(), item.getCommodityNewPrice(), item.getCommodityBuyNum());
        return convertView;
    }

    /** Fills a row of item_order_goods. */
    static void bind(Context context, View row, String icon, String title, String first, String second, String price,
                     String count) {
        // Null specs become empty strings, so the specs "Red" and null show as "Red " rather than
        // "Red null"; price and count are joined as they are after the ￥ and × signs.
        PicassoUtils.showPhoto(context, icon, (ImageView) row.findViewById(R.id.iv_goods_icon));
        ((TextView) row.findViewById(R.id.tv_goods_title)).setText(title);
        ((TextView) row.findViewById(R.id.tv_goods_params)).setText((first == null ? "" : first) + " "
                + (second == null ? "" : second));
        ((TextView) row.findViewById(R.id.tv_goods_price)).setText("￥" + price);
        ((TextView) row.findViewById(R.id.tv_goods_num)).setText("×" + count);
    }
}
