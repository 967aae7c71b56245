/*
 * Binds cart lines to item_shop_cart rows and passes taps on the check box and on the − and +
 * buttons to a ModifyCountInterface set by the screen; the adapter itself changes no data. Each
 * tap reports the row's position, the count view, so the listener can write the new count into it,
 * and the check box state at tap time. setModifyCountInterface must be called before any row is
 * tapped, because the listeners call the interface without a null check.
 */
package com.dorrivik.jiajiamicroclass.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorrivik.jiajiamicroclass.R;
import com.dorrivik.jiajiamicroclass.bean.ShopCartBean;
import com.dorrivik.jiajiamicroclass.utils.PicassoUtils;

import java.util.List;

/**
 * Cart lines: check box, picture, title, specs, price and the count with − and +. The choice and
 * the count changes go to the ModifyCountInterface, which keeps the list and the total.
 */
public class ShopCartAdapter extends BaseAdapter {

    public interface ModifyCountInterface {
        void doIncrease(int position, View showCountView, boolean isChecked);

        void doDecrease(int position, View showCountView, boolean isChecked);

        /**
         * checkGroup gets the state after the click has toggled the box, because a CheckBox
         * toggles itself before it runs its OnClickListener.
         */
        void checkGroup(int position, boolean isChecked);
    }

    private Context context;
    private List<ShopCartBean.Commoditys> mList;
    private ModifyCountInterface modifyCountInterface;

    public ShopCartAdapter(Context context, List<ShopCartBean.Commoditys> mList) {
        this.context = context;
        this.mList = mList;
    }

    public void setModifyCountInterface(ModifyCountInterface modifyCountInterface) {
        this.modifyCountInterface = modifyCountInterface;
    }

    @Override
    public int getCount() {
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_shop_cart, parent, false);
        }
        ShopCartBean.Commoditys line = mList.get(position);
        final CheckBox check = (CheckBox) convertView.findViewById(R.id.ck_item_shop_cart);
        final TextView count = (TextView) convertView.findViewById(R.id.tv_item_shop_cart_num);
        ImageView icon = (ImageView) convertView.findViewById(R.id.iv_item_shop_cart);
        // setChecked does not fire OnClickListener, so setting a recycled row's box from the data
        // reports nothing to the interface.
        check.setChecked(line.isChoosed());
        ((TextView) convertView.findViewById(R.id.tv_item_shop_cart_title)).setText(line.getCommodityTitle());
        ((TextView) convertView.findViewById(R.id.tv_item_shop_cart_params))
                .setText(line.getCommodityFirstParam() + " " + line.getCommoditySecondParam());
        ((TextView) convertView.findViewById(R.id.tv_item_shop_cart_price)).setText("￥" + line.getCommodityNewPrice());
        count.setText(line.getCommodityShooCarNum());
        // An empty or null icon shows the fallback image instead of being passed to PicassoUtils.
        if (TextUtils.isEmpty(line.getCommodityIcon())) {
            icon.setImageResource(R.drawable.image_fail_empty);
        } else {
            PicassoUtils.showPhoto(context, line.getCommodityIcon(), icon);
        }
        // Listeners are set again on every bind, so a recycled row reports its current position,
        // not the one it was first built for.
        check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                modifyCountInterface.checkGroup(position, check.isChecked());
            }
        });
        convertView.findViewById(R.id.tv_item_shop_cart_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The count view is passed along so the listener can show the new count without
                // rebinding the row.
                modifyCountInterface.doIncrease(position, count, check.isChecked());
            }
        });
        convertView.findViewById(R.id.tv_item_shop_cart_reduce).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                modifyCountInterface.doDecrease(position, count, check.isChecked());
            }
        });
        return convertView;
    }
}
