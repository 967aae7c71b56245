package com.dorrivik.jiajiamicroclass.adapter;

import android.content.Context;

import com.dorrivik.jiajiamicroclass.bean.OrderDecBean;

import java.util.List;

/**
 * The goods on the order detail screen; the list is shared with the screen, which fills it.
 */
public class OrderDecAdapter extends OrderListAdapter {

    public OrderDecAdapter(Context context, List<OrderDecBean.Commoditys> list) {
        super(list, context);
    }
}
