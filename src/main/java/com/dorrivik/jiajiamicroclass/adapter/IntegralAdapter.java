/*
 * Lists the shop items of one IntegralBean for exchanging points, one row per entry of its shop
 * list. The bean is fixed at construction. Each row shows a name, a price followed by 积分, an icon
 * and a marker whose visibility follows isSoldout, and convertView is reused through a holder kept
 * in its tag.
 */
package com.dorrivik.jiajiamicroclass.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorrivik.jiajiamicroclass.R;
import com.dorrivik.jiajiamicroclass.bean.IntegralBean;
import com.dorrivik.jiajiamicroclass.utils.PicassoUtils;
import com.dorrivik.jiajiamicroclass.view.MyImageView;

/**
 * 积分兑换
 */
public class IntegralAdapter extends BaseAdapter {
    private Context context;
    /**
     * Must be non-null with a non-null shop list, because getCount, getItem and getView all read
     * through it.
     */
    private IntegralBean bean;

    public IntegralAdapter(Context context, IntegralBean bean) {
        this.context = context;
        this.bean = bean;
    }

    /**
     * Overwritten on every getView call, so it only ever holds the current row's holder.
     */
    private ViewHolder holder = null;

    @Override
    public int getCount() {
        return bean.getShopList().size();
    }

    @Override
    public Object getItem(int position) {
        return bean.getShopList().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // The holder is created only for a freshly inflated row. Recycled rows reuse the one
        // stored in their tag.
        if (view == null) {
            view = View.inflate(context, R.layout.item_integral, null);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        //赋值
        holder.tvName.setText("" + bean.getShopList().get(position).getName());
        holder.tvPrice.setText(bean.getShopList().get(position).getMoney() + "积分");
        PicassoUtils.showPhoto(context, bean.getShopList().get(position).getIconUrl(), holder.ivGoods);
        // An isSoldout of "1" hides the iv_none marker and "0" shows it. Any other string leaves
        // the visibility the recycled view already had, and a null value throws.
        if (bean.getShopList().get(position).getIsSoldout().equals("1")) {
            holder.ivNone.setVisibility(View.GONE);
        }else if (bean.getShopList().get(position).getIsSoldout().equals("0")) {
            holder.ivNone.setVisibility(View.VISIBLE);
        }
        return view;
    }

    protected class ViewHolder {
        private MyImageView ivGoods;
        private TextView tvName, tvPrice;
        private ImageView ivNone;

        public ViewHolder(View itemView) {
            ivGoods = (MyImageView) itemView.findViewById(R.id.iv_goods);
            tvName = (TextView) itemView.findViewById(R.id.tv_name);
            tvPrice = (TextView) itemView.findViewById(R.id.tv_price);
            ivNone = (ImageView) itemView.findViewById(R.id.iv_none);
        }
    }
}
